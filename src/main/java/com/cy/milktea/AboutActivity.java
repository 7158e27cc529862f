/*
 * Static about screen with a single back button whose binder annotation names backBtn as its click
 * method; tapping it simply finishes the activity.
 */
package com.cy.milktea;

import android.view.View;
import android.widget.ImageButton;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;

@InjectLayer(R.layout.about_layout)
public class AboutActivity extends BaseActivity {
	
	@InjectView(value=R.id.backBtn,binders=@InjectBinder(listeners=OnClick.class,method="backBtn"))
	private ImageButton backBtn;
	
	public void backBtn(View v){
		finish();
	}
}
