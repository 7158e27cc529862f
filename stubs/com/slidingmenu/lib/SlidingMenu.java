package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * STAND-IN for the SlidingMenu library (outside code no registry here serves), written from the
 * app's calls: the behind (menu) view sits under the content, and showMenu() slides the content
 * aside so the menu shows, leaving the behind offset of the content in view. Touching that strip
 * slides the content back.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private int mode = LEFT;
	/**
	 * Stored but never read, so the touch mode has no effect here, whereas the library uses it to
	 * decide which touches on the behind view it takes.
	 */
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private View behind;
	private View above;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeBehind(int touchModeBehind) {
		this.touchModeBehind = touchModeBehind;
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getResources().getDrawable(resId);
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
	}

	/** the views under and over: the menu first, the content on top */
	public void setViews(View behind, View above) {
		removeAllViews();
		this.behind = behind;
		this.above = above;
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		if (above != null) {
			// The content jumps straight into place rather than sliding as it does in the library;
			// for example, a width of 480 with an offset of 60 moves it 420 px.
			int distance = Math.max(0, getWidth() - behindOffset);
			above.setTranslationX(mode == LEFT ? distance : -distance);
		}
		invalidate();
	}

	public void showContent() {
		menuShowing = false;
		if (above != null) {
			above.setTranslationX(0);
		}
		invalidate();
	}

	/**
	 * Only a tap on the shifted content closes the menu here; swipe gestures to open or close it,
	 * which the library handles, do nothing.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (menuShowing && above != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			float left = above.getLeft() + above.getTranslationX();
			if (event.getX() >= left && event.getX() <= left + above.getWidth()) {
				showContent();
				return true;
			}
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && above != null && above.getTranslationX() != 0) {
			int edge = (int) (above.getLeft() + above.getTranslationX());
			if (mode == LEFT) {
				shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			} else {
				shadowDrawable.setBounds(edge + above.getWidth(), 0, edge + above.getWidth() + shadowWidth, getHeight());
			}
			shadowDrawable.draw(canvas);
		}
	}
}
