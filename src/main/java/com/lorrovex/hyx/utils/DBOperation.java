/*
 * Sends each data operation as a blocking HTTP POST, so calls must run off the main thread. The
 * public methods only build the JSON body, from JsonParas.toJSON or from plain strings. They hand
 * it with the server method name to post, which writes it and reads back the whole reply.
 */
package com.lorrovex.hyx.utils;

import com.lorrovex.hyx.bean.JsonParas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the data server: each call POSTs a JSON body to ConstParas.URL + method name and returns
 * the reply body as text, or null when the server can't be reached.
 */
public class DBOperation {

	public String getData(JsonParas paras) {
		return post("getData", paras.toJSON());
	}
	/**
	 * Adds PageIndex and PageSize to the same body the plain getData sends, as strings exactly as
	 * given.
	 */
	public String getData(JsonParas paras, String pageindex, String pagesize) {
		JSONObject obj = paras.toJSON();
		try {
			obj.put("PageIndex", pageindex);
			obj.put("PageSize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post("getData", obj);
	}
	public String editData(JsonParas paras) {
		return post("editData", paras.toJSON());
	}
	public String addData(JsonParas paras) {
		return post("addData", paras.toJSON());
	}
	public String addDataRtnKey(JsonParas paras) {
		return post("addDataRtnKey", paras.toJSON());
	}
	public String removeData(JsonParas paras) {
		return post("removeData", paras.toJSON());
	}
	public String removeDataT(JsonParas paras) {
		return post("removeDataT", paras.toJSON());
	}
	public String uploadFile(String name, String base64, String folder) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("FileName", name);
			obj.put("FileData", base64);
			obj.put("Folder", folder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post("uploadFile", obj);
	}
	public String jugeCreateGroup(String enterpriseNO, String code) {
		return post("jugeCreateGroup", group(enterpriseNO, code));
	}
	public String getJoinGroup(String enterpriseNO, String code) {
		return post("getJoinGroup", group(enterpriseNO, code));
	}
	private JSONObject group(String enterpriseNO, String code) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("EnterpriseNO", enterpriseNO);
			obj.put("Code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	private String post(String method, JSONObject body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ConstParas.URL + method).openConnection();
			// No connection within 10 s, or a read stalled for 30 s, raises an IOException, which
			// ends in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			// The UTF-8 bytes match the charset named in the Content-Type header.
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// HttpURLConnection throws here for an HTTP error status, so such replies also come
			// back as null.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 only at end of stream, so the loop collects a reply of any length.
			while ((count = is.read(buffer)) >= 0) {
				out.write(buffer, 0, count);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
