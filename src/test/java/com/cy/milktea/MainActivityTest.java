/*
 * Drives the main screen through the base class's start and waitFor helpers. It covers the ad
 * pager and its page dots, the sliding menu, the bind redirect for an unbound device, and which
 * buttons need a login. A bound device is set up with bindAndLogin before the screen starts. One
 * test walks every screen and checks that each field marked InjectView was filled; another checks
 * the ad detail screen's picture and text.
 */
package com.cy.milktea;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.cy.milktea.app.SharePreferenceManager;
import com.cy.milktea.app.TyApplication;
import com.cy.milktea.pojo.ImageBean;
import com.cy.milktea.view.PointView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

	private TyApplication app() {
		return (TyApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void startsWithSideMenuDefaultAdAndInjectedApplication() throws Exception {
		assertNotNull(app().preferenceManager);
		assertNotNull(app().mLocationClient);

		MainActivity main = start(MainActivity.class);
		// Before any ad arrives, the pager holds one default page and the dot strip shows one dot.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(1, ((PointView) main.findViewById(R.id.ad_ponit)).getPointLenth());
		assertFalse(main.getSlidingMenu().isMenuShowing());
		main.findViewById(R.id.more).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void unboundDeviceOpensBindPage() throws Exception {
		MainActivity main = start(MainActivity.class);
		// Login fails for an unbound device, so the screen starts the bind page.
		// peekNextStartedActivity leaves that intent queued.
		waitFor(() -> {
			Intent next = shadowOf(main).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(LoginBindActivity.class.getName());
		});
		assertFalse(app().isLogin);
	}

	@Test
	public void boundDeviceLogsInAndGetsAdsIntervalIconAndSignIn() throws Exception {
		bindAndLogin();
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		PointView points = (PointView) main.findViewById(R.id.ad_ponit);
		// The two network ads replace the single default page, and the stored interval becomes 20.
		// The test waits for both.
		waitFor(() -> pager.getAdapter().getCount() == 2 && SharePreferenceManager.getIntervalTime() == 20);
		assertTrue(app().isLogin);
		assertEquals(2, points.getPointLenth());
		// Selecting page 1 should light dot 1 and dim dot 0. Idling the main looper lets the
		// page-change callback run before the drawables are read.
		pager.setCurrentItem(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(R.drawable.point_on, shadowOf(((ImageView) points.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.point_off, shadowOf(((ImageView) points.getChildAt(0)).getDrawable()).getCreatedFromResId());
		waitFor(() -> ((ImageView) main.findViewById(R.id.logIn)).getDrawable() != null);
		// the sign-in (open) earns 5 points after 2 s
		waitFor(() -> server.getScore(DEVICE_ID) == 125);

		// a network ad page opens its detail
		pager.getChildAt(0).performClick();
		// getNextStartedActivity pops the intent. The click also stores the tapped ad as the
		// application's bean, so its URL names the first ad picture.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ADetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(app().getBean().getUrl().endsWith("/pic/ad1.png"));
	}

	@Test
	public void navigationNeedsLoginExceptMore() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The first started activity is the bind page. Clearing it empties the queue, so each
		// later assertion sees only its own click's intent.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		shadowOf(main).clearNextStartedActivities();

		main.findViewById(R.id.getPower).performClick();
		assertEquals("您还没登录,请先登录", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.findRadioBtn).performClick();
		// Without a login the find button starts nothing, while more needs no login.
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.moreRadioBtn).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Setting isLogin directly skips the network. Each pair maps a view id to the screen its
		// click must start.
		app().isLogin = true;
		Object[][] targets = { { R.id.logIn, SettingActivity.class }, { R.id.getPower, GetPowerOneActivity.class }, { R.id.share, ShareWaterFallActivity.class },
				{ R.id.find, FindGoodActivity.class }, { R.id.getRadioBtn, GetPowerOneActivity.class }, { R.id.shareRadioBtn, ShareWaterFallActivity.class },
				{ R.id.findRadioBtn, FindGoodActivity.class }, { R.id.centerRadioBtn, SettingActivity.class } };
		for (Object[] target : targets) {
			main.findViewById((Integer) target[0]).performClick();
			assertEquals(((Class<?>) target[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void everyScreenBindsAllItsInjectViewFields() throws Exception {
		Class<?>[] screens = { MainActivity.class, LoginBindActivity.class, ADetailActivity.class, GetPowerOneActivity.class, GetPowerTwoActivity.class,
				GetPowerThreeActivity.class, ShareWaterFallActivity.class, ImageFilterActivity.class, ShareSNSActivity.class, ShareHappyDetailActivity.class,
				FindGoodActivity.class, SettingActivity.class, MyHappyListActivity.class, NoticeSettingActivity.class, BinderSNSActivity.class,
				MoreActivity.class, AboutActivity.class, VersionInfoActivity.class };
		for (Class<?> screen : screens) {
			// The photoPath extra is passed to every screen, so any screen that reads it gets a
			// value.
			android.app.Activity activity = start((Class<android.app.Activity>) screen, new Intent().putExtra("photoPath", "none.png"));
			// getDeclaredFields covers only fields the class itself declares, not inherited ones.
			// setAccessible lets the test read fields that are not public.
			for (java.lang.reflect.Field field : screen.getDeclaredFields()) {
				if (field.getAnnotation(com.solmenia.android.view.annotation.InjectView.class) != null) {
					field.setAccessible(true);
					assertNotNull(screen.getSimpleName() + "." + field.getName(), field.get(activity));
				}
			}
		}
	}

	@Test
	public void detailShowsTheAdPictureAndHtmlText() throws Exception {
		bindAndLogin();
		ImageBean bean = new ImageBean();
		bean.setUrl(server.getAddress() + "/pic/ad2.png");
		bean.setContent("<b>晒心情</b> 分享");
		app().setBean(bean);
		ADetailActivity detail = start(ADetailActivity.class);
		// The content is HTML: the bold tags are dropped from the shown text and the words stay.
		assertEquals("晒心情 分享", ((android.widget.TextView) detail.findViewById(R.id.showContent)).getText().toString());
		waitFor(() -> ((ImageView) detail.findViewById(R.id.showImg)).getDrawable() != null);
	}
}
