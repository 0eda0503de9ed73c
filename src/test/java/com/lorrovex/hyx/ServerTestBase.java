package com.lorrovex.hyx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrovex.hyx.server.DataServer;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.SqlliteDatabaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Base of the app tests (subclasses add @RunWith(RobolectricTestRunner.class)): a fresh data
 * server stand-in per test, the app and the picture hosts pointed at it, SD card mounted, and the
 * static state of the previous test cleared.
 */
public abstract class ServerTestBase {
	protected DataServer server;
	protected int port;

	@Before
	public void startServer() throws Exception {
		server = new DataServer(0);
		port = server.getPort();
		ConstParas.URL = "http://127.0.0.1:" + port + "/";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConstParas.handler = null;
		for (Field f : DataUtil.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		Field sld = SqlliteDatabaseUtil.class.getDeclaredField("sld");
		sld.setAccessible(true);
		sld.set(null, null);
	}

	@After
	public void stopServer() throws InterruptedException {
		// Requests still queued or running finish against this server, so that none of their 10 s
		// timeout timers fires into a later test.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50); // a request thread that the idle just started is inside its run method by now
		for (long end = System.currentTimeMillis() + 5000; requestRunning() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		server.stop();
	}

	private static boolean requestRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(DataUtil.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Idles the main looper until cond holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier cond) {
		if (!waitFor(cond, 15000)) {
			fail("timed out waiting");
		}
	}

	/** Idles the main looper until cond holds or millis have passed; tells whether it holds. */
	public static boolean waitFor(BooleanSupplier cond, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Points ConstParas.handler at a recorder, runs call, and returns (a copy of) the first reply. */
	public static Message reply(Runnable call) {
		final List<Message> got = new ArrayList<Message>();
		ConstParas.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		call.run();
		waitFor(() -> !got.isEmpty());
		return got.get(0);
	}
}
