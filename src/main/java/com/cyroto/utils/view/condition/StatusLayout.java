/*
 * Switches an empty-data view on and off over a content view. Builder gathers both views, and
 * build copies them into final fields. showEmpty attaches the status view only while it has no
 * parent, then shows it. dissEmpty hides the status view but leaves it attached, so later calls
 * only change visibility.
 */
package com.cyroto.utils.view.condition;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在内容视图上显示/隐藏空数据提示。内容视图是容器时提示视图铺满加在其中（盖在原有子视图之上），
 * 否则在其父容器中替换内容视图的位置。
 */
public class StatusLayout {
    private final View mContentView;
    private final View mStatusView;

    private StatusLayout(Builder builder) {
        mContentView = builder.mContentView;
        mStatusView = builder.mStatusView;
    }

    public void showEmpty() {
        if (mContentView == null || mStatusView == null) {
            return;
        }
        // The parent check stops repeated showEmpty calls from adding the same view twice, which
        // addView would reject because the view already has a parent.
        if (mStatusView.getParent() == null) {
            if (mContentView instanceof ViewGroup) {
                ((ViewGroup) mContentView).addView(mStatusView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (mContentView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) mContentView.getParent();
                // The status view is added at the content view's index plus one and reuses its
                // layout params, so it takes the same slot once the content view is set to GONE.
                parent.addView(mStatusView, parent.indexOfChild(mContentView) + 1, mContentView.getLayoutParams());
            } else {
                // A view that is not a container and has no ViewGroup parent leaves nowhere to
                // attach, so nothing is shown.
                return;
            }
        }
        // A container stays visible because the status view sits inside it, and hiding the
        // container would hide both.
        if (!(mContentView instanceof ViewGroup)) {
            mContentView.setVisibility(View.GONE);
        }
        mStatusView.setVisibility(View.VISIBLE);
    }

    public void dissEmpty() {
        if (mStatusView == null) {
            return;
        }
        mStatusView.setVisibility(View.GONE);
        if (mContentView != null && !(mContentView instanceof ViewGroup)) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    public static class Builder {
        private View mContentView;
        private View mStatusView;

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setStatusView(MyStatusView statusView) {
            mStatusView = statusView;
            return this;
        }

        public StatusLayout build() {
            return new StatusLayout(this);
        }
    }
}
