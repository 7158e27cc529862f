/*
 * Lets the user bind or unbind Sina Weibo and Tencent Weibo accounts through ShareSDK, which is
 * started in onCreate and stopped in onDestroy. A platform counts as bound when it is valid and
 * its stored nickname is non-empty; initBinderStatus reads this for every platform and
 * setViewStatus mirrors it in a checkbox and a button label. A tap on a platform button either
 * removes the account or starts authorization, and the SDK's result callbacks post a Message to
 * this class's handler so the status is re-read on the main thread.
 */
package com.cy.milktea;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;

import java.util.HashMap;

@InjectLayer(R.layout.binder_sns_layout)
public class BinderSNSActivity extends BaseActivity implements PlatformActionListener {

	@InjectView(value=R.id.backBtn,binders=@InjectBinder(listeners=OnClick.class,method="backBtn"))
	private ImageButton backBtn;
	
	@InjectView(value=R.id.weiboBtn,binders=@InjectBinder(listeners=OnClick.class,method="weiboBtn"))
	private Button weiboBtn;
	
	@InjectView(value=R.id.tencentBtn,binders=@InjectBinder(listeners=OnClick.class,method="tencentBtn"))
	private Button tencentBtn;
	
	@InjectView(value=R.id.weiboBoxBtn)
	private CheckBox weiboBoxBtn;
	
	@InjectView(value=R.id.tencentBoxBtn)
	private CheckBox tencentBoxBtn;
	
	//arg1: 1 授权完成, 2 失败, 3 取消
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Platform plat = (Platform) msg.obj;
			switch (msg.arg1) {
			case 1: {
				System.out.println("授权" + plat.getName());
			}
				break;
			case 2: {
				System.out.println("失败" + plat.getName());
			}
				break;
			case 3: {
				System.out.println("取消授权" + plat.getName());
			}
				break;
			}
			initBinderStatus();
		};
	};
	
	public void setViewStatus(String platName,int status){
		// Only the two platform names below change the views; any other name is ignored, and any
		// status other than 1, such as the 3 used for unbound, shows the unbound state.
		if("SinaWeibo".equals(platName)){
			if(status==1){
				weiboBoxBtn.setChecked(true);
				weiboBtn.setText("已绑定新浪微博");
			}else{
				weiboBoxBtn.setChecked(false);
				weiboBtn.setText("未绑定新浪微博");
			}
		}else if("TencentWeibo".equals(platName)){
			if(status==1){
				tencentBoxBtn.setChecked(true);
				tencentBtn.setText("已绑定腾讯微博");
			}else{
				tencentBoxBtn.setChecked(false);
				tencentBtn.setText("未绑定腾讯微博");
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the SDK before afterView and the button handlers query its platforms.
		ShareSDK.initSDK(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	@Inject()
	public void afterView(){
		initBinderStatus();
	}
	
	public void initBinderStatus(){
		Platform[] platArr = ShareSDK.getPlatformList(this);
		int status;
		// An invalid platform (no account) shows unbound.
		for(Platform plat:platArr){
			if(plat.isValid()){
				String userName = plat.getDb().get("nickname");
				if(userName!=null&&!"".equals(userName)){
					status=1;
				}else{
					status=3;
				}
				setViewStatus(plat.getName(), status);
				System.out.println("userName:"+userName);
			}else{
				setViewStatus(plat.getName(), 3);
			}
		}
	}
	
	public void backBtn(View v){
		finish();
	}
	
	public void weiboBtn(View v){
		Platform plat = ShareSDK.getPlatform(v.getContext(), "SinaWeibo");
		plat.setPlatformActionListener(this);
		String userName = plat.getDb().get("nickname");
		// The button toggles: a stored nickname means bound, so tapping removes the account and
		// re-reads the state (removal reports nothing); otherwise it starts authorization.
		if(userName!=null&&!"".equals(userName)){
			plat.removeAccount();
			initBinderStatus();
		}else{
			plat.authorize();
		}
	}
	
	/**
	 * Same toggle as weiboBtn, applied to TencentWeibo.
	 */
	public void tencentBtn(View v){
		System.out.println("tencentBtn");
		Platform plat = ShareSDK.getPlatform(v.getContext(), "TencentWeibo");
		plat.setPlatformActionListener(this);
		String userName = plat.getDb().get("nickname");
		if(userName!=null&&!"".equals(userName)){
			plat.removeAccount();
			initBinderStatus();
		}else{
			plat.authorize();
		}
	}
	
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// arg2 carries the SDK action code and obj the platform, which handleMessage casts back to
		// name it in its log.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// The error is printed before being reported as code 2.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}
}
