/*
 * Mutable point holding an x/y pair and a separate mapX/mapY pair, all doubles that default to 0.
 */
package com.cyroto.model_data_struct;

public class NavPoint {
    public double x;
    public double y;
    public double mapX;
    public double mapY;
}
