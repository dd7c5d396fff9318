/*
 * Holds one row of name strings in the TaskNameCache table under an id the caller sets. Every
 * string starts as "", so getters return an empty string rather than null on a new object.
 */
package com.cyroto.db.table;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("TaskNameCache")
public class TaskNameCache {
	/**
	 * Assigned by the caller, since LiteOrm uses the value given; it must be set before saving.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	private long id;
	@Column("abName")
	private String abName = "";
	/**
	 * Column names do not mirror field names: measureNameE holds encloseMeasureName, measureNameB
	 * holds byCarMeasureName, and encloseName holds borderEncloseName.
	 */
	@Column("measureNameE")
	private String encloseMeasureName = "";
	@Column("measureNameB")
	private String byCarMeasureName = "";
	@Column("markerName")
	private String markerName = "";
	@Column("encloseName")
	private String borderEncloseName = "";
	@Column("stationName")
	private String stationName = "" ;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAbName() {
		return abName;
	}

	public void setAbName(String abName) {
		this.abName = abName;
	}

	public String getEncloseMeasureName() {
		return encloseMeasureName;
	}

	public void setEncloseMeasureName(String encloseMeasureName) {
		this.encloseMeasureName = encloseMeasureName;
	}

	public String getByCarMeasureName() {
		return byCarMeasureName;
	}

	public void setByCarMeasureName(String byCarMeasureName) {
		this.byCarMeasureName = byCarMeasureName;
	}

	public String getMarkerName() {
		return markerName;
	}

	public void setMarkerName(String markerName) {
		this.markerName = markerName;
	}

	public String getBorderEncloseName() {
		return borderEncloseName;
	}

	public void setBorderEncloseName(String borderEncloseName) {
		this.borderEncloseName = borderEncloseName;
	}
	
	public void setStationName(String name) {
		this.stationName = name;
	}
	
	public String getStationName() {
		return stationName;
	}

}
