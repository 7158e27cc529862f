/*
 * Shows a screen of extra options: go back, open the about screen, check for updates, and open the
 * version info screen. The update check asks the Umeng agent and, through a listener, either shows
 * the agent's update dialog or toasts a status message. That listener is cleared in onDestroy.
 */
package com.cy.milktea;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/*
 * 
 * 更多
 * 
 * */
@InjectLayer(R.layout.more_layout)
public class MoreActivity extends BaseActivity {

	// 返回
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "backBtn"), value = R.id.backBtn)
	private ImageButton backBtn;

	// 关于按钮
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "aboutBtn"), value = R.id.aboutBtn)
	private Button aboutBtn;

	// 检测更新
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "updateBtn"), value = R.id.updateBtn)
	private Button updateBtn;

	// 版本信息
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "infoBtn"), value = R.id.infoBtn)
	private Button infoBtn;

	// 返回
	public void backBtn(View backBtn) {
		// 返回
		finish();
	}

	// 关于
	public void aboutBtn(View view) {
		// Opens the about screen on top, so back returns here.
		Intent mIntent = new Intent(MoreActivity.this, AboutActivity.class);
		startActivity(mIntent);
	}

	// 版本更新
	public void updateBtn(View view) {

		System.out.println("版本更新");
		// 检测更新
		UmengUpdateAgent.update(this);

		// Only statuses 0 to 3 are handled; any other value shows nothing.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					// The agent's own dialog presents the returned update details.
					UmengUpdateAgent.showUpdateDialog(self, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(self, "没有更新", Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(self, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(self, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

	}

	// The agent holds the listener statically; it lets go of this screen here.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UmengUpdateAgent.setUpdateListener(null);
	}

	// 版本信息
	public void infoBtn(View view) {
		// Opens the version info screen; this screen stays on the stack beneath it.
		Intent mIntent = new Intent(MoreActivity.this,
				VersionInfoActivity.class);
		startActivity(mIntent);
	}

}
