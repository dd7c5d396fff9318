package com.cyroto.device.consts;

public class ComConst {
    /**
     * Escaped because String.split takes a regex, where a bare dot would match any character.
     */
    public static final String UTC_TIME_SPLIT = "\\.";
    // message encode head
    public static final String FRAME_FULL_HEAD = "$" + "CMD";
    // message encode end
    public static final byte FRAME_END_A = 13;
    public static final byte FRAME_END_B = 10;
    // message encode divider
    public static final String FRAME_DIVIDER = ",";
    // message encode *
    public static final String FRAME_STAR_CHAR = "*";

    public static final int FRAME_MINI_LEN = 11;
}
