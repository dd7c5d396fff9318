/*
 * Shows a centred confirm/cancel dialog with a title, a message and an optional checkbox row,
 * which appears when isDelete is true. Confirm sends an empty string plus the checkbox state to
 * the OnButtonClick listener and closes. Cancel only closes. The title, content, hideCancel and
 * isDelete settings are read only in initView during onCreate, so the setters must be called
 * before the popup is created. Row taps flip mIsChecked and swap the icon.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroto.utils.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * @Description :通知及提示
 */

public class NoticePopup extends CenterPopupView implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mInputContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private RelativeLayout mRlDeleteFromService;
    private View mVDivider;
    private ImageView mIvCheck;
    private String mTitle;

    private boolean hideCancel = false;
    private int colorWhite = Color.WHITE;
    private OnButtonClick listener;
    /**
     * Starts true, so confirming without touching the row reports true, even when the row is
     * hidden because isDelete is false.
     */
    private boolean mIsChecked = true;//默认勾选状态
    private boolean mIsDelete = false;

    /**
     * Overrides the constructor's isDelete value. It has an effect only before creation, when
     * initView reads it.
     */
    public void setIsDelete(boolean isDelete) {
        this.mIsDelete = isDelete;
    }

    private String contentStr = "";

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public NoticePopup(Context context, OnButtonClick listener, String title, boolean isDelete) {
        super(context);
        this.listener = listener;
        this.mTitle = title;
        this.mIsDelete = isDelete;
    }

    /**
     * Hides both the cancel button and its divider. Like the other setters, it has an effect only
     * before creation.
     */
    public void hideCancel(boolean hide) {
        this.hideCancel = hide;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_simple_pop_title);
        mTvTitle.setText(mTitle);
        mInputContent = findViewById(R.id.et_simple_input_content);
        mTvCancel = findViewById(R.id.tv_pop_cancel);
        mVDivider = findViewById(R.id.v_bottom_middle_view);
        if (hideCancel) {
            mVDivider.setVisibility(GONE);
            mTvCancel.setVisibility(GONE);
        }
        mTvConfirm = findViewById(R.id.tv_pop_confirm);
        mRlDeleteFromService = findViewById(R.id.rl_delete_from_service);
        mIvCheck = findViewById(R.id.iv_delete_check);
        // The content is set once here, so later calls to setContentStr do not update the shown
        // text.
        mInputContent.setText(contentStr);
        // The row is explicitly set visible or gone, so the layout's default visibility never
        // decides it.
        if (mIsDelete) {
            mRlDeleteFromService.setVisibility(VISIBLE);
        } else {
            mRlDeleteFromService.setVisibility(GONE);
        }
    }

    private void initEvent() {
        popupInfo.isRequestFocus = false;
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mRlDeleteFromService.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_simple_notice;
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pop_confirm) {
            // The content argument is always "". Callers get only the checkbox state, never the
            // message text.
            listener.onConfirm("", mIsChecked);
            dismiss();
        } else if (id == R.id.tv_pop_cancel) {
            // Cancel does not call the listener, so the caller hears nothing when the dialog is
            // cancelled.
            dismiss();
        } else if (id == R.id.rl_delete_from_service) {
            // Each tap flips the state and its icon together. Two taps return to the starting
            // value of true.
            if (!mIsChecked) {
                //未选中 切换为选中状态
                mIvCheck.setImageResource(R.drawable.ic_item_selected);
                mIsChecked = true;
            } else {
                //选中状态 取消选中
                mIvCheck.setImageResource(R.drawable.ic_item_not_select);
                mIsChecked = false;
            }
        }
    }

    private void initData() {
        return;
    }


    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    public interface OnButtonClick {
        public void onConfirm(String content, boolean isCheck);
    }
}
