/*
 * Binds the station-info item layout to typed fields. inflate builds the tree from
 * R.layout.item_station_info and hands the root to bind. bind finds thirteen child views by id and
 * passes them, plus the root, to the private constructor. A view inflated elsewhere can go
 * straight to bind, and both paths run the same lookups. A layout missing any required id fails in
 * bind with a NullPointerException naming that id; otherwise the instance just holds the
 * references, and getRoot returns the LinearLayout root.
 */
package com.cyroto.gather_model_stationset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyroto.gather_model_stationset.R;

public final class ItemStationInfoBinding implements ViewBinding {
  /**
   * Root of the layout; bind passes the same object again as llStationInfo, so both fields refer
   * to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final LinearLayout llDeviceType;

  @NonNull
  public final LinearLayout llPort;

  /**
   * bind does not look this up by id: it assigns the root view itself, so this is the same
   * instance that getRoot returns.
   */
  @NonNull
  public final LinearLayout llStationInfo;

  @NonNull
  public final RelativeLayout rlStationDistance;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvCurrentApply;

  @NonNull
  public final TextView tvDeviceType;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView tvPort;

  @NonNull
  public final TextView tvRealDis;

  @NonNull
  public final TextView tvStationDis;

  @NonNull
  public final TextView tvStationName;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private ItemStationInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck,
      @NonNull LinearLayout llAddress, @NonNull LinearLayout llDeviceType,
      @NonNull LinearLayout llPort, @NonNull LinearLayout llStationInfo,
      @NonNull RelativeLayout rlStationDistance, @NonNull TextView tvAddress,
      @NonNull TextView tvCurrentApply, @NonNull TextView tvDeviceType, @NonNull TextView tvErrorMsg,
      @NonNull TextView tvPort, @NonNull TextView tvRealDis, @NonNull TextView tvStationDis,
      @NonNull TextView tvStationName) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.llAddress = llAddress;
    this.llDeviceType = llDeviceType;
    this.llPort = llPort;
    this.llStationInfo = llStationInfo;
    this.rlStationDistance = rlStationDistance;
    this.tvAddress = tvAddress;
    this.tvCurrentApply = tvCurrentApply;
    this.tvDeviceType = tvDeviceType;
    this.tvErrorMsg = tvErrorMsg;
    this.tvPort = tvPort;
    this.tvRealDis = tvRealDis;
    this.tvStationDis = tvStationDis;
    this.tvStationName = tvStationName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container until something adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means LayoutInflater uses parent only to build the root's layout params; if
    // attachToParent is set, addView does the attaching next, and bind runs on the root in both
    // cases.
    View root = inflater.inflate(R.layout.item_station_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStationInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that was not
      // found; for example, if tv_address is absent, the checks stop there and the message names a
      // resource ending in id/tv_address.
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ll_address;
      LinearLayout llAddress = ViewBindings.findChildViewById(rootView, id);
      if (llAddress == null) {
        break missingId;
      }

      id = R.id.ll_device_type;
      LinearLayout llDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceType == null) {
        break missingId;
      }

      id = R.id.ll_port;
      LinearLayout llPort = ViewBindings.findChildViewById(rootView, id);
      if (llPort == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a LinearLayout throws ClassCastException here,
      // after the first four children were found.
      LinearLayout llStationInfo = (LinearLayout) rootView;

      id = R.id.rl_station_distance;
      RelativeLayout rlStationDistance = ViewBindings.findChildViewById(rootView, id);
      if (rlStationDistance == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_current_apply;
      TextView tvCurrentApply = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentApply == null) {
        break missingId;
      }

      id = R.id.tv_device_type;
      TextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      id = R.id.tv_error_msg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.tv_port;
      TextView tvPort = ViewBindings.findChildViewById(rootView, id);
      if (tvPort == null) {
        break missingId;
      }

      id = R.id.tv_real_dis;
      TextView tvRealDis = ViewBindings.findChildViewById(rootView, id);
      if (tvRealDis == null) {
        break missingId;
      }

      id = R.id.tv_station_dis;
      TextView tvStationDis = ViewBindings.findChildViewById(rootView, id);
      if (tvStationDis == null) {
        break missingId;
      }

      id = R.id.tv_station_name;
      TextView tvStationName = ViewBindings.findChildViewById(rootView, id);
      if (tvStationName == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null; the root goes in twice, as
      // rootView and as llStationInfo.
      return new ItemStationInfoBinding((LinearLayout) rootView, ivCheck, llAddress, llDeviceType,
          llPort, llStationInfo, rlStationDistance, tvAddress, tvCurrentApply, tvDeviceType,
          tvErrorMsg, tvPort, tvRealDis, tvStationDis, tvStationName);
    }
    // Only reachable through a break, so id is the first missing view's id; getResourceName turns
    // it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
