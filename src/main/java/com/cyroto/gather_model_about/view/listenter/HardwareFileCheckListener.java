/*
 * Callbacks for whether a firmware file needs downloading or already exists.
 */
package com.cyroto.gather_model_about.view.listenter;

public interface HardwareFileCheckListener {
    void startDownload();
    void alreadyExist(String fileName,String filePath);
}
