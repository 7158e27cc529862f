/*
 * Opens the server's bind page for this device inside an in-app WebView and returns result code 1
 * on finish. afterView builds the query from the device id, the current time in milliseconds, and
 * an MD5 sign over the key, device id and that same time. MyWebViewClient keeps every later
 * navigation inside the WebView.
 */
package com.cy.milktea;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.ClientManger;
import com.cy.milktea.util.MD5Util;
import com.cy.milktea.util.TyUtil;

@InjectLayer(R.layout.login_binder_layout)
public class LoginBindActivity extends BaseActivity {

	/**
	 * Both fields are changed in place by afterView, so each call appends to the URL and hashes
	 * the sign again.
	 */
	private String binderUrl = ClientManger.getServer() + "/bind?appid=";
	private String sign = ClientManger.tyKey;

	@InjectView(value = R.id.backBtn, binders = { @InjectBinder(listeners = { OnClick.class }, method = "backBtn") })
	private ImageButton backBtn;
	
	@InjectView(R.id.wv)
	private WebView wv;
	
	public void backBtn(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any finish, which delivers the result.
		setResult(1);
	}
	
	@Inject
	public void afterView() {
		
		String deviceId = TyUtil.getDeviceId(this);
		// 生成servertime
		long currentTimeMillis = System.currentTimeMillis();
		// The same timestamp goes into both the hash and the servertime parameter, so the two
		// always match.
		sign = MD5Util.getMD5String(sign + deviceId + currentTimeMillis);
		
		// The device id is used as the appid value.
		binderUrl += deviceId;
		binderUrl += "&servertime=" + currentTimeMillis;
		binderUrl += "&sign=" + sign;
		System.out.println("binderUrl:" + binderUrl);
		
        // Caching is turned off so each visit fetches the bind page fresh.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
        wv.setWebViewClient(new MyWebViewClient());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(binderUrl);
	}
	
	/**
	 * 内共webViewClient处理
	 *
	 */
	class MyWebViewClient extends WebViewClient{//若不写则调用系统自带的浏览器  

        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        	
            // Returning true after loading the URL here keeps links in this WebView instead of
            // handing them to another app.
            view.loadUrl(url);  
            return true;  
        }  
	
	}
}
