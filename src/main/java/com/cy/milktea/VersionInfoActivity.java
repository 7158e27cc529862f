/*
 * A screen that shows version_info_layout and closes when the back button is pressed. The
 * InjectLayer and InjectView annotations set the layout and bind the click, rather than
 * setContentView or setOnClickListener.
 */
package com.cy.milktea;

import android.view.View;
import android.widget.ImageButton;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;

@InjectLayer(R.layout.version_info_layout)
public class VersionInfoActivity extends BaseActivity {
	@InjectView(value = R.id.backBtn, binders = @InjectBinder(method = "backBtn", listeners = OnClick.class))
	private ImageButton backBtn;
	/**
	 * The InjectBinder names this method, so its public name and View parameter must stay as they
	 * are.
	 */
	public void backBtn(View view){
		finish();
	}
}
