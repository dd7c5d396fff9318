/*
 * Holds the shared JSON media type with a UTF-8 charset for string POST bodies.
 */
package com.cyroto.chchttp.https;

import okhttp3.MediaType;

public final class MediaTypes {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private MediaTypes() {
    }
}
