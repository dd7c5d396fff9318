/*
 * Shows a centered result popup whose icon and text depend on the success flag given to the
 * constructor, with a confirm view that closes it. The views are filled once in onCreate, so
 * setNoticeMsg must be called before the popup is created for its message to appear.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroto.utils.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

public class SharePopup extends CenterPopupView implements View.OnClickListener {
    private TextView mTvConfirm;
    private ImageView mIvShareState;
    private TextView mTvShareState;
    private TextView mTvFaidMessage;
    private boolean mIsSucceed;
    /**
     * On success a non-empty value replaces the default success text, and an empty one falls back
     * to it. On failure it becomes the failure message.
     */
    private String mFailedMsg = "";

    public SharePopup(Context context, boolean success) {
        super(context);
        this.mIsSucceed = success;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initEvent();
    }

    public void setNoticeMsg(String msg){
        mFailedMsg = msg;
    }

    private void initView() {
        mIvShareState = findViewById(R.id.iv_share_state);
        mTvShareState = findViewById(R.id.tv_shared_state);
        mTvFaidMessage = findViewById(R.id.tv_fail_message);
        mTvConfirm = findViewById(R.id.tv_pop_confirm);
        // On success an optional message overrides the default success text and the failure view
        // is hidden. On failure the state text is hidden and only the failure view shows the
        // message, which stays empty if none was set.
        if (mIsSucceed) {
            mIvShareState.setImageResource(R.drawable.ic_shared_succeed);
            if (mFailedMsg != null &&!mFailedMsg.isEmpty()){
                mTvShareState.setText(mFailedMsg);
            }else {
                mTvShareState.setText(R.string.shared_succeed);
            }
            mTvFaidMessage.setVisibility(View.GONE);
        } else {
            mIvShareState.setImageResource(R.drawable.ic_shared_fail);
            mTvShareState.setText(R.string.shared_failed);
            mTvShareState.setVisibility(View.GONE);
            mTvFaidMessage.setVisibility(View.VISIBLE);
            mTvFaidMessage.setText(mFailedMsg);
        }
    }

    private void initEvent() {
        popupInfo.isRequestFocus =false;
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share_success_or_fail;
    }


    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pop_confirm) {
            dismiss();
        }
    }
}
