/*
 * Shows a positioned popup holding a single message text, set once when the popup is created.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.widget.TextView;

import com.cyroto.utils.R;
import com.lxj.xpopup.core.PositionPopupView;

public class WarningCreatePopup extends PositionPopupView {
    private String msg;
    private TextView mTvMsg;

    public WarningCreatePopup(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_horizontal_msg;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvMsg = findViewById(R.id.tv_warning_msg);
        // The message comes only from the constructor; nothing changes it after creation.
        mTvMsg.setText(msg);
    }
}
