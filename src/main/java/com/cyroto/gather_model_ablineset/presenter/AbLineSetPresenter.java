/*
 * Connects an A-B line marking screen to its model. View actions such as creating or renaming a
 * task, gathering points, stepping back and sharing go to the model, and the model's integer
 * result codes and process numbers become view refreshes, messages or popups. Sharing is a chain
 * of asynchronous network callbacks: upload to get a job id, then either request a share code and
 * show a share popup, or call realShare. init gives the model the view's context and wires its
 * share callback, and registerGgaListener forwards GGA data to the view.
 */
package com.cyroto.gather_model_ablineset.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.consts.AbTaskConst;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_ablineset.R;
import com.cyroto.gather_model_ablineset.contract.AbLineSetContract;
import com.cyroto.gather_model_ablineset.model.AbLineSetModel;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.MyPoint;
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

public class AbLineSetPresenter extends
    BasePresenter<AbLineSetContract.IAbLineSetView, AbLineSetModel> implements
    AbLineSetContract.IAbLinePresenter {

  private static final String TAG = AbLineSetPresenter.class.getSimpleName();
  /**
   * Cleared at the start of every share-code request and filled from the response's "data" string,
   * so it stays empty when that request fails.
   */
  private String mShareCode = "";
  /**
   * Rebuilt for each successful share-code response and shown once, since the popup is destroyed
   * on dismiss.
   */
  private ShareOtherPopup mShareOther;

  public String getShareCode() {
    return mShareCode;
  }

  public void setShareCode(String mShareCode) {
    this.mShareCode = mShareCode;
  }

  @Override
  public void createOrSaveTask(String sName, long sBenchmarkId, boolean isNewTask) {
    Context context = getView().getContext();
    // For a new task, a false result from the model is read as "a task with this name already
    // exists".
    if (isNewTask) {
      if (getModel().createOrSaveTask(sName, sBenchmarkId)) {
        getView().setTaskName(getCurrentWorkName());
        refreshWorkState();
      } else {
        PopUtils.showTaskExist(context);
      }
    } else {
      // editTask codes: 1 means the task does not exist, 0 means the new name is taken, and 2
      // means success, which only refreshes the displayed name; any other code does nothing.
      int result = getModel().editTask(sName);
      switch (result) {
        case 1:
          PopUtils.showTaskNotExist(context);
          break;
        case 0:
          PopUtils.showTaskExist(context);
          break;
        case 2:
          getView().setTaskName(getCurrentWorkName());
          break;
      }
    }
  }


  @Override
  public void gatherPoint() {
    getModel().gatherPoint();
  }

  @Override
  public void stepBack() {
    int result = getModel().stepBack();
    // stepBack codes: 0 returns to the initial state and 1 returns to the state after point A was
    // marked, both after refreshing the work state; -1 means there is nothing to undo, and any
    // other value is reported as an error.
    switch (result) {
      case 0:
        refreshWorkState();
        getView().stepBackToInit();
        break;
      case -1:
        String msgCanNotStepBack = getView().getContext().getResources().getString(
            R.string.cant_step_back);
        getView().notifyUser(msgCanNotStepBack);
        break;
      case 1:
        refreshWorkState();
        getView().stepBackToMarkedA();
        break;
      default:
        String msgStepBackError = getView().getContext().getResources().getString(
            R.string.step_back_err);
        getView().notifyUser(msgStepBackError);
        break;
    }
  }

  @Override
  public void keepSetLine() {
    getModel().keepSetLine();
  }

  @Override
  public void registerGgaListener() {
    // The model is registered before the callback is installed; unregisterGgaListener only
    // unregisters the model and leaves the callback set.
    getModel().registerGgaData();
    setGgaDataCallback();
  }

  @Override
  public void unregisterGgaListener() {
    getModel().unregisterGgaData();
  }


  @Override
  public void shareToOthers(AbTaskt taskAb) {
    long jobId = taskAb.getJobId();
    // A non-negative job id means the task was already uploaded, so the upload is skipped. For
    // example, with job id -1 the task is uploaded, data.id from the reply (say 57) is stored, and
    // then the share code is requested.
    if (jobId >= 0) {
      getShareCode(taskAb);
    } else {
      getModel().upload(taskAb, getView().getContext(), new ResponseListener() {
        @Override
        public void onResponse(String feedBack, Exception error) {
          if (error == null) {
            try {
              JSONObject jsonObject = new JSONObject(feedBack);

              JSONObject dataObj = jsonObject.getJSONObject("data");
              long jobId = dataObj.getLong("id");
              taskAb.setJobId(jobId);

              //添加上传任务到上传Job 的judge
              taskAb.setShared(true);

              getShareCode(taskAb);

            } catch (JSONException e) {
              // A reply that is not the expected JSON is checked for an invalid-token marker; if
              // the marker is present the app jumps through ActivityJumpDelegate instead of
              // reporting a share failure.
              if (feedBack.contains("InvalidTokenException")){
                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
              }else{
                getView().onSharedFailed();
              }
              e.printStackTrace();
            }
            // Runs whether or not parsing succeeded, so the job id and shared flag are saved when
            // they were set, and the task is otherwise saved unchanged.
            getModel().updateTask(taskAb);
          } else {
            String failedMsg = getView().getContext().getString(R.string.share_failed_no_network);
            getView().showShareResult(failedMsg, false);
          }
        }
      });
    }


  }

  @Override
  public void doUploadTaskAndShare() {
    // Takes the task by the current work name and always uploads it, whatever its job id, then
    // shares through realShare rather than through the share-code popup.
    AbTaskt taskAb = getCurrentAbTask();
    getModel().upload(taskAb, getView().getContext(), new ResponseListener() {
      @Override
      public void onResponse(String feedBack, Exception error) {
        if (error == null) {
          try {
            // Set before parsing, so if parsing fails the flag is changed in memory but updateTask
            // is not reached.
            taskAb.setShared(true);
            JSONObject jsonObject = new JSONObject(feedBack);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            long jobId = dataObj.getLong("id");
            taskAb.setJobId(jobId);
            // The job id is saved before realShare starts, so a later share failure keeps the
            // uploaded job.
            getModel().updateTask(taskAb);

            realShare(taskAb);
          } catch (JSONException e) {
            if (feedBack.contains("InvalidTokenException")){
              ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
            }else{
              getView().onSharedFailed();
            }
            e.printStackTrace();
          }
        } else {
          String failedMsg = getView().getContext().getString(R.string.share_failed_no_network);
          getView().showShareResult(failedMsg, false);
        }
      }
    });
  }

  @Override
  public void realShare(AbTaskt taskAb) {
    getModel().realShare(taskAb, getView().getContext(), new ResponseListener() {
      @Override
      public void onResponse(String feedBack, Exception error) {
        if (error == null) {
          try {
            Gson gson = new Gson();
            // Gson returns null for an empty body, which is handled below as a share failure;
            // malformed text throws JsonSyntaxException instead.
            CommonResponse commonResponse = gson.fromJson(feedBack, CommonResponse.class);
            if (commonResponse != null) {
              if (commonResponse.isOk()) {
                String allMsg = commonResponse.getMsg();
                getView().showShareResult(allMsg, true);
                // Only a reply with isOk marks the task as shared, persists it and switches the
                // view to content state 4; a reply without isOk shows the server message as a
                // failure.
                taskAb.setTaskState(AbTaskConst.LINE_MARK_STATE_SHARED);
                getModel().updateTask(taskAb);
                getView().refreshContentView(4);
              } else {
                String allMsg = commonResponse.getMsg();
                getView().showShareResult(allMsg, false);
              }
              Log.d(TAG, "doShareBusiness:  jobId: " + taskAb.getJobId() + " feedBack " + feedBack);
            } else {
              getView().onSharedFailed();
            }
          } catch (JsonSyntaxException e) {
            if (feedBack.contains("InvalidTokenException")){
              ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
            }else{
              getView().onSharedFailed();
            }
            e.printStackTrace();
          }
        } else {
          String failedMsg = getView().getContext().getString(R.string.share_failed_no_network);
          getView().showShareResult(failedMsg, false);
          Log.d(TAG, "doShareBusiness:  failed: " + error.getMessage());
        }
      }
    });
  }


  @Override
  public AbTaskt getCurrentTask() {
    return getModel().getCurrentTask();
  }


  @Override
  public boolean isAbDistanceEnough() {
    return getModel().isAbDisEnough();
  }

  @Override
  public void setWorkStatue(int workStatus) {
    getModel().setWorkStatus(workStatus);
  }

  private void getShareCode(AbTaskt taskAb) {
    // Reset first so that a failed request cannot leave a stale code from an earlier task.
    mShareCode = "";

    Context context = getView().getContext();
    getModel().getShareCode(context, taskAb, new ResponseListener() {
      @Override
      public void onResponse(String feedBack, Exception error) {
        if (error == null) {
          try {
            JSONObject jsonObject = new JSONObject(feedBack);
            mShareCode = jsonObject.getString("data");

            Log.d(TAG, "onResponse: share_code " + mShareCode);

            // The task counts as shared once a code is received, before the user acts in the
            // popup.
            taskAb.setTaskState(AbTaskConst.LINE_MARK_STATE_SHARED);
            getModel().updateTask(taskAb);
            getView().refreshContentView(4);
            // The popup's callback posts the chosen content to the default EventBus as an
            // EVENT_WECHAT_SHARE message, leaving the actual sending to subscribers.
            mShareOther = new ShareOtherPopup(context, mShareCode, content -> {
              CommonEventMsg commonEventMsg = new CommonEventMsg<>();
              commonEventMsg.setType(EventBusMsgType.EVENT_WECHAT_SHARE);
              commonEventMsg.setMsg(content);
              EventBus.getDefault().post(commonEventMsg);
            });
            // The loading indicator is stopped only on this success path; the failure branches
            // below do not call stopLoading.
            PopUtils.stopLoading();
            // The popup does not open the soft keyboard and cannot be dismissed by touching
            // outside it.
            new XPopup.Builder(context)
                .autoOpenSoftInput(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asCustom(mShareOther)
                .show();
          } catch (JSONException e) {
            if (feedBack.contains("InvalidTokenException")){
              ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
            }else{
              getView().onSharedFailed();
            }
            e.printStackTrace();
          }
        } else {
          String failedMsg = getView().getContext().getString(R.string.share_failed_no_network);
          getView().showShareResult(failedMsg, false);
        }
      }
    });
  }

  private void setGgaDataCallback() {
    // Each GGA data item from the model is passed straight to the view.
    getModel().setGgaDataListener(data -> {
      getView().onGgaData(data);
    });
  }

  @Override
  public String getCurrentWorkName() {
    return getModel().getCurrentWorkName();
  }

  @Override
  public AbTaskt getCurrentAbTask() {
    AbTaskt abTaskt = null;
    String currentWorkName = getCurrentWorkName();
    // Returns null when there is no current work name; otherwise the task is looked up by that
    // name in the database.
    if (!TextUtils.isEmpty(currentWorkName)) {
      abTaskt = DatabaseServiceManager.getInstance().getAbTaskService()
          .getTaskByName(currentWorkName);
    }
    return abTaskt;
  }

  @Override
  public int getWorkCondition() {
    return getModel().getWorkStatus();
  }

  @Override
  public void refreshWorkState() {
    // The model's work status is used directly as the view's content state number.
    int status = getModel().getWorkStatus();
    getView().refreshContentView(status);
  }

  @Override
  public void init() {
    getModel().setmContext(getView().getContext());
    handlerShareBusiness();
  }

  private void handlerShareBusiness() {
    // Model share results are passed to the view as a boolean.
    getModel().setShareCallBack(shareOk -> getView().onSharedResult(shareOk));
  }

  @Override
  public void initProcessListener() {
    // Process 1 shows point A and 2 shows point B with the A-B distance, both then refreshing to
    // that same state; 3 resets the view to state 0, and 4 shows state 4, the shared state used
    // elsewhere. Any other value is only logged.
    getModel().setProcessListener(process -> {
      Log.d(TAG, "onProcess: " + process);
      if (process == 1) {
        MyPoint pointA = getModel().getPointA();
        getView().onPointAGot(pointA, true);
        getView().refreshContentView(process);
      }
      if (process == 2) {
        MyPoint pointB = getModel().getPointB();
        getView().onPointBGot(pointB, true);
        getView().setDistance(getModel().getDistance());
        getView().refreshContentView(process);
      }
      if (process == 3) {
        getView().refreshContentView(0);
      }
      if (process == 4) {
        getView().refreshContentView(4);
      }
    });
  }

}
