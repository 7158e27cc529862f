/*
 * Covers the personal area after bindAndLogin: the settings screen, the paged personal list with
 * day grouping and edit-mode deletion, the notice switch that registers push, weibo binding, and
 * the more screen's update check. Posts are made through ClientManger.happySave. The list tests
 * count on pages of 20 with the newest first. Update checks are steered with
 * UmengUpdateAgent.setNewestVersion and the connectivity shadow. The newest version is put back to
 * null at the end so later tests see no update.
 */
package com.cy.milktea;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.TyApplication;
import com.cy.milktea.pojo.MyItem;
import com.cy.milktea.push.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalCentreTest extends AppTestBase {

	private TyApplication app() {
		return (TyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns a TextView's shown text as a String. The cast fails if the id names another kind of
	 * view.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowTheUserAndOpenTheOtherScreens() throws Exception {
		bindAndLogin();
		// The notice status is stored before the screen starts, so the screen shows the opened
		// label.
		app().preferenceManager.setNoticeStatus(true);
		SettingActivity setting = start(SettingActivity.class);
		assertEquals("已开启", text(setting, R.id.noticeText));
		// The score and name come from the server after login, so the test waits for the score
		// text. The score starts at 120.
		waitFor(() -> "120向日葵".equals(text(setting, R.id.userScore)));
		assertEquals("用户0001", text(setting, R.id.userName));
		waitFor(() -> ((ImageView) setting.findViewById(R.id.userIcon)).getDrawable() != null);
		int[][] targets = { { R.id.myShareBtn }, { R.id.noticeBtn }, { R.id.binderBtn } };
		Class<?>[] screens = { MyHappyListActivity.class, NoticeSettingActivity.class, BinderSNSActivity.class };
		for (int i = 0; i < screens.length; i++) {
			setting.findViewById(targets[i][0]).performClick();
			assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void myListGroupsByDayPagesAndDeletesInEditMode() throws Exception {
		bindAndLogin();
		// one more than the server's page size of 20
		for (int i = 0; i < 21; i++) {
			// The callbacks do nothing. All 21 saves finish before the list screen starts.
			ClientManger.happySave(obj -> { }, "t", server.getAddress() + "/pic/item1.png", "我的" + i);
		}
		MyHappyListActivity list = start(MyHappyListActivity.class);
		ListView view = (ListView) list.findViewById(R.id.myHappyList);
		waitFor(() -> view.getAdapter().getCount() >= 20);
		MyItem first = (MyItem) view.getAdapter().getItem(0);
		MyItem second = (MyItem) view.getAdapter().getItem(1);
		// Newest first: the last save, numbered 20, heads the list and opens its day group, so
		// only it has isFirst. showTime is today's date in month-day form.
		assertEquals("我的20", first.content);
		assertTrue(first.isFirst);
		assertFalse(second.isFirst);
		assertEquals(new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date()), first.showTime);
		assertTrue(first.weekday.startsWith("星期"));
		// the end of the list in sight loads the second page
		view.setSelection(19);
		waitFor(() -> view.getAdapter().getCount() == 21);
		// A freshly built row 0 shows 21 once both pages are loaded. Outside edit mode its delete
		// button is hidden.
		android.view.View row = view.getAdapter().getView(0, null, view);
		assertEquals("21", ((TextView) row.findViewById(R.id.showNum)).getText().toString());
		assertEquals(android.view.View.GONE, row.findViewById(R.id.delBtn).getVisibility());

		list.findViewById(R.id.editBtn).performClick();
		// The row is built again so that it picks up edit mode, which shows the delete button.
		row = view.getAdapter().getView(0, null, view);
		ImageButton del = (ImageButton) row.findViewById(R.id.delBtn);
		assertEquals(android.view.View.VISIBLE, del.getVisibility());
		del.performClick();
		// the reload starts again at the first page
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && view.getAdapter().getCount() == 20);
		// The deleted entry was the newest one, so the reloaded first page starts at the entry
		// numbered 19.
		assertEquals("我的19", ((MyItem) view.getAdapter().getItem(0)).content);
	}

	@Test
	public void myListAsksForOnePageAtATime() throws Exception {
		bindAndLogin();
		// two pages of 20 and one of 1
		for (int i = 0; i < 41; i++) {
			ClientManger.happySave(obj -> { }, "t", server.getAddress() + "/pic/item1.png", "我的" + i);
		}
		ListView view;
		AbsListView.OnScrollListener scroll;
		// the server answers the first page only once the list's scroll listener is taken out: only
		// the calls below scroll, not the list's own layout
		synchronized (server) {
			view = (ListView) start(MyHappyListActivity.class).findViewById(R.id.myHappyList);
			// The list's own scroll listener is kept so the test can call it by hand. With no
			// listener left on the view, layout passes cannot trigger page loads.
			scroll = ReflectionHelpers.getField(view, "mOnScrollListener");
			view.setOnScrollListener(null);
		}
		waitFor(() -> view.getAdapter().getCount() == 20);
		// the end stays in sight while the second page is on its way
		scroll.onScroll(view, 0, 20, 20);
		scroll.onScroll(view, 0, 20, 20);
		// Of 41 saves shown newest first, items 0 to 39 are numbered 40 down to 1, so index 39 is
		// numbered 1.
		waitFor(() -> view.getAdapter().getCount() >= 40);
		// The pause and idle give any duplicate request time to land. The count staying at 40
		// shows that the repeated scroll asked for the second page only once.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(40, view.getAdapter().getCount());
		assertEquals("我的1", ((MyItem) view.getAdapter().getItem(39)).content);
	}

	@Test
	public void noticeSwitchStartsAndStopsPushAndIsRemembered() throws Exception {
		bindAndLogin();
		NoticeSettingActivity notice = start(NoticeSettingActivity.class);
		CheckBox box = (CheckBox) notice.findViewById(R.id.noticeBtn);
		// The box starts unchecked. Checking it registers push and stores true; unchecking undoes
		// both.
		assertFalse(box.isChecked());
		box.setChecked(true);
		assertTrue(PushAgent.isRegistered());
		assertTrue(app().preferenceManager.getNoticeStatus());
		box.setChecked(false);
		assertFalse(PushAgent.isRegistered());
		assertFalse(app().preferenceManager.getNoticeStatus());
		app().preferenceManager.setNoticeStatus(true);
		// A new screen reads the stored status, so a true set here shows the box checked.
		assertTrue(((CheckBox) start(NoticeSettingActivity.class).findViewById(R.id.noticeBtn)).isChecked());
	}

	@Test
	public void bindingTogglesEachWeibo() throws Exception {
		// Each platform's account is removed and its listener cleared, so both buttons start
		// unbound.
		for (Platform platform : ShareSDK.getPlatformList(app())) {
			platform.setPlatformActionListener(null);
			platform.removeAccount();
		}
		BinderSNSActivity binder = start(BinderSNSActivity.class);
		assertEquals("未绑定新浪微博", text(binder, R.id.weiboBtn));
		binder.findViewById(R.id.weiboBtn).performClick();
		// Binding reports back through the main looper, which is idled before the label is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("已绑定新浪微博", text(binder, R.id.weiboBtn));
		assertTrue(((CheckBox) binder.findViewById(R.id.weiboBoxBtn)).isChecked());
		assertFalse(((CheckBox) binder.findViewById(R.id.tencentBoxBtn)).isChecked());
		binder.findViewById(R.id.tencentBtn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the removal reports nothing: the screen re-reads the state itself
		binder.findViewById(R.id.weiboBtn).performClick();
		// Clicking the bound weibo button unbinds it at once, while tencent stays bound.
		assertEquals("未绑定新浪微博", text(binder, R.id.weiboBtn));
		assertFalse(((CheckBox) binder.findViewById(R.id.weiboBoxBtn)).isChecked());
		assertEquals("已绑定腾讯微博", text(binder, R.id.tencentBtn));
		assertTrue(((CheckBox) binder.findViewById(R.id.tencentBoxBtn)).isChecked());
	}

	@Test
	public void moreOpensAboutAndVersionAndAnswersTheUpdateCheck() throws Exception {
		MoreActivity more = start(MoreActivity.class);
		more.findViewById(R.id.aboutBtn).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.infoBtn).performClick();
		assertEquals(VersionInfoActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		// The about and version screens each finish on their back button.
		AboutActivity about = start(AboutActivity.class);
		about.findViewById(R.id.backBtn).performClick();
		assertTrue(about.isFinishing());
		VersionInfoActivity version = start(VersionInfoActivity.class);
		version.findViewById(R.id.backBtn).performClick();
		assertTrue(version.isFinishing());

		// A null newest version means the check has nothing to offer.
		UmengUpdateAgent.setNewestVersion(null);
		// the host's network is mobile: updates wait for wifi
		more.findViewById(R.id.updateBtn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("没有wifi连接， 只在wifi下更新", ShadowToast.getTextOfLatestToast());

		shadowOf((ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// With a wifi network active, the check runs and, having no newest version, reports that
		// there is no update.
		more.findViewById(R.id.updateBtn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());

		// A newer response shows an alert dialog whose message is the response's update text.
		UmengUpdateAgent.setNewestVersion(new UpdateResponse(2, "1.1", "新功能"));
		more.findViewById(R.id.updateBtn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新功能", shadowOf(dialog).getMessage().toString());
		UmengUpdateAgent.setNewestVersion(null);
	}
}
