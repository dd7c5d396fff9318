/*
 * A marker list page for electric pole entries, built on MarkerBaseFragment. It gives its own
 * layout and the MarkerConst.MARKER_ELEC_POLE data type, and it reports FRAGMENT_ELEC_POLE to the
 * constructor's listener whenever it becomes visible to the user.
 */
package com.cyroto.gather_model_marker.view.fragment;

import android.util.Log;

import com.cyroto.db.consts.MarkerConst;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.listener.CurrentReactionFragmentListener;
import com.cyroto.gather_model_marker.listener.MarkerFragmentIndexConsts;
import com.cyroto.gather_model_marker.listener.OnCheckChangeListener;
import com.cyroto.utils.listener.RecycleScrollListener;

public class ElecPoleListFragment extends MarkerBaseFragment implements OnCheckChangeListener {
    private static final String TAG = "PitHoleListFragment";
    private CurrentReactionFragmentListener mFragmentIndexListener;

    /**
     * Created this way, the page has no index or scroll listener, so visibility changes report
     * nothing.
     */
    public ElecPoleListFragment() {
    }

    public ElecPoleListFragment(CurrentReactionFragmentListener mFragmentIndexListener, RecycleScrollListener mRecycleScrollListener) {
        this.mFragmentIndexListener = mFragmentIndexListener;
        // mRecycleScrollListener is inherited from MarkerBaseFragment, not declared here.
        this.mRecycleScrollListener = mRecycleScrollListener;
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_elec_pole_list;
    }

    @Override
    public void onCheckChanged(int itemPosition, boolean isChecked) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged under PitHoleListFragment, the same tag BarrierListFragment uses.
        Log.d(TAG, "MarkerFragment:" + TAG.toString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a transition to visible sends the index; becoming hidden sends nothing.
        if (isVisibleToUser && mFragmentIndexListener != null) {
            mFragmentIndexListener.onCurrentFragmentIndex(MarkerFragmentIndexConsts.FRAGMENT_ELEC_POLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "MarkerFragment:" + TAG.toString() + "  hidden>?" + hidden);
    }

    @Override
    protected int getPageDataType() {
        return MarkerConst.MARKER_ELEC_POLE;
    }

}
