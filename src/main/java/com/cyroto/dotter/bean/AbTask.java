/*
 * Holds an AB line task: points A and B, a name, a shared flag and a creation time. Neither
 * constructor sets the creation time, so it stays 0 until setmCreateTime is called.
 */
package com.cyroto.dotter.bean;

import com.cyroto.model_data_struct.MyPoint;

/**
 * 用户记录设置的 AB
 */
public class AbTask {

    private String name;
    private MyPoint mPointA;
    private MyPoint mPointB;

    private boolean isShared;       // 是否已分享
    private long mCreateTime;       // 任务创建的时间

    /**
     * 根据 A 点, B 点构建 AB决策线
     * @param mPtA A 点
     * @param mPtB B 点
     */
    public AbTask(MyPoint mPtA, MyPoint mPtB){
        this.name = "";
        this.isShared = false;
        this.mPointA = mPtA;
        this.mPointB = mPtB;
    }

    /**
     * Sets only the name, so both points stay null until their setters are called.
     */
    public AbTask(String name) {
        this.isShared = false;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MyPoint getmPointA() {
        return mPointA;
    }

    public void setmPointA(MyPoint mPointA) {
        this.mPointA = mPointA;
    }

    public MyPoint getmPointB() {
        return mPointB;
    }

    public void setmPointB(MyPoint mPointB) {
        this.mPointB = mPointB;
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

    @Override
    public String toString() {

        String ptA = "";
        String ptB = "";
        // Returns an empty string when either point is null, so a task built with just a name
        // prints as "" until both points are set.
        if(mPointA != null && mPointB != null) {
            ptA = mPointA.toString();
            ptB = mPointB.toString();
        }
        else{
            return "";
        }

        return "ABTask{" +
                "name='" + name + '\'' +
                ", mPointA=" + ptA +
                ", mPointB=" + ptB +
                ", isShared=" + isShared +
                ", mCreateTime=" + mCreateTime +
                '}';
    }
}
