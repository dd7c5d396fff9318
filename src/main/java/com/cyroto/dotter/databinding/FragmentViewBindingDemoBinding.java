/*
 * Binds the fragment_view_binding_demo layout: a LinearLayout root with an OK button and two
 * TextViews. The one-argument inflate delegates with no parent. The three-argument one inflates
 * unattached, adds the view to parent on request, then calls bind. bind checks the button, then
 * the class-string text, then the name text, stopping at the first missing child to throw with its
 * resource name. Callers therefore get either a complete binding or an exception, never partly
 * filled fields.
 */
package com.cyroto.dotter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyroto.dotter.R;

public final class FragmentViewBindingDemoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnOkOfFragment;

    @NonNull
    public final TextView tvBindingClassStringOfFragment;

    @NonNull
    public final TextView tvNameOfFragment;

    private FragmentViewBindingDemoBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnOkOfFragment, @NonNull TextView tvBindingClassStringOfFragment,
            @NonNull TextView tvNameOfFragment) {
        this.rootView = rootView;
        this.btnOkOfFragment = btnOkOfFragment;
        this.tvBindingClassStringOfFragment = tvBindingClassStringOfFragment;
        this.tvNameOfFragment = tvNameOfFragment;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentViewBindingDemoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container, and the caller must add
        // getRoot() to a view tree itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentViewBindingDemoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_view_binding_demo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentViewBindingDemoBinding bind(@NonNull View rootView) {
        // If the button is missing, id stays R.id.btnOkOfFragment and the later lookups never run,
        // so only the first absent view is reported.
        int id;
        missingId: {
            id = R.id.btnOkOfFragment;
            Button btnOkOfFragment = ViewBindings.findChildViewById(rootView, id);
            if (btnOkOfFragment == null) {
                break missingId;
            }

            id = R.id.tvBindingClassStringOfFragment;
            TextView tvBindingClassStringOfFragment = ViewBindings.findChildViewById(rootView, id);
            if (tvBindingClassStringOfFragment == null) {
                break missingId;
            }

            id = R.id.tvNameOfFragment;
            TextView tvNameOfFragment = ViewBindings.findChildViewById(rootView, id);
            if (tvNameOfFragment == null) {
                break missingId;
            }

            return new FragmentViewBindingDemoBinding((LinearLayout) rootView, btnOkOfFragment,
                    tvBindingClassStringOfFragment, tvNameOfFragment);
        }
        // getResourceName turns the numeric ID back into its package:type/name form for the
        // message. It runs only on the failure path, so a successful bind never calls it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
