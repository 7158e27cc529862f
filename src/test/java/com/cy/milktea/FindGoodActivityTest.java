/*
 * Robolectric tests of FindGoodActivity, run with native graphics and a shadowed YuvImage. frame
 * draws a camera picture into a bitmap and turns it into NV21 bytes, and showFrame feeds those
 * bytes through the emulated camera after an autofocus callback. The tests then follow what the
 * screen shows, the saved process level and seed flag, the toasts, and the device's score on the
 * server. Each test starts from the fresh server and device that AppTestBase sets up.
 */
package com.cy.milktea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.SharePreferenceManager;
import com.cy.milktea.app.TyApplication;
import com.cy.milktea.app.UserAction;
import com.cy.milktea.scan.CameraManager;
import com.cy.milktea.scan.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class FindGoodActivityTest extends AppTestBase {

	/**
	 * Width and height of every frame in pixels; openWithCamera also forces it as the preview
	 * size, so frames of SIZE*SIZE*3/2 bytes agree with the size the camera reports.
	 */
	private static final int SIZE = 480;

	private TyApplication app() {
		return (TyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * an NV21 frame of SIZE x SIZE: white, with model_logo a little smaller and turned in the middle
	 * when logo is set, else with coloured discs there, textured but without the logo
	 */
	private static byte[] frame(boolean logo) {
		Bitmap picture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(picture);
		if (logo) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Without this setting the decoder scales the drawable to the screen density, which
			// changes its size relative to the frame.
			options.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.model_logo, options);
			// The canvas is rotated and then scaled about the centre, so the logo is drawn turned
			// 10 degrees at 80% of its size.
			canvas.rotate(10, SIZE / 2, SIZE / 2);
			canvas.scale(0.8f, 0.8f, SIZE / 2, SIZE / 2);
			canvas.drawBitmap(bitmap, (SIZE - bitmap.getWidth()) / 2, (SIZE - bitmap.getHeight()) / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		} else {
			// A fixed seed gives the same discs on every run, so the no-logo case is repeatable.
			Random random = new Random(2);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			for (int i = 0; i < 40; i++) {
				paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
				// nextInt(SIZE / 2) is 0 to 239, so centres fall between 120 and 359 on each axis
				// and radii between 5 and 34.
				canvas.drawCircle(SIZE / 4 + random.nextInt(SIZE / 2), SIZE / 4 + random.nextInt(SIZE / 2), 5 + random.nextInt(30), paint);
			}
		}
		int[] argb = new int[SIZE * SIZE];
		picture.getPixels(argb, 0, SIZE, 0, 0, SIZE, SIZE);
		// NV21 is a full-size Y plane followed by one interleaved V,U pair per 2x2 block, so the
		// frame is 480*480 + 480*480/2 = 345600 bytes.
		byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				int c = argb[y * SIZE + x], r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				// Uses the BT.601 luma weights, which sum to 1, so a white pixel gives 255 and is
				// stored as the byte -1.
				nv21[y * SIZE + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
				// Chroma is taken only from the top-left pixel of each 2x2 block, not averaged
				// over the block.
				if ((x & 1) == 0 && (y & 1) == 0) {
					// Each chroma row is SIZE bytes wide, holding SIZE/2 pairs, and x is even; for
					// example x=4, y=6 lands at 230400 + 3*480 + 4 = 231844.
					int uv = SIZE * SIZE + (y >> 1) * SIZE + x;
					// NV21 stores V first and U at uv + 1; both are offset by 128 and clamped to
					// 0..255, so white gives 128 for each.
					nv21[uv] = (byte) Math.max(0, Math.min(255, Math.round(0.5 * r - 0.419 * g - 0.081 * b + 128)));
					nv21[uv + 1] = (byte) Math.max(0, Math.min(255, Math.round(-0.169 * r - 0.331 * g + 0.5 * b + 128)));
				}
			}
		}
		return nv21;
	}

	private static Camera camera() {
		// Reads the camera that CameraManager holds in its private camera field.
		return ReflectionHelpers.getField(CameraManager.get(), "camera");
	}

	private FindGoodActivity openWithCamera() {
		FindGoodActivity find = start(FindGoodActivity.class);
		// Robolectric creates no surface, so surfaceCreated is called by hand with the preview
		// view's holder; the assertion below checks that the preview is running.
		find.surfaceCreated(((SurfaceView) find.findViewById(R.id.preview_view)).getHolder());
		Camera camera = camera();
		Camera.Parameters parameters = camera.getParameters();
		// Set after the preview starts, so the frames fed in later match the preview size the
		// camera reports.
		parameters.setPreviewSize(SIZE, SIZE);
		camera.setParameters(parameters);
		assertTrue(shadowOf(camera).isPreviewing());
		return find;
	}

	private void showFrame(FindGoodActivity find, boolean logo) throws Exception {
		// Sends a successful focus first and then one preview frame; the wait ends when the
		// activity clears isScaning after handling that frame.
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		shadowOf(camera()).invokePreviewCallback(frame(logo));
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(find, "isScaning"));
	}

	private void tap(FindGoodActivity find, int id, String toast) {
		find.findViewById(id).performClick();
		// Reads the application's latest toast, so the click must leave exactly this text as the
		// most recent toast.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoFrameGrantsTheSeedAndCareRaisesTheFlowerToHarvest() throws Exception {
		bindAndLogin();
		FindGoodActivity find = openWithCamera();
		View showLayout = find.findViewById(R.id.showLayout);
		// Before any logo has been recognised, the kettle only shows this toast.
		tap(find, R.id.kettleBtn, "logo无法识别,不能游戏");

		// A frame without the logo leaves the panel hidden and the seed flag unset.
		showFrame(find, false);
		assertEquals(View.GONE, showLayout.getVisibility());
		assertFalse(app().preferenceManager.getProcessStatus("seed"));

		showFrame(find, true);
		waitFor(() -> showLayout.getVisibility() == View.VISIBLE);
		assertTrue(app().preferenceManager.getProcessStatus("seed"));
		// Recognising the logo sets the device's score on the server to 130; this is waited for
		// instead of asserted at once.
		waitFor(() -> server.getScore(DEVICE_ID) == 130);

		// With a 1000 ms minimum interval the next tap comes too soon; the interval is set back to
		// 0 so the taps that follow go through.
		SharePreferenceManager.saveIntervalTime(1000);
		tap(find, R.id.kettleBtn, "两次操作时间过短，请稍后再试");
		SharePreferenceManager.saveIntervalTime(0);
		find.findViewById(R.id.kettleBtn).performClick();
		// Each care step raises the level by one: the kettle gives 1, a second kettle tap is
		// refused, and fertilizer and pesticides bring it to 3.
		assertEquals(1, SharePreferenceManager.getProcessLevel());
		tap(find, R.id.kettleBtn, "该操作你已经做了");
		find.findViewById(R.id.fertilizerBtn).performClick();
		find.findViewById(R.id.pesticidesBtn).performClick();
		assertEquals(3, SharePreferenceManager.getProcessLevel());
		// The harvest button is checked only after the main looper's clock has moved on 600 ms.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, find.findViewById(R.id.showharvest).getVisibility());

		// a shake while the harvest is submitted turns it into the egg
		SensorManager sensors = (SensorManager) find.getSystemService(Context.SENSOR_SERVICE);
		// A shadow accelerometer is added to the sensor manager so that events can be sent to the
		// listeners registered on it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		find.findViewById(R.id.showharvest).performClick();
		// Harvesting sets the level back to 0 and clears the seed flag right away, before any
		// shake.
		assertEquals(0, SharePreferenceManager.getProcessLevel());
		assertFalse(app().preferenceManager.getProcessStatus("seed"));
		// A reading at rest, a real 100 ms pause, and then 30 on every axis are sent as two
		// readings spaced in time.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 0 }).build());
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 30, 30 }).build());
		TextView score = (TextView) find.findViewById(R.id.showScore);
		waitFor(() -> score.getText().toString().equals("+30  积分"));
		// The egg adds 30 points: 130 from the logo plus 30 gives 160.
		assertEquals(160, server.getScore(DEVICE_ID));
		// After 1100 ms more of looper time, the activity must be finishing by itself.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(find.isFinishing());
	}

	@Test
	public void resumeWithTheSurfaceAliveFocusesAgain() throws Exception {
		// The surface is created by hand, as in openWithCamera, so that it is alive while the
		// pause and resume run.
		ActivityController<FindGoodActivity> controller = Robolectric.buildActivity(FindGoodActivity.class).setup();
		controller.get().surfaceCreated(((SurfaceView) controller.get().findViewById(R.id.preview_view)).getHolder());
		controller.pause().resume();
		assertTrue(shadowOf(camera()).isPreviewing());
		// Resuming with the surface alive must both restart the preview and request autofocus
		// again.
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
	}

	@Test
	public void harvestAtTheDaysLimitShowsZero() throws Exception {
		bindAndLogin();
		// Three harvest actions sent straight through the client use up the day's allowance before
		// the screen opens.
		for (int i = 0; i < 3; i++) {
			ClientManger.userAction(obj -> { }, UserAction.harvest);
		}
		// Level 3 makes the harvest button visible as soon as the screen starts, as in the first
		// test.
		SharePreferenceManager.saveProcessLevel(3);
		FindGoodActivity find = start(FindGoodActivity.class);
		assertEquals(View.VISIBLE, find.findViewById(R.id.showharvest).getVisibility());
		find.findViewById(R.id.showharvest).performClick();
		waitFor(() -> "今天您获得积分已经达到上限了.".equals(ShadowToast.getTextOfLatestToast()));
		// The score line is still shown, with +0 in place of points.
		assertEquals("+0  积分", ((TextView) find.findViewById(R.id.showScore)).getText().toString());
	}

	@Test
	public void scanButtonOpensThePreviewScreen() throws Exception {
		FindGoodActivity find = start(FindGoodActivity.class);
		find.findViewById(R.id.scanBtn).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		// The finding screen is paused before the scan screen opens the camera.
		find.onPause();
		org.robolectric.android.controller.ActivityController<CaptureActivity> scan = org.robolectric.Robolectric.buildActivity(CaptureActivity.class).setup();
		scan.get().surfaceCreated(((SurfaceView) scan.get().findViewById(R.id.preview_view)).getHolder());
		Camera camera = camera();
		assertTrue(shadowOf(camera).isPreviewing());
		scan.pause();
		// Pausing the scan screen must release the camera it opened.
		assertTrue(shadowOf(camera).isReleased());
	}
}
