/*
 * Formats msg with params through String.format and throws the result as IllegalArgumentException,
 * so a call never returns normally.
 */
package com.cyroto.chchttp.utils;

public class Exceptions {
    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
