/*
 * Callbacks from the selected-photo grid, each identifying the tapped item by adapter position.
 */
package com.cyroto.gather_model_feedback.interfaces;

import android.view.View;

public interface PhotoItemClickListener {
    public void onItemClick(View v, int position);

    public void onItemDelete(View v, int position);
}
