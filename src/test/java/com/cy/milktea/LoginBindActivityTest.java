/*
 * Checks the device-binding screen. Its web view loads a bind page signed for this device, and
 * fetching that page turns a failed login into a successful one. Its back button finishes the
 * screen with result code 1.
 */
package com.cy.milktea;

import android.webkit.WebView;

import com.cy.milktea.app.ClientManger;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginBindActivityTest extends AppTestBase {

	/**
	 * Reads the callback's Boolean through a one-slot array. The callback must run before login
	 * returns, or result[0] is still null and unboxing it throws.
	 */
	private boolean login() {
		final Boolean[] result = new Boolean[1];
		ClientManger.login(DEVICE_ID, obj -> result[0] = (Boolean) obj);
		return result[0];
	}

	@Test
	public void bindPageSignedWithKeyDeviceAndTimeBindsTheDevice() throws Exception {
		assertFalse(login());
		LoginBindActivity bind = start(LoginBindActivity.class);
		String url = shadowOf((WebView) bind.findViewById(R.id.wv)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.getAddress() + "/bind?appid=" + DEVICE_ID + "&servertime="));
		// the page the web view shows binds the device
		assertTrue(get(url).contains("绑定成功"));
		assertTrue(login());
	}

	@Test
	public void closingTheBindScreenGivesResultOne() throws Exception {
		LoginBindActivity bind = start(LoginBindActivity.class);
		bind.findViewById(R.id.backBtn).performClick();
		assertTrue(bind.isFinishing());
		assertEquals(1, shadowOf(bind).getResultCode());
	}
}
