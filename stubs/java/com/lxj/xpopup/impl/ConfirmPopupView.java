/* Stand-in for XPopup 2.x (not served by any registry): only the members this app calls. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/** Title (if any), content and cancel/confirm buttons; a button dismisses the popup when autoDismiss is set. */
public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title;
    private final CharSequence content;
    private final CharSequence cancelText;
    private final CharSequence confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean hideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = TextUtils.isEmpty(cancelText) ? "取消" : cancelText;
        this.confirmText = TextUtils.isEmpty(confirmText) ? "确定" : confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = isHideCancel;
    }

    @Override
    protected View createImplView() {
        Context context = getContext();
        int pad = Views.dp(context, 20);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, Views.dp(context, 8));
        box.setBackground(Views.rounded(context, Color.WHITE));
        box.setLayoutParams(new LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = Views.text(context, title, 18, Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, 0, 0, Views.dp(context, 12));
            box.addView(titleView);
        }
        box.addView(Views.text(context, content, 16, 0xFF333333));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, Views.dp(context, 12), 0, 0);
        if (!hideCancel) {
            buttons.addView(button(context, cancelText, () -> {
                if (cancelListener != null) cancelListener.onCancel();
            }));
        }
        buttons.addView(button(context, confirmText, () -> {
            if (confirmListener != null) confirmListener.onConfirm();
        }));
        box.addView(buttons);
        return box;
    }

    private Button button(Context context, CharSequence text, Runnable action) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        // Here the cancel button and the confirm button both dismiss only when autoDismiss is set.
        // In XPopup the cancel button always dismisses the popup, and only the confirm button
        // checks autoDismiss.
        button.setOnClickListener(v -> {
            action.run();
            if (popupInfo.autoDismiss) dismiss();
        });
        return button;
    }
}
