/*
 * Declares the operations a navigation map view accepts: zoom, scale, rotation, reset, task and
 * data type, points to draw and a move parameter; NaviMapView implements it.
 */
package com.cyroto.gather_model_navmap;

import com.cyroto.model_data_struct.MyPoint;

import java.util.concurrent.CopyOnWriteArrayList;

public interface INavMapView {

    void setScale(double scale);

    void reset();

    void rotateMap(float degree);

    void setTaskType(int taskType);

    void setDrawData(CopyOnWriteArrayList<MyPoint> drawData);

    void setTaskState(int taskState);

    void zoomIn();

    void zoomOut();

    void setDataType(int dataType);

    void setMoveParam(int dis, int y, int direction);

}
