/*
 * Makes an ImageView behave as a Checkable: each click flips the state, and the image switches
 * between the selected and not-selected drawables. All constructors lead to the three-argument
 * one. That one makes the view clickable and shows the unchecked image, since mChecked starts
 * false.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.cyroto.utils.R;

/**
 * 圆形勾选框，点击切换选中状态
 */
public class CheckBox extends ImageView implements Checkable {
    private boolean mChecked;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        updateImage();
    }

    @Override
    public boolean performClick() {
        // The state is toggled before super.performClick, so click listeners already see the new
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // The image is reloaded only when the state really changes.
        if (mChecked != checked) {
            mChecked = checked;
            updateImage();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private void updateImage() {
        setImageResource(mChecked ? R.drawable.ic_item_selected : R.drawable.ic_item_not_select);
    }
}
