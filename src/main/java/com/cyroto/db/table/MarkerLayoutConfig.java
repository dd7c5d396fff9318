/*
 * Stores five on/off flags in one row of the MarkerPoint table, all true on a new object, under an
 * id that the caller chooses.
 */
package com.cyroto.db.table;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("MarkerPoint")
public class MarkerLayoutConfig {
	/**
	 * BY_MYSELF means LiteOrm takes this id as given, so setId must be called before saving; two
	 * configs given the same id share one primary key.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	private int id;
	/**
	 * The column names run from one to five; renaming a field keeps its column, but changing the
	 * string moves the data to a different column.
	 */
	@Column("one")
	private boolean itemOne=true;
	@Column("two")
	private boolean itemTwo=true;
	@Column("three")
	private boolean itemThree=true;
	@Column("four")
	private boolean itemFour=true;
	@Column("five")
	private boolean itemFive=true;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isItemOne() {
		return itemOne;
	}

	public void setItemOne(boolean isCheck1) {
		this.itemOne = isCheck1;
	}

	public boolean isItemTwo() {
		return itemTwo;
	}

	public void setItemTwo(boolean isCheck2) {
		this.itemTwo = isCheck2;
	}

	public boolean isItemThree() {
		return itemThree;
	}

	public void setItemThree(boolean isCheck3) {
		this.itemThree = isCheck3;
	}

	public boolean isItemFour() {
		return itemFour;
	}

	public void setItemFour(boolean isCheck4) {
		this.itemFour = isCheck4;
	}

	public boolean isItemFive() {
		return itemFive;
	}

	public void setItemFive(boolean isCheck5) {
		this.itemFive = isCheck5;
	}

}
