/*
 * Persists one row of the MeasureTask table. The row holds a name, type, gather type, distance,
 * area and point count, along with timing, progress, tool width and job. It also has a one-to-many
 * list of MyPointt rows. The id is assigned by the database on insert. Both constructors need a
 * name, and other values keep their Java defaults until a setter runs; toString reports only the
 * type as JSON.
 */
package com.cyroto.db.table;

import com.alibaba.fastjson.JSONObject;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

@Table("MeasureTask")
public class MeasureTaskt {
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int id;
	@Column("name")
	private String name;
	@Column("type")
	private int type;

	@Column("gatherType")
	private int gatherType;

	@Column("isShared")
	private boolean isShared=false;
	@Column("createTime")
	private String mCreateTime;
	@Column("distance")
	private double dis=0;
	@Column("area")
	private double area=0;
	@Column("pointNum")
	private int num=0;

	@Column("taskId")
	private long taskId;

	@Column("beginTime")
	private String beginTime;
	@Column("endTime")
	private String endTime;

	@Column("process")
	private int process;

	@Ignore
	private boolean checked;
	
	@Column("isApplyed")
	private boolean isApplyed;
	
	/**
	 * Stored under the column tooWidth, not the field's name; LiteOrm matches the stored value by
	 * that string.
	 */
	@Column("tooWidth")
	private double toolWidth;
	
	/**
	 * Has no initializer, so a new task has jobId 0, whereas AbTaskt and BorderEncloseTaskt start
	 * at -1.
	 */
	@Column("jobId")
	private long jobId;
	
	/**
	 * Public and mapped one-to-many, so callers can reach the list directly as well as through
	 * getData; it is null until assigned.
	 */
	@Mapping(Relation.OneToMany)
	public ArrayList<MyPointt> data;

	/**
	 * Leaves type and gatherType at 0 and data null.
	 */
	public MeasureTaskt(String name) {
		this.name = name;
	}

	public MeasureTaskt(String name,int type) {
		this.name = name;
		this.type=type;
	}
	

	public int getGatherType() {
		return gatherType;
	}

	public void setGatherType(int gatherType) {
		this.gatherType = gatherType;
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


	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}


	/**
	 * These accessor names drop the m prefix, unlike getmCreateTime in the other task classes.
	 */
	public String getCreateTime() {
		return mCreateTime;
	}


	public void setCreateTime(String createTime) {
		this.mCreateTime = createTime;
	}


	public long getTaskId() {
		return taskId;
	}


	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}


	public double getArea() {
		return area;
	}


	public void setArea(double area) {
		this.area = area;
	}


	public double getDis() {
		return dis;
	}


	public void setDis(double dis) {
		this.dis = dis;
	}


	public int getNum() {
		return num;
	}


	public void setNum(int num) {
		this.num = num;
	}

	public String getBeginTime() {
		return beginTime;
	}


	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}


	public String getEndTime() {
		return endTime;
	}


	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}


	public int getProcess() {
		return process;
	}


	public void setProcess(int process) {
		this.process = process;
	}


	public boolean isApplyed() {
		return isApplyed;
	}

	public void setApplyed(boolean isApplyed) {
		this.isApplyed = isApplyed;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public ArrayList<MyPointt> getData() {
		return data;
	}

	public void setData(ArrayList<MyPointt> data) {
		this.data = data;
	}

	public double getToolWidth() {
		return toolWidth;
	}

	public void setToolWidth(double toolWidth) {
		this.toolWidth = toolWidth;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	@Override
	public String toString() {
		// Serialises only type, so a task of type 2 yields {"type":2} whatever its name, points or
		// other values.
		JSONObject json = new JSONObject();
		json.put("type", type);
		return json.toJSONString();	
	}

}
