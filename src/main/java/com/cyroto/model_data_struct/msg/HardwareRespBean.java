/*
 * Holds a hardware version string for a message; it starts as an empty string until the setter
 * replaces it.
 */
package com.cyroto.model_data_struct.msg;

public class HardwareRespBean {

    private String hardwareVersion = "";

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

}
