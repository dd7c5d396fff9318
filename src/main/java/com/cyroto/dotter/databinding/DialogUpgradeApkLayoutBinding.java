/*
 * Binds the dialog_upgrade_apk_layout views: a LinearLayout root holding a ScrollView and two
 * TextViews for file size and new-version tip. inflate always inflates without attaching,
 * optionally adds the result to parent, and passes it to bind. bind checks the three children in
 * order and throws a NullPointerException naming the first missing ID. The binding is built only
 * when all three exist.
 */
package com.cyroto.dotter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyroto.dotter.R;

public final class DialogUpgradeApkLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ScrollView svContent;

    @NonNull
    public final TextView tvUpgradeFileSize;

    @NonNull
    public final TextView tvUpgradeNewTip;

    private DialogUpgradeApkLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ScrollView svContent, @NonNull TextView tvUpgradeFileSize,
            @NonNull TextView tvUpgradeNewTip) {
        this.rootView = rootView;
        this.svContent = svContent;
        this.tvUpgradeFileSize = tvUpgradeFileSize;
        this.tvUpgradeNewTip = tvUpgradeNewTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUpgradeApkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUpgradeApkLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the parent supply layout params while the
        // returned root stays the layout's own root, which is what bind expects. A null parent
        // with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.dialog_upgrade_apk_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUpgradeApkLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, so breaking out of this labelled block leaves id
        // pointing at the missing view. The order of the lookups decides which ID is reported when
        // several are absent.
        missingId: {
            id = R.id.svContent;
            ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
            if (svContent == null) {
                break missingId;
            }

            id = R.id.tvUpgradeFileSize;
            TextView tvUpgradeFileSize = ViewBindings.findChildViewById(rootView, id);
            if (tvUpgradeFileSize == null) {
                break missingId;
            }

            id = R.id.tvUpgradeNewTip;
            TextView tvUpgradeNewTip = ViewBindings.findChildViewById(rootView, id);
            if (tvUpgradeNewTip == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; the cast requires the root to be a
            // LinearLayout.
            return new DialogUpgradeApkLayoutBinding((LinearLayout) rootView, svContent,
                    tvUpgradeFileSize, tvUpgradeNewTip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
