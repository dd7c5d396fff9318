/*
 * Shows a centered popup with three choices: cancel, enclose measurement and tractor measurement.
 * A click on any of them reports one of the type constants below to the listener and then
 * dismisses the popup.
 */
package com.cyroto.gather_model_measure.view;

import android.content.Context;
import android.view.View;

import com.cyroto.gather_model_measure.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

public class CenterListPopup extends CenterPopupView {
    private ListItemOnClickListener listener;
    /**
     * Type codes passed to ListItemOnClickListener.onItemClicked, one for each clickable row.
     */
    public static final int MEASURE_ENCLOSE = 1;
    public static final int MEASURE_BY_TRACTOR = 2;
    public static final int MEASURE_CANCEL = 3;



    /**
     * The listener is kept for the popup's lifetime and receives one type code per click.
     */
    public CenterListPopup(Context context, ListItemOnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_measure_type_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Each row reports its choice before calling dismiss, so the listener runs while the popup
        // is still showing.
        findViewById(R.id.tv_cancel_select).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.onItemClicked(MEASURE_CANCEL);
                dismiss();
            }
        });

        findViewById(R.id.tv_enclose_measure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(MEASURE_ENCLOSE);
                dismiss();
            }
        });

        findViewById(R.id.tv_on_tractor_measure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(MEASURE_BY_TRACTOR);
                dismiss();
            }
        });
        // Set after the click handlers are attached, this turns off the library's focus request
        // for the popup.
        popupInfo.isRequestFocus = false;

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
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    /**
     * Implemented by the caller to branch on MEASURE_ENCLOSE, MEASURE_BY_TRACTOR or
     * MEASURE_CANCEL.
     */
    public interface ListItemOnClickListener {
        void onItemClicked(int type);
    }
}
