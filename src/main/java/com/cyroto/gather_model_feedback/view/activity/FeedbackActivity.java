/*
 * Lets a logged-in user type a feedback message, attach up to MAX_PHOTO_SIZE photos from the album
 * or camera, and post everything as a multipart request. mSelectPhoto is the one list shared with
 * SelectedPhotoAdapter. Every picker result or deletion edits it, then showSelectPic puts the
 * placeholder "add" entry back at the end when there is room and refreshes the grid. showSelectPic
 * needs the adapter that initViews creates. Submitting first opens a blocking loading popup, which
 * the network callback dismisses before it reports success, a server message or an error.
 */
package com.cyroto.gather_model_feedback.view.activity;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.UserConfigServiceImpl;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_feedback.GlideEngine;
import com.cyroto.gather_model_feedback.R;
import com.cyroto.gather_model_feedback.adapter.SelectedPhotoAdapter;
import com.cyroto.gather_model_feedback.interfaces.PhotoItemClickListener;
import com.cyroto.gather_model_feedback.view.manager.CustomStaggeredGridLayoutManager;
import com.cyroto.gather_model_feedback.view.manager.SpacesItemDecoration;
import com.cyroto.utils.view.PopUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈帮助中心界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, PhotoItemClickListener {

    private static final String TAG = FeedbackActivity.class.getSimpleName();
    private final String FEEDBACK_FOLDER = "feedback";
    /**
     * Latest placeholder instance. showSelectPic and selectFromAlbum remove it from lists by this
     * reference before a fresh one is appended.
     */
    private Photo mFakePhoto;
    private EditText mEtMsgBox;
    private RecyclerView mRecycleView;
    private Button mBtCommit;
    private String mStrFeedbackMsg;
    /**
     * Marks the placeholder entry; the adapter and onItemClick compare photo names against it.
     */
    public static final String FAKE_PHOTO_NAME = "fakeName";
    /**
     * Limit on real photos, also read by the adapter; checks against MAX_PHOTO_SIZE + 1 allow for
     * the placeholder entry.
     */
    public static int MAX_PHOTO_SIZE = 9;
    private TextView mTvInputLimit;
    /**
     * This is the same instance handed to the adapter, so it is edited in place (clear, add,
     * remove) and never reassigned, which keeps the grid in sync.
     */
    private ArrayList<Photo> mSelectPhoto = new ArrayList<>();
    private SelectedPhotoAdapter mSelectedPhotoAdapter;
    private LoadingPopupView mLoadingPopup;

    @Override
    public int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_feedback);
        mRecycleView = (RecyclerView) $(R.id.rv_selected_photo);
        // Three-column vertical grid with 6-unit spacing between items; nested scrolling is turned
        // off on the grid.
        CustomStaggeredGridLayoutManager manager = new CustomStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setNestedScrollingEnabled(false);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(6);
        mRecycleView.addItemDecoration(itemDecoration);

        mEtMsgBox = (EditText) $(R.id.et_question_info);
        mBtCommit = (Button) $(R.id.bt_commit_feedback);
        mTvInputLimit = (TextView) $(R.id.tv_feedback_text_num);
        mSelectedPhotoAdapter = new SelectedPhotoAdapter(this, mSelectPhoto, this);
        mRecycleView.setAdapter(mSelectedPhotoAdapter);
        // Seeds the empty list with the placeholder, so the grid starts as a single add tile.
        showSelectPic();
    }

    @Override
    protected void initData(JumpParameter param) {
    }


    @Override
    public void setEvents() {
        mTvInputLimit.setOnClickListener(this);
        mBtCommit.setOnClickListener(this);
        initPhotoPicker();
        initTextInputListener();
    }


    private void initTextInputListener() {
        mEtMsgBox.addTextChangedListener(new TextWatcher() {
            CharSequence input;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Stores the CharSequence passed in before the edit; onTextChanged reads its
                // length for the counter.
                input = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the length out of 200, for example "57/200". The toast fires
                // once that length is 200 or more.
                mTvInputLimit.setText(String.format("%d/200", input.length()));
                if (input.length() > 199) {
                    toast(getString(R.string.two_hundred_max));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initPhotoPicker() {
        // EasyPhotos.preLoad loads album data ahead of time so the first album opening has it
        // ready.
        EasyPhotos.preLoad(this);
    }


    private void showSelectPic() {
        // Removes the current placeholder, doing nothing if it is absent, then appends a new one
        // only while fewer than MAX_PHOTO_SIZE real photos remain. For example, 3 photos give 4
        // entries ending in the add tile, and 9 photos give 9 entries with no tile. The full
        // notify rebinds every item, which refreshes the positions captured by click listeners.
        mSelectPhoto.remove(mFakePhoto);
        if (mSelectPhoto.size() < MAX_PHOTO_SIZE) {
            Photo photo = generatedFakePhoto();
            mSelectPhoto.add(photo);
        }
        mSelectedPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new placeholder Photo named FAKE_PHOTO_NAME with an arbitrary URI and the current
     * time, and records it in mFakePhoto so later removals can find it.
     */
    private Photo generatedFakePhoto() {
        Uri random = Uri.parse("www.baidu.com");
        long currentTime = System.currentTimeMillis();
        mFakePhoto = new Photo(FAKE_PHOTO_NAME, random, "",
                currentTime, 0, 0, 0, 0L, 0L, "");
        return mFakePhoto;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.bt_commit_feedback) {
            //提交反馈

            mStrFeedbackMsg = mEtMsgBox.getText().toString().trim();
            if (TextUtils.isEmpty(mStrFeedbackMsg)) {
                toast(getString(R.string.input_feedback_content));
            } else {
                // The popup is created before the request so that the response callback has an
                // mLoadingPopup to dismiss.
                showWaitingDialog();
                commitFeedback();
            }
        } else if (id == R.id.tv_feedback_text_num) {
            // Tapping the character counter sends a feedback-list request whose result is only
            // logged.
            testGetFeedbackList();
        }
    }

    // 提交反馈
    private void commitFeedback() {
        // Without a stored user config the request is abandoned, after closing the popup that
        // onClick opened.
        UserConfig userConfig = getUserConfig();
        if (userConfig == null) {
            if (mLoadingPopup != null) {
                mLoadingPopup.dismiss();
            }
            ToastUtils.showShort("请先登录！");
            return;
        }

        //拼接请求头
        Parameter header = new Parameter();
        // 修改请求头
        header.add("Content-Type", "multipart/form-data");

        //拼接请求参数
        Parameter body = new Parameter();
        // Name and phone come from the stored user config; content is the trimmed input checked as
        // non-empty in onClick.
        body.put("user_name", userConfig.getName());
        body.put("content", mStrFeedbackMsg);
        body.put("phone_number", userConfig.getPhone());


        // With the default limit, a single entry is the placeholder alone, so files are gathered
        // only when there are more entries. Entries with an empty path are skipped, and the "file"
        // field is sent only if at least one file remains.
        if (mSelectPhoto != null && mSelectPhoto.size() > 1) {
            ArrayList<File> files = new ArrayList<>();
            for (int i = 0; i < mSelectPhoto.size(); i++) {
                if (!TextUtils.isEmpty(mSelectPhoto.get(i).path)) {
                    String path = mSelectPhoto.get(i).path;
                    files.add(new File(path));
                }
            }
            if (!files.isEmpty()) {
                body.put("file", files);
            }
        }


        // The listener receives either a response string or an exception, never both.
        HttpRequest.postHeadAndBody(this, "/agri/feedback/add", header, body, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                mLoadingPopup.dismiss();
                if (error != null) {

                    String errorMessage = error.getMessage();
                    Log.d(TAG, "commitFeedback: error: " + error.getMessage());
                    // A host-resolution failure for the service host gets the localized generic
                    // error text; any other error shows its own message, which may be null.
                    if (errorMessage != null && errorMessage.contains("Unable to resolve host \"cloud.service.example\"")) {
                        PopUtils.showConnectNotice(FeedbackActivity.this, false, getString(R.string.err_msg), 2);
                    } else {
                        PopUtils.showConnectNotice(FeedbackActivity.this, false, errorMessage, 2);
                    }
                } else {
                    Log.d(TAG, "commitFeedback: main: " + response);

                    // A blank body, or one without "status", is treated as a failure and shows an
                    // empty notice without being parsed.
                    if (TextUtils.isEmpty(response) || !response.contains("status")) {
                        PopUtils.showConnectNotice(FeedbackActivity.this, false, "", 2);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        String msg = jsonObject.getString("msg");
                        // Status 1 means accepted: show a toast and close the screen. Any other
                        // status shows the server's msg. A missing key or malformed JSON ends in
                        // the catch below with an empty notice.
                        if (1 == status) {
                            ToastUtils.showShort("提交成功");
                            FeedbackActivity.this.finish();
                        } else {
                            Log.d(TAG, "commitFeedback: msg:  " + msg);
                            PopUtils.showConnectNotice(FeedbackActivity.this, false, msg, 2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        PopUtils.showConnectNotice(FeedbackActivity.this, false, "", 2);
                    }
                }

            }
        });
    }


    /**
     * Returns null when the database service is unavailable, otherwise whatever getConfig returns;
     * commitFeedback treats null as not logged in.
     */
    private UserConfig getUserConfig() {
        UserConfigServiceImpl service
                = DatabaseServiceManager.getInstance().getUserConfigService();
        if (service == null) {
            return null;
        }
        return service.getConfig();
    }

    /**
     * Same lookup as getUserConfig, but returns an empty string when the service or the config is
     * missing.
     */
    private String getUserName() {
        UserConfigServiceImpl service
                = DatabaseServiceManager.getInstance().getUserConfigService();
        if (service == null) {
            return "";
        }
        UserConfig userConfig = service.getConfig();
        if (userConfig == null) {
            return "";
        } else {
            return userConfig.getName();
        }
    }

    /**
     * Bottom sheet with two options: position 0 opens the album, position 1 the camera. The camera
     * limit compares the entry count, which includes the placeholder when present, against
     * MAX_PHOTO_SIZE + 1.
     */
    private void preSelectPic() {
        new XPopup.Builder(getContext())
                .isDarkTheme(false)
                .hasShadowBg(true)
                .hasBlurBg(true)
                .isDestroyOnDismiss(true)
                .asBottomList(getString(R.string.choose_photo),
                        new String[]{
                                getString(R.string.photo_album),
                                getString(R.string.take_photo)},
                        new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        Log.d(TAG, "preSelectPic: " + position);
                        if (position == 0) {
                            selectFromAlbum();
                        } else if (position == 1) {
                            int photoSize = getSelectedPhoneSize();
                            if (photoSize < MAX_PHOTO_SIZE + 1) {
                                takePhoto();
                            } else {
                                toast(getString(R.string.upper_limit));
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * setCount caps the album choice at MAX_PHOTO_SIZE. The current list, without the "add"
     * entry, is passed as the preselection.
     */
    private void selectFromAlbum() {
        //相册选择，使用Glide引擎，最多选择MAX_PHOTO_SIZE张照片
        ArrayList<Photo> preselected = new ArrayList<>(mSelectPhoto);
        // The placeholder is dropped from the preselection, so the album sees only real photos.
        preselected.remove(mFakePhoto);
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setCount(MAX_PHOTO_SIZE)
                .setSelectedPhotos(preselected)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // The album result is the whole new selection, preselected photos
                        // included, so it replaces the list instead of being appended.
                        // showSelectPic then restores the tile.
                        mSelectPhoto.clear();
                        mSelectPhoto.addAll(photos);
                        showSelectPic();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void takePhoto() {
        EasyPhotos.createCamera(this, true)
                .setFileProviderAuthority("com.cyroto.dotter.provider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Camera results are appended to the current selection, then showSelectPic
                        // moves the placeholder back to the end.
                        mSelectPhoto.addAll(photos);
                        showSelectPic();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only the placeholder opens the picker; taps on real photos or positions out of range are
        // ignored.
        if (mSelectPhoto != null && position < mSelectPhoto.size()) {
            Photo photo = mSelectPhoto.get(position);
            if (photo.name.equals(FAKE_PHOTO_NAME)) {
                preSelectPic();
            }
        }
    }

    @Override
    public void onItemDelete(View v, int position) {
        if (mSelectPhoto != null && mSelectPhoto.size() > 0) {
            // Removes the first entry equal to the photo at that position, then rebuilds the
            // placeholder and refreshes, which rebinds positions for later taps.
            Photo photo = mSelectPhoto.get(position);
            mSelectPhoto.remove(photo);
            showSelectPic();
        }
    }

    /**
     * 等待提示框
     */
    private void showWaitingDialog() {
        // Back and outside touches cannot dismiss it, so only the network callback or the no-user
        // path in commitFeedback closes it.
        mLoadingPopup = (LoadingPopupView) new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("反馈中...")
                .show();
    }

    //获取已选择的照片数量
    private int getSelectedPhoneSize() {
        // Counts every entry, including the placeholder when present.
        if (mSelectPhoto != null) {
            return mSelectPhoto.size();
        } else {
            return 0;
        }
    }

    private void testGetFeedbackList() {
        // Posts an empty JSON object; the response or the error is only logged.
        HttpRequest.JSONPOST(this, "/feedback/list", "{}", new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Log.d(TAG, "testGetFeedbackList: " + response);
                } else {
                    Log.d(TAG, "testGetFeedbackList: error:" + error.getMessage());
                }
            }
        });
    }
}
