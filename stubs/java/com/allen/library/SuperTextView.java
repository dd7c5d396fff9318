/* Stand-in for SuperTextView 2.4.x by allen (not served by any registry): only the members this app calls. */
package com.allen.library;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A row with a left label, an EditText in the middle and a right text, built in code. */
public class SuperTextView extends RelativeLayout {
    private final TextView leftView;
    private final TextView rightView;
    private final EditText editText;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet reaches only RelativeLayout: none of the library's own XML attributes
     * (left, right or center texts and the like) are read, so texts set in a layout stay empty
     * here, while the real SuperTextView shows them.
     */
    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftView = new TextView(context);
        leftView.setId(View.generateViewId());
        rightView = new TextView(context);
        rightView.setId(View.generateViewId());
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left.addRule(ALIGN_PARENT_START);
        left.addRule(CENTER_VERTICAL);
        addView(leftView, left);

        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        right.addRule(ALIGN_PARENT_END);
        right.addRule(CENTER_VERTICAL);
        addView(rightView, right);

        LayoutParams middle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        middle.addRule(END_OF, leftView.getId());
        middle.addRule(START_OF, rightView.getId());
        middle.addRule(CENTER_VERTICAL);
        addView(editText, middle);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getRightString() {
        return rightView.getText().toString();
    }

    public SuperTextView setRightString(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public SuperTextView setOnSuperTextViewClickListener(OnSuperTextViewClickListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onClickListener(this));
        return this;
    }

    public SuperTextView setEditTextChangeListener(OnEditTextChangeListener listener) {
        editText.addTextChangedListener(listener);
        return this;
    }

    public interface OnSuperTextViewClickListener {
        void onClickListener(SuperTextView superTextView);
    }

    /** beforeTextChanged, onTextChanged and afterTextChanged of the EditText. */
    public interface OnEditTextChangeListener extends TextWatcher {
    }
}
