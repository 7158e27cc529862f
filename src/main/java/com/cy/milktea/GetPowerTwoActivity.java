/*
 * Shows the details of the item chosen on the list screen, with sharing and a button that moves on
 * to GetPowerThreeActivity. afterView reads the item from the application, fills the text views,
 * starts loading its image and builds the share content from its name, description and image URL.
 * The next screen reads the same application item, so nothing travels in the Intent.
 */
package com.cy.milktea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.pojo.Candid;
import com.cy.milktea.pojo.MyItem;
import com.cy.milktea.waterfall.ImageParam;
import com.cy.milktea.waterfall.MyImageLoaderTask;

@InjectLayer(R.layout.get_power_two)
public class GetPowerTwoActivity extends BaseActivity {
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "backBtn"), value = R.id.backBtn)
	private ImageButton backBtn;
	@InjectView(R.id.showPrice)
	private TextView showPrice;
	@InjectView(R.id.showName)
	private TextView showName;
	@InjectView(R.id.showImg)
	private ImageView showImg;
	@InjectView(R.id.startTime)
	private TextView startTime;
	@InjectView(R.id.endTime)
	private TextView endTime;
	@InjectView(R.id.shopContent)
	private TextView shopContent;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "summonBtn"), value = R.id.summonBtn)
	private Button summonBtn;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "shareBtn"), value = R.id.shareBtn)
	private ImageButton shareBtn;
	
	private Candid.Item item;
	private ShareWindow shareWin;
	private MyItem myItem;
	
	public void backBtn(View v){
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化分享SDK
		ShareSDK.initSDK(this);
	}
	
	@Inject
	public void afterView(){
		item=application.getCandidItem();
		// With no item the views keep their layout text and shareWin stays null, which is why
		// shareBtn checks it.
		if (item!= null) {
			showName.setText(item.name);
			showPrice.setText(item.price+"向日葵");
			startTime.setText(item.startTime);
			endTime.setText(item.endTime);
			shopContent.setText(item.description);//描述
			
			ImageParam imageParam=new ImageParam();
	        imageParam.setUrl(item.imgUrl);
	        imageParam.setItemWidth(0);
	        imageParam.setFlag(-1);
	        // The loader is started once and not kept in a field, so it is never cancelled when
	        // the screen closes.
	        MyImageLoaderTask  myImageLoaderTask=new MyImageLoaderTask(showImg);
	        myImageLoaderTask.execute(imageParam);
	        
	        myItem=new MyItem();
	        // Name and description joined by three spaces make the shared text.
	        myItem.content=item.name+"   "+item.description;
	        myItem.picUrl=item.imgUrl;
	        
	        shareWin=new ShareWindow(GetPowerTwoActivity.this, findViewById(R.id.main));
			shareWin.setItem(myItem);
		}
	}
	

	public void shareBtn(View v){
		if (shareWin!= null) {
			shareWin.share();
		}
	}
	
	public void summonBtn(View v){
		// No extras are added; GetPowerThreeActivity takes the item from the application, so the
		// list screen must have stored it before this screen was opened.
		Intent summonIntent=new Intent(GetPowerTwoActivity.this, GetPowerThreeActivity.class);
		startActivity(summonIntent);
	}
	
	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	}  
}
