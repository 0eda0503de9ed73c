package com.lorrovex.hyx.bean;

/**
 * A permission of the user (SYSUserEmpower): unit and the codes it may reach.
 */
public class FunctionExport {
	private String unitExt;
	private String groupJG;
	private String groupTopJG;

	public String getUnitExt() {
		return unitExt;
	}
	public void setUnitExt(String unitExt) {
		this.unitExt = unitExt;
	}
	public String getGroupJG() {
		return groupJG;
	}
	public void setGroupJG(String groupJG) {
		this.groupJG = groupJG;
	}
	public String getGroupTopJG() {
		return groupTopJG;
	}
	public void setGroupTopJG(String groupTopJG) {
		this.groupTopJG = groupTopJG;
	}
}
