package com.cy.milktea.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 瀑布流的滚动容器，getView() 取得它的内容视图用于判断是否滚到底部
 */
public class LazyScrollView extends ScrollView {

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getView() {
		return getChildAt(0);
	}

	/**
	 * 内容视图的底部已经显示出来
	 */
	public boolean isAtBottom() {
		View view = getView();
		return view == null || view.getMeasuredHeight() <= getScrollY() + getHeight();
	}
}
