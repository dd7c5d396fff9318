/*
 * Combines an AutoCompleteTextViewEx and an ImageButton, inflated from one layout, into a combo
 * box whose drop-down can list every item whatever text is typed. Items live in one ArrayAdapter,
 * filled by setData, addItem and removeItem. setData also measures the widest item so that showAll
 * can widen the popup to fit it. Focus gain, taps on the editor and taps on the button each open
 * the full list, unless the caller has installed its own listener for that event; in that case
 * only the caller's listener runs.
 */
package com.cyroto.android.fmw.widgets;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyroto.android.fmw.R;

import java.util.ArrayList;

public class AutoCompleteComboBox extends LinearLayout {

    /**
     * Widest item text in pixels, measured with the editor's paint; only setData resets or raises
     * it, so items added with addItem do not widen the popup.
     */
    private int maxStringWidth = 0;
    private OnShowAllListener mOnShowAllListener;

    public void setOnShowAllListener(OnShowAllListener mOnShowAllListener) {
        this.mOnShowAllListener = mOnShowAllListener;
    }

    /**
     * Does not call super: the listener is not attached to this layout but stored and called for
     * the editor's focus changes.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    public void setOnClickEffectiveListener(OnClickEffectiveListener listener) {
        mOnClickEffectiveListener = listener;
    }

    private View.OnFocusChangeListener mOnFocusChangeListener;
    private OnClickEffectiveListener mOnClickEffectiveListener;


    public interface OnShowAllListener {
        void onShowAll();
    }

    public interface OnItemClickListener {
        void onItemClicked(final String text, int index);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private ImageButton mIbtn;

    private AutoCompleteTextViewEx mEditor;

    private ArrayAdapter<String> mAdapter;


    public AutoCompleteComboBox(Context context) {
        super(context);
        init();
    }

    public AutoCompleteComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteComboBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor; the other methods dereference mEditor, mIbtn and mAdapter
     * without null checks.
     */
    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.hc_autocomplete_combobox, this, true);

        initEditor(contentView);

        mIbtn = (ImageButton) contentView.findViewById(R.id.imageButton);
        // A caller's show-all listener replaces showAll for button taps rather than running
        // alongside it.
        mIbtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onEffectiveClick(View v) {
                if (mOnShowAllListener != null) {
                    mOnShowAllListener.onShowAll();
                } else
                    showAll();
            }
        });
    }

    private void initEditor(View contentView) {
        {
            mEditor = (AutoCompleteTextViewEx) contentView.findViewById(R.id.autoCompleteTextViewEx);

            // This adapter is the only store of items; every item method below reads or changes
            // it.
            mAdapter = new ArrayAdapter<String>
                    (getContext(), android.R.layout.simple_spinner_dropdown_item);
            mEditor.setAdapter(mAdapter);

            mEditor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOnItemClickListener != null) {
                        // The position is within the drop-down's current, possibly filtered, list,
                        // so it can differ from the item's index in the full data.
                        mOnItemClickListener.onItemClicked(getText(), position);
                    }
                }
            });
            mEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mOnFocusChangeListener != null) {
                        mOnFocusChangeListener.onFocusChange(v, hasFocus);
                    } else {
                        // Without a caller listener, gaining focus opens the full list and losing
                        // focus does nothing.
                        if (hasFocus) {
                            showAll();
                        }
                    }
                }
            });
            mEditor.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onEffectiveClick(View v) {
                    if (mOnClickEffectiveListener != null) {
                        mOnClickEffectiveListener.onEffectiveClick(v);
                    } else {
                        showAll();
                    }
                }
            });
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Removing first keeps the same watcher from being registered twice when it is passed in
        // again.
        mEditor.removeTextChangedListener(watcher);
        mEditor.addTextChangedListener(watcher);
    }

    public String getText() {
        return mEditor.getText().toString();
    }

    public void setText(String text) {
        mEditor.setText(text);
        // Setting text can start filtering and open the popup, because the editor filters on any
        // length; dismissing right after keeps text set from code from showing suggestions.
        mEditor.dismissDropDown();
    }

    public void setData(ArrayList<String> data) {
        mAdapter.clear();
        mAdapter.addAll(data);

        maxStringWidth = 0;
        // Null entries still go into the adapter but are skipped when measuring width.
        for (String s : data) {
            if (s != null) {
                int strSize = (int) mEditor.getPaint().measureText(s);
                maxStringWidth = Math.max(maxStringWidth, strSize);
            }
        }
    }

    public int getCount() {
        return mAdapter.getCount();
    }

    public void removeItem(String item) {
        mAdapter.remove(item);
    }

    public void removeAll() {
        mAdapter.clear();
    }

    public void addItem(String item) {
        mAdapter.add(item);
    }

    public AutoCompleteTextViewEx getEditor() {
        return mEditor;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEditor.setEnabled(enabled);
        mIbtn.setEnabled(enabled);

    }

    public void setHint(int id) {
        mEditor.setHint(id);
    }

    /**
     * Popup width is the editor width plus 40, raised to the widest item plus 20. For example, an
     * editor of 300 px and a widest item of 350 px give max(340, 370) = 370. Before layout the
     * width is 0, so the width is left unchanged.
     */
    public void showAll() {
        int tmpWidth = -1;

        int editorWidth = mEditor.getWidth();
        if (editorWidth > 0) {
            tmpWidth = editorWidth + 40;
            tmpWidth = Math.max(tmpWidth, maxStringWidth + 20);

            mEditor.setDropDownWidth(tmpWidth);
        }

        // Refilters with an empty prefix, which ArrayAdapter's filter answers with every item, and
        // then shows the popup.
        mEditor.showAllItems();
        mEditor.showDropDown();
    }

}
