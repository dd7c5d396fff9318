/*
 * Reports whether a firmware image named after the device exists as a .bin file in the Firmware
 * folder under the writer's root directory, creating that folder first if it is absent.
 */
package com.cyroto.gather_model_about.view;

import com.cyroto.utils.FileWritter;

import java.io.File;

public class FileCheckUtils {

    public static boolean isFileDownload(String deviceName) {
        String rootDir = FileWritter.getInstance().getRootDir();
        String path = rootDir + File.separator + "Firmware" + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            // The mkdirs result is not checked; if the folder still cannot be made, the existence
            // check below simply returns false.
            file.mkdirs();
        }
        String filePath = rootDir + File.separator + "Firmware" + File.separator + deviceName + ".bin";
        File file_1 = new File(filePath);
        return file_1.exists();
    }
}
