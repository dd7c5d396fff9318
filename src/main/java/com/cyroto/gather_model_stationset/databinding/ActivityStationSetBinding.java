/*
 * Holds typed references to the views of the station-set layout, which covers login status,
 * distance to the station and the reason and solution shown after a failed login. The inflate
 * overloads create the layout and always route its root through bind. bind looks up thirteen
 * required child views by id in a fixed order and throws NullPointerException naming the first id
 * it cannot find. Only when all are present does it build the binding, casting the root to
 * RelativeLayout; after that the fields are final and the binding never updates or listens to the
 * views.
 */
package com.cyroto.gather_model_stationset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyroto.gather_model_stationset.R;

public final class ActivityStationSetBinding implements ViewBinding {
  /**
   * Top view of the layout; kept private and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLoginStatus;

  @NonNull
  public final LinearLayout llDistanceToStation;

  @NonNull
  public final LinearLayout llFailedReason;

  @NonNull
  public final LinearLayout llFailedSolution;

  @NonNull
  public final TextView tvDisToStationDesc;

  @NonNull
  public final TextView tvDisToStationUnit;

  @NonNull
  public final TextView tvDisToStationValue;

  @NonNull
  public final TextView tvLoginFailedDesc;

  @NonNull
  public final TextView tvLoginFailedReason;

  @NonNull
  public final TextView tvLoginFailedSolution;

  @NonNull
  public final TextView tvLoginFailedSolutionDesc;

  @NonNull
  public final TextView tvLoginResultDesc;

  @NonNull
  public final Button tvOneKeyLogin;

  /**
   * Private: the only caller is bind, which passes views it has already checked for null.
   */
  private ActivityStationSetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLoginStatus,
      @NonNull LinearLayout llDistanceToStation, @NonNull LinearLayout llFailedReason,
      @NonNull LinearLayout llFailedSolution, @NonNull TextView tvDisToStationDesc,
      @NonNull TextView tvDisToStationUnit, @NonNull TextView tvDisToStationValue,
      @NonNull TextView tvLoginFailedDesc, @NonNull TextView tvLoginFailedReason,
      @NonNull TextView tvLoginFailedSolution, @NonNull TextView tvLoginFailedSolutionDesc,
      @NonNull TextView tvLoginResultDesc, @NonNull Button tvOneKeyLogin) {
    // Assignments only; the binding sets no text, visibility or listeners on these views.
    this.rootView = rootView;
    this.ivLoginStatus = ivLoginStatus;
    this.llDistanceToStation = llDistanceToStation;
    this.llFailedReason = llFailedReason;
    this.llFailedSolution = llFailedSolution;
    this.tvDisToStationDesc = tvDisToStationDesc;
    this.tvDisToStationUnit = tvDisToStationUnit;
    this.tvDisToStationValue = tvDisToStationValue;
    this.tvLoginFailedDesc = tvLoginFailedDesc;
    this.tvLoginFailedReason = tvLoginFailedReason;
    this.tvLoginFailedSolution = tvLoginFailedSolution;
    this.tvLoginFailedSolutionDesc = tvLoginFailedSolutionDesc;
    this.tvLoginResultDesc = tvLoginResultDesc;
    this.tvOneKeyLogin = tvOneKeyLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact RelativeLayout handed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityStationSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view gets no container layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStationSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the inflated root itself; with true it
    // would return the parent, which bind could not use as this layout's root.
    View root = inflater.inflate(R.layout.activity_station_set, parent, false);
    // Precondition: attachToParent true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout missing any of the thirteen views fails at
    // inflate time.
    return bind(root);
  }

  @NonNull
  public static ActivityStationSetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: a missing view breaks out with id still set to that view's id, so one error
    // path below covers all thirteen lookups.
    missingId: {
      // Lookups follow this fixed order; when several views are missing, only the first in the
      // order is reported.
      id = R.id.iv_login_status;
      // Searches the descendants of rootView for the id and gives null when nothing matches.
      ImageView ivLoginStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginStatus == null) {
        break missingId;
      }

      id = R.id.ll_distance_to_station;
      LinearLayout llDistanceToStation = ViewBindings.findChildViewById(rootView, id);
      if (llDistanceToStation == null) {
        break missingId;
      }

      id = R.id.ll_failed_reason;
      LinearLayout llFailedReason = ViewBindings.findChildViewById(rootView, id);
      if (llFailedReason == null) {
        break missingId;
      }

      id = R.id.ll_failed_solution;
      LinearLayout llFailedSolution = ViewBindings.findChildViewById(rootView, id);
      if (llFailedSolution == null) {
        break missingId;
      }

      id = R.id.tv_dis_to_station_desc;
      TextView tvDisToStationDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDisToStationDesc == null) {
        break missingId;
      }

      id = R.id.tv_dis_to_station_unit;
      TextView tvDisToStationUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDisToStationUnit == null) {
        break missingId;
      }

      id = R.id.tv_dis_to_station_value;
      TextView tvDisToStationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDisToStationValue == null) {
        break missingId;
      }

      id = R.id.tv_login_failed_desc;
      TextView tvLoginFailedDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginFailedDesc == null) {
        break missingId;
      }

      id = R.id.tv_login_failed_reason;
      TextView tvLoginFailedReason = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginFailedReason == null) {
        break missingId;
      }

      id = R.id.tv_login_failed_solution;
      TextView tvLoginFailedSolution = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginFailedSolution == null) {
        break missingId;
      }

      id = R.id.tv_login_failed_solution_desc;
      TextView tvLoginFailedSolutionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginFailedSolutionDesc == null) {
        break missingId;
      }

      id = R.id.tv_login_result_desc;
      TextView tvLoginResultDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginResultDesc == null) {
        break missingId;
      }

      // Last lookup; a non-null result here means every required view was found.
      id = R.id.tv_one_key_login;
      Button tvOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvOneKeyLogin == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the cast assumes the layout's top element is a
      // RelativeLayout.
      return new ActivityStationSetBinding((RelativeLayout) rootView, ivLoginStatus,
          llDistanceToStation, llFailedReason, llFailedSolution, tvDisToStationDesc,
          tvDisToStationUnit, tvDisToStationValue, tvLoginFailedDesc, tvLoginFailedReason,
          tvLoginFailedSolution, tvLoginFailedSolutionDesc, tvLoginResultDesc, tvOneKeyLogin);
    }
    // getResourceName turns the numeric id into its full package:type/name form, for example one
    // ending in id/tv_login_result_desc, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no try block; the mismatch between layout and binding shows up at
    // bind time rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
