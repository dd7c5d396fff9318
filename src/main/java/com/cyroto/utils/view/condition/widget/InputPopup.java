/*
 * Shows a centred popup with a title, an editable field, a close icon and a confirm button.
 * Confirm passes the trimmed field text to an OnInputConfirmListener and closes the popup. A
 * constructor flag chooses between a decimal-number keyboard and the filtering applied by
 * EditTextInhibitUtil. setCanEdit and setContentStr are read only in initView during onCreate, so
 * they must be called before creation. A text watcher cuts the field to 30 characters and shows a
 * toast when it does.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroto.utils.EditTextInhibitUtil;
import com.cyroto.utils.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * @Description : 二次弹窗  用于接收输入信息
 */

public class InputPopup extends CenterPopupView implements View.OnClickListener {

    private EditText mInputContent;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private TextView mTvConfirm;


    private boolean canEdit = true;
    private String mTitle;
    private int colorWhite = Color.WHITE;
    private OnInputConfirmListener listener;
    private String contentStr = "";
    /**
     * The limit enforced in afterTextChanged. Text longer than this keeps only its first 30
     * characters.
     */
    private int MAX_LENGTH = 30;
    private Context mContext;
    /**
     * Set only by the constructors. True selects the decimal-number input type, and false applies
     * EditTextInhibitUtil.
     */
    private boolean isWidth;

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public InputPopup(Context context, OnInputConfirmListener listener, String title) {
        super(context);
        this.listener = listener;
        this.mTitle = title;
        this.mContext = context;
        isWidth = false;
    }

    /**
     * The width argument only sets isWidth, which switches the field's input type and does not
     * affect popup size.
     */
    public InputPopup(Context context, OnInputConfirmListener listener, String title, boolean width) {
        super(context);
        this.listener = listener;
        this.mTitle = title;
        this.mContext = context;
        isWidth = width;
    }


    /**
     * Read once in initView, so calling this after creation does not change the field.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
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
        mInputContent = findViewById(R.id.et_simple_input_content);
        // The field is made unfocusable so it cannot be typed into. It still receives contentStr
        // below and is still returned on confirm.
        if (!canEdit) {
            mInputContent.setFocusable(false);
            mInputContent.setBackgroundColor(colorWhite);
        }
        // The two branches exclude each other, so the numeric keyboard path never gets
        // EditTextInhibitUtil's filtering.
        if (isWidth) {
            mInputContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            EditTextInhibitUtil.setEditTextInput(mContext, mInputContent);
        }
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting text that makes 35 characters runs s.delete(30, 35), keeping
                // characters 0 to 29, and shows the toast. The delete re-enters this watcher, but
                // the length is then 30, so nothing is cut again.
                if (!TextUtils.isEmpty(s) && s.length() > MAX_LENGTH) {
                    // 截断超出最大长度的部分
                    s.delete(MAX_LENGTH, s.length());
                    Toast.makeText(mContext, "超出指定长度", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mTvConfirm = findViewById(R.id.tv_pop_confirm);
        // The watcher is attached before this setText, so preset content goes through the same
        // 30-character check as typed text.
        mInputContent.setText(contentStr);
        // Places the cursor after the preset text so typing appends to it.
        mInputContent.setSelection(contentStr.length());
        // The close icon dismisses without calling the listener.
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
        return R.layout.popup_simple_input;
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
            // Trimmed, so "  12.5 " is sent as "12.5". A blank field is sent as "".
            String inputText = mInputContent.getText().toString().trim();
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
