/*
 * Smooths compass headings in degrees through one static stored value shared by all callers, and
 * handles the wrap at 360.
 */
package com.cyroto.dotter.utils;

public class Absorber {
    private static float SmoothFactorCompass = 0.5f;
    private static float SmoothThresholdCompass = 30f;
    private static float oldCompass;

    /**
     * 平滑过滤方向值
     */

    public static float filterDirection(float compassValue) {
        // Below 180 the plain difference is the short way round. A jump above 30 is taken as is,
        // and a smaller one moves halfway: from 0, input 10 gives 5, while input 100 gives 100.
        if(Math.abs(compassValue - oldCompass)<180) {
            if(Math.abs(compassValue - oldCompass) > SmoothThresholdCompass) {
                oldCompass = compassValue;
            } else {
                oldCompass = oldCompass
                        + SmoothFactorCompass * (compassValue - oldCompass);
            }
        }
        else {
            // Here the short way crosses 0/360. From 350, input 10 is 20 away, so 350 + 0.5 × 20 =
            // 360, and % 360 gives 0.
            if(360.0 - Math.abs(compassValue - oldCompass) > SmoothThresholdCompass) {
                oldCompass = compassValue;
            } else {
                if(oldCompass > compassValue) {
                    oldCompass = (oldCompass  + SmoothFactorCompass * (((compassValue + 360 - oldCompass) % 360) ) + 360) % 360;
                }
                else {
                    oldCompass = (oldCompass  - SmoothFactorCompass * (((360 - compassValue + oldCompass) % 360) ) + 360) % 360;
                }
            }
        }

        return oldCompass;
    }
}
