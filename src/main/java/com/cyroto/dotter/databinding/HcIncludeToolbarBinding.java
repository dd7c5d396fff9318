/*
 * Binds the hc_include_toolbar layout, which is inflated straight into a required parent, so the
 * binding's root is that parent rather than the layout's own top view. inflate attaches
 * immediately and then runs bind on the parent. bind searches the parent for the toolbar and
 * throws, naming the ID, if it is absent.
 */
package com.cyroto.dotter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyroto.dotter.R;

import java.util.Objects;

/**
 * 布局 {@code R.layout.hc_include_toolbar} 的 {@link ViewBinding}。
 */
@SuppressWarnings("unused")
public final class HcIncludeToolbarBinding implements ViewBinding {
    /**
     * 根视图,即布局被加入的父容器。
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Toolbar hcCommonToolbar;

    private HcIncludeToolbarBinding(@NonNull View rootView, @NonNull Toolbar hcCommonToolbar) {
        this.rootView = rootView;
        this.hcCommonToolbar = hcCommonToolbar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * @param parent 要把 {@code R.layout.hc_include_toolbar} 加入的父容器(必需)
     * @return 绑定到该父容器的新 ViewBinding
     */
    @NonNull
    public static HcIncludeToolbarBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        // Fails fast with a message naming parent, since this layout is always attached to a
        // parent and has no parentless form.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches to parent, so parent, not the inflated view, is what
        // gets bound; searching its children finds the toolbar added here.
        inflater.inflate(R.layout.hc_include_toolbar, parent);
        return bind(parent);
    }

    @NonNull
    public static HcIncludeToolbarBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.hc_common_toolbar;
            // findChildViewById searches the children of rootView and their descendants but not
            // rootView itself, so passing the toolbar itself as rootView would fail this lookup.
            Toolbar hcCommonToolbar = ViewBindings.findChildViewById(rootView, id);
            if (hcCommonToolbar == null) {
                break missingId;
            }

            return new HcIncludeToolbarBinding(rootView, hcCommonToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
