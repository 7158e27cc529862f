package com.cy.milktea;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.TyApplication;
import com.cy.milktea.server.MilkteaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the device here. It starts the server stand-in on this machine, lets
 * the device launch the manifest's TyApplication and the launcher MainActivity against it, runs
 * the main looper until the login's answer is shown (the home screen, or the bind screen the app
 * opens for an unbound device) and saves what the top screen shows as target/start.png.
 *
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dmilktea.device=IMEI]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MilkteaServer server = MilkteaServer.start(ClientManger.tyKey, 0, new File("stubs/seed"));
		System.setProperty("milktea.server", server.getAddress());
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(System.getProperty("milktea.device", "860000000000001"));

		Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = null;
		long end = System.currentTimeMillis() + 15000;
		while (next == null && !((TyApplication) context).isLogin && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(top).getNextStartedActivity();
			Thread.sleep(50);
		}
		if (next != null) {
			top = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		}
		end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		View screen = top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + top.getClass().getSimpleName() + " saved to " + png.getAbsolutePath());

		server.stop();
		// the app put its InstrumentationBean in the host's place; the host's teardown needs its own
		Object instrumentation = Class.forName("androidx.test.platform.app.InstrumentationRegistry").getMethod("getInstrumentation").invoke(null);
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInstrumentation", instrumentation);
	}
}
