/*
 * Holds a fence task: a name, an int type, a list of points, a shared flag and a creation time.
 * The short constructors leave the list null and the creation time 0, while the five-argument one
 * sets every field from its arguments.
 */
package com.cyroto.dotter.bean;

import com.cyroto.model_data_struct.MyPoint;

import java.util.List;

/**
 * 用户绘制的围栏任务
 */
public class EncloseTask {

    private String name;
    private int type;

    private List<MyPoint> mData;

    private boolean isShared;  // 是否已分享
    private long mCreateTime;  // 任务创建的时间

    public EncloseTask(String name) {
        this.isShared = false;
        this.name = name;
    }

    /**
     * The type is stored as given; the one-argument constructor leaves it at 0.
     */
    public EncloseTask(String name, int type){
        this.isShared = false;
        this.name = name;
        this.type = type;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up in the task.
     */
    public EncloseTask(String name, int mType, List<MyPoint> mData, long mCreateTime, boolean sharedFlag) {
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
     * Returns the stored list itself, not a copy, and null when a short constructor was used and
     * setmData was never called.
     */
    public List<MyPoint> getmData() {
        return mData;
    }

    public void setmData(List<MyPoint> mData) {
        this.mData = mData;
    }
}
