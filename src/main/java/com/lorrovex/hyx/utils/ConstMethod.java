/*
 * Builds the SelectFields arrays that describe which columns a data request reads and which act as
 * conditions. genSysFields maps a system table name to its fixed column list, and genGetFields
 * derives a data table's columns from rows of field definitions. addkeys appends condition fields
 * after them, as genShowFields does to ask for the shown field definitions of one table.
 */
package com.lorrovex.hyx.utils;

import com.lorrovex.hyx.bean.SelectFields;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Field lists for the data requests.
 */
public class ConstMethod {
	/**
	 * 系统表的字段: JHX_UserIndex, JHX_UserTeach, JHX_MobileFunc, funcexport (SYSUserEmpower),
	 * USRSYSCode (SYSCodeData), USRSYSFields (SYSFieldS); null for any other name.
	 */
	public static SelectFields[] genSysFields(String name) {
		String[] columns;
		// Uses name.equals, so a null name throws NullPointerException instead of reaching the
		// null return.
		if (name.equals("JHX_UserIndex")) {
			columns = new String[] { "UserKey", "EnterpriseKey", "EnterpriseNO", "UserID", "UserName", "UserType",
					"UserDate", "Userpro", "UserAnswer", "UserMeal", "UserState", "UserArea", "UserAreaText", "UserOrg",
					"UserOrgText", "HXPassword" };
		} else if (name.equals("JHX_UserTeach")) {
			columns = new String[] { "RelKey", "UserKey", "UserName", "TeaKey", "TeaSch", "TeaSchName" };
		} else if (name.equals("JHX_MobileFunc")) {
			columns = new String[] { "EnterpriseKey", "FuncName", "IconID", "UnitKey", "LibKey", "TabreKey", "FuncOrder",
					"FuncTybe", "UserTybr" };
		} else if (name.equals("funcexport")) {
			columns = new String[] { "UnitExt", "GroupJG", "GroupTopJG" };
		} else if (name.equals("USRSYSCode")) {
			columns = new String[] { "CodeALLID", "CodeName", "PrtCode", "CrtCode", "CodeBS", "CodeID" };
		} else if (name.equals("USRSYSFields")) {
			columns = new String[] { "UnitExt", "TABLEID", "FieldID", "FieldName", "FieldType", "FieldLength", "FieldBS",
					"FieldShow", "FieldDisplay" };
		} else {
			return null;
		}
		SelectFields[] fields = new SelectFields[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// Every entry has an empty value and operator and "false" in the fourth slot. The
			// condition fields in genShowFields differ: they carry a value, "true" and "=".
			fields[i] = new SelectFields(columns[i], "", "C", "false", "");
		}
		return fields;
	}
	/**
	 * 数据表的字段: JHXKEYA, JHXKEYB, then per SYSFieldS row its column (TABLEID + FieldID), plus
	 * column + "Text" carrying FieldBS ("table|column|bs") when FieldBS is set, so the server returns
	 * the looked-up name.
	 */
	public static SelectFields[] genGetFields(JSONArray rows) {
		List<SelectFields> fields = new ArrayList<SelectFields>();
		fields.add(new SelectFields("JHXKEYA", "", "C", "false", ""));
		fields.add(new SelectFields("JHXKEYB", "", "C", "false", ""));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			// The column name is the table id joined to the field id, e.g. TABLEID "T01" and
			// FieldID "Area" give "T01Area". ParsonData.resovleJson builds the same key to read
			// the reply.
			String column = row.optString("TABLEID") + row.optString("FieldID");
			fields.add(new SelectFields(column, "", row.optString("FieldType"), "false", ""));
			// optString returns "" for a missing FieldBS, so rows without it add no Text column.
			if (!row.optString("FieldBS").equals("")) {
				fields.add(new SelectFields(column + "Text", row.optString("FieldBS"), "C", "false", ""));
			}
		}
		return fields.toArray(new SelectFields[fields.size()]);
	}
	/**
	 * 在查询字段后加上条件字段
	 */
	public static SelectFields[] addkeys(SelectFields[] fields, SelectFields... keys) {
		// Condition fields always come after the select fields, and neither input array is
		// changed.
		SelectFields[] all = new SelectFields[fields.length + keys.length];
		System.arraycopy(fields, 0, all, 0, fields.length);
		System.arraycopy(keys, 0, all, fields.length, keys.length);
		return all;
	}
	/**
	 * 单位扩展 unit 的表 table 的显示字段 (SYSFieldS, FieldShow=1)，值作为条件字段
	 */
	public static SelectFields[] genShowFields(String unit, String table) {
		return addkeys(genSysFields("USRSYSFields"),
				new SelectFields("UnitExt", unit, "C", "true", "="),
				new SelectFields("TABLEID", table, "C", "true", "="),
				new SelectFields("FieldShow", "1", "C", "true", "="));
	}
}
