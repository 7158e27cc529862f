/*
 * The Application object that holds shared session and location state. After injection it makes
 * sure Constant.ROOT_DIR exists and creates a Baidu LocationClient with myListener registered;
 * this class never calls start on the client. Location callbacks update lat and lon, update
 * address only for network fixes, and then pass address to the one AddressListener if it is set.
 * The selected MyItem, Candid.Item and ImageBean are kept as plain fields with getters and
 * setters.
 */
package com.cy.milktea.app;

import android.os.Vibrator;
import android.widget.TextView;

import com.solmenia.android.app.ApplicationBean;
import com.solmenia.bean.inject.value.Inject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.cy.milktea.pojo.Candid;
import com.cy.milktea.pojo.ImageBean;
import com.cy.milktea.pojo.MyItem;
import com.cy.milktea.util.Constant;

import java.io.File;

public class TyApplication extends ApplicationBean {

	@Inject
	public SharePreferenceManager preferenceManager;

	@Inject
	public void afterInject(){
		File file = new File(Constant.ROOT_DIR);
		if (!file.exists()) {
			// mkdirs also creates missing parent directories; its result is not checked.
			file.mkdirs();
		}
		mLocationClient = new LocationClient(this);
		// myListener is created in a field initializer, so it already exists when afterInject
		// runs.
		mLocationClient.registerLocationListener(myListener);
	}

	public boolean isLogin=false;
	public static int width=0;
	public static int height=0;
	public Vibrator mVibrator;
	public static String TAG="LocTestDemo";
	public double lat;
	public double lon;
	public String address;
	public TextView mTv;
	public LocationClient mLocationClient=null;
	public MyLocationListenner myListener=new MyLocationListenner();
	public NotifyLister mNotifyer=null;
	private String  mData;
	private MyItem myhappyItem;
	private Candid.Item candidItem;
	private ImageBean bean;

	public Candid.Item getCandidItem() {
		return candidItem;
	}

	public void setCandidItem(Candid.Item candidItem) {
		this.candidItem = candidItem;
	}

	public MyItem getMyhappyItem() {
		return myhappyItem;
	}

	public void setMyhappyItem(MyItem myhappyItem) {
		this.myhappyItem = myhappyItem;
	}

	public  ImageBean getBean() {
		return bean;
	}

	public  void setBean(ImageBean bean) {
		this.bean = bean;
	}
	/**
	 * Only one listener is held: setting a new one replaces the old one, and null stops the
	 * address callbacks.
	 */
	private AddressListener addressListener;
	public AddressListener getAddressListener() {
		return addressListener;
	}
	public  void setAddressListener(AddressListener addressListener) {
		this.addressListener = addressListener;
	}
	public interface AddressListener{
		void addressCallBack(String addressStr);
	}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 当获取到定位数据
			if (location != null) {
				lat=location.getLatitude();
				lon=location.getLongitude();	  	
				// Only network fixes change address. Other fix types keep the previous value,
				// which may be null, and still report it.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation){
					address=location.getAddrStr();
				}		
				System.out.println("===================\u5730\u5740:"+address);
				if (addressListener!=null) {
					addressListener.addressCallBack(address);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// 当获取 POI 数据
			if (poiLocation != null) {
				// The same rule applies to POI results: address changes only for network fixes,
				// while lat and lon always change.
				if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation){
					address=poiLocation.getAddrStr();
				}
				lat=poiLocation.getLatitude();
				lon=poiLocation.getLongitude();	 
				System.out.println("=====================\u5730\u5740:"+address);
				if (addressListener!=null) {
					addressListener.addressCallBack(address);
				}
			}
		}
	}


	public class NotifyLister extends BDNotifyListener{
		@Override
		public void onNotify(BDLocation mlocation, float distance){
			// mVibrator is never assigned in this class, so it must be set before a notify
			// arrives.
			mVibrator.vibrate(1000);
		}
	}
}
