/*
 * Shows a popup of share buttons at the bottom of the screen and posts the current item's text and
 * image to the chosen social platform through ShareSDK. The constructor inflates share_select into
 * a PopupWindow and wires each platform button to call showShare with a platform name and then
 * close the popup. share() opens the popup over mainView. setItem must be called before a button
 * is tapped, because each listener reads the item field only when it is clicked. ShareSDK results
 * are posted to handler, and a completed share makes addScore report the shareSns action on a
 * background thread.
 */
package com.cy.milktea;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.HttpCallBack;
import com.cy.milktea.app.UserAction;
import com.cy.milktea.pojo.MyItem;

import java.util.HashMap;

public class ShareWindow {
	private View mainView;
	/**
	 * Item to share. The click listeners read it when they run, not when the constructor runs, so
	 * a later setItem still takes effect.
	 */
	private MyItem item;
	private Context context;
	private PopupWindow selectWindow;
	public ShareWindow(Context context,View mainView){
		this.context=context;
		this.mainView = mainView;
		LayoutInflater mInflater=LayoutInflater.from(context);
		View selectView=mInflater.inflate(R.layout.share_select, null);
		// The popup spans the full width and is only as tall as its content.
		selectWindow=new PopupWindow(selectView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		selectWindow.setOutsideTouchable(false);
		// Focusable so the popup takes key input while it is shown.
		selectWindow.setFocusable(true);
		selectWindow.setAnimationStyle(R.style.animbottom); 
		Button shareTencentBtn=(Button) selectView.findViewById(R.id.shareTencentBtn);
		Button shareSinaBtn=(Button) selectView.findViewById(R.id.shareSinaBtn);
		Button shareWXBtn=(Button) selectView.findViewById(R.id.shareWXBtn);
		Button shareWXFrientBtn=(Button) selectView.findViewById(R.id.shareWXFrientBtn);
		Button shareRenrenBtn=(Button) selectView.findViewById(R.id.shareRenrenBtn);
		Button cancelBtn = (Button) selectView.findViewById(R.id.cancelBtn);
		shareTencentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare("TencentWeibo",item);
				selectWindow.dismiss();
			}
		});
		shareSinaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare("SinaWeibo",item);
				selectWindow.dismiss();
			}
		});
		shareWXBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare("Wechat",item);
				selectWindow.dismiss();
			}
		});
		shareWXFrientBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare("WechatMoments",item);
				selectWindow.dismiss();
			}
		});
		shareRenrenBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare("Renren",item);
				selectWindow.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWindow.dismiss();
			}
		});
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds ShareWindow, so that
	 * thread must have one. ShareSDK callbacks post here, so the toasts and the start of addScore
	 * run on that thread. what 1 comes from onComplete and what 2 from onError; other values are
	 * ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	
				  addScore();
				  Toast.makeText(context, " \u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
				  break;
			case 2:
				Toast.makeText(context, " \u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	//分享成功 加分
	public void addScore() {
	    // The report runs off the calling thread, and the callback result is discarded.
	    new Thread() {
	        public void run() {
	            ClientManger.userAction(new HttpCallBack() {
	                @Override
	                public void dataCallBack(Object obj) {
	                }
	            }, UserAction.shareSns);
	        };
	    }.start();
	}

	
	public MyItem getItem() {
		return item;
	}
	public void setItem(MyItem item) {
		this.item = item;
	}
	public void share(){ 
		// mainView only supplies the window token, so it must already be attached to a window when
		// this is called.
		selectWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
	}
	public void showShare(String platName,MyItem item) {        
		// platName must equal one of the five names tested below; any other name sets the listener
		// but shares nothing. item must not be null, since its fields are read directly.
		Platform sharePlat=ShareSDK.getPlatform(context, platName);
		// onCancel does nothing, so a cancelled share produces neither a toast nor a score.
		sharePlat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				handler.sendEmptyMessage(2);
			}
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {		
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		// Weibo, Tencent Weibo and Renren receive text and imageUrl as they are, even when picUrl
		// is null.
		if("SinaWeibo".equals(platName)){
			SinaWeibo.ShareParams sp=new SinaWeibo.ShareParams();
			sp.text=item.content;
			sp.imageUrl=item.picUrl;
			sharePlat.share(sp);
		}else if("TencentWeibo".equals(platName)){
			TencentWeibo.ShareParams sp=new TencentWeibo.ShareParams();
			sp.text=item.content;
			sp.imageUrl=item.picUrl;
			sharePlat.share(sp);
		}else if("WechatMoments".equals(platName)){
			WechatMoments.ShareParams sp=new WechatMoments.ShareParams();
			sp.text=item.content;
			// The two Wechat targets choose a share type: text only when picUrl is null, otherwise
			// an image. For example, a null picUrl gives SHARE_TEXT and no imageUrl.
			if(item.picUrl==null){
				sp.shareType=Platform.SHARE_TEXT;
			}else{
				sp.imageUrl=item.picUrl;
				sp.shareType=Platform.SHARE_IMAGE;
			}
			sharePlat.share(sp);
		}else if("Wechat".equals(platName)){
			Wechat.ShareParams sp=new Wechat.ShareParams();
			sp.text=item.content;
			if(item.picUrl==null){
				sp.shareType=Platform.SHARE_TEXT;
			}else{
				sp.imageUrl=item.picUrl;
				sp.shareType=Platform.SHARE_IMAGE;
			}
			sharePlat.share(sp);
		}else if("Renren".equals(platName)){
			Renren.ShareParams sp=new Renren.ShareParams();
			sp.text=item.content;
			sp.imageUrl=item.picUrl;
			sharePlat.share(sp);
		} 
	}

}
