/*
 * Holds typed references to the views of the add-station layout so callers avoid repeated id
 * lookups. The inflate overloads build the layout and pass its root to bind, which looks up each
 * of fourteen required child views by id in a fixed order. The first one not found ends the lookup
 * with a NullPointerException that names the missing id; otherwise bind creates the binding,
 * casting the root to RelativeLayout. The binding only stores references and never observes or
 * changes the views.
 */
package com.cyroto.gather_model_stationset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.cyroto.gather_model_stationset.R;

public final class ActivityAddStationBinding implements ViewBinding {
  /**
   * Top view of the layout, reachable from outside only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRecognize;

  @NonNull
  public final Button btnSaveAndApply;

  @NonNull
  public final Button btnSaveInfo;

  @NonNull
  public final EditText etInputContent;

  @NonNull
  public final ImageView ivDeleteContent;

  @NonNull
  public final ImageView ivSpinnerArrow;

  @NonNull
  public final RelativeLayout llDataSourceList;

  @NonNull
  public final RelativeLayout rlContentInput;

  @NonNull
  public final SuperTextView tvDataSource;

  @NonNull
  public final SuperTextView tvPort;

  @NonNull
  public final SuperTextView tvPwd;

  @NonNull
  public final SuperTextView tvStationAddress;

  @NonNull
  public final SuperTextView tvStationName;

  @NonNull
  public final SuperTextView tvUserName;

  /**
   * Private: instances come only from bind, which has already checked that every view argument is
   * non-null.
   */
  private ActivityAddStationBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRecognize,
      @NonNull Button btnSaveAndApply, @NonNull Button btnSaveInfo, @NonNull EditText etInputContent,
      @NonNull ImageView ivDeleteContent, @NonNull ImageView ivSpinnerArrow,
      @NonNull RelativeLayout llDataSourceList, @NonNull RelativeLayout rlContentInput,
      @NonNull SuperTextView tvDataSource, @NonNull SuperTextView tvPort,
      @NonNull SuperTextView tvPwd, @NonNull SuperTextView tvStationAddress,
      @NonNull SuperTextView tvStationName, @NonNull SuperTextView tvUserName) {
    // Stores references only; no listeners, text or state are applied to the views here.
    this.rootView = rootView;
    this.btnRecognize = btnRecognize;
    this.btnSaveAndApply = btnSaveAndApply;
    this.btnSaveInfo = btnSaveInfo;
    this.etInputContent = etInputContent;
    this.ivDeleteContent = ivDeleteContent;
    this.ivSpinnerArrow = ivSpinnerArrow;
    this.llDataSourceList = llDataSourceList;
    this.rlContentInput = rlContentInput;
    this.tvDataSource = tvDataSource;
    this.tvPort = tvPort;
    this.tvPwd = tvPwd;
    this.tvStationAddress = tvStationAddress;
    this.tvStationName = tvStationName;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind received, not a copy or a parent.
    return rootView;
  }

  @NonNull
  public static ActivityAddStationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot so inflate returns the new root view rather than the
    // parent; attaching is done separately below when requested.
    View root = inflater.inflate(R.layout.activity_add_station, parent, false);
    // Precondition: if attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether attached or not, the inflated root still goes through bind, so a layout missing any
    // required view fails here.
    return bind(root);
  }

  @NonNull
  public static ActivityAddStationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: every failed lookup breaks out with id still holding the id that was not
    // found, so one error path below serves all fourteen views.
    missingId: {
      // Lookups run in this fixed order, so if several views are missing only the first one is
      // reported.
      id = R.id.btn_recognize;
      // Searches the views below rootView for this id and yields null when none matches.
      Button btnRecognize = ViewBindings.findChildViewById(rootView, id);
      if (btnRecognize == null) {
        break missingId;
      }

      id = R.id.btn_save_and_apply;
      Button btnSaveAndApply = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAndApply == null) {
        break missingId;
      }

      id = R.id.btn_save_info;
      Button btnSaveInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveInfo == null) {
        break missingId;
      }

      id = R.id.et_input_content;
      EditText etInputContent = ViewBindings.findChildViewById(rootView, id);
      if (etInputContent == null) {
        break missingId;
      }

      id = R.id.iv_delete_content;
      ImageView ivDeleteContent = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteContent == null) {
        break missingId;
      }

      id = R.id.iv_spinner_arrow;
      ImageView ivSpinnerArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSpinnerArrow == null) {
        break missingId;
      }

      id = R.id.ll_data_source_list;
      RelativeLayout llDataSourceList = ViewBindings.findChildViewById(rootView, id);
      if (llDataSourceList == null) {
        break missingId;
      }

      id = R.id.rl_content_input;
      RelativeLayout rlContentInput = ViewBindings.findChildViewById(rootView, id);
      if (rlContentInput == null) {
        break missingId;
      }

      id = R.id.tv_data_source;
      SuperTextView tvDataSource = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSource == null) {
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

      id = R.id.tv_user_name;
      SuperTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast assumes the layout's top
      // element is a RelativeLayout.
      return new ActivityAddStationBinding((RelativeLayout) rootView, btnRecognize,
          btnSaveAndApply, btnSaveInfo, etInputContent, ivDeleteContent, ivSpinnerArrow,
          llDataSourceList, rlContentInput, tvDataSource, tvPort, tvPwd, tvStationAddress,
          tvStationName, tvUserName);
    }
    // getResourceName converts the numeric id into its full package:type/name form, for example
    // one ending in id/btn_save_info, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; the missing view surfaces at bind time
    // rather than on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
