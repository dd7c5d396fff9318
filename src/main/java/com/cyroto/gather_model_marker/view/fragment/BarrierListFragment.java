/*
 * A marker list page for barrier entries, built on MarkerBaseFragment. It supplies its layout and
 * the MarkerConst.MARKER_BARRIER data type, and when it becomes visible to the user it reports
 * FRAGMENT_BARRIER through the listener passed to its constructor.
 */
package com.cyroto.gather_model_marker.view.fragment;

import android.util.Log;

import com.cyroto.db.consts.MarkerConst;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.listener.CurrentReactionFragmentListener;
import com.cyroto.gather_model_marker.listener.MarkerFragmentIndexConsts;
import com.cyroto.gather_model_marker.listener.OnCheckChangeListener;
import com.cyroto.utils.listener.RecycleScrollListener;

public class BarrierListFragment extends MarkerBaseFragment implements OnCheckChangeListener {
    private static final String TAG = "PitHoleListFragment";
    private CurrentReactionFragmentListener mFragmentIndexListener;

    /**
     * The no-argument form leaves both listeners unset, which is why setUserVisibleHint checks for
     * null.
     */
    public BarrierListFragment() {
    }

    public BarrierListFragment(CurrentReactionFragmentListener mFragmentIndexListener, RecycleScrollListener mRecycleScrollListener) {
        this.mFragmentIndexListener = mFragmentIndexListener;
        // mRecycleScrollListener is a field inherited from MarkerBaseFragment.
        this.mRecycleScrollListener = mRecycleScrollListener;
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_barrier_list;
    }

    @Override
    public void onCheckChanged(int itemPosition, boolean isChecked) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag is PitHoleListFragment, so these log lines share a tag with
        // ElecPoleListFragment's.
        Log.d(TAG, "MarkerFragment:" + TAG.toString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page reports its index only when it becomes visible, so the listener learns which
        // page is showing.
        if (isVisibleToUser && mFragmentIndexListener != null) {
            mFragmentIndexListener.onCurrentFragmentIndex(MarkerFragmentIndexConsts.FRAGMENT_BARRIER);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "MarkerFragment:" + TAG.toString() + "  hidden>?" + hidden);
    }

    @Override
    protected int getPageDataType() {
        // The type code this page hands back to its base class through the getPageDataType
        // override.
        return MarkerConst.MARKER_BARRIER;
    }

}
