/*
 * Shows XPopup dialogs: short timed notices, connection-loss popups, a blocking loading spinner
 * and a plain information dialog. Most notice helpers build a popup that is destroyed when
 * dismissed and that calls delayDismiss(2000) on itself after showing. Two static fields carry
 * state between calls: the loading popup, shared by both start methods and stopLoading, and the
 * last connection-lost popup, which dismissLostConnectPop closes.
 */
package com.cyroto.utils.view;

import android.content.Context;

import com.cyroto.utils.R;
import com.cyroto.utils.view.condition.widget.LostConnectPopup;
import com.cyroto.utils.view.condition.widget.NoticeMsgPopup;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

public class PopUtils {
    /**
     * Shared by both loading starters and stopLoading; it keeps pointing at the last spinner even
     * after that spinner is dismissed.
     */
    private static LoadingPopupView loadingPopupView;
    /**
     * Only showLostConnectPop sets this, and each call overwrites it, so an earlier popup can no
     * longer be closed through dismissLostConnectPop.
     */
    private static BasePopupView mLostConnectPop;

    public static void showTaskExist(Context context) {
        if (context == null) return;
        // Centred notice, moved by a vertical offset of 300, with a 500 ms animation and icon
        // argument 0; delayDismiss closes it after 2000 ms.
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(true) //是否让弹窗水平居中，默认false
                .autoDismiss(true)
                .animationDuration(500)
                .offsetY(300)
                .asCustom(
                        new NoticeMsgPopup(context, context.getString(R.string.task_is_exist), 0)
                )
                .show()
                .delayDismiss(2000);
    }
    /**
     * Same layout and timing as showTaskExist; only the message resource differs.
     */
    public static void showTaskNotExist(Context context) {
        if (context == null) return;
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(true) //是否让弹窗水平居中，默认false
                .autoDismiss(true)
                .animationDuration(500)
                .offsetY(300)
                .asCustom(
                        new NoticeMsgPopup(context, context.getString(R.string.task_not_exist), 0)
                )
                .show()
                .delayDismiss(2000);
    }


    /**
     * Same timed notice, but the text comes from the caller; a null context skips it without any
     * message.
     */
    public static void showCommonFailedPop( Context context, String message) {
        if (context == null) return;
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(true) //是否让弹窗水平居中，默认false
                .autoDismiss(true)
                .animationDuration(500)
                .offsetY(300)
                .asCustom(
                        new NoticeMsgPopup(context, message, 0)
                )
                .show()
                .delayDismiss(2000);
    }

    /**
     * Same timed notice, showing the text of R.string.empty.
     */
    public static void showNameIsEmpty(Context context) {
        if (context == null) return;
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(true) //是否让弹窗水平居中，默认false
                .autoDismiss(true)
                .animationDuration(500)
                .offsetY(300)
                .asCustom(
                        new NoticeMsgPopup(context, context.getString(R.string.empty), 0)
                )
                .show()
                .delayDismiss(2000);
    }




    /**
     * The delayDismiss call below runs whatever autoDismiss is, so this popup is set to close
     * after 2000 ms in both cases.
     */
    public static void showConnectNotice(Context context, boolean autoDismiss, String tips, int icon) {
        if (context == null) return;
        // Uses a slower 1000 ms animation and a smaller offset of 200 than the task notices.
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(true) //是否让弹窗水平居中，默认false
                .autoDismiss(autoDismiss)
                .animationDuration(1000)
                .offsetY(200)
                .asCustom(
                        new NoticeMsgPopup(context, tips, icon)
                )
                .show()
                .delayDismiss(2000);
    }

    /**
     * Like showConnectNotice, but autoDismiss is fixed to true and no animation duration is set,
     * so the builder's default applies; note that the icon comes before the text here.
     */
    public static void showCommonNotice(Context context, int icon, String tips) {
        if (context == null) return;
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(true) //是否让弹窗水平居中，默认false
                .autoDismiss(true)
                .offsetY(200)
                .asCustom(
                        new NoticeMsgPopup(context, tips, icon)
                )
                .show()
                .delayDismiss(2000);
    }

    /**
     * Unlike the notices, this popup has no timer; it stays until the user or
     * dismissLostConnectPop closes it.
     */
    public static void showLostConnectPop(Context context, String message) {
        if (context == null) return;
        // The reference is kept so that dismissLostConnectPop can close this popup from elsewhere.
        mLostConnectPop = new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(true) //是否让弹窗水平居中，默认false
                .autoDismiss(true)
                .animationDuration(1000)
                .offsetY(200)
                .asCustom(
                        new LostConnectPopup(context, message)
                )
                .show();

    }

    /**
     * Does nothing before the first showLostConnectPop; after the popup has closed, it calls
     * dismiss again on the stored view.
     */
    public static void dismissLostConnectPop() {
        if (mLostConnectPop != null) {
            mLostConnectPop.dismiss();
        }
    }

    /**
     * Same popup type as showLostConnectPop, but the reference is not stored, so
     * dismissLostConnectPop does not reach it.
     */
    public static void showFailConnectPop(Context context, String message) {
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(true) //是否让弹窗水平居中，默认false
                .autoDismiss(true)
                .animationDuration(1000)
                .offsetY(200)
                .asCustom(
                        new LostConnectPopup(context, message)
                )
                .show();
    }

    public static void startLoading(Context mContext, String msg) {
        // A new spinner is made only when none is showing. While one is up, a second call with a
        // different msg keeps the first spinner and its text.
        if (loadingPopupView == null || !loadingPopupView.isShow()) {
            loadingPopupView = (LoadingPopupView) new XPopup.Builder(mContext)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading(msg)
                    .show();
        }

    }

    /**
     * Same as startLoading with a fixed message; both starters share one spinner, so the text of
     * whichever started first stays.
     */
    public static void startLoadingDownLoad(Context mContext) {
        if (loadingPopupView == null || !loadingPopupView.isShow()) {
            loadingPopupView = (LoadingPopupView) new XPopup.Builder(mContext)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading("正在下载")
                    .show();
        }

    }

    /**
     * Back press and outside touch are both turned off for the spinner, so this call is the way to
     * close it.
     */
    public static void stopLoading() {
        if (loadingPopupView != null) {
            loadingPopupView.dismiss();
        }
    }

    /**
     * 只是用来提示
     * @param content
     * @param mContext
     */
    public static void noticeNoChoose(String content, Context mContext) {
        if(mContext == null) {
            return;
        }
        // The confirm callback does nothing and the cancel button is hidden, so the dialog only
        // informs the user; the empty string and false are handed to NoticePopup as they are.
        NoticePopup noticePopup = new NoticePopup(mContext, new NoticePopup.OnButtonClick() {
            @Override
            public void onConfirm(String content, boolean noMoreTips) {
            }
        }, "", false);
        noticePopup.hideCancel(true);
        noticePopup.setContentStr(content);
        new XPopup.Builder(mContext)
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticePopup)
                .show();
    }

}
