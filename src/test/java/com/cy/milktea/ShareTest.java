/*
 * Runs the share flow end to end: the three-column waterfall with pull-to-load paging, the camera
 * popup that leads to the filter screen, the filters and the framed upload image, publishing to
 * the checked platforms, and the entry detail's share. Native graphics mode gives real bitmap
 * pixels, so colors compare exactly. Before each test every platform's account, listener and
 * recorded shares are cleared, so the share lists reflect only the current test.
 */
package com.cy.milktea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.TyApplication;
import com.cy.milktea.pojo.MyItem;
import com.cy.milktea.util.Constant;
import com.cy.milktea.util.ImageUtil;
import com.cy.milktea.waterfall.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTestBase {

	private TyApplication app() {
		return (TyApplication) RuntimeEnvironment.getApplication();
	}

	@Before
	public void signOutPlatforms() {
		for (Platform platform : ShareSDK.getPlatformList(app())) {
			platform.setPlatformActionListener(null);
			platform.removeAccount();
			platform.getShared().clear();
		}
	}

	private void save(String content) {
		// Saves a post that points at a server picture. The test fails if the callback reports
		// anything but true.
		ClientManger.happySave(obj -> assertTrue((Boolean) obj), "t", server.getAddress() + "/pic/item1.png", content);
	}

	/**
	 * Counts pictures across all columns, where each column is a LinearLayout inside the
	 * container.
	 */
	private static int count(LinearLayout container) {
		int n = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			n += ((LinearLayout) container.getChildAt(i)).getChildCount();
		}
		return n;
	}

	/** scrolls to the end (pictures that came in may have grown it), then pulls up */
	private static void pull(PullToRefreshView view) {
		view.getChildAt(0).scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		// A finger goes down at y 300 and moves up to y 100 before lifting. This 200-pixel upward
		// drag at the bottom asks for the next page.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	private static File photo(int color) throws Exception {
		// Makes a solid 160x120 picture saved as photo.png under ROOT_DIR. Each call overwrites
		// the same file.
		Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(Constant.ROOT_DIR, "photo.png");
		ImageUtil.saveBitmap(file.getPath(), bitmap);
		return file;
	}

	@Test
	public void waterfallShowsThreeColumnsAndLoadsTheNextPageOnPull() throws Exception {
		bindAndLogin();
		for (int i = 0; i < 25; i++) {
			save("心情" + i);
		}
		ShareWaterFallActivity fall = start(ShareWaterFallActivity.class);
		LinearLayout container = (LinearLayout) fall.findViewById(R.id.waterfall_container);
		assertEquals(3, container.getChildCount());
		// The first page of 20 pictures, spread over three columns, leaves 7 in the first column.
		waitFor(() -> count(container) == 20);
		assertEquals(7, ((LinearLayout) container.getChildAt(0)).getChildCount());

		PullToRefreshView pullView = (PullToRefreshView) fall.findViewById(R.id.main_pull_refresh_view);
		// a failed page ends the pull, and the next pull asks for that page again
		ReflectionHelpers.setStaticField(ClientManger.class, "loginDeviceId", null);
		pull(pullView);
		waitFor(() -> "您没有登录，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		bindAndLogin();
		pull(pullView);
		// After logging in again, the same page is requested and the last 5 arrive, for 25 in all.
		waitFor(() -> count(container) == 25);
		// no further page: the pull ends at once
		pull(pullView);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(25, count(container));
		// A false refreshing flag shows that the pull ended without waiting for data.
		assertFalse((Boolean) ReflectionHelpers.getField(pullView, "refreshing"));

		// newest first: the first entry is the last saved
		ImageView first = (ImageView) ((LinearLayout) container.getChildAt(0)).getChildAt(0);
		first.performClick();
		assertEquals(ShareHappyDetailActivity.class.getName(), shadowOf(fall).getNextStartedActivity().getComponent().getClassName());
		// The click stores the tapped entry on the application for the detail screen.
		assertEquals("心情24", app().getMyhappyItem().content);
	}

	@Test
	public void cameraPopupTakesOrPicksAPhotoForTheFilters() throws Exception {
		bindAndLogin();
		ShareWaterFallActivity fall = start(ShareWaterFallActivity.class);
		fall.findViewById(R.id.cameraBtn).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// fromAblum starts a capture intent and fromPhoto a pick intent. Both intents are kept so
		// the test can answer them later.
		popup.getContentView().findViewById(R.id.fromAblum).performClick();
		Intent capture = shadowOf(fall).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		fall.findViewById(R.id.cameraBtn).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.fromPhoto).performClick();
		Intent pick = shadowOf(fall).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File cached = new File(Constant.ROOT_DIR, Constant.photoCachePath);
		// The capture result carries no data, and the screen reads the photo from the cache path,
		// so a file is placed there first.
		Files.copy(photo(Color.RED).toPath(), cached.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(fall).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Intent filter = shadowOf(fall).getNextStartedActivity();
		assertEquals(ImageFilterActivity.class.getName(), filter.getComponent().getClassName());
		assertEquals(cached.getAbsolutePath(), filter.getStringExtra("photoPath"));

		// A pick result carries the file's Uri, which resolves to the same absolute path.
		shadowOf(fall).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(cached)));
		assertEquals(cached.getAbsolutePath(), shadowOf(fall).getNextStartedActivity().getStringExtra("photoPath"));
	}

	private static int pixel(ImageView view) {
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Reads the centre pixel of the shown bitmap. The drawable must be a BitmapDrawable.
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	@Test
	public void filtersChangeThePictureAndUploadFramesIt() throws Exception {
		File photo = photo(Color.rgb(200, 100, 50));
		ImageFilterActivity filters = start(ImageFilterActivity.class, new Intent().putExtra("photoPath", photo.getAbsolutePath()));
		ImageView show = (ImageView) filters.findViewById(R.id.showView);
		assertEquals(Color.rgb(200, 100, 50), pixel(show));

		filters.findViewById(R.id.style1).performClick();
		// Weighted gray of 200,100,50 is (59800 + 58700 + 5700) / 1000 = 124.
		int gray = (200 * 299 + 100 * 587 + 50 * 114) / 1000;
		waitFor(() -> pixel(show) == Color.rgb(gray, gray, gray));
		filters.findViewById(R.id.style2).performClick();
		// Gray stays in green while red and blue are quartered: 124 >> 2 is 31, giving 31,124,31.
		waitFor(() -> pixel(show) == Color.rgb(gray >> 2, gray, gray >> 2));
		filters.findViewById(R.id.style3).performClick();
		// Each channel becomes 255 minus the original: 55, 155, 205.
		waitFor(() -> pixel(show) == Color.rgb(55, 155, 205));
		filters.findViewById(R.id.style4).performClick();
		// The centre keeps the photo color while the corner's red rises above 240.
		waitFor(() -> {
			Bitmap shown = ((BitmapDrawable) show.getDrawable()).getBitmap();
			return pixel(show) == Color.rgb(200, 100, 50) && Color.red(shown.getPixel(0, 0)) > 240;
		});
		filters.findViewById(R.id.style0).performClick();
		// Style 0 brings back the original without any wait.
		assertEquals(Color.rgb(200, 100, 50), pixel(show));

		filters.findViewById(R.id.uploadBtn).performClick();
		Intent publish = shadowOf(filters).getNextStartedActivity();
		assertEquals(ShareSNSActivity.class.getName(), publish.getComponent().getClassName());
		String path = publish.getStringExtra("photoPath");
		// The upload image is written to upload.png under ROOT_DIR and passed on as photoPath.
		assertEquals(Constant.ROOT_DIR + "upload.png", path);
		Bitmap upload = BitmapFactory.decodeFile(path);
		// Pixels near the top and bottom carry frame colors, while the middle keeps the photo.
		assertEquals(Color.rgb(92, 107, 192), upload.getPixel(upload.getWidth() / 2, 1));
		assertEquals(Color.rgb(255, 112, 67), upload.getPixel(upload.getWidth() / 2, upload.getHeight() - 2));
		assertEquals(Color.rgb(200, 100, 50), upload.getPixel(upload.getWidth() / 2, upload.getHeight() / 2));
	}

	@Test
	public void publishUploadsSavesAndSharesToCheckedPlatforms() throws Exception {
		bindAndLogin();
		File photo = photo(Color.BLUE);
		ShareSNSActivity sns = start(ShareSNSActivity.class, new Intent().putExtra("photoPath", photo.getAbsolutePath()));
		Platform tencent = ShareSDK.getPlatform(sns, "TencentWeibo");
		Platform weibo = ShareSDK.getPlatform(sns, "SinaWeibo");
		// There is no nickname until the box is checked; checking tencent fills it.
		assertNull(tencent.getDb().get("nickname"));
		((CheckBox) sns.findViewById(R.id.tencentBtn)).setChecked(true);
		((CheckBox) sns.findViewById(R.id.weiboBtn)).setChecked(true);
		assertNotNull(tencent.getDb().get("nickname"));
		((EditText) sns.findViewById(R.id.inputBox)).setText("今天好开心");

		sns.findViewById(R.id.publishBtn).performClick();
		// Publishing ends by finishing the screen, so the checks below run after it.
		waitFor(() -> sns.isFinishing());
		Platform.ShareParams shared = tencent.getShared().get(0);
		assertEquals("今天好开心", shared.text);
		assertEquals("今天好开心", weibo.getShared().get(0).text);
		// Only checked platforms receive the share, so the unchecked Renren records none.
		assertTrue(ShareSDK.getPlatform(sns, "Renren").getShared().isEmpty());
		// the server serves the uploaded bytes back
		org.junit.Assert.assertArrayEquals(Files.readAllBytes(photo.toPath()), getBytes(shared.imageUrl));

		final MyItem[] mine = new MyItem[1];
		// Asks for page 1 of the personal list. Its first item is the new post, whose picture is
		// the uploaded URL.
		ClientManger.gethappyMyList(obj -> mine[0] = ((com.cy.milktea.pojo.MyHappyData) obj).getList().get(0), 1);
		assertEquals("今天好开心", mine[0].content);
		assertEquals(shared.imageUrl, mine[0].picUrl);
	}

	@Test
	public void entryDetailShowsTimeTextPictureAndSharesWithReport() throws Exception {
		bindAndLogin();
		MyItem item = new MyItem();
		item.content = "晒一晒";
		item.picUrl = server.getAddress() + "/pic/item2.png";
		item.publishTime = "2013-05-20 13:14:00";
		app().setMyhappyItem(item);
		ShareHappyDetailActivity detail = start(ShareHappyDetailActivity.class);
		// The seconds are cut from the publish time.
		assertEquals("2013-05-20 13:14", ((TextView) detail.findViewById(R.id.showTime)).getText().toString());
		assertEquals("晒一晒", ((TextView) detail.findViewById(R.id.showContent)).getText().toString());
		waitFor(() -> ((ImageView) detail.findViewById(R.id.shareImg)).getDrawable() != null);

		detail.findViewById(R.id.shareBtn).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.shareWXFrientBtn).performClick();
		Platform.ShareParams shared = ShareSDK.getPlatform(detail, "WechatMoments").getShared().get(0);
		assertEquals("晒一晒", shared.text);
		// The friend-circle button shares the picture to WechatMoments as an image share with the
		// post's text. A completed share takes the score from 120 to 130.
		assertEquals(Platform.SHARE_IMAGE, shared.shareType);
		// a completed share reports shareSns: 10 points
		waitFor(() -> server.getScore(DEVICE_ID) == 130);
	}
}
