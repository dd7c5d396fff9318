/*
 * Binds the views of the base_tool_bar layout, whose root must be a RelativeLayout holding a back
 * ImageView and a title TextView. Both inflate overloads end in bind. bind looks up each required
 * child by ID and either builds the binding or throws, naming the first ID it could not find.
 * getRoot then hands back that root view.
 */
package com.cyroto.dotter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyroto.dotter.R;

public final class BaseToolBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBackPrevious;

    @NonNull
    public final TextView tvBasicBackTitle;

    private BaseToolBarBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivBackPrevious, @NonNull TextView tvBasicBackTitle) {
        this.rootView = rootView;
        this.ivBackPrevious = ivBackPrevious;
        this.tvBasicBackTitle = tvBasicBackTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseToolBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseToolBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and added by hand afterwards, so bind receives
        // the layout's own root rather than the parent. With attachToParent true, parent must not
        // be null or addView throws.
        View root = inflater.inflate(R.layout.base_tool_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseToolBarBinding bind(@NonNull View rootView) {
        // id holds the ID currently being looked up, so after a break it names the missing view.
        // For example, a layout without tv_basic_back_title fails on the second lookup, and the
        // message carries that ID's resource name.
        int id;
        missingId: {
            id = R.id.iv_back_previous;
            ImageView ivBackPrevious = ViewBindings.findChildViewById(rootView, id);
            if (ivBackPrevious == null) {
                break missingId;
            }

            id = R.id.tv_basic_back_title;
            TextView tvBasicBackTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBasicBackTitle == null) {
                break missingId;
            }

            // The cast assumes the root is a RelativeLayout; any other root type throws
            // ClassCastException here.
            return new BaseToolBarBinding((RelativeLayout) rootView, ivBackPrevious, tvBasicBackTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
