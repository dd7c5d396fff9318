/*
 * Gives every item the same margin on all four sides, converted from dp to pixels once in the
 * constructor.
 */
package com.cyroto.gather_model_feedback.view.manager;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 每个条目四周留出 space dp 的间距（相邻条目之间为两倍）。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int spaceDp) {
        // Uses the system display density; for example, 4 dp at density 2.75 becomes 11 px.
        this.space = Math.round(spaceDp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Both neighbouring items add their own margin, which doubles the gap between them.
        outRect.set(space, space, space, space);
    }
}
