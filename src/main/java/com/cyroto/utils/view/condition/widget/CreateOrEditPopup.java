/*
 * Shows a centered popup for entering or editing a task name and hands the trimmed name to the
 * caller's listener. onCreate binds the views, prefills the name given to the constructor, caps
 * input at 30 characters and wires the create button and two close actions. A blank name is
 * refused through PopUtils.showNameIsEmpty and the popup stays open.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyroto.utils.EditTextInhibitUtil;
import com.cyroto.utils.R;
import com.cyroto.utils.view.PopUtils;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 创建任务或编辑任务弹框
 */
public class CreateOrEditPopup extends CenterPopupView {
    private OnLeftOrRightButtonClick listener;
    private ImageView mIvClose;
    private String mContentStr = "";
    private EditText mInputContent;
    private String mOldName;
    /**
     * Cap on the name length, enforced in afterTextChanged below.
     */
    private int MAX_LENGTH = 30;
    private Context mContext;


    public CreateOrEditPopup(Context context, String name, OnLeftOrRightButtonClick listener) {
        super(context);
        this.listener = listener;
        mOldName = name;
        mContext = context;
    }

    public void setContentText(String content) {
        mContentStr = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_create_or_edit_task;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mInputContent = findViewById(R.id.et_input_task_name);
        mIvClose = findViewById(R.id.iv_close_dialog);
        mInputContent.setText(mOldName);

        // Without a name there is nothing to move the cursor past, so the selection step is
        // skipped.
        if (mOldName != null) {
            // 让EditText内容显示带有光标
            mInputContent.setSelection(mOldName.length());
        }

        EditTextInhibitUtil.setEditTextInput(mContext,mInputContent);
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps only the first MAX_LENGTH characters: a 32-character paste loses indices
                // 30 and 31. The delete re-enters this callback at length 30, where the check
                // fails and it stops.
                if (!TextUtils.isEmpty(editable) && editable.length() > MAX_LENGTH) {
                    editable.delete(MAX_LENGTH, editable.length());
                    Toast.makeText(mContext, "超出指定长度", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This button and the close icon both only dismiss, without calling the listener.
        findViewById(R.id.tv_pop_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.tv_pop_create).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a name of only spaces count as empty; "  Plot 1 " is sent as
                // "Plot 1".
                if (!mInputContent.getText().toString().trim().isEmpty()) {
                    listener.onRightClick(mInputContent.getText().toString().trim());
                    dismiss();
                }else {
                    PopUtils.showNameIsEmpty(mContext);
                }
            }
        });

        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    //测试输入内容
    public void setInputContentTest(String content) {
        // Works only after onCreate has run, since mInputContent is bound there.
        mInputContent.setText(content);
    }

    public interface OnLeftOrRightButtonClick {
        /**
         * Receives the trimmed, nonblank name under the parameter name angle.
         */
        void onRightClick(String angle);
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
}
