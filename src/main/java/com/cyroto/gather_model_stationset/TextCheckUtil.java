/*
 * Enables a button only while every registered SuperTextView input is non-empty and matches the
 * regex held in that view's tag, if it has one. TextChangeListener attaches a watcher to each
 * input, and every text change rechecks all the inputs. The result sets the button's enabled state
 * and is reported to the static IEditTextChangeListener, if set.
 */
package com.cyroto.gather_model_stationset;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;

import com.allen.library.SuperTextView;

import java.util.regex.Pattern;

public class TextCheckUtil {

    /**
     * Builds a regex for text of at least num characters; leastNum(6) gives ^.{6,}$, which rejects
     * abcde and accepts abcdef. Such a string is the form checkAllEdit reads from a view's tag.
     */
    public static String leastNum(int num){
        return "^.{"+num+",}$";
    }


    /**
     * Static, so one listener is shared by every TextChangeListener, and each set replaces the
     * previous one.
     */
    static IEditTextChangeListener mChangeListener;

    public static void setChangeListener(IEditTextChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * 编辑框状态变化监听类
     */
    public static class TextChangeListener{

        private SuperTextView[] editTexts;
        private Button button;
        public TextChangeListener(Button button){
            this.button = button;
        }
        /**
         * Replaces any inputs added earlier and attaches a new watcher to each; the button state
         * is not computed until the first text change.
         */
        public TextChangeListener addAllEditText(SuperTextView... editTexts){
            this.editTexts = editTexts;
            initEditListener();
            return this;
        }

        //设置每一个输入框的文字change事件
        private void initEditListener(){
            for (int i=0;i<editTexts.length;i++){
                editTexts[i].setEditTextChangeListener(new TextChange());
            }
        }

        //每一个输入框的文字变化监听
        private class TextChange implements SuperTextView.OnEditTextChangeListener{

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断是否全部输入了
                if (checkAllEdit()){
                    button.setEnabled(true);
                    if (mChangeListener != null) {
                        mChangeListener.textChange(true);
                    }
                }else {
                    button.setEnabled(false);
                    if (mChangeListener != null) {
                        mChangeListener.textChange(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        }

        /**
         * Returns false at the first input that is empty or fails its tag pattern, and true when
         * there are no inputs. A null or empty tag skips the pattern check, a non-String tag
         * throws ClassCastException, and matches() requires the whole text to match.
         */
        private boolean checkAllEdit(){
            for (int i=0;i<editTexts.length;i++){
                String text = editTexts[i].getEditText().getText().toString();
                String c = (String) editTexts[i].getTag();
                if (TextUtils.isEmpty(text)){
                    return false;
                }
                if (null != c && !TextUtils.isEmpty(c) && !Pattern.compile(c).matcher(text).matches()){
                    return false;
                }
            }
            return true;
        }
    }

    public interface IEditTextChangeListener {
        void textChange(boolean isEdit);
    }
}
