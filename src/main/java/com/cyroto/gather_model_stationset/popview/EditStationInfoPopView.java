/*
 * Shows a centered popup for editing one base station's name, address, port, data source, user
 * name and password, prefilled from the station object given to the constructor. Tapping the data
 * source row checks the IP and port, then fetches the available source names on a background
 * thread through the shared DataSourceGetConnect singleton. The parsed names go to a main-looper
 * handler, which opens a picker that writes the choice back into the station. Confirm checks the
 * input again and rejects a name that another station in the optional list already uses. It then
 * writes every field into the same station object, passes that object to the listener and closes
 * the popup.
 */
package com.cyroto.gather_model_stationset.popview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.difference.DataSourceGetConnect;
import com.cyroto.difference.IDataSourceGet;
import com.cyroto.difference.IReceiver;
import com.cyroto.utils.EditTextInhibitUtil;
import com.cyroto.utils.R;
import com.cyroto.utils.view.condition.widget.DataSourceListPopupView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 编辑 基站信息pop
 **/
public class EditStationInfoPopView extends CenterPopupView implements View.OnClickListener {

    private static final String TAG = "EditStationInfoPopView";
    private Context mContext;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private OnButtonClick listener;
    private TextView mTvTitleName;

    private SuperTextView mTvStationName;
    private SuperTextView mTvStationAddress;
    private SuperTextView mTvPort;
    private SuperTextView mTvDataSource;
    private SuperTextView mTvUserName;
    private SuperTextView mTvPwd;
    /**
     * The station being edited; its setters are called in place, so the caller's own object
     * changes, not a separate instance.
     */
    private BaseStationInfot mStationInfo;
    /**
     * Captured in initData before any edits, and compared against in the duplicate-name check;
     * stays null when no station was supplied.
     */
    private String mOriginalStationName;
    /**
     * Other stations used only for the duplicate-name check; the three-argument constructor leaves
     * it null, which skips that check entirely.
     */
    private List<BaseStationInfot> mInfotList;
    /**
     * Source names parsed from the fetched table; filled inside the connection callback and read
     * later by the main-looper handler.
     */
    private List<String> mList = new ArrayList<>();

    public EditStationInfoPopView(Context context, OnButtonClick listener, BaseStationInfot stationInfot) {
        super(context);
        this.mContext = context;
        this.listener = listener;
        this.mStationInfo = stationInfot;
    }

    public EditStationInfoPopView(Context context, OnButtonClick listener, BaseStationInfot stationInfot, List<BaseStationInfot> mInfotList) {
        super(context);
        this.mContext = context;
        this.listener = listener;
        this.mStationInfo = stationInfot;
        this.mInfotList = mInfotList;
    }

    @Override
    protected void onCreate() {
        // initView must run before initData and initEvent, because both of them use the views it
        // looks up.
        super.onCreate();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTvCancel = findViewById(R.id.tv_pop_cancel);
        mTvConfirm = findViewById(R.id.tv_pop_confirm);
        mTvStationName = findViewById(com.cyroto.gather_model_stationset.R.id.tv_station_name);
        mTvStationAddress = findViewById(com.cyroto.gather_model_stationset.R.id.tv_station_address);
        mTvPort = findViewById(com.cyroto.gather_model_stationset.R.id.tv_port);
        mTvDataSource = findViewById(com.cyroto.gather_model_stationset.R.id.tv_data_source);
        mTvUserName = findViewById(com.cyroto.gather_model_stationset.R.id.tv_user_name);
        mTvPwd = findViewById(com.cyroto.gather_model_stationset.R.id.tv_pwd);
        mTvTitleName = findViewById(com.cyroto.gather_model_stationset.R.id.tv_title_station_name);

    }

