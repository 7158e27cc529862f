package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

/**
 * STAND-IN for the SlidingMenu library's activity: setBehindContentView puts the menu view under
 * the content the activity has set.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	public void setBehindContentView(View view) {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// The content's current first child becomes the above view, so setContentView must be
		// called before this method.
		View above = content.getChildAt(0);
		content.removeView(above);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		getSlidingMenu().setViews(view, above);
		content.addView(getSlidingMenu());
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}
}
