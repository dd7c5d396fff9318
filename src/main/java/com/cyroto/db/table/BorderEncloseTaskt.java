/*
 * Persists one row of the EncloseTask table. The row keeps a name, gather type, begin and end
 * times, progress, point count, distance and area. A one-to-many list of MyPointt rows is stored
 * alongside it by LiteOrm. The id comes from the database on insert, jobId starts at -1 and the
 * counters start at 0 until set. Apart from the constructors, state changes only through plain
 * getters and setters.
 */
package com.cyroto.db.table;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

@Table("EncloseTask")
public class BorderEncloseTaskt {
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int id;
	@Column("taskId")
	private long taskId;
	@Column("name")
	private String name;
	@Column("isShared")
	private boolean isShared=false;
	/**
	 * The -1 comes from this initializer; unlike the jobId in AbTaskt, the column itself declares
	 * no default.
	 */
	@Column("jobId")
	private long jobId = -1;

	@Column("pointNum")
	private int num=0;
	@Column("distance")
	private double dis=0;
	@Column("area")
	private double area=0;


	@Column("gatherType")
	private int gatherType;

	@Column("beginTime")
	private String beginTime;
	@Column("endTime")
	private String endTime;
	@Column("process")
	private int process;
	@Column("createTime")
	private String mCreateTime;	
	/**
	 * Points belonging to this task, saved through LiteOrm's one-to-many mapping; it is null
	 * unless the five-argument constructor or setData supplies a list.
	 */
	@Mapping(Relation.OneToMany)
	private ArrayList<MyPointt> mData;
	@Ignore
	private boolean checked;

	/**
	 * Leaves gatherType at 0 and leaves mData and the time strings null.
	 */
	public BorderEncloseTaskt(String name) {
		this.name = name;
	}

	public BorderEncloseTaskt(String name,int type) {
		this.name = name;
		this.gatherType=type;
	}

	/**
	 * Sets name to an empty string, so an object built this way has a non-null name until setName
	 * changes it.
	 */
	public BorderEncloseTaskt() {
		this.name="";
	}

	public BorderEncloseTaskt(String name, int gatherType,
			ArrayList<MyPointt> mData, String createTime, boolean isShared) {
		super();
		this.name = name;
		this.gatherType = gatherType;
		this.mData = mData;
		this.mCreateTime = createTime;
		this.isShared = isShared;
	}
	
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGatherType() {
		return gatherType;
	}

	public void setGatherType(int gatherType) {
		this.gatherType = gatherType;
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

	public boolean isShared() {
		return isShared;
	}

	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}


	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	/**
	 * Returns the list held by the field, not a copy, so changes to it alter this task's points.
	 */
	public ArrayList<MyPointt> getData() {
		return mData;
	}

	public void setData(ArrayList<MyPointt> data) {
		this.mData = data;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getDis() {
		return dis;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}

	public double getArea() {
		return area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

}
