/*
 * Persists one row of the ABTask table through LiteOrm's annotations. The row holds two points, A
 * and B, each with x, y and height, plus distance, state, name, job and sharing data. Each field
 * maps to the column named in its annotation, so stored names differ from the Java names. The id
 * is filled in by the database on insert, and toString turns the two points into a JSON payload.
 */
package com.cyroto.db.table;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("ABTask")
public class AbTaskt {
	/**
	 * Assigned by the database when the row is inserted, so it stays 0 on an object that has not
	 * been saved.
	 */
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int id;
	@Column("distance")
	private double dis;
	@Column("taskId")
	private long taskId;

	@Column("taskState")
	private int taskState;

	@Column("apply")
	private boolean apply;

	@Column("pAx")
	private double pointAX;
	@Column("pAy")
	private double pointAY;

	@Column("pBx")
	private double pointBX;
	@Column("pBy")
	private double pointBY;

	@Column("pAh")
	private double pointAHeight;
	@Column("pBh")
	private double pointBHeight;
	@Column("name")
	private String name;

	/**
	 * Both the column default and each constructor give -1, so a task built or stored without a
	 * job carries -1 rather than 0.
	 */
	@Column("jobId")
	@Default("-1")
	private long jobId;
	/**
	 * Not stored in the table, so it reads false on any object loaded back from it.
	 */
	@Ignore
	private boolean checked;

	@Column("isShared")
	private boolean isShared=false;
	@Column("createTime")
	private String mCreateTime="";


	public AbTaskt() {
		super();
		this.name = "";
		this.jobId=-1;
	}


	public AbTaskt(String name) {
		super();
		this.name = name;
		this.jobId=-1;
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	public boolean isShared() {
		return isShared;
	}


	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}


	public String getmCreateTime() {
		return mCreateTime;
	}


	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}


	public int getTaskState() {
		return taskState;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	public boolean isApply() {
		return apply;
	}

	public void setApply(boolean apply) {
		this.apply = apply;
	}

	public double getDis() {
		return dis;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public double getaX() {
		return pointAX;
	}

	public void setaX(double aX) {
		this.pointAX = aX;
	}

	public double getaY() {
		return pointAY;
	}

	public void setaY(double aY) {
		this.pointAY = aY;
	}

	public double getbX() {
		return pointBX;
	}

	public void setbX(double bX) {
		this.pointBX = bX;
	}

	public double getbY() {
		return pointBY;
	}

	public void setbY(double bY) {
		this.pointBY = bY;
	}

	public double getaH() {
		return pointAHeight;
	}

	public void setaH(double aH) {
		this.pointAHeight = aH;
	}

	public double getbH() {
		return pointBHeight;
	}

	public void setbH(double bH) {
		this.pointBHeight = bH;
	}

	@Override
	public String toString() {
		// Builds {"data":[{"sn":...},{"x":aX,"y":aY},{"x":bX,"y":bY}]}; heights, name and ids are
		// left out. For A=(1.5,2.5) and B=(3.5,4.5), the second and third entries carry x 1.5, y
		// 2.5 and x 3.5, y 4.5.
		JSONObject json = new JSONObject();
		JSONObject sn = new JSONObject();
		JSONArray data = new JSONArray();
		JSONObject ps = new JSONObject();
		// The sn value is a fixed literal, the same for every task.
		sn.put("sn", "12345678");
		data.add(sn);
		ps.put("x", getaX());
		ps.put("y", getaY());
		data.add(ps);
		// A fresh object is needed here; reusing the one already added would overwrite A's
		// coordinates with B's, since the array holds the same reference twice.
		ps = new JSONObject();
		ps.put("x", getbX());
		ps.put("y", getbY());
		data.add(ps);
		json.put("data", data);
		return json.toJSONString();
	}

}
