/*
 * Binds the pop_qx_info popup layout to typed fields. inflate creates the view tree and hands its
 * root to bind. bind resolves seven children in order, and a missing one raises a
 * NullPointerException that names it. tvQxKey and tvQxSecret are SuperTextView rows, and the rest
 * are TextViews and plain Views. getRoot returns the LinearLayout root.
 */
package com.cyroto.gather_model_stationset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.cyroto.gather_model_stationset.R;

public final class PopQxInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPopCancel;

  @NonNull
  public final TextView tvPopConfirm;

  /**
   * Must be a SuperTextView in the layout; bind's typed lookup would otherwise fail on the cast.
   */
  @NonNull
  public final SuperTextView tvQxKey;

  @NonNull
  public final SuperTextView tvQxSecret;

  @NonNull
  public final TextView tvTitleQxStation;

  @NonNull
  public final View vBottomDivider;

  @NonNull
  public final View vBottomMiddleView;

  /**
   * Private; only bind constructs instances, with every argument already checked for null.
   */
  private PopQxInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPopCancel,
      @NonNull TextView tvPopConfirm, @NonNull SuperTextView tvQxKey,
      @NonNull SuperTextView tvQxSecret, @NonNull TextView tvTitleQxStation,
      @NonNull View vBottomDivider, @NonNull View vBottomMiddleView) {
    this.rootView = rootView;
    this.tvPopCancel = tvPopCancel;
    this.tvPopConfirm = tvPopConfirm;
    this.tvQxKey = tvQxKey;
    this.tvQxSecret = tvQxSecret;
    this.tvTitleQxStation = tvTitleQxStation;
    this.vBottomDivider = vBottomDivider;
    this.vBottomMiddleView = vBottomMiddleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopQxInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopQxInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent, when non-null, still shapes the root's
    // layout params before the optional addView.
    View root = inflater.inflate(R.layout.pop_qx_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopQxInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Each step stores the id first, so the exit path can report exactly which lookup returned
      // null.
      id = R.id.tv_pop_cancel;
      TextView tvPopCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvPopCancel == null) {
        break missingId;
      }

      id = R.id.tv_pop_confirm;
      TextView tvPopConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvPopConfirm == null) {
        break missingId;
      }

      id = R.id.tv_qx_key;
      SuperTextView tvQxKey = ViewBindings.findChildViewById(rootView, id);
      if (tvQxKey == null) {
        break missingId;
      }

      id = R.id.tv_qx_secret;
      SuperTextView tvQxSecret = ViewBindings.findChildViewById(rootView, id);
      if (tvQxSecret == null) {
        break missingId;
      }

      id = R.id.tv_title_qx_station;
      TextView tvTitleQxStation = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleQxStation == null) {
        break missingId;
      }

      id = R.id.v_bottom_divider;
      // Typed as View, so this id only needs to exist; its class is not constrained.
      View vBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (vBottomDivider == null) {
        break missingId;
      }

      id = R.id.v_bottom_middle_view;
      View vBottomMiddleView = ViewBindings.findChildViewById(rootView, id);
      if (vBottomMiddleView == null) {
        break missingId;
      }

      // Only reached when all seven lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new PopQxInfoBinding((LinearLayout) rootView, tvPopCancel, tvPopConfirm, tvQxKey,
          tvQxSecret, tvTitleQxStation, vBottomDivider, vBottomMiddleView);
    }
    // id here is the first id in lookup order that was not found; getResourceName converts it to
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
