/*
 * Publishes a photo with a caption, then shares it to the social platforms picked by check boxes.
 * The photo at the path passed in the intent is uploaded on a worker thread, and the first image
 * the server returns is saved with the caption text. Only when that save reports true does the
 * activity share to each checked platform and close. Results from both network calls and from the
 * share listeners come in off the UI thread and become what codes for the one handler, which does
 * all view work. Checking a platform box first has the share SDK authorize that platform if no
 * nickname is stored for it.
 */
package com.cy.milktea;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.HttpCallBack;
import com.cy.milktea.pojo.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(R.layout.share_sns)
public class ShareSNSActivity extends BaseActivity implements HttpCallBack,CompoundButton.OnCheckedChangeListener{
	@InjectView(value=R.id.cancelBtn,binders=@InjectBinder(listeners=OnClick.class,method="cancelBtn"))
	private ImageButton cancelBtn;
	@InjectView(value=R.id.publishBtn,binders=@InjectBinder(listeners=OnClick.class,method="publishBtn"))
	private ImageButton publishBtn;
	@InjectView(R.id.inputBox)
	private EditText inputText;
	@InjectView(R.id.wechatBtn)
	private CheckBox wechatBtn;
	@InjectView(R.id.tencentBtn)
	private CheckBox tencentBtn;
	@InjectView(R.id.weiboBtn)
	private CheckBox weiboBtn;
	@InjectView(R.id.renrenBtn)
	private CheckBox renrenBtn;
	private String photoPath;
	private String picUrl=null;
	private String content= "";
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The share SDK is started here and stopped in onDestroy, so every platform lookup in this
		// activity falls between the two.
		ShareSDK.initSDK(this);
	}
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	@Inject
	public void afterView(){
		// Resetting the counter here gives each opening of the screen one automatic upload retry;
		// see dataCallBack.
		publishTime = 0;
		tencentBtn.setOnCheckedChangeListener(this);
		weiboBtn.setOnCheckedChangeListener(this);
		renrenBtn.setOnCheckedChangeListener(this);
		
		// The caller supplies the local image to upload under the photoPath extra.
		photoPath = getIntent().getStringExtra("photoPath");
	}
	public void cancelBtn(View v){
		finish();
	}
	public void publishBtn(View v){
		publishFile();
	}
	public void publishFile(){
		// Each press adds one, and only afterView resets the counter, so after a failed pair of
		// uploads a second press starts at 3 and a null result fails at once without a retry.
		publishTime += 1;
		showProgress("正在发布", "正在发布中...");
		new Thread(){// 把照片上传到服务器
			public void run() {
				File file=new File(photoPath);
				List<File> listFiles=new ArrayList<File>();
				listFiles.add(file);
				// The upload reports back through dataCallBack, which passes work to the handler
				// instead of touching views.
				ClientManger.uploadFiles(listFiles, ShareSNSActivity.this);
			};
		}.start();
	}
	@Override
	public void dataCallBack(Object data) {
		// A null result counts as a failed upload. Trace: the first press sets the counter to 1,
		// so a null posts one retry, which sets it to 2; a second null then sends code 2.
		if(data==null){
			if(publishTime<2){
				// The retry shows its progress, so it starts on the UI thread.
				handler.post(new Runnable(){
					public void run() {
						publishFile();
					}
				});
			}else{
				handler.sendEmptyMessage(2);	
			}
		}else if(data instanceof ArrayList){
			ArrayList<ImageBean> list=(ArrayList<ImageBean>)data;
			if(list.size()>0){
				Message msg=new Message();
				msg.what=1;
				msg.obj=list.get(0);
				handler.sendMessage(msg);	
			}else{
				handler.sendEmptyMessage(2);	
			}
		}
	}
	/**
	 * Created at construction on the UI thread. Codes: 1 saves the uploaded image, 2 shows the
	 * failure toast and closes the progress, 3 shares and finishes, 4 and 5 toast a per-platform
	 * share result.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				happySave((ImageBean)msg.obj);
				break;
			case 2:
				Toast.makeText(ShareSNSActivity.this, "发布失败，请从新发布", Toast.LENGTH_SHORT).show();
				dismissProgress();
				break;
			case 3:
				// share() runs before finish and reads the check boxes plus the content and picUrl
				// that happySave stored.
				share();
				Toast.makeText(ShareSNSActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				dismissProgress();
				finish();
				break;
				//分享回调
			case 4:{
				Platform plat = (Platform) msg.obj;
					Toast.makeText(ShareSNSActivity.this,
							plat.getName() + " 分享成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:{
				Platform plat = (Platform) msg.obj;
					Toast.makeText(ShareSNSActivity.this,
							plat.getName() + " 分享失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Counts uploads started since afterView; dataCallBack reads it to allow a single retry.
	 */
	private int publishTime = 0;
	public void happySave(ImageBean image){
		
		// The caption and image URL go into fields because sharePlatform reads them later, once
		// the save succeeds.
		content = inputText.getText().toString();
		picUrl = image.getUrl();
		new Thread(){// 把日记保存到服务器
			public void run() {
				ClientManger.happySave(new HttpCallBack() {
					@Override
					public void dataCallBack(Object data) {
						// Only Boolean true counts as success; false, or any other type including
						// null, sends failure code 2.
						if(data instanceof Boolean){
							if((Boolean)data){
								//设置返回3
								handler.sendEmptyMessage(3);
							}else{
								handler.sendEmptyMessage(2);	
							}
						}else{
							handler.sendEmptyMessage(2);	
						}
					}
				},
				"大好心情处处绽放",image.getUrl(),content);
			};
		}.start();
	}
	/***分享到指定平台***/
	public void sharePlatform(String platName)
	{
		/*
		  平台:
		     腾讯微薄 TencentWeibo
		     新浪微薄 SinaWeibo
		     微信     WechatMoments
		     人人     Renren
		 */
		Platform sharePlat=ShareSDK.getPlatform(this, platName);
		// The listener turns each platform result into handler code 4 or 5, with the platform as
		// the object; a cancel posts nothing, so no toast appears.
		sharePlat.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Message msg=new Message();
				msg.what=5;
				msg.obj=platform;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Message msg=new Message();
				msg.what=4;
				msg.obj=platform;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onCancel(Platform platform, int action) {				
			}
		});
		
		// Each known name builds its own ShareParams from content and picUrl; an unknown name gets
		// the listener but shares nothing.
		if("SinaWeibo".equals(platName))
		{
			SinaWeibo.ShareParams sp=new SinaWeibo.ShareParams();
			sp.text=content;//分享文字
			sp.imageUrl=picUrl;//分享图片
			sharePlat.share(sp);
		}
		else if("TencentWeibo".equals(platName))
		{
			TencentWeibo.ShareParams sp=new TencentWeibo.ShareParams();
			sp.text=content;//分享文字
			sp.imageUrl=picUrl;//分享图片
			sharePlat.share(sp);
		}
		else if("WechatMoments".equals(platName))
		{
			// WeChat Moments is the only platform that also gets a fixed title and the image share
			// type.
			WechatMoments.ShareParams sp=new WechatMoments.ShareParams();
			sp.title="大好心情";
			sp.text=content;//分享文字
			sp.imageUrl=picUrl;//分享图片
			sp.shareType=Platform.SHARE_IMAGE;
			sharePlat.share(sp);
		}
		else if("Renren".equals(platName))
		{
			Renren.ShareParams sp=new Renren.ShareParams();
			sp.text=content;//分享文字
			sp.imageUrl=picUrl;//分享图片
			sharePlat.share(sp);
			System.out.println("人人网分享");
		}
		
	}	
	
	public void share()
	{
		// The boxes are read in a fixed order (Tencent, Sina, WeChat, Renren), each on its own; an
		// exception in one skips those after it and is only printed.
		try {
			if(tencentBtn.isChecked())
				sharePlatform("TencentWeibo");
			if(weiboBtn.isChecked())
				sharePlatform("SinaWeibo");
			if(wechatBtn.isChecked())
				sharePlatform("WechatMoments");
			if(renrenBtn.isChecked())
				sharePlatform("Renren");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 根据用户相对应勾选的checkBox进行相关的sdk授权
	 * @param buttonView
	 * @param isChecked
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking does nothing. Checking reads the nickname the SDK stored for the platform and
		// asks for authorization only when it is null or empty; afterView registers no listener on
		// wechatBtn.
		if(isChecked)
		{
			switch (buttonView.getId()) {
			case R.id.tencentBtn:
			{//分享者选择分享到腾讯微博需要判断是否已经成功授权
				Platform platform=ShareSDK.getPlatform(buttonView.getContext(), "TencentWeibo");
				String userName=platform.getDb().get("nickname");
				if(userName==null||"".equals(userName))
					{
						platform.authorize();
					}
			}
				break;
			case R.id.weiboBtn:
			{//分享者选择分享到新浪微博需要判断是否已经成功授权
				Platform platform=ShareSDK.getPlatform(buttonView.getContext(), "SinaWeibo");
				String userName=platform.getDb().get("nickname");
				if(userName==null||"".equals(userName))
				{
					platform.authorize();
				}
			}
				break;
			case R.id.renrenBtn:{//分享者选择分享到人人需要判断是否已经成功授权
				Platform platform=ShareSDK.getPlatform(buttonView.getContext(), "Renren");
				String userName=platform.getDb().get("nickname");
				if(userName==null||"".equals(userName))
				{
					platform.authorize();
				}
			}
			break;
			}
		}	
	}
}
