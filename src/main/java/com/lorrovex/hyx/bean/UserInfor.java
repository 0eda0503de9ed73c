/*
 * Holds the logged-in user's record as sixteen strings with getters and setters and no logic.
 * Every value starts as null and changes only through its setter; nothing is checked or derived.
 * The accessors for hXPassword are named getHXPassword and setHXPassword.
 */
package com.lorrovex.hyx.bean;

/**
 * The logged-in user (JHX_UserIndex).
 */
public class UserInfor {
	private String userKey;
	private String enterpriseKey;
	private String enterpriseNO;
	private String userID;
	private String userName;
	private String userType;
	private String userDate;
	private String userpro;
	private String userAnswer;
	private String userMeal;
	private String userState;
	private String userArea;
	private String userAreaText;
	private String userOrg;
	private String userOrgText;
	private String hXPassword;

	public String getUserKey() {
		return userKey;
	}
	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
	public String getEnterpriseKey() {
		return enterpriseKey;
	}
	public void setEnterpriseKey(String enterpriseKey) {
		this.enterpriseKey = enterpriseKey;
	}
	public String getEnterpriseNO() {
		return enterpriseNO;
	}
	public void setEnterpriseNO(String enterpriseNO) {
		this.enterpriseNO = enterpriseNO;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getUserDate() {
		return userDate;
	}
	public void setUserDate(String userDate) {
		this.userDate = userDate;
	}
	public String getUserpro() {
		return userpro;
	}
	public void setUserpro(String userpro) {
		this.userpro = userpro;
	}
	public String getUserAnswer() {
		return userAnswer;
	}
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
	public String getUserMeal() {
		return userMeal;
	}
	public void setUserMeal(String userMeal) {
		this.userMeal = userMeal;
	}
	public String getUserState() {
		return userState;
	}
	public void setUserState(String userState) {
		this.userState = userState;
	}
	public String getUserArea() {
		return userArea;
	}
	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}
	public String getUserAreaText() {
		return userAreaText;
	}
	public void setUserAreaText(String userAreaText) {
		this.userAreaText = userAreaText;
	}
	public String getUserOrg() {
		return userOrg;
	}
	public void setUserOrg(String userOrg) {
		this.userOrg = userOrg;
	}
	public String getUserOrgText() {
		return userOrgText;
	}
	public void setUserOrgText(String userOrgText) {
		this.userOrgText = userOrgText;
	}
	public String getHXPassword() {
		return hXPassword;
	}
	public void setHXPassword(String hXPassword) {
		this.hXPassword = hXPassword;
	}
}
