/*
 * Serves ViewPager pages from a fixed MarkerPageInfo array, where each position's fragment and tab
 * title come from the entry at that index. setPrimaryItem records which fragment is on screen: it
 * hides the menu and user-visible hint of the previous page and turns them on for the new one.
 * getCurrentFragment returns that recorded page, or null before the pager has shown anything.
 */
package com.cyroto.gather_model_marker.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyroto.gather_model_marker.model.MarkerPageInfo;
import com.cyroto.gather_model_marker.view.fragment.MarkerBaseFragment;

public class MarkerPageAdapter extends FragmentPagerAdapter {

    private MarkerPageInfo[] pageInfoList;
    private MarkerBaseFragment mCurrentPrimaryItem;

    public MarkerPageAdapter(FragmentManager fm, MarkerPageInfo[] pageInfoList) {
        super(fm);
        this.pageInfoList = pageInfoList;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment instances come from the array, so the same object is returned for a
        // position every time it is requested.
        return pageInfoList[position].fragment;
    }

    @Override
    public int getCount() {
        return pageInfoList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageInfoList[position].title;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast requires every page fragment to be a MarkerBaseFragment, even though
        // MarkerPageInfo accepts any BaseFragment.
        MarkerBaseFragment fragment = (MarkerBaseFragment) object;
        // Visibility flags are switched only when the primary page actually changes, not on every
        // call for the same page.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {

                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    public MarkerBaseFragment getCurrentFragment() {
        return mCurrentPrimaryItem;
    }
}
