/* Stand-in for SmartRefreshLayout 1.1.x (not served by any registry): only the members this app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A FrameLayout that starts a refresh when a drag that began with the content at its top goes 64dp
 * down (no header animation; a spinner shows at the top while refreshing). With
 * setDisableContentWhenRefresh(true), gestures that start while refreshing do not reach the content.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean disableContentWhenRefresh;
    private boolean refreshing;
    private OnRefreshListener onRefreshListener;
    private ProgressBar spinner;
    private float downY;
    private boolean pulling;
    private boolean blocked;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    /** Starts a refresh as a pull would; false if refreshing is disabled or already running. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) {
            return false;
        }
        refreshing = true;
        if (spinner == null) {
            spinner = new ProgressBar(getContext());
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        spinner.bringToFront();
        spinner.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        refreshing = false;
        if (spinner != null) {
            spinner.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            blocked = refreshing && disableContentWhenRefresh;
            pulling = enableRefresh && !refreshing && !contentCanScrollUp();
            downY = event.getY();
        }
        if (blocked) {
            return true;
        }
        if (pulling && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
            pulling = false;
            autoRefresh();
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner && child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }
}
