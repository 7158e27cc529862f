/*
 * Shows the detail of the image bean held by the application: its picture is loaded asynchronously
 * from its URL into the image view, and its content is rendered as HTML text; the back button just
 * closes the screen.
 */
package com.cy.milktea;

import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.pojo.ImageBean;
import com.cy.milktea.waterfall.ImageParam;
import com.cy.milktea.waterfall.MyImageLoaderTask;

@InjectLayer(R.layout.adetail_layout)
public class ADetailActivity extends BaseActivity {
	
	@InjectView(value=R.id.backBtn,binders=@InjectBinder(listeners=OnClick.class,method="backBtn"))
	private ImageButton backBtn;
	
	@InjectView(value=R.id.showImg)
	private ImageView showImg;
	
	@InjectView(value=R.id.showContent)
	private TextView showContent;
	
	public void backBtn(View v){
		finish();
	}
	
	@Inject
	public void afterView(){
		ImageBean ib = application.getBean();
		// With no bean the views keep their layout defaults.
		if(ib!=null){
			ImageParam ip = new ImageParam();
			ip.setUrl(ib.getUrl());
			ip.setItemWidth(0);
			MyImageLoaderTask mlt = new MyImageLoaderTask(showImg);
			mlt.execute(ip);
			String content = ib.getContent();
			// Null content becomes an empty string so the text view is cleared rather than given a
			// null source.
			if(content==null){
				content="";
			}
			showContent.setText(Html.fromHtml(content));
		}
	}
}
