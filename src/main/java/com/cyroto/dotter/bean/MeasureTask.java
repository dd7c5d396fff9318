/*
 * Holds a measurement task: a name, an int type, a list of points, a shared flag and a creation
 * time. The one- and two-argument constructors leave the point list null and the creation time 0,
 * while the five-argument constructor sets every field from its arguments.
 */
package com.cyroto.dotter.bean;

import com.cyroto.model_data_struct.MyPoint;

import java.util.List;

/**
 * 用户绘制的测量任务
 */
public class MeasureTask {

    private String name;   // 任务名字
    private int type;      // 测量类型

    private List<MyPoint> mData;

    private boolean isShared;  // 是否已分享
    private long mCreateTime;  // 任务创建的时间

    /**
     * @param name name
     */
    public MeasureTask(String name){
        this.isShared = false;
        this.name = name;
    }

    /**
     * @param name name
     * @param mType mType
     */
    public MeasureTask(String name, int mType){
        this.isShared = false;
        this.name = name;
        this.type = mType;
    }


    /**
     * Stores the caller's list object directly, so later changes to that list are seen through
     * getmData.
     */
    public MeasureTask(String name, int mType, List<MyPoint> mData, long mCreateTime, boolean sharedFlag) {
        this.name = name;
        this.type = mType;
        this.mData = mData;
        this.mCreateTime = mCreateTime;
        isShared = sharedFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public long getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<MyPoint> getmData() {
        return mData;
    }

    public void setmData(List<MyPoint> mData) {
        this.mData = mData;
    }
}
