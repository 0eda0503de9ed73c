/*
 * Stores location records in two identically shaped tables, plus user records and teacher-school
 * records, in one private SQLite database reached through a single static handle that is opened
 * lazily. Each table has four static operations: create if absent, insert one bean, delete every
 * row, and read every row back into a new list. Every insert, delete and query first runs its
 * table's create method, which also opens the database while the handle is null, so callers need
 * no set-up order. Each row gets an auto-increment id, and queries map the remaining columns to
 * bean fields by position, skipping that id.
 */
package com.lorrovex.hyx.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrovex.hyx.HyxApplication;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.TearchInformation;
import com.lorrovex.hyx.bean.UserInfor;

import java.util.ArrayList;
import java.util.List;

public class SqlliteDatabaseUtil {
	/**
	 * Shared by every method and table; it stays null until a create method or initsqldatabase
	 * runs, and nothing here closes it.
	 */
	static SQLiteDatabase sld;
	/**
	 * SQL的数据库初始化：数据库放在应用自己的私有目录下，其他应用读不到
	 */
	public static void initsqldatabase() {
		sld = HyxApplication.context.openOrCreateDatabase("hzn.db", Context.MODE_PRIVATE, null);// 建立SQL数据窗口
	}
	/**
	 * 创建一个数据表1
	 */
	public static void creteLocationInformationTable() {
		// Lazy open: this lets any insert, delete or query be the first call made on the class.
		if (null == sld) {
			initsqldatabase();
		}
		// With "if not exists", a table already in the file keeps its old columns, so
		// querylocation's positional reads follow whatever schema is stored.
		String mycretetable = "Create table if not exists location("
				+ "id integer primary key autoincrement,name varchar(10),"
				+ "code varchar,code_prt varchar,code_crt varchar,type varchar,code_allid varchar)";
		sld.execSQL(mycretetable);
	}
	/**
	 * 数据表1中插入数据
	 */
	public static void insertLocation(LocalInformation location) {
		creteLocationInformationTable();
		// A null bean is skipped silently, so no row is written and no error is raised.
		if (null != location) {
			ContentValues cv = new ContentValues();
			cv.put("name", location.getName());
			cv.put("code", location.getCode());
			cv.put("code_prt", location.getCode_prt());
			cv.put("code_crt", location.getCode_crt());
			cv.put("type", location.getType());
			cv.put("code_allid", location.getCode_allid());
			// SQLiteDatabase.insert reports failure by returning -1 instead of throwing; that
			// result is not checked here.
			sld.insert("location", null, cv);
		}
	}
	/**
	 * 删除表中数据
	 */
	public static void updataLocation(){
		creteLocationInformationTable();
		// Removes every row but keeps the table, and AUTOINCREMENT does not reuse old ids, so the
		// next insert continues the id sequence.
		final String delteData1="DELETE FROM location";
		sld.execSQL(delteData1);
	}
	
	/**
	 * 查询表中数据
	 */
	public static List<LocalInformation> querylocation(){
		creteLocationInformationTable();
		List<LocalInformation>list=new ArrayList<LocalInformation>();
		// Column positions follow the CREATE order: 0 is id (not read), then 1 name, 2 code, 3
		// code_prt, 4 code_crt, 5 type and 6 code_allid.
		Cursor cursor = sld.rawQuery("select*from location", null);
		// An empty table yields an empty list, never null.
		while(cursor.moveToNext()){
			LocalInformation local=new LocalInformation();
			local.setName(cursor.getString(1));
			local.setCode(cursor.getString(2));
			local.setCode_prt(cursor.getString(3));
			local.setCode_crt(cursor.getString(4));
			local.setType(cursor.getString(5));
			local.setCode_allid(cursor.getString(6));
			list.add(local);
		}
		cursor.close();
		return list;
	}
	/**
	 * 创建一个数据表2
	 */
	public static void creteLocationInformationTable2() {
		if (null == sld) {
			initsqldatabase();
		}
		// Same columns as location, so querylocation2 uses the same positions 1 to 6.
		String mycretetable = "Create table if not exists location2("
				+ "id integer primary key autoincrement,name varchar(10),"
				+ "code varchar,code_prt varchar,code_crt varchar,type varchar,code_allid varchar)";
		sld.execSQL(mycretetable);
	}
	/**
	 * 数据表2中插入数据
	 */
	public static void insertLocation2(LocalInformation location) {
		creteLocationInformationTable2();
		if (null != location) {
			ContentValues cv = new ContentValues();
			cv.put("name", location.getName());
			cv.put("code", location.getCode());
			cv.put("code_prt", location.getCode_prt());
			cv.put("code_crt", location.getCode_crt());
			cv.put("type", location.getType());
			cv.put("code_allid", location.getCode_allid());
			sld.insert("location2", null, cv);
		}
	}
	/**
	 * 删除表中数据
	 */
	public static void updataLocation2(){
		creteLocationInformationTable2();
		final String delteData1="DELETE FROM location2";
		sld.execSQL(delteData1);
	}
	/**
	 * 查询表中数据
	 */
	public static List<LocalInformation> querylocation2(){
		creteLocationInformationTable2();
		List<LocalInformation>list=new ArrayList<LocalInformation>();
		Cursor cursor = sld.rawQuery("select*from location2", null);
		while(cursor.moveToNext()){
			LocalInformation local=new LocalInformation();
			local.setName(cursor.getString(1));
			local.setCode(cursor.getString(2));
			local.setCode_prt(cursor.getString(3));
			local.setCode_crt(cursor.getString(4));
			local.setType(cursor.getString(5));
			local.setCode_allid(cursor.getString(6));
			list.add(local);
		}
		cursor.close();
		return list;
	}
	/**
	 * 创建用户信息表
	 */
	public static void creteUserTable() {
		if (null == sld) {
			initsqldatabase();
		}
		// The column order fixes the positions queryUser reads: UserKey is 1, EnterpriseKey 2, and
		// so on through HXPassword at 16.
		String mycretetable = "Create table if not exists userinfor("
				+ "id integer primary key autoincrement,"
				+ "UserKey varchar(10),"
				+ "EnterpriseKey varchar,"
				+ "EnterpriseNO varchar,"
				+ "UserID varchar,"
				+ "UserName varchar,"
				+ "UserType varchar,"
				+ "UserDate varchar,"
				+ "Userpro varchar,"
				+ "UserAnswer varchar,"
				+ "UserMeal varchar,"
				+ "UserState varchar,"
				+ "UserArea varchar,"
				+ "UserAreaText varchar,"
				+ "UserOrg varchar,"
				+ "UserOrgText varchar,"
				+ "HXPassword varchar)";
		sld.execSQL(mycretetable);
	}
	/**
	 * 用户信息表中插入数据
	 */
	public static void insertUser(UserInfor user) {
		creteUserTable();
		if (null != user) {
			ContentValues cv = new ContentValues();
			cv.put("UserKey", user.getUserKey());
			cv.put("EnterpriseKey", user.getEnterpriseKey());
			cv.put("EnterpriseNO", user.getEnterpriseNO());
			cv.put("UserID", user.getUserID());
			cv.put("UserName", user.getUserName());
			cv.put("UserType", user.getUserType());
			cv.put("UserDate", user.getUserDate());
			cv.put("Userpro", user.getUserpro());
			cv.put("UserAnswer", user.getUserAnswer());
			cv.put("UserMeal", user.getUserMeal());
			cv.put("UserState", user.getUserState());
			cv.put("UserArea", user.getUserArea());
			cv.put("UserAreaText", user.getUserAreaText());
			cv.put("UserOrg", user.getUserOrg());
			cv.put("UserOrgText", user.getUserOrgText());
			cv.put("HXPassword", user.getHXPassword());
			sld.insert("userinfor", null, cv);
		}
	}

