package com.cyroto.gather_model_marker.listener;

/**
 * Callback that receives the index of the fragment currently in use.
 */
public interface CurrentReactionFragmentListener {
    void onCurrentFragmentIndex(int index);
}
