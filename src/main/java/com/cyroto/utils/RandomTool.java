/*
 * Builds strings whose characters are each drawn independently from 36 uppercase letters and
 * digits by one shared SecureRandom.
 */
package com.cyroto.utils;

import java.security.SecureRandom;

public class RandomTool {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return length 位随机串（大写字母与数字）
     */
    public static String getRandomSeries(int length) {
        // A negative length gives an empty string without a capacity error.
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