	/**
	 * 删除表中数据
	 */
	public static void updataUser(){
		creteUserTable();
		final String delteData1="DELETE FROM userinfor";
		sld.execSQL(delteData1);
	}
	/**
	 * 查询表中数据
	 */
	public static List<UserInfor> queryUser(){
		creteUserTable();
		List<UserInfor>list=new ArrayList<UserInfor>();
		// Each getString index must match the CREATE order above; inserting a column in that list
		// would shift every later field.
		Cursor cursor = sld.rawQuery("select*from userinfor", null);
		while(cursor.moveToNext()){
			UserInfor user=new UserInfor();
			user.setUserKey(cursor.getString(1));
			user.setEnterpriseKey(cursor.getString(2));
			user.setEnterpriseNO(cursor.getString(3));
			user.setUserID(cursor.getString(4));
			user.setUserName(cursor.getString(5));
			user.setUserType(cursor.getString(6));
			user.setUserDate(cursor.getString(7));
			user.setUserpro(cursor.getString(8));
			user.setUserAnswer(cursor.getString(9));
			user.setUserMeal(cursor.getString(10));
			user.setUserState(cursor.getString(11));
			user.setUserArea(cursor.getString(12));
			user.setUserAreaText(cursor.getString(13));
			user.setUserOrg(cursor.getString(14));
			user.setUserOrgText(cursor.getString(15));
			user.setHXPassword(cursor.getString(16));
			list.add(user);
		}
		cursor.close();
		return list;
	}
	/* 教授名下的学校信息 */

	public static void creteTeachTable() {
		if (null == sld) {
			initsqldatabase();
		}
		// Positions read by queryTeach: RelKey 1, UserKey 2, UserName 3, TeaKey 4, TeaSch 5,
		// TeaSchName 6.
		String mycretetable = "Create table if not exists teach("
				+ "id integer primary key autoincrement,"
				+ "RelKey varchar(10),"
				+ "UserKey varchar,"
				+ "UserName varchar,"
				+ "TeaKey varchar,"
				+ "TeaSch varchar,"
				+ "TeaSchName varchar)";
		sld.execSQL(mycretetable);
	}
	public static void insertTeach(TearchInformation teach) {
		creteTeachTable();
		// As with the other inserts, a null bean writes nothing.
		if (null != teach) {
			ContentValues cv = new ContentValues();
			cv.put("RelKey", teach.getRelKey());
			cv.put("UserKey", teach.getUserKey());
			cv.put("UserName", teach.getUserName());
			cv.put("TeaKey", teach.getTeaKey());
			cv.put("TeaSch", teach.getTeaSch());
			cv.put("TeaSchName", teach.getTeaSchName());
			sld.insert("teach", null, cv);
		}
	}
	/**
	 * 删除表中数据
	 */
	public static void updataTeach(){
		creteTeachTable();
		final String delteData1="DELETE FROM teach";
		sld.execSQL(delteData1);
	}
	/**
	 * 查询表中数据
	 */
	public static List<TearchInformation> queryTeach(){
		creteTeachTable();
		List<TearchInformation>list=new ArrayList<TearchInformation>();
		// An empty table returns an empty list; id at position 0 is ignored.
		Cursor cursor = sld.rawQuery("select*from teach", null);
		while(cursor.moveToNext()){
			TearchInformation teach=new TearchInformation();
			teach.setRelKey(cursor.getString(1));
			teach.setUserKey(cursor.getString(2));
			teach.setUserName(cursor.getString(3));
			teach.setTeaKey(cursor.getString(4));
			teach.setTeaSch(cursor.getString(5));
			teach.setTeaSchName(cursor.getString(6));
			list.add(teach);
		}
		cursor.close();
		return list;
	}
}
