/*
 * Collects delivery details and places a grab request for the item chosen on the list screen.
 * afterView reads that item from the application, registers for address updates and starts
 * location; the first address delivered fills addressText and stops the client. The submit button
 * checks all three fields, shows progress and starts bid on a worker thread. dataCallBack hands
 * the result to the handler, which shows a message for the returned code, uploads the address for
 * codes 0 and 6, and closes the screen.
 */
package com.cy.milktea;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.HttpCallBack;
import com.cy.milktea.app.TyApplication;
import com.cy.milktea.pojo.Candid;

@InjectLayer(R.layout.get_power_three)
public class GetPowerThreeActivity extends BaseActivity implements HttpCallBack,TyApplication.AddressListener{

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "backBtn"), value = R.id.backBtn)
	private ImageButton backBtn;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "summon1Btn"), value = R.id.summon1Btn)
	private Button summon1Btn;//弹出提交信息框
	
	@InjectView(R.id.nameText)
	private EditText nameText;
	@InjectView(R.id.phoneText)
	private EditText phoneText;
	@InjectView(R.id.addressText)
	private EditText addressText;
	
	/**
	 * Shared item set by the list screen; when it is null, submitBid does nothing, so no request
	 * is made and no progress dialog appears.
	 */
	private Candid.Item item;
	
	public void submitBid() {//提交
		if (item!= null) {
			showProgress("正在提交", "正在提交中....");
			bid();
		}
	}
	
	public void backBtn(View v){
		finish();
	}
	
	/**
	 * 定位客户端 
	 */
	private LocationClient mLocClient;
	@Inject
	public void afterView(){
		item=application.getCandidItem();
		mLocClient = application.mLocationClient;
		application.setAddressListener(this);
		// 设置定位参数 
		setLocationOption();
		// 启动定位
		mLocClient.start();
	}

	
	public void bid(){
		Thread thread=new Thread(){
			public void run() {
				ClientManger.bid(GetPowerThreeActivity.this, item.id);
			}
		};
		thread.start();
	}
	
	public void summon1Btn(View v)
	{
		// Only empty strings are rejected; a field holding just spaces passes.
		if (nameText.getText().toString().equals("")||phoneText.getText().toString().equals("")||addressText.getText().toString().equals("")) 
		{
			Toast.makeText(this, "内容请填写完整", Toast.LENGTH_SHORT).show();
			return;
		}
		
		submitBid();
	}
	
	public void submitAddress(){
		// The field text is read on the main thread before the worker starts, and these captured
		// strings are sent with the application's lat and lon.
		final String name=nameText.getText().toString();
		final String phone=phoneText.getText().toString();
		final String address=addressText.getText().toString();
		Thread thread=new Thread(){
			public void run() {
				ClientManger.submitAddress(name, phone, address, application.lat, application.lon, new AddressListener());
			}
		};
		thread.start();
	}

	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(GetPowerThreeActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (msg.obj != null){
					try {
						// A non-numeric result throws here and is caught below, so no message is
						// shown, finish is not called and the screen stays open.
						int code = Integer.parseInt(msg.obj.toString());
						String desc = "";
						// Codes outside 0 to 6 leave desc empty, so an empty toast is shown before
						// the screen closes.
						switch (code) {
							case 0:
								desc = "抢拍成功";
								submitAddress();//提交地址信息
								break;
							case 1:
								desc = "向日葵不够";
								break;
							case 2:
								desc = "网络繁忙(系统错误)";
								break;
							case 3:
								desc = "已被抢走";
								break;
							case 4:
								desc = "向日葵不够";
								break;
							case 5:
								desc = "还未开始";
								break;
							case 6:
								desc = "已经结束";
								submitAddress();//提交地址信息
								break;
							default:
								break;
						}

						Toast.makeText(GetPowerThreeActivity.this,desc, Toast.LENGTH_SHORT).show();

						// submitAddress has already started its thread with copies of the field
						// text, so closing the screen does not stop the address upload.
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				if(msg.obj != null){
					addressText.setText(msg.obj.toString());//设置地址信息
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void dataCallBack(Object data) {
		System.out.println("data:"+data);
		// A Boolean result becomes message 1 (failure) and anything else message 2 for parsing;
		// the progress dialog is dismissed in both cases.
		if (data instanceof Boolean)
			handler.sendEmptyMessage(1);
		else {
			Message msg=new Message();
			msg.what=2;
			msg.obj=data;
			handler.sendMessage(msg);
		}
		dismissProgress();
	}
	
	 @Override
	 public void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}
	
     private void setLocationOption(){ 
             LocationClientOption option =  new LocationClientOption(); 
             option.setOpenGps(true);
             option.setCoorType("bd0911");
             option.setServiceName("com.baidu.location.service_v2.9");
             option.setPoiExtraInfo(true);
             option.setAddrType("all");
             // Asks for a location update every 3000 ms until the client is stopped.
             option.setScanSpan(3000);
             option.setPriority(2);
             option.setPoiNumber(10);
             option.disableCache(true);
             mLocClient.setLocOption(option); 
     }

	/* 位置回调方法,回调最后获取的地址位置 
	 * @see com.cy.milktea.app.TyApplication.AddressListener#addressCallBack(java.lang.String)
	 */
	@Override
	public void addressCallBack(String address) {
		// Because the client stops here, only the first address delivered fills the field, and
		// later edits by the user are not overwritten.
		addressText.setText(address);
		mLocClient.stop();
	}
	
	/**
	 * The upload result is only printed; the screen may already be closed when it arrives.
	 */
	class AddressListener implements HttpCallBack {

		@Override
		public void dataCallBack(Object data) {
			System.out.println("AddressListener:"+data);
		}
	}
}
