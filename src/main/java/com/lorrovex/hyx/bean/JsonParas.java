/*
 * Builds the JSON body of a data request from public string parts and a private field array.
 */
package com.lorrovex.hyx.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a data request: operation, table, where text, order and the fields.
 */
public class JsonParas {
	public String OpsType;
	public String Table;
	public String Where;
	public String Order;
	public String OrderType;
	private SelectFields[] Fields;

	public void setFields(SelectFields[] fields) {
		Fields = fields;
	}
	/**
	 * Null strings become "" through text, so each top-level key is present, and a null Fields
	 * array gives an empty "Fields" array.
	 */
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("OpsType", text(OpsType));
			obj.put("Table", text(Table));
			obj.put("Where", text(Where));
			obj.put("Order", text(Order));
			obj.put("OrderType", text(OrderType));
			JSONArray array = new JSONArray();
			// Each field becomes an object with the keys FieldName, FieldValue, FieldType, IsKey
			// and Operator, kept in array order.
			for (int i = 0; Fields != null && i < Fields.length; i++) {
				JSONObject field = new JSONObject();
				field.put("FieldName", text(Fields[i].getFieldName()));
				field.put("FieldValue", text(Fields[i].getFieldValue()));
				field.put("FieldType", text(Fields[i].getFieldType()));
				field.put("IsKey", text(Fields[i].getIsKey()));
				field.put("Operator", text(Fields[i].getOperator()));
				array.put(field);
			}
			obj.put("Fields", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	private static String text(String value) {
		return value == null ? "" : value;
	}
}
