/*
 * Binds the spinner_item_select layout, whose root is a lone TextView with no children, so bind
 * does no id lookups and only casts the root. inflate and bind share that single path, and getRoot
 * returns the TextView.
 */
package com.cyroto.gather_model_stationset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyroto.gather_model_stationset.R;

public final class SpinnerItemSelectBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SpinnerItemSelectBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerItemSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_item_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerItemSelectBinding bind(@NonNull View rootView) {
    // An explicit check so a null root fails with a NullPointerException naming rootView, not with
    // a bare failure later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root to be a TextView; any other view type throws
    // ClassCastException here.
    return new SpinnerItemSelectBinding((TextView) rootView);
  }
}
