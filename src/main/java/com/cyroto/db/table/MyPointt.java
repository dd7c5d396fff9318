/*
 * An ORM entity in table "MyPoint" that stores one point with its coordinates and height under an
 * auto-incremented long key.
 */
package com.cyroto.db.table;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 任务中保存的一个点：x 为经度，y 为纬度，h 为高程。
 */
@Table("MyPoint")
public class MyPointt {
    /**
     * Assigned on insert and has no accessors.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    @Column("x")
    private double x;
    @Column("y")
    private double y;
    @Column("h")
    private double h;

    /**
     * Leaves every coordinate at 0.0.
     */
    public MyPointt() {
    }

    /**
     * Leaves h at 0.0 for points that have no height.
     */
    public MyPointt(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public MyPointt(double x, double y, double h) {
        this.x = x;
        this.y = y;
        this.h = h;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }
}
