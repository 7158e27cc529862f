/*
 * Keeps push notices and the stored notice preference in step with one checkbox. The box starts
 * from the saved status, and each toggle starts or stops push before the new state is saved.
 */
package com.cy.milktea;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.ClientManger;

@InjectLayer(R.layout.notice_setting_layout)
public class NoticeSettingActivity extends BaseActivity {

	@InjectView(value = R.id.backBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "backBtn") })
	private ImageButton backBtn;

	@InjectView(value = R.id.noticeBtn)
	private CheckBox noticeBtn;

	public void backBtn(View v) {
		finish();
	}

	@Inject
	public void afterView() {
		// The box is checked before the listener is attached, so this first setChecked does not
		// start push again.
		if (application.preferenceManager.getNoticeStatus()) {
			noticeBtn.setChecked(true);
		}
		noticeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Compared with the stored status, so push starts only when it was off and
					// stops only when it was on.
					if (!application.preferenceManager.getNoticeStatus()) {
						ClientManger.startPush(NoticeSettingActivity.this);
					}
				} else {
					if (application.preferenceManager.getNoticeStatus()) {
						ClientManger.stopPush();
					}
				}
				// Saved after the push call, so the checks above still see the old value.
				application.preferenceManager.setNoticeStatus(isChecked);
			}
		});

	}

}