    private void initData() {
        // With a null station nothing is prefilled and the data source row gets no click listener,
        // so no fetch can start.
        if (mStationInfo != null) {
            mOriginalStationName = mStationInfo.getStationName();
            String title_station_name = String.format(mContext.getString(com.cyroto.gather_model_stationset.R.string.edit_station_info), mStationInfo.getStationName());
            mTvTitleName.setText(title_station_name);
            mTvStationName.getEditText().setText(mStationInfo.getStationName());
            mTvStationAddress.getEditText().setText(mStationInfo.getAddress());
            mTvPort.getEditText().setText(mStationInfo.getPort());
            mTvDataSource.setRightString(mStationInfo.getDataSource());
            mTvUserName.getEditText().setText(mStationInfo.getUserName());
            mTvPwd.getEditText().setText(mStationInfo.getPassword());

            mTvDataSource.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
                @Override
                public void onClickListener(SuperTextView superTextView) {
                    // Empty IP or port gets its own message before the format checks in checkValid
                    // run.
                    if (TextUtils.isEmpty(mTvStationAddress.getEditText().getText()) || TextUtils.isEmpty(mTvPort.getEditText().getText())) {
                        Toast.makeText(mContext, "IP和端口不可为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // checkValid returns true when the input is rejected, and its message is
                    // already shown, so true simply aborts the fetch.
                    if (checkValid()) return;

                    // Name, address and port are stored into the station here, before confirm, so
                    // the station already holds them once a fetch starts.
                    mStationInfo.setStationName(mTvStationName.getEditText().getText().toString());
                    mStationInfo.setAddress(mTvStationAddress.getEditText().getText().toString());
                    mStationInfo.setPort(mTvPort.getEditText().getText().toString());

                    getDataSourceList(mStationInfo);
                }
            });
        }
    }

