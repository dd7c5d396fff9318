/*
 * Concrete data binding for the station info list layout; it declares no variables and no observed
 * fields. The public constructor maps the view tree into a ten-slot array using the id table
 * filled in the static block. It hands slots 1 to 9 to the parent as typed views and keeps slot 0
 * as the root LinearLayout. A dirty-flag word guarded by the object's own lock records whether a
 * rebind is pending, and since there are no expressions, executeBindings only clears it.
 */
package com.cyroto.gather_model_stationset.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyroto.gather_model_stationset.R;

public class ActivityBaseStationInfoBindingImpl extends ActivityBaseStationInfoBinding {

    /**
     * Stays null because this layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is left for the
     * root view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the RecyclerView lands in slot 1 and reaches the parent as rvStationInfoList;
        // each cast in the constructor must match the slot assigned here.
        sViewsWithIds.put(R.id.rv_station_info_list, 1);
        sViewsWithIds.put(R.id.v_bottom_divider, 2);
        sViewsWithIds.put(R.id.ll_station_info_bottom_bar, 3);
        sViewsWithIds.put(R.id.tv_add_station, 4);
        sViewsWithIds.put(R.id.tv_station_edit, 5);
        sViewsWithIds.put(R.id.v_bottom_divider_left, 6);
        sViewsWithIds.put(R.id.tv_station_delete, 7);
        sViewsWithIds.put(R.id.v_bottom_divider_right, 8);
        sViewsWithIds.put(R.id.tv_station_apply, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityBaseStationInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array length: the root in slot 0 plus the nine ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityBaseStationInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means nothing observable is tracked; the slots are passed in the parent's
        // parameter order, not slot order, so slot 3 comes first.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            );
        // The root is in slot 0 because its id is absent from sViewsWithIds.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears any tag the layout gave the root before setRootTag marks the root view for this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first scheduled rebind runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag; once set, hasPendingBindings reports true until
                // executeBindings resets it to zero.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so the rebind request does not run while holding this
        // object's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use when
        // writing them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Empty switch: no observable fields exist, so no localFieldId can match.
        switch (localFieldId) {
        }
        // Returning false reports that a change notification was not handled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId even though no variable is stored; the value passed in
        // is ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, clearing the flags is all a rebind does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
