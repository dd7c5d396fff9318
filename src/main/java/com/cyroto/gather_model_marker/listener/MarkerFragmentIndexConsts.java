package com.cyroto.gather_model_marker.listener;

/**
 * Five consecutive fragment index constants, numbered from 0 to 4.
 */
public interface MarkerFragmentIndexConsts {
    int FRAGMENT_WALTER = 0;
    int FRAGMENT_TREE = 1;
    int FRAGMENT_ELEC_POLE = 2;
    int FRAGMENT_PIT_HOLE = 3;
    int FRAGMENT_BARRIER = 4;
}
