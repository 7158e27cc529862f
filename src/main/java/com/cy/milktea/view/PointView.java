package com.cy.milktea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cy.milktea.R;

/**
 * 广告页下方的圆点，当前页的圆点亮显
 */
public class PointView extends LinearLayout {

	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	private int pointCount = 0;

	public PointView(Context context) {
		super(context);
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 每个圆点的间距
	 */
	public void setPointPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	/**
	 * 显示 n 个圆点，第一个为当前
	 */
	public void setPointCount(int count) {
		removeAllViews();
		pointCount = count;
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			addView(point);
		}
		setPoint(0);
	}

	public int getPointLenth() {
		return pointCount;
	}

	/**
	 * 第 index 个圆点为当前
	 */
	public void setPoint(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.point_on : R.drawable.point_off);
		}
	}

	/**
	 * 忘掉圆点，之后重新设置数量
	 */
	public void clear() {
		removeAllViews();
		pointCount = 0;
	}
}
