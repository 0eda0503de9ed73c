/*
 * Robolectric tests that call DataUtil's request starters against the local server set up by
 * ServerTestBase, and read the replies posted to ConstParas.handler. One test pages through code
 * rows three at a time and then checks that the key returned by an insert finds the inserted row.
 * The other points the app at a local port where the request cannot connect and checks that a
 * paged query ends in a 110 message.
 */
package com.lorrovex.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server calls without a screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends ServerTestBase {

	/**
	 * Casts msg.obj to a JSONArray, so it is only for replies that carry rows; a no-rows reply
	 * with a String obj throws ClassCastException.
	 */
	static List<String> column(Message msg, String name) throws Exception {
		JSONArray rows = (JSONArray) msg.obj;
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			values.add(rows.getJSONObject(i).getString(name));
		}
		return values;
	}

	/**
	 * Requests page index of the codes with CodeBS='01', ordered by CodeALLID, at three rows per
	 * page.
	 */
	Message page(String index) {
		return reply(() -> DataUtil.startThread2("select", "USR1001SYSCodeData", "CodeBS='01'", "CodeALLID", "ASC",
				ConstMethod.genSysFields("USRSYSCode"), index, "3"));
	}

	@Test
	public void pagesAndNewKey() throws Exception {
		Message first = page("1");
		assertEquals(1000, first.what);
		assertEquals(Arrays.asList("01", "0101", "010101"), column(first, "CodeALLID"));
		// Seven matching rows fill pages 1 and 2 with three rows each and leave one row for page
		// 3.
		assertEquals(Arrays.asList("010102", "0102", "010201"), column(page("2"), "CodeALLID"));
		assertEquals(Arrays.asList("0109"), column(page("3"), "CodeALLID"));
		// A page past the last row gives a String obj instead of an array.
		assertTrue(page("4").obj instanceof String);

		// The "Rtn" insert replies with the new record's key as msg.obj.
		Message added = reply(() -> DataUtil.startThreadAddRtn("insert", "USR1001EXTJSTXJSTXA01", new SelectFields[] {
				new SelectFields("A01001", "g42", "C", "false", ""), new SelectFields("A01002", "0102", "C", "false", "") }));
		assertEquals(1000, added.what);
		String key = (String) added.obj;
		// The lookup filters on the returned key plus JHXKEYG=0 and asks only for A01001.
		Message found = reply(() -> DataUtil.startThread("select", "USR1001EXTJSTXJSTXA01", "JHXKEYG=0", "", "",
				new SelectFields[] { new SelectFields("JHXKEYA", key, "C", "true", "="),
						new SelectFields("A01001", "", "C", "false", "") }));
		assertEquals(Arrays.asList("g42"), column(found, "A01001"));
	}

	/** A paged query that gets no reply ends in its 110 timeout after 10 s, not in silence. */
	@Test
	public void pagedQueryWithoutReplyTimesOut() {
		// Nothing accepts connections on port 1, so the request gets no reply.
		ConstParas.URL = "http://127.0.0.1:1/";
		// a 110 left over from an earlier test's request comes sooner and is not counted
		long due = System.currentTimeMillis() + 10000;
		List<Message> got = new ArrayList<Message>();
		ConstParas.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only messages arriving at or after the 10 s mark are recorded; copies are kept
				// because Message objects are recycled after handling.
				if (System.currentTimeMillis() >= due) {
					got.add(Message.obtain(msg));
				}
			}
		};
		DataUtil.startThread2("select", "USR1001SYSCodeData", "", "", "", ConstMethod.genSysFields("USRSYSCode"), "1", "3");
		waitFor(() -> !got.isEmpty());
		assertEquals(110, got.get(0).what);
	}
}
