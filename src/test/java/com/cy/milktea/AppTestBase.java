/*
 * Base class for the app's Robolectric tests. Before each test it starts a MilkteaServer,
 * publishes the server address through the milktea.server system property, and gives the emulated
 * phone a permission and a device id. After each test it stops the server and puts the platform's
 * instrumentation back. Subclasses use the helpers to bind and log in, fetch from the server,
 * start activities and run the main looper until a condition holds.
 */
package com.cy.milktea;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cy.milktea.app.ClientManger;
import com.cy.milktea.server.MilkteaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a free loopback port for each test, points the app at it and gives
 * the device an id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String DEVICE_ID = "860000000000001";

	protected MilkteaServer server;

	@Before
	public void startServer() throws Exception {
		// The same ClientManger.tyKey is used later in bindAndLogin to sign the bind request.
		server = MilkteaServer.start(ClientManger.tyKey, 0, new File("stubs/seed"));
		// Set again in every test because each call to start may return a different address.
		System.setProperty("milktea.server", server.getAddress());
		Context context = RuntimeEnvironment.getApplication();
		// Android guards reading the device id with this permission, so it is granted before the
		// id is set.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	/**
	 * The app put its InstrumentationBean in the host's place; the host's teardown needs its own
	 * back.
	 */
	@After
	public void stopServer() throws Exception {
		server.stop();
		restoreHostInstrumentation();
	}

	public static void restoreHostInstrumentation() throws Exception {
		// The instrumentation is looked up by class name and read through reflection, then written
		// into ActivityThread's mInstrumentation field.
		Object instrumentation = Class.forName("androidx.test.platform.app.InstrumentationRegistry").getMethod("getInstrumentation").invoke(null);
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInstrumentation", instrumentation);
	}

	/** runs the main looper until the condition holds, for at most 10 s */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is a deadline, not a count of passes: each pass idles the looper, checks the
		// condition, then sleeps 20 ms, which gives about 500 passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition that turns true at the deadline still
			// passes; a condition still false fails with "timed out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** binds the device the way the bind page does, then logs it in */
	protected void bindAndLogin() throws Exception {
		long time = System.currentTimeMillis();
		// The signature is the MD5 of the key, the device id and the millisecond time joined with
		// no separator, and the same id and time go in the query.
		String sign = com.cy.milktea.util.MD5Util.getMD5String(ClientManger.tyKey + DEVICE_ID + time);
		assertTrue(get(server.getAddress() + "/bind?appid=" + DEVICE_ID + "&servertime=" + time + "&sign=" + sign).contains("绑定成功"));
		final Boolean[] loggedIn = new Boolean[1];
		ClientManger.login(DEVICE_ID, obj -> loggedIn[0] = (Boolean) obj);
		// login must call back before it returns; the Boolean is read at once, and a null here
		// would throw when it is unboxed.
		assertTrue(loggedIn[0]);
	}

	protected static String get(String url) throws Exception {
		// The body is decoded as UTF-8, which the bind check needs to compare its Chinese reply
		// text.
		return new String(getBytes(url), "UTF-8");
	}

	protected static byte[] getBytes(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Non-200 replies are read from the error stream, so their body comes back instead of
		// getInputStream throwing an IOException.
		InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
		return in.readAllBytes();
	}

	/**
	 * setup drives the activity through create, start, post-create, resume and visible before it
	 * is returned.
	 */
	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}
}