    /**
     * Returns true for invalid input after showing a message, and false when both the IP and the
     * port pass.
     */
    private boolean checkValid() {
        String ipStr = mTvStationAddress.getEditText().getText().toString();
        if (!EditTextInhibitUtil.checkIpisValid(ipStr)) {
            Toast.makeText(mContext, "IP地址不合法！", Toast.LENGTH_SHORT).show();
            return true;
        }
        int port;
        try {
            port = Integer.parseInt(mTvPort.getEditText().getText().toString());
        } catch (NumberFormatException e) {
            // Text that does not parse, such as "abc" or a number beyond int range, becomes -1 so
            // the range check below rejects it.
            port = -1;
        }
        // Bounds are inclusive: "0" and "65535" pass, "65536" and "-1" are rejected.
        if (!(port >= 0 && port <= 65535)) {
            Toast.makeText(mContext, "端口范围为：0-65535", Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * Turns true once a chunk starting with SOURCETABLE arrives; any chunk received before that is
     * dropped.
     */
    private boolean mReceiveSuccess = false;
    /**
     * Accumulates every chunk after the start marker until one contains ENDSOURCETABLE, then the
     * whole text is parsed at once.
     */
    private String mDataSourceStr = "";

    /**
     * Clears the results of any earlier fetch, configures the singleton with a copy of the station
     * and both callbacks, then starts it.
     */
    public void getDataSourceList(BaseStationInfot stationInfot) {
        mDataSourceStr = "";
        mReceiveSuccess = false;
        mList.clear();
        // The request uses a copy with its data source cleared, so the edited station keeps its
        // current data source value.
        BaseStationInfot baseStationInfot = stationInfot.clone();
        baseStationInfot.setDataSource("");
        // Stops any session already running on the shared singleton before its station, receiver
        // and callback are replaced.
        DataSourceGetConnect.getInstance().stop();
        DataSourceGetConnect.getInstance().setBaseStationInfo(baseStationInfot);
        DataSourceGetConnect.getInstance().setReceiver(new IReceiver() {
            @Override
            public void receive(byte[] bytes) {

            }

            @Override
            public void connectFailed(int i) {
                // The int code is passed to Toast as a string resource id; the other three failure
                // callbacks below do the same.
                Toast.makeText(mContext, i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void socketException(int i) {
                Toast.makeText(mContext, i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void loginFailed(int i) {
                Toast.makeText(mContext, i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void readOrWriteException(int i) {
                Toast.makeText(mContext, i, Toast.LENGTH_SHORT).show();
            }

        });
        DataSourceGetConnect.getInstance().setIDataSourceGet(new IDataSourceGet() {
            @Override
            public void getDataSourceList(String string) {
                if (string.startsWith("SOURCETABLE")) {
                    mReceiveSuccess = true;
                }

                if (mReceiveSuccess) {
                    mDataSourceStr = mDataSourceStr + string;
                    if (string.contains("ENDSOURCETABLE")) {
                        // Example: if the text splits into 10 lines, indices 6 through 8 are
                        // examined, and a line "STR;ABC;X" adds "ABC" to mList.
                        String[] dataArr = mDataSourceStr.split("\n");
                        // skip the header lines and the last line, keep the second field of each entry
                        for (int i = 6; i < dataArr.length - 1; i++) {
                            String str = dataArr[i];
                            String[] split = str.split(";");
                            if (split.length > 2) {
                                mList.add(split[1]);
                            }
                        }
                        Log.d(TAG, "getDataSourceList: " + mList);
                        // Code 0x101 is the only message the handler acts on; the hand-off moves
                        // display work to the main looper.
                        Message message = new Message();
                        message.what = 0x101;
                        handler.sendMessage(message);


                    }
                }
            }
        });
        // start() runs on a new thread so the connection does not block the caller; results arrive
        // through the callbacks set above.
        Runnable r1 = () -> {
            DataSourceGetConnect.getInstance().start();
        };
        new Thread(r1).start();

    }

    /**
     * Bound to the main looper, so the picker and messages are created on the UI thread whichever
     * thread posted the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0x101) {
                // An empty list shows a failure message instead of a picker; this includes a table
                // whose lines all have fewer than three fields.
                if (!mList.isEmpty()) {
                    DataSourceListPopupView bottomListPopupView = new DataSourceListPopupView(EditStationInfoPopView.this.getContext(), mList, new DataSourceListPopupView.OnButtonClick() {
                        @Override
                        public void onConfirm(String content) {
                            mTvDataSource.setRightString(content);

                            // Reading the value back from the row keeps the station and the
                            // displayed text identical.
                            mStationInfo.setDataSource(mTvDataSource.getRightString());
                        }
                    });
                    new XPopup.Builder(EditStationInfoPopView.this.getContext())
                            .autoOpenSoftInput(true)
                            .dismissOnTouchOutside(true)
                            .asCustom(bottomListPopupView)
                            .show();
                } else {
                    Toast.makeText(mContext, "数据源获取失败！", Toast.LENGTH_SHORT).show();
                }


            }
            super.handleMessage(msg);
        }
    };

    private void initEvent() {
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_pop_confirm) {
            if (checkValid()) return;

            // A name counts as taken only if it matches a different object in the list, compared
            // by reference, and differs from the name the station had when the popup opened.
            if (mInfotList != null) {
                for (BaseStationInfot base : mInfotList) {
                    if (base != mStationInfo && mTvStationName.getEditText().getText().toString().equals(base.getStationName())) {
                        // Example: when editing "A" with another entry named "B", typing "B" is
                        // rejected. If a second entry is also named "A", keeping "A" is allowed.
                        if (!mOriginalStationName.equals(base.getStationName())) {
                            Toast.makeText(mContext, "当前基站名称已存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }

            mStationInfo.setStationName(mTvStationName.getEditText().getText().toString());
            mStationInfo.setAddress(mTvStationAddress.getEditText().getText().toString());
            mStationInfo.setPort(mTvPort.getEditText().getText().toString());
            // The row holds either the prefilled data source or the one picked from the fetched
            // list.
            mStationInfo.setDataSource(mTvDataSource.getRightString());
            mStationInfo.setUserName(mTvUserName.getEditText().getText().toString());
            mStationInfo.setPassword(mTvPwd.getEditText().getText().toString());
            // The listener gets the same station instance that was edited in place, before the
            // popup is dismissed.
            listener.onConfirm(mStationInfo);
            dismiss();
        } else if (id == R.id.tv_pop_cancel) {
            dismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return com.cyroto.gather_model_stationset.R.layout.pop_edit_station_info;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    /**
     * Implemented by the caller; it receives the edited station only after confirm passes every
     * check.
     */
    public interface OnButtonClick {
        void onConfirm( BaseStationInfot baseStationInfot);
    }

}
