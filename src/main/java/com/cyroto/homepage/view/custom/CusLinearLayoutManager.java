/*
 * Sizes the RecyclerView to the full width its parent offers and to the measured height of the
 * item at position 0, whatever the item count is.
 */
package com.cyroto.homepage.view.custom;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CusLinearLayoutManager extends LinearLayoutManager {

    public CusLinearLayoutManager(Context context) {
        super(context);
    }
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // 以第一个子项的高度作为整体高度
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Example: if item 0 measures 120 px tall, the RecyclerView is 120 px tall even when it
        // holds ten items. An empty adapter falls back to LinearLayoutManager's default measuring.
        View view = recycler.getViewForPosition(0);
        measureChild(view, widthSpec, heightSpec);
        int measuredWidth = View.MeasureSpec.getSize(widthSpec);
        int measuredHeight = view.getMeasuredHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
