package com.cyroto.gather_model_stationset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.gather_model_stationset.R;

/**
 * Data binding base class for R.layout.activity_base_station_info.
 * ActivityBaseStationInfoBindingImpl extends it and supplies the view fields from the mapped
 * bindings.
 */
public abstract class ActivityBaseStationInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llStationInfoBottomBar;

  @NonNull
  public final RecyclerView rvStationInfoList;

  @NonNull
  public final TextView tvAddStation;

  @NonNull
  public final TextView tvStationApply;

  @NonNull
  public final TextView tvStationDelete;

  @NonNull
  public final TextView tvStationEdit;

  @NonNull
  public final View vBottomDivider;

  @NonNull
  public final View vBottomDividerLeft;

  @NonNull
  public final View vBottomDividerRight;

  protected ActivityBaseStationInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llStationInfoBottomBar, RecyclerView rvStationInfoList, TextView tvAddStation,
      TextView tvStationApply, TextView tvStationDelete, TextView tvStationEdit,
      View vBottomDivider, View vBottomDividerLeft, View vBottomDividerRight) {
    // _localFieldCount is the number of observable fields the binding tracks. The Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.llStationInfoBottomBar = llStationInfoBottomBar;
    this.rvStationInfoList = rvStationInfoList;
    this.tvAddStation = tvAddStation;
    this.tvStationApply = tvStationApply;
    this.tvStationDelete = tvStationDelete;
    this.tvStationEdit = tvStationEdit;
    this.vBottomDivider = vBottomDivider;
    this.vBottomDividerLeft = vBottomDividerLeft;
    this.vBottomDividerRight = vBottomDividerRight;
  }

  @NonNull
  public static ActivityBaseStationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.inflate(inflater, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static ActivityBaseStationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view binding classes in this package, the attachToRoot flag is passed straight
    // through to inflateInternal.
    return ViewDataBinding.<ActivityBaseStationInfoBinding>inflateInternal(inflater, R.layout.activity_base_station_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBaseStationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_base_station_info, null, false, component)
   */
  @Deprecated
  @NonNull
  public static ActivityBaseStationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBaseStationInfoBinding>inflateInternal(inflater, R.layout.activity_base_station_info, null, false, component);
  }

  public static ActivityBaseStationInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityBaseStationInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID tells the data binding mapper which binding class to create for this view.
    return (ActivityBaseStationInfoBinding)bind(component, view, R.layout.activity_base_station_info);
  }
}
