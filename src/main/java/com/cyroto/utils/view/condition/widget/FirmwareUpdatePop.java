/*
 * Shows a centred popup with a title, a message text, a close icon and a confirm button. Confirm
 * passes the shown message, trimmed, to an OnInputConfirmListener and then closes the popup. The
 * title comes from the constructor and the message from setContentStr. Both are written into the
 * views only in initView during onCreate, so content set after creation is not displayed.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroto.utils.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * @Description : 二次弹窗
 */

public class FirmwareUpdatePop extends CenterPopupView implements View.OnClickListener {

    private ImageView mIvClose;
    private TextView mTvTitle;
    private TextView mTvMsgContent;
    private TextView mTvConfirm;


    private String mTitle;
    private int colorWhite = Color.WHITE;
    private OnInputConfirmListener listener;
    /**
     * Defaults to empty so the message view shows nothing, rather than null, when setContentStr is
     * never called.
     */
    private String contentStr = "";

    public String getContentStr() {
        return contentStr;
    }

    /**
     * Read only in initView, so it must be called before the popup is created to take effect.
     */
    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public FirmwareUpdatePop(Context context, OnInputConfirmListener listener, String title) {
        super(context);
        this.listener = listener;
        this.mTitle = title;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mIvClose = findViewById(R.id.iv_close_dialog);
        mTvTitle = findViewById(R.id.tv_simple_pop_title);
        mTvTitle.setText(mTitle);
        mTvMsgContent = findViewById(R.id.tv_simple_input_content);
        mTvConfirm = findViewById(R.id.tv_pop_confirm);
        // The message text is only set if the view was found in the layout.
        if (mTvMsgContent != null) {
            mTvMsgContent.setText(contentStr);
        }

        // Closing through the icon does not call the listener, so the caller cannot tell a close
        // from no action.
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initEvent() {

        mTvConfirm.setOnClickListener(this);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_firmware_update;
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
        int vId = v.getId();
        if (vId == R.id.tv_pop_confirm) {
            // The value sent is the TextView's current text, trimmed: "  v1.2 " becomes "v1.2".
            // The isEmpty branch leaves an empty string as "", so blank content reaches the
            // listener as "".
            String inputText = mTvMsgContent.getText().toString().trim();
            if (inputText.isEmpty()) {
                inputText = "";
            }
            listener.onConfirm(inputText);
            dismiss();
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

}
