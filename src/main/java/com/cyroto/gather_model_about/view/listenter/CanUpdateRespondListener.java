/*
 * Receives the flag telling whether a firmware update may begin.
 */
package com.cyroto.gather_model_about.view.listenter;

public interface CanUpdateRespondListener {
    void canBeginUpdate(boolean canBeginUpdate);
}
