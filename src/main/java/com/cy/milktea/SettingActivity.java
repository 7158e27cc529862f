/*
 * Shows the user's name, score and icon, and opens the list, notice and binding screens. The user
 * data is fetched on a background thread, and the result comes back through dataCallBack. The
 * handler then fills the views on the main thread. onResume rereads the notice status each time
 * the screen comes back, so a change made in NoticeSettingActivity shows at once.
 */
package com.cy.milktea;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.HttpCallBack;
import com.cy.milktea.pojo.UserInfo;
import com.cy.milktea.waterfall.ImageParam;
import com.cy.milktea.waterfall.MyImageLoaderTask;

/**
 * 个人 设置Activity
 * 
 */
@InjectLayer(R.layout.setting_layout)
public class SettingActivity extends BaseActivity implements HttpCallBack {
	@InjectView(value = R.id.backBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "backBtn") })
	private ImageButton backBtn;

	@InjectView(value = R.id.exchangePhoneBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "exchangePhoneBtn") })
	private Button exchangePhoneBtn;

	@InjectView(value = R.id.myShareBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "myShareBtn") })
	private Button myShareBtn;

	@InjectView(value = R.id.noticeBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "noticeBtn") })
	private Button noticeBtn;

	@InjectView(value = R.id.binderBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "binderBtn") })
	private Button binderBtn;

	@InjectView(value = R.id.userIcon)
	private ImageView userIcon;

	@InjectView(value = R.id.userName)
	private TextView userName;

	@InjectView(value = R.id.userScore)
	private TextView userScore;

	@InjectView(value = R.id.noticeText)
	private TextView noticeText;

	/**
	 * Code 1 is a failed fetch and gets a toast. Code 2 carries the UserInfo and fills the name,
	 * the score with its suffix, and the icon.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(SettingActivity.this, "获取向日葵失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				UserInfo userinfo = (UserInfo) msg.obj;
				userScore.setText(userinfo.getUserScore() + "向日葵");
				userName.setText(userinfo.getUserName());
				ImageParam param = new ImageParam();
				param.setUrl(userinfo.getUserIcon());
				param.setItemWidth(0);
				param.setFlag(-1);
				// A new loader is made for each result. The icon view is not reused, so no earlier
				// task needs cancelling.
				MyImageLoaderTask task = new MyImageLoaderTask(userIcon);
				task.execute(param);
				break;

			}
		}
	};

	@Inject
	public void afterView() {
		getUserScore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, not only the first, so the label follows the
		// setting just changed elsewhere.
		if (application.preferenceManager.getNoticeStatus()) {
			noticeText.setText("已开启");
		} else {
			noticeText.setText("未开启");
		}
	}

	public void getUserScore() {
		// The request runs off the main thread, and this activity is passed as its callback.
		new Thread() {
			@Override
			public void run() {
				ClientManger.getUserScore(SettingActivity.this);
			}
		}.start();

	}

	@Override
	public void dataCallBack(Object data) {
		// A Boolean marks failure. Any other value, whatever its type, is sent as message 2 and is
		// cast to UserInfo in the handler.
		if (data instanceof Boolean) {// 失败
			handler.sendEmptyMessage(1);
		} else {
			// The callback may come from the fetching thread, so the views are updated only
			// through the handler.
			Message msg = new Message();
			msg.what = 2;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	public void backBtn(View v) {
		finish();
	}

	public void exchangePhoneBtn(View v) { // 兑换话费

	}

	public void myShareBtn(View v) { // 我的向日葵
		startActivity(new Intent(this, MyHappyListActivity.class));
	}

	public void noticeBtn(View v) {
		startActivity(new Intent(this, NoticeSettingActivity.class));
	}

	public void binderBtn(View v) {
		startActivity(new Intent(this, BinderSNSActivity.class));
	}

}
