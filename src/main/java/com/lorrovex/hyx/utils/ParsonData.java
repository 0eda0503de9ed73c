/*
 * Converts the JSON rows of a server reply, carried in msg.obj, into lists of the app's beans, one
 * bean per row in reply order. Each resultX method copies the columns that
 * ConstMethod.genSysFields requests for one system table. resovleJson turns data table rows into
 * lists of DataConstructor using the field definitions that resultLocation2Field builds. Absent
 * columns become "" through optString, so a partial row still yields a bean.
 */
package com.lorrovex.hyx.utils;

import android.os.Message;

import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionExport;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.TearchInformation;
import com.lorrovex.hyx.bean.UserInfor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the rows of a data reply into beans. msg.obj must be the JSONArray of rows; a reply
 * without rows carries a text, so the cast throws and the caller's catch takes the "no data" path.
 */
public class ParsonData {
	/**
	 * Users (JHX_UserIndex): copies the sixteen columns genSysFields requests for that table, in
	 * the same order.
	 */
	public static List<UserInfor> resultUserInfor(Message msg) {
		JSONArray rows = (JSONArray) msg.obj;
		List<UserInfor> list = new ArrayList<UserInfor>();
		// An empty array yields an empty list, never null.
		for (int i = 0; i < rows.length(); i++) {
			// optJSONObject returns null for an element that is not an object, and the optString
			// calls below would then throw.
			JSONObject row = rows.optJSONObject(i);
			UserInfor infor = new UserInfor();
			infor.setUserKey(row.optString("UserKey"));
			infor.setEnterpriseKey(row.optString("EnterpriseKey"));
			infor.setEnterpriseNO(row.optString("EnterpriseNO"));
			infor.setUserID(row.optString("UserID"));
			infor.setUserName(row.optString("UserName"));
			infor.setUserType(row.optString("UserType"));
			infor.setUserDate(row.optString("UserDate"));
			infor.setUserpro(row.optString("Userpro"));
			infor.setUserAnswer(row.optString("UserAnswer"));
			infor.setUserMeal(row.optString("UserMeal"));
			infor.setUserState(row.optString("UserState"));
			infor.setUserArea(row.optString("UserArea"));
			infor.setUserAreaText(row.optString("UserAreaText"));
			infor.setUserOrg(row.optString("UserOrg"));
			infor.setUserOrgText(row.optString("UserOrgText"));
			infor.setHXPassword(row.optString("HXPassword"));
			list.add(infor);
		}
		return list;
	}
	/**
	 * 用户对应的教师与学校 (JHX_UserTeach)
	 */
	public static List<TearchInformation> resultTearch(Message msg) {
		JSONArray rows = (JSONArray) msg.obj;
		List<TearchInformation> list = new ArrayList<TearchInformation>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			TearchInformation infor = new TearchInformation();
			infor.setRelKey(row.optString("RelKey"));
			infor.setUserKey(row.optString("UserKey"));
			infor.setUserName(row.optString("UserName"));
			infor.setTeaKey(row.optString("TeaKey"));
			infor.setTeaSch(row.optString("TeaSch"));
			infor.setTeaSchName(row.optString("TeaSchName"));
			list.add(infor);
		}
		return list;
	}
	/**
	 * 功能列表 (JHX_MobileFunc)
	 */
	public static List<FunctionInformation> resultFunction(Message msg) {
		JSONArray rows = (JSONArray) msg.obj;
		List<FunctionInformation> list = new ArrayList<FunctionInformation>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			FunctionInformation infor = new FunctionInformation();
			infor.setEnterpriseKey(row.optString("EnterpriseKey"));
			infor.setFuncName(row.optString("FuncName"));
			infor.setIconID(row.optString("IconID"));
			infor.setUnitKey(row.optString("UnitKey"));
			infor.setLibKey(row.optString("LibKey"));
			infor.setTabreKey(row.optString("TabreKey"));
			infor.setFuncOrder(row.optString("FuncOrder"));
			infor.setFuncTybe(row.optString("FuncTybe"));
			infor.setUserTybr(row.optString("UserTybr"));
			list.add(infor);
		}
		return list;
	}
	/**
	 * 权限 (SYSUserEmpower)
	 */
	public static List<FunctionExport> resultFunctionExport(Message msg) {
		JSONArray rows = (JSONArray) msg.obj;
		List<FunctionExport> list = new ArrayList<FunctionExport>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			FunctionExport export = new FunctionExport();
			export.setUnitExt(row.optString("UnitExt"));
			export.setGroupJG(row.optString("GroupJG"));
			export.setGroupTopJG(row.optString("GroupTopJG"));
			list.add(export);
		}
		return list;
	}
	/**
	 * 编码 (SYSCodeData)
	 */
	public static List<LocalInformation> resultCompanyitem(Message msg) {
		JSONArray rows = (JSONArray) msg.obj;
		List<LocalInformation> list = new ArrayList<LocalInformation>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			LocalInformation infor = new LocalInformation();
			// Renames the columns: CodeName becomes the shown name, CodeID the code and CodeBS the
			// type. CodeALLID becomes the code_allid that MyPopwindow.showPopwindowlist writes
			// back to the record.
			infor.setName(row.optString("CodeName"));
			infor.setCode(row.optString("CodeID"));
			infor.setCode_prt(row.optString("PrtCode"));
			infor.setCode_crt(row.optString("CrtCode"));
			infor.setCode_allid(row.optString("CodeALLID"));
			infor.setType(row.optString("CodeBS"));
			list.add(infor);
		}
		return list;
	}
	/**
	 * 字段定义 (SYSFieldS)
	 */
	public static List<FieldModel> resultLocation2Field(Message msg) {
		JSONArray rows = (JSONArray) msg.obj;
		List<FieldModel> list = new ArrayList<FieldModel>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			FieldModel field = new FieldModel();
			// The FieldBS and FieldDisplay kept here reach every DataConstructor built by
			// resovleJson, as its type and show.
			field.setUnitExt(row.optString("UnitExt"));
			field.setTableid(row.optString("TABLEID"));
			field.setFieldID(row.optString("FieldID"));
			field.setFieldname(row.optString("FieldName"));
			field.setFieldType(row.optString("FieldType"));
			field.setFieldLength(row.optString("FieldLength"));
			field.setFieldbs(row.optString("FieldBS"));
			field.setFieldShow(row.optString("FieldShow"));
			field.setDisplay(row.optString("FieldDisplay"));
			list.add(field);
		}
		return list;
	}
	/**
	 * 每行一个 List<DataConstructor>: first the row's JHXKEY* values (text "", show "0"), so get(0)
	 * is the record key, then per field its column and, when the row has it, column + "Text".
	 */
	public static List<List<DataConstructor>> resovleJson(Message msg, List<FieldModel> fields) {
		JSONArray rows = (JSONArray) msg.obj;
		List<List<DataConstructor>> list = new ArrayList<List<DataConstructor>>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			List<DataConstructor> datas = new ArrayList<DataConstructor>();
			// Every column whose name starts with JHXKEY, such as JHXKEYA and JHXKEYB requested by
			// genGetFields, is added before the field columns. They follow the iteration order of
			// the row's keys.
			Iterator<String> keys = row.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (key.startsWith("JHXKEY")) {
					// Key entries carry show "0" and empty text, type, field type and length.
					// Field entries instead take these from the field definition.
					datas.add(data(key, row.optString(key), "", "0", "", "", ""));
				}
			}
			// Field entries follow the order of fields, not of the reply, so every row lists its
			// columns alike. A column missing from the row still gets an entry with value "".
			for (int j = 0; j < fields.size(); j++) {
				FieldModel field = fields.get(j);
				String column = field.getTableid() + field.getFieldID();
				datas.add(data(column, row.optString(column), field.getFieldname(), field.getDisplay(),
						field.getFieldbs(), field.getFieldType(), field.getFieldLength()));
				// The Text companion comes right after its column, and only when the reply has it.
				// For example, a field whose FieldBS asked the server for the looked-up name gives
				// T01Area followed by T01AreaText.
				if (row.has(column + "Text")) {
					datas.add(data(column + "Text", row.optString(column + "Text"), field.getFieldname(),
							field.getDisplay(), field.getFieldbs(), field.getFieldType(), field.getFieldLength()));
				}
			}
			list.add(datas);
		}
		return list;
	}
	/**
	 * Stores each argument as given; text holds the field's display name.
	 */
	private static DataConstructor data(String id, String value, String text, String show, String type,
			String fieldType, String fieldLength) {
		DataConstructor data = new DataConstructor();
		data.setId(id);
		data.setValue(value);
		data.setText(text);
		data.setShow(show);
		data.setType(type);
		data.setFieldType(fieldType);
		data.setFieldLength(fieldLength);
		return data;
	}
}
