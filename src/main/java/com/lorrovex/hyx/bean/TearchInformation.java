/*
 * Plain holder of six strings from the user's teacher record, each read and written through a
 * getter and setter. Nothing is checked or derived, and unset fields stay null.
 */
package com.lorrovex.hyx.bean;

/**
 * The teacher record of the user (JHX_UserTeach).
 */
public class TearchInformation {
	private String relKey;
	private String userKey;
	private String userName;
	private String teaKey;
	private String teaSch;
	private String teaSchName;

	public String getRelKey() {
		return relKey;
	}
	public void setRelKey(String relKey) {
		this.relKey = relKey;
	}
	public String getUserKey() {
		return userKey;
	}
	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTeaKey() {
		return teaKey;
	}
	public void setTeaKey(String teaKey) {
		this.teaKey = teaKey;
	}
	public String getTeaSch() {
		return teaSch;
	}
	public void setTeaSch(String teaSch) {
		this.teaSch = teaSch;
	}
	public String getTeaSchName() {
		return teaSchName;
	}
	public void setTeaSchName(String teaSchName) {
		this.teaSchName = teaSchName;
	}
}
