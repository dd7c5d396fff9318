/*
 * Type codes for each kind of marker, numbered from zero.
 */
package com.cyroto.db.consts;

public interface MarkerConst {
    int MARKER_WALTER_PILE = 0;
    int MARKER_TREE = 1;
    int MARKER_ELEC_POLE = 2;
    int MARKER_PIT_HOLE = 3;
    int MARKER_BARRIER = 4;
}
