/*
 * Plain holder for one field-definition row: nine strings with getters and setters and no logic.
 * ParsonData.resultLocation2Field fills a list of these from the SYSFieldS reply, and
 * ParsonData.resovleJson uses that list to read the matching record rows. Nothing validates the
 * values, and any field not set stays null.
 */
package com.lorrovex.hyx.bean;

/**
 * One row of SYSFieldS: the column is tableid + fieldID.
 */
public class FieldModel {
	private String unitExt;
	private String tableid;
	private String fieldID;
	private String fieldname;
	private String fieldType;
	private String fieldLength;
	private String fieldbs;
	private String fieldShow;
	private String display;

	public String getUnitExt() {
		return unitExt;
	}
	public void setUnitExt(String unitExt) {
		this.unitExt = unitExt;
	}
	public String getTableid() {
		return tableid;
	}
	public void setTableid(String tableid) {
		this.tableid = tableid;
	}
	public String getFieldID() {
		return fieldID;
	}
	public void setFieldID(String fieldID) {
		this.fieldID = fieldID;
	}
	public String getFieldname() {
		return fieldname;
	}
	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}
	public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public String getFieldLength() {
		return fieldLength;
	}
	public void setFieldLength(String fieldLength) {
		this.fieldLength = fieldLength;
	}
	public String getFieldbs() {
		return fieldbs;
	}
	public void setFieldbs(String fieldbs) {
		this.fieldbs = fieldbs;
	}
	public String getFieldShow() {
		return fieldShow;
	}
	public void setFieldShow(String fieldShow) {
		this.fieldShow = fieldShow;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
}
