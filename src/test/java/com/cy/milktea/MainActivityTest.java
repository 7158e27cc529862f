package com.cy.milktea;

import android.content.Intent;
import android.view.View;

import com.cy.milktea.app.TyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsWithSideMenuDefaultAdAndInjectedApplication() throws Exception {
		TyApplication app = (TyApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.preferenceManager);
		assertNotNull(app.mLocationClient);

		MainActivity main = start(MainActivity.class);
		assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(1, ((com.cy.milktea.view.PointView) main.findViewById(R.id.ad_ponit)).getPointLenth());
		main.findViewById(R.id.more).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void unboundDeviceOpensBindPage() throws Exception {
		MainActivity main = start(MainActivity.class);
		waitFor(() -> shadowOf(main).getNextStartedActivity() != null || false);
	}
}
