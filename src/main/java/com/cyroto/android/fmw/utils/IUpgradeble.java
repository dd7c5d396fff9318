/*
 * Implemented by deserialized objects; if upgrade returns false, ObjectBytesTransfer.byteToObject
 * returns null.
 */
package com.cyroto.android.fmw.utils;

public interface IUpgradeble {
    boolean upgrade();
}
