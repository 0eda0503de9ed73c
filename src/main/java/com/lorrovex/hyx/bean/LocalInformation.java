/*
 * Describes a code or unit entry shown in name lists and passed between screens as a Parcelable:
 * six strings plus a check flag.
 */
package com.lorrovex.hyx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code or unit: name, code, parent code, child code, full code and code type (CodeBS).
 */
public class LocalInformation implements Parcelable {
	private String name;
	private String code;
	private String code_prt;
	private String code_crt;
	private String code_allid;
	private String type;
	/**
	 * Not a string, so it is written to the Parcel as the int 1 or 0.
	 */
	private boolean check;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode_prt() {
		return code_prt;
	}
	public void setCode_prt(String code_prt) {
		this.code_prt = code_prt;
	}
	public String getCode_crt() {
		return code_crt;
	}
	public void setCode_crt(String code_crt) {
		this.code_crt = code_crt;
	}
	public String getCode_allid() {
		return code_allid;
	}
	public void setCode_allid(String code_allid) {
		this.code_allid = code_allid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean getCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}

	public LocalInformation() {
	}
	/**
	 * Reads in the order writeToParcel writes; check comes back true only for 1, and any other int
	 * gives false.
	 */
	protected LocalInformation(Parcel in) {
		name = in.readString();
		code = in.readString();
		code_prt = in.readString();
		code_crt = in.readString();
		code_allid = in.readString();
		type = in.readString();
		check = in.readInt() == 1;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(code_prt);
		dest.writeString(code_crt);
		dest.writeString(code_allid);
		dest.writeString(type);
		// true is written as 1 and false as 0, matching the read in the Parcel constructor.
		dest.writeInt(check ? 1 : 0);
	}
	public static final Parcelable.Creator<LocalInformation> CREATOR = new Parcelable.Creator<LocalInformation>() {
		@Override
		public LocalInformation createFromParcel(Parcel in) {
			return new LocalInformation(in);
		}
		@Override
		public LocalInformation[] newArray(int size) {
			return new LocalInformation[size];
		}
	};
}
