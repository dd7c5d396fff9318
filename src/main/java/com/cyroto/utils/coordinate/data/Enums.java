package com.cyroto.utils.coordinate.data;

public class Enums {

    /**
     * Codes are not in declaration order and skip 2, so use getValue(), not ordinal().
     */
    public enum PointFormat {
        PF_LocalNeh(5), // Local NEH
        PF_LocalBlh(4), // Local BLH
        PF_LocalXyz(3), // Local XYZ
        PF_WgsBlh(1), // WGS84 BLH
        PF_wgsXyz(0); // WGS84 XYZ

        PointFormat(int v) {mValue = v;};
        private int mValue = 0;
        public int getValue() {
            return mValue;
        }
    }
}
