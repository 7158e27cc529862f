/*
 * Shows the entry the list screen put into the application before opening this one: its time, text
 * and image. The share button hands the entry to a ShareWindow anchored on the main view. ShareSDK
 * is started in onCreate and stopped in onDestroy, so its lifetime matches this screen.
 */
package com.cy.milktea;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.pojo.MyItem;
import com.cy.milktea.util.TyUtil;
import com.cy.milktea.waterfall.ImageParam;
import com.cy.milktea.waterfall.MyImageLoaderTask;

/**
 * 我的快乐详情项
 */
@InjectLayer(R.layout.share_detail)
public class ShareHappyDetailActivity extends BaseActivity {

	@InjectView(value = R.id.backBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "backBtn") })
	private ImageButton backBtn;

	@InjectView(value = R.id.shareBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "shareBtn") })
	private ImageButton shareBtn;

	@InjectView(value = R.id.showTime)
	private TextView showTime;

	@InjectView(value = R.id.shareImg)
	private ImageView shareImg;

	@InjectView(value = R.id.showContent)
	private TextView showContent;

	private MyItem item;

	private ShareWindow shareWin;

	public void backBtn(View v) {
		finish();
	}

	@Inject
	public void afterView() {
		// May be null when no entry was stored. The views then stay empty, and the share window
		// still receives null.
		item = application.getMyhappyItem();
		if (item != null) {
			// Without a publish time the time text is left unset.
			if (item.publishTime != null) {
				showTime.setText(TyUtil.formatTime(item.publishTime));
			}
			showContent.setText(item.content);
			ImageParam param = new ImageParam();
			param.setUrl(item.picUrl);
			param.setItemWidth(0);
			param.setFlag(-1);
			MyImageLoaderTask task = new MyImageLoaderTask(shareImg);
			task.execute(param);
		}
		// Created even when item is null, so shareBtn always has a window to call.
		shareWin = new ShareWindow(this, findViewById(R.id.main));
		shareWin.setItem(item);
	}

	public void shareBtn(View v) {
		shareWin.share();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with initSDK in onCreate, so the SDK is stopped once for each time this screen is
		// created.
		ShareSDK.stopSDK(this);
	}
}
