/*
 * Screen for entering a base-station record by hand or by pasting labelled text, fetching its
 * data-source list and saving it. setEvents loads the last saved values from the HcAgGather
 * preferences and, when a data source was stored, fetches the list at once. Tapping the
 * data-source row validates IP and port and fetches again. The popup built by setList fills in the
 * data source and enables the buttons. Save appends the record to the corsInfoList station list,
 * rejects a duplicate name, stores the record as the last values and closes the screen.
 * Save-and-apply hands mStationInfo to the presenter's diffDataConnect.
 */
package com.cyroto.gather_model_stationset.view.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.allen.library.SuperTextView;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.BaseStationList;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.gather_model_stationset.R;
import com.cyroto.gather_model_stationset.TextCheckUtil;
import com.cyroto.gather_model_stationset.contract.AddStationContract;
import com.cyroto.gather_model_stationset.contract.EditSuccessListener;
import com.cyroto.gather_model_stationset.presenter.AddStationPresenter;
import com.cyroto.utils.EditTextInhibitUtil;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.StationInfoSpUtils;
import com.cyroto.utils.listener.ISpinnerDataListener;
import com.cyroto.utils.view.condition.widget.DataSourceListPopupView;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 基站
 * </pre>
 */
public class AddStationActivity extends BaseActivity implements View.OnClickListener, ISpinnerDataListener
        , AddStationContract.IAddStationView, EditSuccessListener {

    private static final String TAG = "AddStationActivity";

    private SuperTextView mTvStationName, mTvStationAddress, mTvPort, mTvDataSource, mTvUserName, mTvPwd;
    private ImageView mIvDeleteContent;
    private EditText mEtContent;
    private RelativeLayout mRlInputContent;
    private Button mBtnRecognize, mBtnSave, mBtnSaveAndApply;
    private RelativeLayout mRlArrow;
    @InjectPresenter
    private AddStationPresenter mPresenter;
    /**
     * Working record shared across calls. getLastInfo, getDataSourceList and setList write into
     * it, and corsConnect and save-and-apply read it. Its username and password are set only by
     * getLastInfo, so later edits to those two views do not reach it. saveInfo builds its own copy
     * from the views instead.
     */
    private BaseStationInfot mStationInfo = new BaseStationInfot();

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.add_station);

        mIvDeleteContent = (ImageView) $(R.id.iv_delete_content);
        mEtContent = (EditText) $(R.id.et_input_content);
        mRlInputContent = (RelativeLayout) $(R.id.rl_content_input);
        mBtnRecognize = (Button) $(R.id.btn_recognize);
        mBtnSave = (Button) $(R.id.btn_save_info);
        mBtnSaveAndApply = (Button) $(R.id.btn_save_and_apply);
        mTvStationName = (SuperTextView) $(R.id.tv_station_name);
        mTvStationAddress = (SuperTextView) $(R.id.tv_station_address);
        mTvPort = (SuperTextView) $(R.id.tv_port);
        mTvDataSource = (SuperTextView) $(R.id.tv_data_source);
        mTvUserName = (SuperTextView) $(R.id.tv_user_name);
        mTvPwd = (SuperTextView) $(R.id.tv_pwd);

        // Both buttons start disabled. Later they are enabled by setEvents, textRecognize, setList
        // and the text-change callback, each once its own fields are filled.
        mBtnSave.setEnabled(false);
        mBtnSaveAndApply.setEnabled(false);
    }

    @Override
    protected void initData(JumpParameter indent) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_station;
    }

    @Override
    public void setEvents() {
        mIvDeleteContent.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnRecognize.setOnClickListener(this);
        mPresenter.setDataListLitener(this);
        mPresenter.setEditSuccessListener(this);
        mBtnSaveAndApply.setOnClickListener(this);
        // getLastInfo must run first because it fills mStationInfo. A non-empty stored data source
        // means an earlier save, so the list for that station is fetched right away.
        if (!TextUtils.isEmpty(getLastInfo())) {
            mBtnSave.setEnabled(true);
            corsConnect(mStationInfo);
        }

        // getLastInfo does not fill the username and password views, so this test depends on
        // whatever text they already hold.
        if (!TextUtils.isEmpty(mTvUserName.getEditText().getText()) && !TextUtils.isEmpty(mTvPwd.getEditText().getText())) {
            mBtnSaveAndApply.setEnabled(true);
        }

        contentFocusChange();
        contentTextChange();
        infoTextChangeListener();
        mTvDataSource.setOnSuperTextViewClickListener(view -> {
            Log.d(TAG, "onClickListener: mTvDataSource");
            getDataSourceList();
        });
    }

    private void getDataSourceList() {
        // An empty IP or port disables both buttons and stops. checkValid then rejects a bad IP, a
        // non-numeric port or an out-of-range one; for example, "70000" parses but fails the range
        // test.
        if (TextUtils.isEmpty(mTvStationAddress.getEditText().getText())
                || TextUtils.isEmpty(mTvPort.getEditText().getText())) {
            mBtnSaveAndApply.setEnabled(false);
            mBtnSave.setEnabled(false);
            toast("IP和端口不可为空！");
            return;
        }
        if (checkValid()) {
            return;
        }
        // Only name, address and port are copied here. The data source, username and password in
        // mStationInfo keep their earlier values.
        mStationInfo.setStationName(mTvStationName.getEditText().getText().toString());
        mStationInfo.setAddress(mTvStationAddress.getEditText().getText().toString());
        mStationInfo.setPort(mTvPort.getEditText().getText().toString());
        corsConnect(mStationInfo);
    }

    /**
     * Returns true when the input is invalid, after showing a toast, so every caller returns on
     * true. The order is IP first, then port parsing, then the port range.
     */
    private boolean checkValid() {
        if (!EditTextInhibitUtil.checkIpisValid(mTvStationAddress.getEditText().getText().toString())) {
            toast("IP地址不合法！");
            return true;
        }
        int port;
        try {
            port = Integer.parseInt(mTvPort.getEditText().getText().toString());
        } catch (NumberFormatException e) {
            toast("端口号必须为数字！");
            return true;
        }
        // Both ends are inclusive, so ports 0 and 65535 pass.
        if (port < 0 || port > 65535) {
            toast("端口范围为：0-65535");
            return true;
        }
        return false;
    }

    private void contentFocusChange() {
        // On focus the box grows to 220dp converted to pixels (660px at density 3.0) and shows its
        // clear and recognize buttons. On losing focus it shrinks back to wrap_content only when
        // empty, so entered text stays visible. The casts require the box's parent to be a
        // LinearLayout.
        mEtContent.setOnFocusChangeListener((view, b) -> {
            if (b) {
                //识别按钮是否可用
                mBtnRecognize.setEnabled(!TextUtils.isEmpty(mEtContent.getText()));

                ViewGroup.LayoutParams inputContentParams = mRlInputContent.getLayoutParams();
                LinearLayout.LayoutParams inputLp = (LinearLayout.LayoutParams) inputContentParams;
                final int dp = 220;
                inputLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

                mRlInputContent.setLayoutParams(inputLp);
                mIvDeleteContent.setVisibility(View.VISIBLE);
                mBtnRecognize.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.isEmpty(mEtContent.getText())) {
                    ViewGroup.LayoutParams inputContentParams = mRlInputContent.getLayoutParams();
                    LinearLayout.LayoutParams inputLp = (LinearLayout.LayoutParams) inputContentParams;
                    inputLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mRlInputContent.setLayoutParams(inputLp);
                    mIvDeleteContent.setVisibility(View.GONE);
                    mBtnRecognize.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 识别内容输入改变监听
     */
    private void contentTextChange() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBtnRecognize.setEnabled(!TextUtils.isEmpty(mEtContent.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 输入的基站信息改变
     */
    private void infoTextChangeListener() {
        // The callback gets allTextNotEmpty for the five fields and keeps Save disabled while the
        // data-source text is empty. Filling every field is therefore not enough without a chosen
        // data source.
        new TextCheckUtil.TextChangeListener(mBtnSave).addAllEditText(mTvStationName, mTvStationAddress, mTvPort, mTvUserName, mTvPwd);
        TextCheckUtil.setChangeListener(allTextNotEmpty -> {
            if (TextUtils.isEmpty(mTvDataSource.getRightString())) {
                mBtnSave.setEnabled(false);
            } else {
                mBtnSave.setEnabled(allTextNotEmpty);
            }
        });
    }

    /**
     * CORS服务器连接
     */
    private void corsConnect(BaseStationInfot stationInfo) {
        // This callback only shows messages, and the list itself is shown by setList. editSuccess
        // and failed toast directly, while the other three post their toast to the main thread.
        mPresenter.getDataSourceList(stationInfo, new EditSuccessListener() {
            @Override
            public void editSuccess() {
                toast("数据源获取成功");
            }

            @Override
            public void failed(String msg) {
                toast(msg);
            }

            @Override
            public void socketExcept(String exceptMsg) {
                runOnMain(() -> toast(exceptMsg));
            }

            @Override
            public void otherException(String exceptMsg) {
                runOnMain(() -> toast(exceptMsg));
            }

            @Override
            public void retryConnectFailed(String exceptMsg) {
                runOnMain(() -> toast(exceptMsg));
            }

            @Override
            public void diffConnectSucceed() {

            }


        });
    }

    /**
     * Reads six keys from "HcAgGather", where missing keys give "". All six go into mStationInfo,
     * but only name, address, port and data source go into the views. The return value is the
     * data-source view's text, which is the stored dataSource.
     */
    private String getLastInfo() {
        String mStationName = SharedPreferenceUtils.getInstance("HcAgGather").
                getString("stationName", "");
        String mAddress = SharedPreferenceUtils.getInstance("HcAgGather").
                getString("address", "");
        String mPort = SharedPreferenceUtils.getInstance("HcAgGather").
                getString("port", "");
        String mDataSource = SharedPreferenceUtils.getInstance("HcAgGather").
                getString("dataSource", "");
        String mUserName = SharedPreferenceUtils.getInstance("HcAgGather").
                getString("userName", "");
        String mPassword = SharedPreferenceUtils.getInstance("HcAgGather").
                getString("password", "");

        mStationInfo.setStationName(mStationName);
        mStationInfo.setAddress(mAddress);
        mStationInfo.setPort(mPort);
        mStationInfo.setDataSource(mDataSource);
        mStationInfo.setUserName(mUserName);
        mStationInfo.setPassword(mPassword);
        mTvStationName.getEditText().setText(mStationName);
        mTvStationAddress.getEditText().setText(mAddress);
        mTvPort.getEditText().setText(mPort);
        mTvDataSource.setRightString(mDataSource);
        return mTvDataSource.getRightString();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Save-and-apply sends mStationInfo rather than the current view
        // text, unlike saveInfo.
        if (v.getId() == R.id.iv_delete_content) {
            if (!TextUtils.isEmpty(mEtContent.getText())) {
                mEtContent.getText().clear();
            }
        } else if (v.getId() == R.id.btn_save_info) {
            saveInfo();
        } else if (v.getId() == R.id.btn_recognize) {
            textRecognize();
        } else if (v.getId() == R.id.btn_save_and_apply) {
            mPresenter.diffDataConnect(AddStationActivity.this, mStationInfo);
        }
    }

    /**
     * 文本识别
     */
    private void textRecognize() {
        String content = mEtContent.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            // First splits on a full-width comma, space, comma or newline, then splits each piece
            // on an ASCII or full-width colon. For a piece made of the port label, a colon and
            // 8080, split[1] is "8080". A value is cut at any space or second colon, and only
            // split[1] is used. Labels must equal the string resources exactly.
            String[] splitStrings = content.split("，| |,|\n");
            for (String splitString : splitStrings) {
                String[] split = splitString.split(":|：");
                // 没有值的项跳过
                if (split.length < 2) {
                    continue;
                }

                if (split[0].equals(getString(R.string.station_name))) {
                    mTvStationName.getEditText().setText(split[1]);
                } else if (split[0].equals(getString(R.string.station_address))) {
                    mTvStationAddress.getEditText().setText(split[1]);
                } else if (split[0].equals(getString(R.string.port))) {
                    if (EditTextInhibitUtil.isNumber(split[1])) {
                        // The length test comes first, so a digit string longer than five
                        // characters, such as "123456", is rejected before parseInt can overflow.
                        // A bad port returns from the whole method, skipping later pieces and the
                        // Save check below. A non-numeric port only shows a toast, and the loop
                        // continues.
                        if (split[1].length() > 5 || Integer.parseInt(split[1]) < 0 || Integer.parseInt(split[1]) > 65535) {
                            toast("端口范围为：0-65535");
                            return;
                        }
                        mTvPort.getEditText().setText(split[1]);
                    } else {
                        toast("端口号必须为数字！");
                    }

                } else if (split[0].equals(getString(R.string.data_source))) {
                    mTvDataSource.setRightString(split[1]);
                } else if (split[0].equals(getString(R.string.user_name))) {
                    mTvUserName.getEditText().setText(split[1]);
                } else if (split[0].equals(getString(R.string.user_pwd))) {
                    mTvPwd.getEditText().setText(split[1]);
                }

                Log.d(TAG, "textRecognize: " + splitString);
            }
        }

        // Save is enabled only when all six fields are non-empty. This step never disables it.
        if (!TextUtils.isEmpty(mTvStationName.getEditText().getText()) && !TextUtils.isEmpty(mTvStationAddress.getEditText().getText())
                && !TextUtils.isEmpty(mTvPort.getEditText().getText()) && !TextUtils.isEmpty(mTvDataSource.getRightString())
                && !TextUtils.isEmpty(mTvUserName.getEditText().getText())
                && !TextUtils.isEmpty(mTvPwd.getEditText().getText())) {
            mBtnSave.setEnabled(true);
        }
    }

    /**
     * 保存基站信息
     */
    private void saveInfo() {
        // saveStation is built from the current views, so unlike mStationInfo it includes edits to
        // username and password.
        if (checkValid()) {
            return;
        }
        BaseStationInfot saveStation = new BaseStationInfot();
        saveStation.setStationName(mTvStationName.getEditText().getText().toString());
        saveStation.setAddress(mTvStationAddress.getEditText().getText().toString());
        saveStation.setPort(mTvPort.getEditText().getText().toString());
        saveStation.setDataSource(mTvDataSource.getRightString());
        saveStation.setUserName(mTvUserName.getEditText().getText().toString());
        saveStation.setPassword(mTvPwd.getEditText().getText().toString());

        // With no stored list, a fresh empty list is used. Otherwise names are compared with
        // equals, which is exact and case-sensitive, and any match aborts the save before anything
        // is written.
        List<BaseStationInfot> existStationList = new ArrayList<>();
        BaseStationList stationList = StationInfoSpUtils.getStationList("corsInfoList");
        if (stationList != null) {
            existStationList = stationList.getTasks();
            for (BaseStationInfot existStation : existStationList) {
                if (saveStation.getStationName().equals(existStation.getStationName())) {
                    toast("当前基站名称已存在");
                    return;
                }
            }
        }

        // The new station goes to the end, and the whole list is written back under corsInfoList.
        existStationList.add(saveStation);
        Log.d(TAG, "saveInfo: existStationList=" + existStationList);
        StationInfoSpUtils.setStationList(existStationList, "corsInfoList");

        // These are the same six keys that getLastInfo reads, so the next opening of this screen
        // starts from this station and fetches its data sources at once.
        SharedPreferenceUtils.getInstance("HcAgGather").
                put("stationName", saveStation.getStationName());
        SharedPreferenceUtils.getInstance("HcAgGather").
                put("address", saveStation.getAddress());
        SharedPreferenceUtils.getInstance("HcAgGather").
                put("port", saveStation.getPort());
        SharedPreferenceUtils.getInstance("HcAgGather").
                put("dataSource", saveStation.getDataSource());
        SharedPreferenceUtils.getInstance("HcAgGather").
                put("userName", saveStation.getUserName());
        SharedPreferenceUtils.getInstance("HcAgGather").
                put("password", saveStation.getPassword());

        finish();
    }


    @Override
    public void setList(List<String> dataListList) {
        // runOnMain keeps building and showing the popup on the UI thread, whichever thread calls
        // setList.
        runOnMain(() -> {
            if (!dataListList.isEmpty()) {
                DataSourceListPopupView listPopupView = new DataSourceListPopupView(
                        getContext(), dataListList, s -> {
                    // A chosen item updates both the view and mStationInfo. Both buttons are
                    // enabled only if username and password are already filled; otherwise they
                    // keep their current state.
                    mTvDataSource.setRightString(s);
                    mStationInfo.setDataSource(mTvDataSource.getRightString());

                    if (!TextUtils.isEmpty(mTvUserName.getEditText().getText()) && !TextUtils.isEmpty(mTvPwd.getEditText().getText())) {
                        mBtnSaveAndApply.setEnabled(true);
                        mBtnSave.setEnabled(true);
                    }
                });
                // The popup closes on an outside touch. autoOpenSoftInput asks XPopup to raise the
                // keyboard when the popup opens.
                new XPopup.Builder(getContext())
                        .autoOpenSoftInput(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(listPopupView)
                        .show();
            } else {
                // An empty list shows a toast instead of an empty popup.
                toast("无数据源");
            }
        });
    }

    /**
     * The failure callbacks of the view contract each post their message as a toast on the main
     * thread. diffConnectSucceed and editSuccess do nothing here.
     */
    @Override
    public void failed(String msg) {
        runOnMain(() -> toast(msg));
    }

    @Override
    public void socketExcept(String exceptMsg) {
        runOnMain(() -> toast(exceptMsg));
    }

    @Override
    public void otherException(String exceptMsg) {
        runOnMain(() -> toast(exceptMsg));
    }

    @Override
    public void retryConnectFailed(String exceptMsg) {
        runOnMain(() -> toast(exceptMsg));
    }

    @Override
    public void diffConnectSucceed() {

    }

    @Override
    public void editSuccess() {

    }
}
