/*
 * Holds a node for selection lists: id, name, parent id, a show flag and a check flag.
 */
package com.lorrovex.hyx.bean;

public class Group {
	private String id;
	private String name;
	/**
	 * Defaults to "0", so a group whose parent is never set reports parent "0".
	 */
	private String prtid = "0";
	private boolean isshow;
	private boolean checked;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrtid() {
		return prtid;
	}
	public void setPrtid(String prtid) {
		this.prtid = prtid;
	}
	public boolean getIsshow() {
		return isshow;
	}
	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	/**
	 * Flips checked; calling it twice restores the original state.
	 */
	public void changeChecked() {
		checked = !checked;
	}
}
