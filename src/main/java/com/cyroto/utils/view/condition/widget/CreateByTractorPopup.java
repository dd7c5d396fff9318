/*
 * Shows a centered popup where the user enters a task name and a tool width, then passes both to
 * the caller's listener. onCreate binds the views, fills the name from the constructor and the
 * width from the "config" shared preferences, caps the name at 30 characters and wires the
 * buttons. The create button reads the width through getTooWidth, which either parses the width
 * field or opens a second InputPopup asking for it. Only a nonzero width together with a nonblank
 * name reaches onRightClick, after which the width is saved under "width" for the next time the
 * popup opens.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyroto.utils.EditTextInhibitUtil;
import com.cyroto.utils.R;
import com.cyroto.utils.view.PopUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * 拖拉机作业模式下创建或编辑任务弹框
 */
public class CreateByTractorPopup extends CenterPopupView {
    private static final String TAG = CreateByTractorPopup.class.getSimpleName();
    private OnLeftOrRightButtonClick listener;
    private ImageView mIvClose;
    private String mContentStr = "";
    private EditText mInputContent;
    private EditText mInputWidth;
    private Context mContext;
    private String mOldName;
    /**
     * Cap on the task name length, enforced in afterTextChanged.
     */
    private int MAX_LENGTH = 30;
    /**
     * Set by setContentText, setWidth or the InputPopup confirm; getTooWidth returns it whenever
     * the width field is empty or "0.0".
     */
    private double mWidth;
    private SharedPreferences mSharedPre;

    public CreateByTractorPopup(Context context, String name, OnLeftOrRightButtonClick listener) {
        super(context);
        this.listener = listener;
        mContext = context;
        mOldName = name;
    }

    public void setContentText(String content, double width) {
        mContentStr = content;
        mWidth = width;
    }

    public void setWidth(double width) {
        mWidth = width;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_create_by_tractor;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mIvClose = findViewById(R.id.iv_close_dialog);
        mInputContent = findViewById(R.id.et_input_task_name);
        mInputContent.setText(mOldName);
        mInputWidth = findViewById(R.id.et_input_tool_width);
        // Places the cursor after the prefilled name, e.g. after the 4th character for a
        // 4-character name; skipped when no name was given.
        if (mOldName != null) mInputContent.setSelection(mOldName.length());
        EditTextInhibitUtil.setEditTextInput(mContext, mInputContent);
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps only the first MAX_LENGTH characters: pasting 35 characters deletes
                // indices 30 to 35. The delete fires this callback again, but at length 30 the
                // check fails, so it does not repeat.
                if (!TextUtils.isEmpty(editable) && editable.length() > MAX_LENGTH) {
                    editable.delete(MAX_LENGTH, editable.length());
                    Toast.makeText(mContext, "超出指定长度", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Prefills the width with the string saved by setWidthInput after an earlier create, or an
        // empty field on first use.
        mSharedPre = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        String width = mSharedPre.getString("width", "");
        mInputWidth.setText(width);

        findViewById(R.id.tv_pop_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.tv_pop_create).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero result, from an unparsable field or from an empty field while mWidth is
                // still 0, sends nothing and leaves the popup open.
                double width1 = getTooWidth();
                if (width1 != 0) {
                    if (!mInputContent.getText().toString().trim().isEmpty()) {
                        // Example: name "  Field A " and width "2.5" give onRightClick("Field A",
                        // 2.5); then "2.5" is stored and the popup closes.
                        listener.onRightClick(mInputContent.getText().toString().trim(), width1);
                        setWidthInput(width1);
                        dismiss();
                    } else {
                        PopUtils.showNameIsEmpty(mContext);
                    }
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
    private void setWidthInput(double width) {
        // Stores the width as its decimal string, so 3 becomes "3.0", which onCreate later shows
        // unchanged; apply() writes in the background.
        SharedPreferences mSharedPre = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSharedPre.edit();
        ed.putString("width", String.valueOf(width));
        ed.apply();
    }
    public double getTooWidth() {
        // Empty text or exactly "0.0" sends the user to the InputPopup instead of parsing; other
        // text such as " 2 " is trimmed and parsed to 2.0.
        if (!mInputWidth.getText().toString().isEmpty() && !"0.0".equals(mInputWidth.getText().toString())) {
            try {
                return Double.parseDouble(mInputWidth.getText().toString().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        } else {

            // Confirming only updates mWidth and the width field; it does not press create, so the
            // new value is used on the next create tap. Text that fails to parse sets mWidth to 0
            // and leaves the field as it was.
            InputPopup popup = new InputPopup(getContext(), new OnInputConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    if (!text.equals("")) {
                        try {
                            setWidth(Double.parseDouble(text));
                        } catch (NumberFormatException e) {
                            setWidth(0);
                            return;
                        }
                        mInputWidth.setText(text);
                        Log.d(TAG, "onConfirm: "+text);
                    } else setWidth(0);
                }
            }, getContext().getString(R.string.input_width), true);

            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(popup)
                    .show();
        }
        // Reached right after show(), before the InputPopup is confirmed, so it returns whatever
        // mWidth held at that moment.
        return mWidth;
    }

    //测试输入内容
    public void setInputContentTest(String content) {
        // Works only after onCreate has run, since mInputContent is bound there.
        mInputContent.setText(content);
    }

    public interface OnLeftOrRightButtonClick {
        /**
         * Receives the trimmed name, passed as angle, and the width, which the only call here
         * guarantees is nonzero.
         */
        void onRightClick(String angle, double width);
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
