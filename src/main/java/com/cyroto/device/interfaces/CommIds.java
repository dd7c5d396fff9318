/*
 * Integer identifiers, zero through four, one for each kind of communication link a device
 * connection can use.
 */
package com.cyroto.device.interfaces;

public interface CommIds {
    public final static int BLUETOOTH = 0;
    public final static int SIMPLE_SERIAL = 1;
    public static final int USB_ACCESSORY = 2;
    public static final int USB_SERIAL = 3;
    public static final int WIFI = 4;
}
