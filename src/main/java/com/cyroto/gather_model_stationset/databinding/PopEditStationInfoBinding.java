/*
 * Binds the edit-station-info popup layout to typed fields. inflate builds
 * R.layout.pop_edit_station_info and passes the root to bind. bind looks up twelve children by id,
 * checking each one in order, and stops at the first absent id with a NullPointerException naming
 * it. Most input rows are SuperTextView from com.allen.library; the cancel and confirm buttons and
 * the title are plain TextViews, and the two bottom views are untyped Views. getRoot returns the
 * LinearLayout that holds them all.
 */
package com.cyroto.gather_model_stationset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.cyroto.gather_model_stationset.R;

public final class PopEditStationInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSpinnerArrow;

  /**
   * Declared as SuperTextView, so bind requires the view under tv_data_source to be that class,
   * not just any TextView.
   */
  @NonNull
  public final SuperTextView tvDataSource;

  @NonNull
  public final TextView tvPopCancel;

  @NonNull
  public final TextView tvPopConfirm;

  @NonNull
  public final SuperTextView tvPort;

  @NonNull
  public final SuperTextView tvPwd;

  @NonNull
  public final SuperTextView tvStationAddress;

  @NonNull
  public final SuperTextView tvStationName;

  @NonNull
  public final TextView tvTitleStationName;

  @NonNull
  public final SuperTextView tvUserName;

  @NonNull
  public final View vBottomDivider;

  @NonNull
  public final View vBottomMiddleView;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private PopEditStationInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSpinnerArrow, @NonNull SuperTextView tvDataSource,
      @NonNull TextView tvPopCancel, @NonNull TextView tvPopConfirm, @NonNull SuperTextView tvPort,
      @NonNull SuperTextView tvPwd, @NonNull SuperTextView tvStationAddress,
      @NonNull SuperTextView tvStationName, @NonNull TextView tvTitleStationName,
      @NonNull SuperTextView tvUserName, @NonNull View vBottomDivider,
      @NonNull View vBottomMiddleView) {
    this.rootView = rootView;
    this.ivSpinnerArrow = ivSpinnerArrow;
    this.tvDataSource = tvDataSource;
    this.tvPopCancel = tvPopCancel;
    this.tvPopConfirm = tvPopConfirm;
    this.tvPort = tvPort;
    this.tvPwd = tvPwd;
    this.tvStationAddress = tvStationAddress;
    this.tvStationName = tvStationName;
    this.tvTitleStationName = tvTitleStationName;
    this.tvUserName = tvUserName;
    this.vBottomDivider = vBottomDivider;
    this.vBottomMiddleView = vBottomMiddleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopEditStationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopEditStationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment, if requested, happens through addView
    // so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.pop_edit_station_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopEditStationInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several ids are missing, only the first one in
      // this sequence appears in the error.
      id = R.id.iv_spinner_arrow;
      ImageView ivSpinnerArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSpinnerArrow == null) {
        break missingId;
      }

      id = R.id.tv_data_source;
      // findChildViewById is generic and the result is cast to the declared variable type, so a
      // view with this id that is not a SuperTextView throws ClassCastException rather than
      // returning null.
      SuperTextView tvDataSource = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSource == null) {
        break missingId;
      }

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

      id = R.id.tv_port;
      SuperTextView tvPort = ViewBindings.findChildViewById(rootView, id);
      if (tvPort == null) {
        break missingId;
      }

      id = R.id.tv_pwd;
      SuperTextView tvPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvPwd == null) {
        break missingId;
      }

      id = R.id.tv_station_address;
      SuperTextView tvStationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvStationAddress == null) {
        break missingId;
      }

      id = R.id.tv_station_name;
      SuperTextView tvStationName = ViewBindings.findChildViewById(rootView, id);
      if (tvStationName == null) {
        break missingId;
      }

      id = R.id.tv_title_station_name;
      TextView tvTitleStationName = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleStationName == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      SuperTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.v_bottom_divider;
      // Typed as plain View, so any view class under this id is accepted.
      View vBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (vBottomDivider == null) {
        break missingId;
      }

      id = R.id.v_bottom_middle_view;
      View vBottomMiddleView = ViewBindings.findChildViewById(rootView, id);
      if (vBottomMiddleView == null) {
        break missingId;
      }

      // All twelve children were found; the root is cast to LinearLayout here, which fails if the
      // layout's root is some other ViewGroup.
      return new PopEditStationInfoBinding((LinearLayout) rootView, ivSpinnerArrow, tvDataSource,
          tvPopCancel, tvPopConfirm, tvPort, tvPwd, tvStationAddress, tvStationName,
          tvTitleStationName, tvUserName, vBottomDivider, vBottomMiddleView);
    }
    // id still holds the value assigned just before the failed lookup, e.g. the tv_pwd id if that
    // row is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
