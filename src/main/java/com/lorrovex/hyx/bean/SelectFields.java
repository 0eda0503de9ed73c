package com.lorrovex.hyx.bean;

/**
 * One field of a data request: IsKey "true" makes it a condition (FieldName Operator value),
 * otherwise it is a selected, inserted or set column.
 */
public class SelectFields {
	private String FieldName;
	private String FieldValue;
	private String FieldType;
	private String IsKey;
	private String Operator;

	public SelectFields(String name, String value, String type, String isKey) {
		this(name, value, type, isKey, "");
	}
	public SelectFields(String name, String value, String type, String isKey, String operator) {
		FieldName = name;
		FieldValue = value;
		FieldType = type;
		IsKey = isKey;
		Operator = operator;
	}
	public String getFieldName() {
		return FieldName;
	}
	public String getFieldValue() {
		return FieldValue;
	}
	public String getFieldType() {
		return FieldType;
	}
	public String getIsKey() {
		return IsKey;
	}
	public String getOperator() {
		return Operator;
	}
}
