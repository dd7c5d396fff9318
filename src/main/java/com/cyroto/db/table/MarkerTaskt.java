/*
 * An ORM entity for one marked point, stored in table "MarkerTask". It holds the owning taskId,
 * the marker type, coordinates, height, the mark time and sharing state. jobId starts at -1 and
 * keeps that value until the caller sets the server id. The checked flag exists only for list
 * selection and is not persisted.
 */
package com.cyroto.db.table;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 打点任务：一个标记点（类型见 MarkerConst），存于表 "MarkerTask"。
 */
@Table("MarkerTask")
public class MarkerTaskt {
    /**
     * Auto-incremented local key; it has no accessors, so it is only filled in through the ORM.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    /**
     * The id of the local task this marker belongs to, set by the caller.
     */
    @Column("taskId")
    private long taskId;
    /**
     * Defaults to an empty string, so getName returns "" rather than null on a newly created
     * marker.
     */
    @Column("name")
    private String name = "";
    @Column("type")
    private int type;
    @Column("taskStatus")
    private boolean taskStatus;
    @Column("longitude")
    private double longitude;
    @Column("latitude")
    private double latitude;
    /**
     * The column name is upper-case "H" while the field is h; the annotation keeps the stored
     * name.
     */
    @Column("H")
    private double h;
    @Column("markTime")
    private String markTime;
    /**
     * New markers start unshared.
     */
    @Column("isShared")
    private boolean isShared = false;
    /**
     * 服务器上的任务 id，未上传时为 -1。
     */
    @Column("jobId")
    private long jobId = -1;
    /**
     * In-memory selection state for lists; the ORM neither stores nor loads it.
     */
    @Ignore
    private boolean checked;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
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

    public boolean isTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(boolean taskStatus) {
        this.taskStatus = taskStatus;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    public String getMarkTime() {
        return markTime;
    }

    public void setMarkTime(String markTime) {
        this.markTime = markTime;
    }

    public boolean isShared() {
        return isShared;
    }

    /**
     * The setter drops the "is" prefix while the getter is isShared.
     */
    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * For logging only: id, taskId, taskStatus and checked are left out.
     */
    @Override
    public String toString() {
        return "MarkerTaskt{name='" + name + "', type=" + type + ", jobId=" + jobId
                + ", longitude=" + longitude + ", latitude=" + latitude + ", h=" + h
                + ", markTime='" + markTime + "', shared=" + isShared + "}";
    }
}
