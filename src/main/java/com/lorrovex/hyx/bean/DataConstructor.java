/*
 * Holds one column of a record as seven strings and can travel between components as a Parcelable.
 * writeToParcel and the Parcel constructor use the same field order, which lets CREATOR rebuild an
 * equal object.
 */
package com.lorrovex.hyx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One column of a record: id is the column name, value its content, text the field's caption,
 * show its display flag ("1" name, "2" shown, "0" hidden) and type the FieldBS code source.
 */
public class DataConstructor implements Parcelable {
	/**
	 * Compared with column codes such as "A01001" when rows are turned into display entries.
	 */
	private String id;
	private String value;
	private String text;
	private String show;
	private String type;
	private String fieldType;
	private String fieldLength;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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

	public DataConstructor() {
	}
	/**
	 * Reads in exactly the order writeToParcel writes; a new field must take the same position in
	 * both, or every later string shifts.
	 */
	protected DataConstructor(Parcel in) {
		id = in.readString();
		value = in.readString();
		text = in.readString();
		show = in.readString();
		type = in.readString();
		fieldType = in.readString();
		fieldLength = in.readString();
	}
	@Override
	public int describeContents() {
		// No file descriptors are inside, so no special-contents flag is set.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(value);
		dest.writeString(text);
		dest.writeString(show);
		dest.writeString(type);
		dest.writeString(fieldType);
		dest.writeString(fieldLength);
	}
	/**
	 * Parcelable requires this to rebuild instances from a Parcel, for example from an Intent
	 * extra.
	 */
	public static final Parcelable.Creator<DataConstructor> CREATOR = new Parcelable.Creator<DataConstructor>() {
		@Override
		public DataConstructor createFromParcel(Parcel in) {
			return new DataConstructor(in);
		}
		@Override
		public DataConstructor[] newArray(int size) {
			return new DataConstructor[size];
		}
	};
}
