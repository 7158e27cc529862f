/*
 * Robolectric tests of the three snatch screens: the item list, the item detail and the bid form.
 * Each test binds and logs in the device first and reads items from the server through
 * ClientManger.candidList. The chosen item reaches the next screen through the application's
 * candid item. The tests check toasts, started activities, the server's score and the addresses
 * the server stored.
 */
package com.cy.milktea;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cy.milktea.app.TyApplication;
import com.cy.milktea.pojo.Candid;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetPowerTest extends AppTestBase {

	private TyApplication app() {
		return (TyApplication) RuntimeEnvironment.getApplication();
	}

	private Candid.Item item(String id) throws Exception {
		final Candid[] candid = new Candid[1];
		// The callback must run before candidList returns, because the array is read straight
		// after the call.
		com.cy.milktea.app.ClientManger.candidList(obj -> candid[0] = (Candid) obj, 1);
		for (Candid.Item item : candid[0].getListItem()) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		// An id that is not in the returned list fails the test, with the id as the message.
		throw new AssertionError(id);
	}

	@Test
	public void snatchListShowsScoreAndItemsAndOpensFreeOnes() throws Exception {
		bindAndLogin();
		GetPowerOneActivity one = start(GetPowerOneActivity.class);
		ListView list = (ListView) one.findViewById(R.id.ListView);
		// Both conditions must hold in the same pass: 4 items in the adapter and the expected
		// score text on the button.
		waitFor(() -> list.getAdapter().getCount() == 4 && "120向日葵".equals(((Button) one.findViewById(R.id.showScore)).getText().toString()));

		// Tapping a free item starts the detail screen and stores that item on the application.
		shadowOf(list).performItemClick(0);
		assertEquals(GetPowerTwoActivity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
		assertEquals("奶茶一杯", app().getCandidItem().name);

		one.findViewById(R.id.shareBtn).performClick();
		// The share button shows a popup window, found as the latest one the application has
		// shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.shareTencentBtn).performClick();
		cn.sharesdk.framework.Platform tencent = cn.sharesdk.framework.ShareSDK.getPlatform(one, "TencentWeibo");
		// The chosen platform's last shared entry must carry the app_info8 string.
		assertEquals(one.getString(R.string.app_info8), tencent.getShared().get(tencent.getShared().size() - 1).text);
	}

	@Test
	public void takenItemOnlyToasts() throws Exception {
		bindAndLogin();
		final String[] code = new String[1];
		// Bidding for item "1" ahead of time, which returns code "0", takes the item, so tapping
		// it in the list later only shows a toast.
		com.cy.milktea.app.ClientManger.bid(obj -> code[0] = (String) obj, "1");
		assertEquals("0", code[0]);
		GetPowerOneActivity one = start(GetPowerOneActivity.class);
		ListView list = (ListView) one.findViewById(R.id.ListView);
		waitFor(() -> list.getAdapter().getCount() == 4);
		shadowOf(list).performItemClick(0);
		assertEquals("该商品已被抢拍完", ShadowToast.getTextOfLatestToast());
		// No activity is started after the toast.
		assertEquals(null, shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void detailShowsTheItemAndSummonsTheBid() throws Exception {
		bindAndLogin();
		// The detail screen reads its item from the application, so the item is set before the
		// screen starts.
		app().setCandidItem(item("1"));
		GetPowerTwoActivity two = start(GetPowerTwoActivity.class);
		assertEquals("奶茶一杯", ((TextView) two.findViewById(R.id.showName)).getText().toString());
		assertEquals("50向日葵", ((TextView) two.findViewById(R.id.showPrice)).getText().toString());
		assertEquals("任选一杯招牌奶茶", ((TextView) two.findViewById(R.id.shopContent)).getText().toString());
		// The image is waited for because it is not yet set when the screen starts.
		waitFor(() -> ((android.widget.ImageView) two.findViewById(R.id.showImg)).getDrawable() != null);
		two.findViewById(R.id.summonBtn).performClick();
		assertEquals(GetPowerThreeActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bidNeedsAllFieldsThenWinsAndSendsTheAddressWithTheLocation() throws Exception {
		bindAndLogin();
		// A fresh network location becomes the provider's last known one, with the provider
		// enabled, so the location client has a position to report.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		android.location.Address found = new android.location.Address(java.util.Locale.CHINA);
		found.setAddressLine(0, "上海市黄浦区人民大道");
		// The geocoder inside the location client is reached through its private field and made to
		// return a single address.
		shadowOf((android.location.Geocoder) org.robolectric.util.ReflectionHelpers.getField(app().mLocationClient, "geocoder")).setFromLocation(java.util.Collections.singletonList(found));

		app().setCandidItem(item("1"));
		GetPowerThreeActivity three = start(GetPowerThreeActivity.class);
		EditText address = (EditText) three.findViewById(R.id.addressText);
		// Once the address field fills from the geocoder, the longitude must be stored on the
		// application and the client must have stopped.
		waitFor(() -> "上海市黄浦区人民大道".equals(address.getText().toString()));
		assertEquals(121.47, app().lon, 0.001);
		assertTrue(!app().mLocationClient.isStarted());

		((EditText) three.findViewById(R.id.nameText)).setText("张三");
		// With only the name filled in, the submit is refused with a toast asking for every field.
		three.findViewById(R.id.summon1Btn).performClick();
		assertEquals("内容请填写完整", ShadowToast.getTextOfLatestToast());

		((EditText) three.findViewById(R.id.phoneText)).setText("13800000000");
		address.setText("上海市人民路1号");
		three.findViewById(R.id.summon1Btn).performClick();
		waitFor(() -> "抢拍成功".equals(ShadowToast.getTextOfLatestToast()));
		// The bid costs 50 points, so the score of 120 shown on the list becomes 70.
		assertEquals(70, server.getScore(DEVICE_ID));
		waitFor(() -> server.getAddresses(DEVICE_ID).size() == 1);
		// Each stored entry is an array of strings: index 0 holds the name, 2 the typed address
		// and 3 the latitude taken from the location.
		String[] sent = server.getAddresses(DEVICE_ID).get(0);
		assertEquals("张三", sent[0]);
		assertEquals("上海市人民路1号", sent[2]);
		assertEquals(31.23, Double.parseDouble(sent[3]), 0.001);
	}
}
