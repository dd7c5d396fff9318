/*
 * Plain holder for a count and a list of point strings.
 */
package com.cyroto.homepage;

import java.util.List;

public class TempArray {

    public int len;

    public List<String> point;

}
