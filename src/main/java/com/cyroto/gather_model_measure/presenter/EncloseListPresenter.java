/*
 * Drives the list of saved enclose tasks: sharing them to the server, renaming them, and getting a
 * share code for other users. Both share paths first check the task's job id. A job id of 0 or
 * more goes straight to realShare or getShareCode. A negative one uploads the task through
 * shareSelectItem, stores the returned data.id as the job id, marks the task shared and saves it,
 * then continues. A rename is applied locally first; for tasks with a positive job id it is then
 * sent to the server and rolled back to the old name if that fails.
 */
package com.cyroto.gather_model_measure.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.gather_model_measure.R;
import com.cyroto.gather_model_measure.contract.EncloseListContract;
import com.cyroto.gather_model_measure.model.EncloseListModel;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.ShareOtherPopup;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.lxj.xpopup.XPopup;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class EncloseListPresenter extends BasePresenter<EncloseListContract.IEncloseListView, EncloseListModel> implements EncloseListContract.IEncloseListPresenter {
    /**
     * Share-to-others popup built from the latest share code; a new one is created on each
     * successful getShareCode response.
     */
    private ShareOtherPopup mShareOther;
    /**
     * Latest share code from the server; cleared at the start of every getShareCode call and
     * replaced with the response's data string.
     */
    private String mShareCode = "";
    private static final String TAG = "EncloseListPresenter";

    @Override
    public void shareSelectedItem(BorderEncloseTaskt encloseTaskt) {
        // Example: a job id of 15 shares immediately. A job id of -1 causes an upload first, and
        // realShare then runs from the callback with the new id.
        if (encloseTaskt.getJobId() >= 0) {
            realShare(encloseTaskt);
            Log.d(TAG, "shareSelectedItem:" + encloseTaskt.getJobId());
        } else {
            getModel().shareSelectItem(encloseTaskt, getView().getContext(), new ResponseListener() {
                @Override
                public void onResponse(String response, Exception error) {
                    if (error == null) {
                        Log.d(TAG, "shareSelectedItem:getModel" + response);
                        // The shared flag is set on the object only after the job id is parsed.
                        try {
                            // The upload reply must be a JSON object whose data object has a
                            // numeric id. A missing field or a non-JSON body throws JSONException
                            // before any setter runs, so the task object and its saved copy stay
                            // as they were.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data"); // 获取名为 "data" 的对象
                            long id = data.getLong("id");
                            encloseTaskt.setJobId(id);
                            encloseTaskt.setShared(true);
                            getModel().updateTask(encloseTaskt);

                            realShare(encloseTaskt);
                        } catch (JSONException e) {
                            // Non-JSON bodies containing InvalidTokenException go to
                            // ActivityJumpDelegate with the application context; other parse
                            // failures show the generic shared-failed message.
                            if (response.contains("InvalidTokenException")) {
                                ActivityJumpDelegate.getInstance().jumpToActivity(
                                        ApplicationUtils.getApplicationContext(), 1, 10);
                            } else {
                                getView().showShareResult(getView().getContext().getString(R.string.shared_failed), false);
                            }
                            e.printStackTrace();
                        }
                    } else {
                        // A set error means no usable response arrived, so the no-network text is
                        // used.
                        getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                    }
                }
            });
        }
    }

    @Override
    public void edit(String newName, BorderEncloseTaskt finalCheckTask, boolean shouldReset) {
        Context context = getView().getContext();
        // Captured before model.edit runs so the failure paths below can rerun edit with this name
        // to roll the rename back.
        String mOldName = finalCheckTask.getName();
        int result = getModel().edit(newName, finalCheckTask, shouldReset);
        // Model result 0 means the new name is taken and 2 means the local rename succeeded. Any
        // other value falls through with no list refresh and no message.
        switch (result) {
            case 0:
                getView().showShareResult("修改失败，当前作业名已存在！", false);
                break;
            case 2:
                // Only tasks with a positive job id have the rename sent through editToServer; all
                // others are reported as renamed straight away.
                if (finalCheckTask.getJobId() > 0) {
                    getModel().editToServer(context, newName, finalCheckTask, new ResponseListener() {
                        @Override
                        public void onResponse(String response, Exception error) {
                            if (error == null) {
                                CommonResponse commonResponse = null;
                                // A body Gson cannot parse is only logged, which leaves
                                // commonResponse null and sends it into the rollback branch.
                                try {
                                    commonResponse = new Gson().fromJson(response, CommonResponse.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (commonResponse != null && commonResponse.isOk()) {
                                    getView().refreshEditList();
                                    getView().showShareResult("修改成功", true);
                                } else {
                                    // Rollback: the rename is reversed by editing back to the old
                                    // name with the same shouldReset flag, then the list is
                                    // refreshed and the failure is reported.
                                    getModel().edit(mOldName, finalCheckTask, shouldReset);
                                    getView().refreshEditList();
                                    getView().showShareResult("修改失败", false);
                                }
                            } else {
                                // A network failure rolls back the same way as a rejected rename.
                                getModel().edit(mOldName, finalCheckTask, shouldReset);
                                getView().refreshEditList();
                                getView().showShareResult("修改失败", false);
                            }
                        }
                    });
                } else {
                    getView().refreshEditList();
                    getView().showShareResult("修改成功", true);
                }
        }
    }

    @Override
    public void realShare(BorderEncloseTaskt encloseTaskt) {
        // Publishes a task that already has a job id. An ok CommonResponse shows the server's
        // message and refreshes the list; a not-ok reply shows that message as a failure. A null
        // parse result, e.g. from an empty body, shows the generic shared-failed text.
        getModel().share(encloseTaskt, getView().getContext(), new ResponseListener() {

            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        CommonResponse commonResponse = new Gson().fromJson(response, CommonResponse.class);
                        if (commonResponse != null) {
                            if (commonResponse.isOk()) {
                                getView().showShareResult(commonResponse.getMsg(), true);
                                getView().refreshEditList();
                            } else {
                                getView().showShareResult(commonResponse.getMsg(), false);
                            }
                        } else {
                            getView().showShareResult(getView().getContext().getString(R.string.shared_failed), false);
                        }
                    } catch (Exception e) {
                        // Any parsing exception is caught here. Bodies containing the token marker
                        // go to ActivityJumpDelegate, and all others show shared-failed.
                        if (response.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(
                                    ApplicationUtils.getApplicationContext(), 1, 10);
                        } else {
                            getView().showShareResult(getView().getContext().getString(R.string.shared_failed), false);
                        }
                    }
                } else {
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                    Log.d(TAG, "doShareBusiness:  failed: " + error.getMessage());
                }
            }
        });
    }

    @Override
    public void shareToOthers(BorderEncloseTaskt encloseTaskt) {
        // Follows the same upload-first rule as shareSelectedItem, but the flow ends in
        // getShareCode instead of realShare.
        if (encloseTaskt.getJobId() >= 0) {
            getShareCode(encloseTaskt);
        } else {
            getModel().shareSelectItem(encloseTaskt, getView().getContext(), new ResponseListener() {

                @Override
                public void onResponse(String response, Exception error) {
                    if (error == null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data"); // 获取名为 "data" 的对象
                            long id = data.getLong("id");
                            encloseTaskt.setJobId(id);
                            encloseTaskt.setShared(true);
                            getModel().updateTask(encloseTaskt);
                            Log.d(TAG, "doShareBusiness:  resetJobId: " + id);
                            getShareCode(encloseTaskt);
                        } catch (JSONException e) {
                            if (response.contains("InvalidTokenException")) {
                                ActivityJumpDelegate.getInstance().jumpToActivity(
                                        ApplicationUtils.getApplicationContext(), 1, 10);
                            } else {
                                getView().showShareResult(getView().getContext().getString(R.string.shared_failed), false);
                            }
                            e.printStackTrace();
                        }
                    } else {
                        getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                    }
                }
            });
        }
    }

    private void getShareCode(BorderEncloseTaskt encloseTaskt) {
        // Cleared first so a failed request never leaves an earlier code in mShareCode.
        mShareCode = "";
        Context context = getView().getContext();
        getModel().getShareCode(context, encloseTaskt, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        // Here data is the share code itself, e.g. {"data":"ABC123"}, unlike the
                        // upload reply where data is an object holding the id.
                        JSONObject jsonObject = new JSONObject(response);
                        mShareCode = jsonObject.getString("data");
                        getView().refreshEditList();
                        Log.d(TAG, "onResponse: share_code " + mShareCode);

                        // The popup's callback wraps the chosen text in an EVENT_WECHAT_SHARE
                        // message on the default EventBus, so the share is carried out by
                        // whichever subscriber handles that type.
                        mShareOther = new ShareOtherPopup(context, mShareCode, string -> {
                            CommonEventMsg<String> msg = new CommonEventMsg<>();
                            msg.setType(EventBusMsgType.EVENT_WECHAT_SHARE);
                            msg.setMsg(string);
                            EventBus.getDefault().post(msg);
                        });

                        PopUtils.stopLoading();
                        // The loading indicator is stopped before the popup opens. The popup
                        // ignores outside touches, does not open the keyboard and is destroyed on
                        // dismiss, so each request shows a freshly built popup.
                        new XPopup.Builder(context)
                                .autoOpenSoftInput(false)
                                .dismissOnTouchOutside(false)
                                .isDestroyOnDismiss(true)
                                .asCustom(mShareOther)
                                .show();
                    } catch (JSONException e) {
                        if (response.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(
                                    ApplicationUtils.getApplicationContext(), 1, 10);
                        } else {
                            getView().showShareResult(getView().getContext().getString(R.string.shared_failed), false);
                        }
                        e.printStackTrace();
                    }
                } else {
                    // A failed request shows the no-network text and leaves mShareCode cleared.
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                }
            }
        });

    }
}
