/*
 * Holds the banner's ImageView, which is the whole item view, so binding needs only this one
 * reference.
 */
package com.cyroto.homepage.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LunBoItemViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;

    public LunBoItemViewHolder(@NonNull ImageView view) {
        super(view);
        this.imageView = view;
    }
}
