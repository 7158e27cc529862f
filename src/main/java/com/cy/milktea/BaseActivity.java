/*
 * Base activity that the other screens extend: on creation it stores itself as the context for
 * dialogs and toasts and writes the display size into static TyApplication fields, and on resume
 * and pause it reports to AMAgent. The *Thread helpers post work to a Handler built on the main
 * thread during construction, so background code can show toasts and drive the progress dialog.
 */
package com.cy.milktea;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.Toast;

import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.TyApplication;
import com.miaozhen.appmonitor.sdk.AMAgent;

public class BaseActivity extends Activity {

	protected static final int SCAN_LOGO = 1;

	protected Context self;
	protected Handler handler = new Handler();
	
	@Inject
	public TyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		Display display = getWindowManager().getDefaultDisplay();
		// The static size is overwritten by every activity that reaches onCreate, so it reflects
		// the most recent display read.
		TyApplication.width = display.getWidth();
		TyApplication.height = display.getHeight();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AMAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AMAgent.onPause(this);
	}

	protected void toastNotice(final String msg){
		handler.post(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	protected void showProgressThread(final String title,final String message){
		handler.post(new Runnable(){
			@Override
			public void run() {
				showProgress(title, message);
			}
		});
	}
	protected void dismissProgressThread(){
		handler.post(new Runnable(){
			@Override
			public void run() {
				dismissProgress();
			}
		});
	}
	
	//dialog正在显示时关闭它并返回true，否则返回false
	protected boolean dismissProgress(){
		// Failures during dismissal are printed and reported as false, the same result as an
		// absent or hidden dialog.
		if(progressDialog!=null){
			try{
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return false;
	}
	protected ProgressDialog progressDialog;
	//已存在dialog则复用，不存在则new
	protected void showProgress(String title,String message){
		try{
			if(progressDialog!=null){
				progressDialog.setTitle(title);
				progressDialog.setMessage(message);
				if(!progressDialog.isShowing()){
					progressDialog.show();
				}
			}else{
				progressDialog = ProgressDialog.show(self, title, message);
				// Cancelable, so the user can close it with back; a later dismissProgress then
				// returns false.
				progressDialog.setCancelable(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
