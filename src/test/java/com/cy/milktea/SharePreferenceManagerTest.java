/*
 * Checks the process level, per-day score and first-login flag on the application's
 * SharePreferenceManager, using both its static and its instance methods.
 */
package com.cy.milktea;

import com.cy.milktea.app.SharePreferenceManager;
import com.cy.milktea.app.TyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SharePreferenceManagerTest extends AppTestBase {

	@Test
	public void processLevelDayScoreAndFirstLoginFollowTheirRules() {
		SharePreferenceManager manager = ((TyApplication) RuntimeEnvironment.getApplication()).preferenceManager;
		SharePreferenceManager.processStep();
		SharePreferenceManager.processStep();
		manager.setProcessStatus("seed", true);
		manager.setProcessStatus("kettleWater", true);
		// Two steps give level 2. clearData resets the level and both process flags.
		assertEquals(2, SharePreferenceManager.getProcessLevel());
		manager.clearData();
		assertEquals(0, SharePreferenceManager.getProcessLevel());
		assertFalse(manager.getProcessStatus("seed"));
		assertFalse(manager.getProcessStatus("kettleWater"));

		// Scores add up under the same day key, so 5 and 7 make 12. A day that was never scored
		// reads 0.
		SharePreferenceManager.updateScore("2013-05-20", 5);
		SharePreferenceManager.updateScore("2013-05-20", 7);
		assertEquals(12, SharePreferenceManager.getDayScore("2013-05-20"));
		assertEquals(0, SharePreferenceManager.getDayScore("2013-05-21"));

		// The first call marks the user, so a second call for the same id returns false.
		assertTrue(manager.isFirstLogin("u1"));
		assertFalse(manager.isFirstLogin("u1"));
	}
}
