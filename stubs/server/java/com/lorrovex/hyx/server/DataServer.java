/*
 * Stand-in for the school data server that the app's DBOperation talks to (JSON over HTTP):
 * JDK HttpServer + H2 in memory (MODE=MSSQLServer), schema and rows from seed.sql, placeholder
 * pictures from DataImages/. Each DataServer object has its own fresh database.
 */
package com.lorrovex.hyx.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers JSON-over-HTTP requests from an in-memory H2 database that each object seeds at
 * construction, and serves pictures from uploads or bundled resources. handle routes by path: GET
 * under /DataImages/ returns a picture, and POSTed JSON goes to upload, the two group lookups, or
 * data. data splits Fields into key conditions and plain columns, then builds a SELECT, INSERT,
 * UPDATE or DELETE whose values are bound as parameters, while table, field and order names must
 * match a letters-digits-underscore pattern and the Where text is appended as given. removeData
 * only sets JHXKEYG to 1, which the group lookups skip, while removeDataT deletes the rows. Data
 * replies carry type 0 on success and type 2 with the message when an SQL or runtime exception is
 * caught, and other failures give HTTP 500.
 */
public class DataServer {
	private static final String NAME = "[A-Za-z0-9_]+";
	private static final List<String> OPERATORS = Arrays.asList("=", "<>", "<", ">", "<=", ">=", "LIKE");
	private static final String NO_DATA = "没有查询到数据";
	private static final String DONE = "操作成功";

	private final String url = "jdbc:h2:mem:hyx" + UUID.randomUUID().toString().replace("-", "")
			+ ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final HttpServer server;

	public DataServer(int port) throws IOException, SQLException {
		try (Connection c = connect();
				Reader seed = new InputStreamReader(DataServer.class.getResourceAsStream("/seed.sql"), StandardCharsets.UTF_8)) {
			RunScript.execute(c, seed);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute("SHUTDOWN");
		} catch (SQLException e) {
			// already gone
		}
	}

	public static void main(String[] args) throws Exception {
		DataServer s = new DataServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("data server stand-in on http://127.0.0.1:" + s.getPort() + "/");
		Thread.currentThread().join();
	}

	private Connection connect() throws SQLException {
		return new org.h2.Driver().connect(url, new Properties());
	}

