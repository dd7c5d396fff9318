/*
 * Receives the hardware version string decoded from the device's reply.
 */
package com.cyroto.gather_model_about.view.listenter;

public interface VersionRespondListener {
    void onVersionInfo(String version);
}
