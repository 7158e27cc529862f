package com.cy.milktea.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 瀑布流的滚动容器，getView() 取得它的内容视图用于判断是否滚到底部
 */
public class LazyScrollView extends ScrollView {

	private View view;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getView() {
		view = getChildAt(0);
		return view;
	}

	/**
	 * 内容视图的底部已经显示出来
	 */
	public boolean isAtBottom() {
		return view == null || view.getMeasuredHeight() <= getScrollY() + getHeight();
	}
}
