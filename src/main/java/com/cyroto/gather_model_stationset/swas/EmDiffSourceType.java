/*
 * Maps the integer codes 0 to 3 to source types, with a reverse lookup.
 */
package com.cyroto.gather_model_stationset.swas;

/**
 * 差分来源类型
 */
public enum EmDiffSourceType {
    DIFF_SOURCE_TYPE_CORS(0),
    DIFF_SOURCE_TYPE_APIS(1),
    /**
     * 差分TCP
     */
    DIFF_SOURCE_TYPE_TCP(2),
    DIFF_SOURCE_TYPE_QX(3);

    int val;

    EmDiffSourceType(int val){
        this.val = val;
    }

    public int getValue() {
        return val;
    }

    /**
     * This is a linear scan over values(). An unmatched code such as 7 returns
     * DIFF_SOURCE_TYPE_CORS, the same result as 0.
     */
    public static EmDiffSourceType valueOf(int type) {
        for (EmDiffSourceType en : EmDiffSourceType.values()) {
            if (en.getValue() == type) {
                return en;
            }
        }
        return DIFF_SOURCE_TYPE_CORS;
    }
}
