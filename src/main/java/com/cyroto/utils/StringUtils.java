/*
 * trim strips only chars up to U+0020, so a full-width space counts as text.
 */
package com.cyroto.utils;

public class StringUtils {

    /**
     * @return 为 null、空串或只含空白字符时为 true
     */
    public static boolean emptyWithSpace(String text) {
        return text == null || text.trim().isEmpty();
    }
}