	/** HttpServer routes by path, so proxy requests (GET http://host/DataImages/a.jpg) arrive here too. */
	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/DataImages/")) {
				byte[] pic = picture(path.substring("/DataImages/".length()));
				send(ex, pic == null ? 404 : 200, "image/jpeg", pic == null ? new byte[0] : pic);
				return;
			}
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String reply;
			switch (path) {
			case "/uploadFile":
				reply = upload(in);
				break;
			case "/jugeCreateGroup":
				reply = groups(in).isEmpty() ? "false" : "true";
				break;
			case "/getJoinGroup":
				reply = String.join("|", groups(in));
				break;
			case "/getData":
			case "/editData":
			case "/addData":
			case "/addDataRtnKey":
			case "/removeData":
			case "/removeDataT":
				reply = data(path.substring(1), in);
				break;
			default:
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Uploads first, then the shipped placeholders. */
	private byte[] picture(String name) throws IOException {
		byte[] pic = uploads.get("DataImages/" + name);
		if (pic == null && name.matches("[A-Za-z0-9_.-]+")) {
			try (InputStream is = DataServer.class.getResourceAsStream("/DataImages/" + name)) {
				pic = is == null ? null : is.readAllBytes();
			}
		}
		return pic;
	}

	private String upload(JSONObject in) {
		String name = in.optString("FileName");
		if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*")) {
			return "ERROR: bad file name";
		}
		uploads.put(name(in.optString("Folder")) + "/" + name, Base64.getMimeDecoder().decode(in.optString("FileData")));
		return "SUCCESS";
	}

	/** Live chat-group ids of a unit, from USR<E>EXTJSTXJSTXA01. */
	private List<String> groups(JSONObject in) throws SQLException {
		List<String> ids = new ArrayList<String>();
		try (Connection c = connect(); PreparedStatement st = c.prepareStatement("SELECT A01001 FROM USR"
				+ name(in.optString("EnterpriseNO")) + "EXTJSTXJSTXA01 WHERE JHXKEYG = 0 AND A01002 = ? ORDER BY JHXKEYC")) {
			st.setString(1, in.optString("Code"));
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					ids.add(rs.getString(1));
				}
			}
		}
		return ids;
	}

	private String data(String method, JSONObject in) throws JSONException {
		JSONObject out = new JSONObject();
		try (Connection c = connect()) {
			List<String[]> keys = new ArrayList<String[]>();
			List<String[]> cols = new ArrayList<String[]>();
			JSONArray fields = in.optJSONArray("Fields");
			for (int i = 0; fields != null && i < fields.length(); i++) {
				JSONObject f = fields.getJSONObject(i);
				String field = name(f.optString("FieldName"));
				String value = f.isNull("FieldValue") ? "" : f.optString("FieldValue");
				if ("true".equals(f.optString("IsKey"))) {
					String op = f.optString("Operator").trim().toUpperCase();
					if (!OPERATORS.contains(op.isEmpty() ? "=" : op)) {
						throw new IllegalArgumentException("bad operator: " + op);
					}
					keys.add(new String[] { field, op.isEmpty() ? "=" : op, value });
				} else {
					cols.add(new String[] { field, value });
				}
			}
			String table = name(in.optString("Table"));
			out.put("type", "0");
			out.put("message", method.equals("getData") ? select(c, table, in, keys, cols) : change(c, method, table, in, keys, cols));
		} catch (SQLException | RuntimeException e) {
			out.put("type", "2");
			out.put("message", String.valueOf(e.getMessage()));
		}
		return out.toString();
	}

	private Object select(Connection c, String table, JSONObject in, List<String[]> keys, List<String[]> cols)
			throws SQLException, JSONException {
		if (cols.isEmpty()) {
			throw new IllegalArgumentException("no fields to select");
		}
		StringBuilder sql = new StringBuilder("SELECT ");
		for (String[] col : cols) {
			String[] bs = col[1].split("\\|", -1);
			if (col[0].endsWith("Text") && bs.length >= 2) {
				// XText = table|column|bs: column of the row in table whose key equals this row's X
				String other = name(bs[0]);
				sql.append("(SELECT MAX(s.").append(name(bs[1])).append(") FROM ").append(other).append(" s WHERE s.")
						.append(other.contains("CodeData") ? "CodeALLID" : "JHXKEYA").append(" = t0.")
						.append(col[0], 0, col[0].length() - 4).append("), ");
			} else {
				sql.append("t0.").append(col[0]).append(", ");
			}
		}
		sql.setLength(sql.length() - 2);
		List<String> params = new ArrayList<String>();
		sql.append(" FROM ").append(table).append(" t0").append(where(in, keys, params));
		String order = text(in, "Order").trim();
		if (!order.isEmpty()) {
			String type = text(in, "OrderType").trim().toUpperCase();
			if (!order.matches(NAME + "(\\s*,\\s*" + NAME + ")*") || !type.matches("|ASC|DESC")) {
				throw new IllegalArgumentException("bad order: " + order + " " + type);
			}
			sql.append(" ORDER BY ").append(order).append(' ').append(type);
		}
		String index = text(in, "PageIndex"), size = text(in, "PageSize");
		if (!index.isEmpty() && !size.isEmpty()) {
			int n = Integer.parseInt(size);
			sql.append(" OFFSET ").append(Math.max(0, (Integer.parseInt(index) - 1) * n)).append(" ROWS FETCH NEXT ")
					.append(n).append(" ROWS ONLY");
		}
		JSONArray rows = new JSONArray();
		try (PreparedStatement st = prepare(c, sql.toString(), params); ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cols.size(); i++) {
					String v = rs.getString(i + 1);
					row.put(cols.get(i)[0], v == null ? "" : v);
				}
				rows.put(row);
			}
		}
		return rows.length() == 0 ? NO_DATA : rows;
	}

	private String change(Connection c, String method, String table, JSONObject in, List<String[]> keys, List<String[]> cols)
			throws SQLException {
		List<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		String key = null;
		if (method.startsWith("add")) {
			if (method.equals("addDataRtnKey")) {
				for (String[] col : cols) {
					key = col[0].equalsIgnoreCase("JHXKEYA") ? col[1] : key;
				}
				if (key == null) {
					key = UUID.randomUUID().toString();
					cols.add(new String[] { "JHXKEYA", key });
				}
			}
			StringBuilder marks = new StringBuilder();
			sql.append("INSERT INTO ").append(table).append(" (");
			for (String[] col : cols) {
				sql.append(params.isEmpty() ? "" : ", ").append(col[0]);
				marks.append(params.isEmpty() ? "?" : ", ?");
				params.add(col[1]);
			}
			sql.append(") VALUES (").append(marks).append(')');
		} else {
			if (keys.isEmpty()) {
				throw new IllegalArgumentException("no key field");
			}
			if (method.equals("editData")) {
				sql.append("UPDATE ").append(table).append(" SET ");
				for (String[] col : cols) {
					sql.append(params.isEmpty() ? "" : ", ").append(col[0]).append(" = ?");
					params.add(col[1]);
				}
				if (cols.isEmpty()) {
					throw new IllegalArgumentException("no field to set");
				}
			} else {
				sql.append(method.equals("removeData") ? "UPDATE " + table + " SET JHXKEYG = 1" : "DELETE FROM " + table);
			}
			sql.append(where(in, keys, params));
		}
		try (PreparedStatement st = prepare(c, sql.toString(), params)) {
			st.executeUpdate();
		}
		return key == null ? DONE : key;
	}

	/** The given Where text as it is, ANDed with the key conditions (values bound). */
	private static String where(JSONObject in, List<String[]> keys, List<String> params) {
		StringBuilder w = new StringBuilder();
		String given = text(in, "Where").trim();
		if (!given.isEmpty()) {
			w.append(" WHERE (").append(given).append(')');
		}
		for (String[] k : keys) {
			w.append(w.length() == 0 ? " WHERE " : " AND ").append(k[0]).append(' ').append(k[1]).append(" ?");
			params.add(k[2]);
		}
		return w.toString();
	}

	private static PreparedStatement prepare(Connection c, String sql, List<String> params) throws SQLException {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			st.setString(i + 1, params.get(i));
		}
		return st;
	}

	private static String text(JSONObject in, String key) {
		return in.isNull(key) ? "" : in.optString(key);
	}

	private static String name(String name) {
		if (name == null || !name.matches(NAME)) {
			throw new IllegalArgumentException("bad name: " + name);
		}
		return name;
	}
}
