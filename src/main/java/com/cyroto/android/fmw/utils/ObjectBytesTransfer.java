/*
 * Converts objects to and from bytes with Java serialization, returning null on any failure.
 */
package com.cyroto.android.fmw.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p>
 * 对象和byte[]之间转换
 */
public class ObjectBytesTransfer {

    public static Object byteToObject(byte[] data) {

        try (
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);
        ) {
            Object object = ois.readObject();
            // Objects that are not IUpgradeble are returned as read; IUpgradeble objects are
            // returned only when upgrade() reports true, and otherwise null is returned.
            if (!(object instanceof IUpgradeble) || ((IUpgradeble) object).upgrade()) {
                return object;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] objectToByte(Object args) {
        try (
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
        ) {
            // args must be Serializable; otherwise writeObject throws and null is returned.
            oos.writeObject(args);
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
