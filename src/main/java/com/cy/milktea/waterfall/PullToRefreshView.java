package com.cy.milktea.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 包着瀑布流的容器：在底部向上拉时调用一次 OnFooterRefreshListener，直到 onFooterRefreshComplete()
 */
public class PullToRefreshView extends LinearLayout {

	/** 向上拉超过这个距离(像素)才刷新 **/
	private static final int PULL_DISTANCE = 60;

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnFooterRefreshListener onFooterRefreshListener;

	private boolean refreshing = false;

	private float downY;

	public PullToRefreshView(Context context) {
		super(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
	}

	private boolean isAtBottom() {
		return !(getChildAt(0) instanceof LazyScrollView) || ((LazyScrollView) getChildAt(0)).isAtBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 在底部向上拉时由本视图处理
			return downY - event.getY() > PULL_DISTANCE && isAtBottom();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
			if (!refreshing && downY - event.getY() > PULL_DISTANCE && isAtBottom() && onFooterRefreshListener != null) {
				refreshing = true;
				onFooterRefreshListener.onFooterRefresh(this);
			}
		}
		return true;
	}
}
