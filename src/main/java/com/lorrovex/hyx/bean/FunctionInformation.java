/*
 * Carries one function's keys and labels between activities and fragments as the "func" Parcelable
 * extra. Screens use enterpriseKey to name the SYSFieldS table and join enterpriseKey, unitKey,
 * libKey and tabreKey into the data table name. funcName becomes the page title. The Parcel
 * constructor and writeToParcel share one field order, and CREATOR uses that order to rebuild the
 * object.
 */
package com.lorrovex.hyx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of JHX_MobileFunc: a function of the office grid.
 */
public class FunctionInformation implements Parcelable {
	/**
	 * Part of both the field-table name "USR"+key+"SYSFieldS" and the data table name.
	 */
	private String enterpriseKey;
	/**
	 * Shown as the header title of the screens that receive this object.
	 */
	private String funcName;
	private String iconID;
	/**
	 * Also passed with tabreKey to ConstMethod.genShowFields in Student_sch to pick the field
	 * rows.
	 */
	private String unitKey;
	private String libKey;
	private String tabreKey;
	private String funcOrder;
	private String funcTybe;
	private String userTybr;

	public String getEnterpriseKey() {
		return enterpriseKey;
	}
	public void setEnterpriseKey(String enterpriseKey) {
		this.enterpriseKey = enterpriseKey;
	}
	public String getFuncName() {
		return funcName;
	}
	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}
	public String getIconID() {
		return iconID;
	}
	public void setIconID(String iconID) {
		this.iconID = iconID;
	}
	public String getUnitKey() {
		return unitKey;
	}
	public void setUnitKey(String unitKey) {
		this.unitKey = unitKey;
	}
	public String getLibKey() {
		return libKey;
	}
	public void setLibKey(String libKey) {
		this.libKey = libKey;
	}
	public String getTabreKey() {
		return tabreKey;
	}
	public void setTabreKey(String tabreKey) {
		this.tabreKey = tabreKey;
	}
	public String getFuncOrder() {
		return funcOrder;
	}
	public void setFuncOrder(String funcOrder) {
		this.funcOrder = funcOrder;
	}
	public String getFuncTybe() {
		return funcTybe;
	}
	public void setFuncTybe(String funcTybe) {
		this.funcTybe = funcTybe;
	}
	public String getUserTybr() {
		return userTybr;
	}
	public void setUserTybr(String userTybr) {
		this.userTybr = userTybr;
	}

	public FunctionInformation() {
	}
	/**
	 * Same order as writeToParcel; a mismatch would shift every later string into the wrong field.
	 */
	protected FunctionInformation(Parcel in) {
		enterpriseKey = in.readString();
		funcName = in.readString();
		iconID = in.readString();
		unitKey = in.readString();
		libKey = in.readString();
		tabreKey = in.readString();
		funcOrder = in.readString();
		funcTybe = in.readString();
		userTybr = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(enterpriseKey);
		dest.writeString(funcName);
		dest.writeString(iconID);
		dest.writeString(unitKey);
		dest.writeString(libKey);
		dest.writeString(tabreKey);
		dest.writeString(funcOrder);
		dest.writeString(funcTybe);
		dest.writeString(userTybr);
	}
	/**
	 * Used when getParcelableExtra("func") rebuilds the object.
	 */
	public static final Parcelable.Creator<FunctionInformation> CREATOR = new Parcelable.Creator<FunctionInformation>() {
		@Override
		public FunctionInformation createFromParcel(Parcel in) {
			return new FunctionInformation(in);
		}
		@Override
		public FunctionInformation[] newArray(int size) {
			return new FunctionInformation[size];
		}
	};
}
