/*
 * Image button that keeps a checked flag, exposes it to drawables through the is_checked state and
 * saves it across instance-state restoration. A click toggles the flag in check-button
 * personality, or only turns it on in radio-button personality, and then runs the normal click
 * handling. setChecked refreshes the drawable state and notifies the listener, with a guard
 * against reentry, while setCheckedBlockChangedEvent changes the flag silently. Only the
 * two-argument constructor reads the is_checked and personality attributes.
 */
package com.cyroto.android.fmw.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.cyroto.android.fmw.R;

public class CheckableImageButton extends ImageButton implements Checkable {

    private boolean mChecked;
    /**
     * True while the listener runs; a setChecked call made from inside the listener still updates
     * the flag but does not call the listener again.
     */
    private boolean mBroadcasting;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * The field default of 0 gives radio behaviour to the constructors that read no attributes,
     * while the XML constructor defaults to check behaviour; any other value leaves clicks without
     * effect on the flag.
     */
    private int mPersonality;
    private static final int PERSONALITY_CHECK_BUTTON = 1;
    private static final int PERSONALITY_RADIO_BUTTON = 0;

    private static final int[] CHECKED_STATE_SET = {
            R.attr.is_checked
    };


    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return mOnCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * 设置选中状态，重绘，但不调用listener
     *
     * @param checked 新的选中状态
     */

    public void setCheckedBlockChangedEvent(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean performClick() {
        // The flag changes before super.performClick, so the click listener already sees the new
        // state; a checked radio button stays checked and its listener is not called.
        if (mPersonality == PERSONALITY_CHECK_BUTTON) {
            toggle();
        } else if (mPersonality == PERSONALITY_RADIO_BUTTON && !mChecked) {
            setChecked(true);
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener below is called even when the value did not change; setChecked(true) on a
        // checked button still reports true.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }

        // Avoid infinite recursions if setChecked() is called from a listener
        if (mBroadcasting) {
            return;
        }

        mBroadcasting = true;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
        mBroadcasting = false;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Interface definition for a callback to be invoked when the checked state
     * of the button changed.
     */
    public static interface OnCheckedChangeListener {

        /**
         * Called when the checked state of the button has changed.
         *
         * @param buttonView The button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChanged(CheckableImageButton buttonView, boolean isChecked);
    }

    public CheckableImageButton(Context context) {
        super(context);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }


    public CheckableImageButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Reads the is_checked and personality attributes declared in the CheckableImageButton
        // styleable.
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.CheckableImageButton);

        mChecked = a.getBoolean(R.styleable.CheckableImageButton_is_checked, false);
        mPersonality = a.getInt(R.styleable.CheckableImageButton_personality, PERSONALITY_CHECK_BUTTON);

        setChecked(mChecked);

        // Must come after the last read from the TypedArray.
        a.recycle();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {

        // Asks for one spare slot so mergeDrawableStates has room to append is_checked when the
        // button is checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    static class SaveState extends BaseSavedState {

        boolean checked;

        public SaveState(Parcelable superState) {
            super(superState);
        }

        public SaveState(Parcel in) {
            super(in);

            // Reads the boolean written after the parent's state in writeToParcel; a value that is
            // not a Boolean leaves checked false.
            if (in != null) {
                ClassLoader cl = getClass().getClassLoader();
                if (cl == null) return;
                Object obj = in.readValue(cl);
                if (obj instanceof Boolean) {
                    checked = (Boolean) obj;
                }
            }

        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // writeValue stores a type tag with the boolean, which is why the reading constructor
            // uses readValue with a class loader.
            out.writeValue(checked);
        }

        public static final Parcelable.Creator<SaveState> CREATOR = new Parcelable.Creator<SaveState>() {

            @Override
            public SaveState createFromParcel(Parcel in) {
                return new SaveState(in);

            }

            @Override
            public SaveState[] newArray(int size) {
                return new SaveState[size];
            }
        };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Force our ancestor class to save its state

        Parcelable superState = super.onSaveInstanceState();
        // Wraps the parent's state so the checked flag travels with it.
        SaveState ss = new SaveState(superState);
        ss.checked = isChecked();

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Expects the SaveState produced by onSaveInstanceState; any other Parcelable type makes
        // this cast throw.
        SaveState ss = (SaveState) state;

        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring through setChecked refreshes the drawables and notifies any listener with the
        // saved value.
        setChecked(ss.checked);
    }
}
