/*
 * Robolectric tests that fix the server behaviour the screens rely on, using DataUtil, ParsonData
 * and DBOperation calls against the local server. They cover the children of a code, the replies
 * for no rows and for a duplicate key, how the two delete calls differ, lookup-text columns with
 * the record key placed first, and picture upload and download both directly and through the HTTP
 * proxy.
 */
package com.lorrovex.hyx;

import static com.lorrovex.hyx.ServerCallsTest.column;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.JsonParas;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DBOperation;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ParsonData;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest extends ServerTestBase {
	/**
	 * Picture table; its rows P001 and P002 are the ones the delete checks below act on.
	 */
	static final String PICS = "USR1001EXTJSDAZZRYKA03";

	/**
	 * Selects from table under where, sorted by JHXKEYA ascending, with fields listing both the
	 * output columns and the key conditions.
	 */
	Message select(String table, String where, SelectFields... fields) {
		return reply(() -> DataUtil.startThread("select", table, where, "JHXKEYA", "ASC", fields));
	}

	/**
	 * A condition field: name must equal value.
	 */
	static SelectFields key(String name, String value) {
		return new SelectFields(name, value, "C", "true", "=");
	}

	/**
	 * An output-only field: an empty value and "false", so it adds no condition.
	 */
	static SelectFields col(String name) {
		return new SelectFields(name, "", "C", "false", "");
	}

	@Test
	public void childrenOfTheSchool() {
		// PrtCode='01' selects the direct children of code 01, which ParsonData turns into
		// LocalInformation items.
		Message msg = reply(() -> DataUtil.startThread("select", "USR1001SYSCodeData", "PrtCode='01'", "CodeALLID", "ASC",
				ConstMethod.genSysFields("USRSYSCode")));
		assertEquals(1000, msg.what);
		List<String> codes = new ArrayList<String>();
		for (LocalInformation infor : ParsonData.resultCompanyitem(msg)) {
			codes.add(infor.getCode_allid() + " " + infor.getName());
		}
		assertEquals(Arrays.asList("0101 初一年级", "0102 初二年级", "0109 行政办公室"), codes);
	}

	@Test
	public void noRowsDuplicatesAndDeletes() throws Exception {
		// A select that matches nothing still replies 1000, but with a text message as obj instead
		// of rows.
		Message none = select(PICS, "JHXKEYB='nobody'", col("JHXKEYA"));
		assertEquals(1000, none.what);
		assertEquals("没有查询到数据", none.obj);

		// CodeALLID 01 already exists, so the insert is refused with 1002.
		Message dup = reply(() -> DataUtil.startThreadAdd("insert", "USR1001SYSCodeData", new SelectFields[] {
				new SelectFields("CodeALLID", "01", "C", "false", ""), new SelectFields("CodeName", "x", "C", "false", "") }));
		assertEquals(1002, dup.what);

		// startThreadDelete only marks the row: after it, P001 drops out under JHXKEYG=0 but still
		// comes back from an unfiltered select.
		assertEquals(1000, reply(() -> DataUtil.startThreadDelete("delete", PICS, new SelectFields[] { key("JHXKEYA", "P001") })).what);
		assertEquals(Arrays.asList("P002"), column(select(PICS, "JHXKEYG=0", col("JHXKEYA")), "JHXKEYA"));
		assertEquals(Arrays.asList("P001", "P002"), column(select(PICS, "", col("JHXKEYA")), "JHXKEYA"));
		// startThreadDelete2 removes the row outright, so P002 disappears even from the unfiltered
		// select.
		assertEquals(1000, reply(() -> DataUtil.startThreadDelete2("delete", PICS, new SelectFields[] { key("JHXKEYA", "P002") })).what);
		assertEquals(Arrays.asList("P001"), column(select(PICS, "", col("JHXKEYA")), "JHXKEYA"));
		// With no key value, which leaves no condition, the delete is refused with 1002.
		assertEquals(1002, reply(() -> DataUtil.startThreadDelete2("delete", PICS, new SelectFields[] { col("JHXKEYA") })).what);
	}

	@Test
	public void textLookupAndRecordKeyFirst() throws Exception {
		// Reads the field definitions shown for table A01 of unit JSDA, ordered by FieldID.
		Message fields = reply(() -> DataUtil.startThread("select", "USR1001SYSFieldS", "UnitExt='JSDA' AND TABLEID='A01' AND FieldShow=1",
				"FieldID", "ASC", ConstMethod.genSysFields("USRSYSFields")));
		List<FieldModel> models = ParsonData.resultLocation2Field(fields);
		// The field definitions become the output columns, and the teacher key T001 is added as
		// the only condition.
		SelectFields[] wanted = ConstMethod.genGetFields((JSONArray) fields.obj);
		List<SelectFields> withKey = new ArrayList<SelectFields>(Arrays.asList(wanted));
		withKey.add(key("JHXKEYA", "T001"));
		Message teacher = select("USR1001EXTJSDAZZRYKA01", "JHXKEYG=0", withKey.toArray(new SelectFields[0]));
		// The server adds a lookup-text column: the code in A01005 comes back as 男 in A01005Text.
		assertEquals(Arrays.asList("男"), column(teacher, "A01005Text"));

		// resovleJson places JHXKEYA first in each row, ahead of the defined fields.
		List<DataConstructor> row = ParsonData.resovleJson(teacher, models).get(0);
		assertEquals("JHXKEYA", row.get(0).getId());
		assertEquals("T001", row.get(0).getValue());
		// jugelist keeps the displayable entries; the check below shows that the Text column of a
		// coded field is kept while the code column A01005 is dropped.
		List<DataConstructor> shown = DataUtil.jugelist(row);
		List<String> ids = new ArrayList<String>();
		for (DataConstructor d : shown) {
			ids.add(d.getId() + "=" + d.getValue());
		}
		assertEquals(Arrays.asList("A01001Text=第一中学", "A01002Text=行政办公室", "A01003Text=行政办公室", "A01004=张三", "A01005Text=男"),
				ids.subList(0, 5));
		assertFalse(ids.contains("A01005=XB1"));
	}

	@Test
	public void uploadServedBackAndThroughProxy() throws Exception {
		// Fetches an image the server already serves, so that it can be uploaded again under a new
		// name.
		byte[] bytes = read(new URL("http://127.0.0.1:" + port + "/DataImages/T002.jpg"));
		// uploadFile takes the bytes Base64-encoded and replies SUCCESS when the file is stored.
		assertEquals("SUCCESS", new DBOperation().uploadFile("U9.jpg", Base64.getEncoder().encodeToString(bytes), "DataImages"));
		assertArrayEquals(bytes, read(new URL("http://127.0.0.1:" + port + "/DataImages/U9.jpg")));
		// This host name is not local, so the request goes through the http.proxyHost set to the
		// server and still returns the uploaded bytes.
		assertArrayEquals(bytes, read(new URL("http://www.images.example/DataImages/U9.jpg")));
		try {
			// An unknown picture gives an HTTP 404, which URL.openStream reports as
			// FileNotFoundException.
			read(new URL("http://media.example/DataImages/none.jpg"));
			// Reached only if the read above did not throw.
			assertTrue("404 expected", false);
		} catch (FileNotFoundException expected) {
		}
		ConstParas.URL = "http://127.0.0.1:1/";
		// When the server cannot be reached, getData returns null instead of throwing.
		assertNull(new DBOperation().getData(new JsonParas()));
	}

	static byte[] read(URL url) throws Exception {
		try (InputStream is = url.openStream()) {
			return is.readAllBytes();
		}
	}
}
