/*
 * Gates a plant-growing game behind camera recognition of a logo. Preview frames are cropped,
 * turned into SURF features and matched against features of a bundled logo image; a match reaches
 * the handler as message 2, which sets isLogo and grants the seed once. The water, fertiliser and
 * pest-control buttons each need isLogo, the seed flag and a minimum gap since the stored
 * "lastTime". Each then records its one-time flag, advances the stored level and redraws the stage
 * through setFlowerStatus. Harvest clears stored progress and sends a harvest or egg action in the
 * background, and dataCallBack shows the points and closes the activity.
 */
package com.cy.milktea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.HttpCallBack;
import com.cy.milktea.app.SharePreferenceManager;
import com.cy.milktea.app.UserAction;
import com.cy.milktea.scan.CameraManager;
import com.cy.milktea.scan.CaptureActivity;
import com.cy.milktea.util.ShakeListener;
import com.cy.milktea.util.ShakeListener.OnShakeListener;
import com.bravivan.OpenASURF.swig.IpPairVector;
import com.bravivan.OpenASURF.swig.SurfLib;
import com.bravivan.OpenASURF.swig.SurfLib.SurfInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@InjectLayer(value = R.layout.find_good)
public class FindGoodActivity extends BaseActivity implements HttpCallBack,
		SurfaceHolder.Callback, PreviewCallback, AutoFocusCallback {

	/**
	 * Set true by handler message 2 after a match and false after a failed match or a failed
	 * focus; the three care buttons refuse to act while it is false.
	 */
	private boolean isLogo = false;
	/**
	 * Set by shakeLitener and read by getHarvest after its 3-second wait to choose the egg action
	 * over harvest.
	 */
	private boolean isShake = false;
	/**
	 * The flower animation in setFlowerStatus plays only while this is set.
	 */
	private boolean isFirstIn = false;

	@InjectView(value = R.id.backBtn, binders = {
			@InjectBinder(listeners = OnClick.class, method = "backBtn"),})
	private ImageButton backBtn;

	@InjectView(value = R.id.scanBtn, binders = {
			@InjectBinder(listeners = OnClick.class, method = "scanBtn"), })
	private ImageButton scanBtn;

	@InjectView(value = R.id.kettleBtn, binders = {
			@InjectBinder(listeners = OnClick.class, method = "kettleBtn"), })
	private ImageButton kettleBtn;
	
	@InjectView(value = R.id.fertilizerBtn, binders = {
			@InjectBinder(listeners = OnClick.class, method = "fertilizerBtn"), })
	private ImageButton fertilizerBtn;
	
	@InjectView(value = R.id.pesticidesBtn, binders = {
			@InjectBinder(listeners = OnClick.class, method = "pesticidesBtn"), })
	private ImageButton pesticidesBtn;
	
	@InjectView(R.id.showLayout)
	private RelativeLayout showLayout;
	
	@InjectView(R.id.processView)
	private ImageView processView;
	
	@InjectView(R.id.showScore)
	private TextView showScore;
	
	@InjectView(R.id.scoreLayout)
	private LinearLayout scoreLayout;
	
	@InjectView(R.id.showKettle)
	private ImageView showKettle;
	
	@InjectView(R.id.showfertilizer)
	private ImageView showfertilizer;
	
	@InjectView(R.id.showpesticides)
	private ImageView showpesticides;
	
	
	/**
	 * 采摘按钮
	 */
	@InjectView(value = R.id.showharvest, binders = {
			@InjectBinder(listeners = OnClick.class, method = "showharvest"), })
	private ImageView showharvest;

	/**
	 * The stage is drawn before isFirstIn is set, so a first draw at level 3 shows the still image
	 * and only later redraws animate.
	 */
	@Inject
	private void afterView() {
		setFlowerStatus();
		isFirstIn = true;
	}


	public void backBtn(View v) {
		finish();
	}

	public void scanBtn(View v) {
		startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_LOGO);
	}

	/**
	 * Level 0 and 1 show the two process images and 2 and 3 the two flower images. Any other value
	 * leaves the current image unchanged, and only level 3 reveals the harvest button.
	 */
	public void setFlowerStatus() {
		int step = application.preferenceManager.getProcessLevel();
		System.out.println("游戏状态 step:"+step);
		switch (step) {
		case 0:
			processView.setImageResource(R.drawable.process1);
			break;
		case 1:
			processView.setImageResource(R.drawable.process2);
			break;
		case 2:
			processView.setImageResource(R.drawable.process_flower_1);
			break;
		case 3:
			processView.setImageResource(R.drawable.process_flower_2);
			if(isFirstIn){
				// The getDrawable cast below works only because this resource is expected to
				// inflate as an AnimationDrawable.
				processView.setImageResource(R.anim.flower_anim);
				// 开始执行动画
				AnimationDrawable anim = (AnimationDrawable)processView.getDrawable();
				anim.start();
			}

			showharvest.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	/**
	 * Shows the toast itself when the logo is not recognised, so callers only test the result.
	 */
	public boolean isLogo(){
		boolean logoFound = true;
		if(!isLogo){
			logoFound = false;
			Toast.makeText(this, "logo无法识别,不能游戏",Toast.LENGTH_SHORT).show();
		}
		return logoFound;
	}

	/**
	 * 采摘
	 */
	public void showharvest(View v) {
		// Stored progress is cleared first so the setFlowerStatus call at the end reads the reset
		// level. The shake listener is attached before getHarvest so a shake during its 3-second
		// sleep can switch the reward.
		application.preferenceManager.clearData();
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new shakeLitener());
		showProgress("正在提交", "正在提交中...");
		getHarvest();
		// The button stays hidden until setFlowerStatus sees level 3 again.
		v.setVisibility(View.GONE);
		setFlowerStatus();

	}

	public void kettleBtn(View v) {
		// Short-circuit order means isOverTime and its toasts run only once the logo has been
		// recognised.
		if(isLogo() && isOverTime()){
			// Each care action counts once per cycle, keyed by its flag name in the preference
			// manager.
			if(!application.preferenceManager.getProcessStatus("kettleWater")){
				application.preferenceManager.setProcessStatus("kettleWater", true);
				application.preferenceManager.processStep();
				System.out.println("浇水:"+application.preferenceManager.getProcessLevel());
				// Restamping lastTime makes the next action, of any kind, wait a full interval.
				application.preferenceManager.setTime("lastTime", System.currentTimeMillis());
				//水滴显示
				showKettle.setVisibility(View.VISIBLE);
				// The effect image is shown for 500 ms, then hidden, and the stage is redrawn at
				// the new level.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showKettle.setVisibility(View.GONE);
						setFlowerStatus();
					}
				}, 500);
			}else{
				Toast.makeText(this, "该操作你已经做了", Toast.LENGTH_SHORT).show();
			}
		}	
	}
	
	/**
	 * The seed flag must be set, and the elapsed milliseconds since lastTime must be at least
	 * getIntervalTime() times 1000. For example, an interval of 60 gives 60000 ms, so an attempt
	 * 30000 ms after the last action is refused with a toast.
	 */
	public boolean isOverTime(){
		boolean intervalPassed = false;
		if(!application.preferenceManager.getProcessStatus("seed")){
			Toast.makeText(this, "请先获取种子", Toast.LENGTH_SHORT).show();
		}else{
			long cTime = System.currentTimeMillis();
			long time = application.preferenceManager.getTime("lastTime");
			long intervalTime = application.preferenceManager.getIntervalTime()*1000;
			if((cTime - time) < intervalTime){
				Toast.makeText(this, "两次操作时间过短，请稍后再试", Toast.LENGTH_SHORT).show();
			}else{
				intervalPassed = true;
			}
		}
		return intervalPassed;
	}

	/**
	 * Same sequence as kettleBtn, guarded by the "fertilizer" flag.
	 */
	public void fertilizerBtn(View v) {
		if(isLogo() && isOverTime()){
			if(!application.preferenceManager.getProcessStatus("fertilizer")){
				application.preferenceManager.setProcessStatus("fertilizer", true);
				application.preferenceManager.processStep();
				System.out.println("施肥:"+application.preferenceManager.getProcessLevel());
				application.preferenceManager.setTime("lastTime", System.currentTimeMillis());
				showfertilizer.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showfertilizer.setVisibility(View.GONE);
						setFlowerStatus();
						
					}
				}, 500);
			}else{
				Toast.makeText(this, "该操作你已经做了", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Same sequence as kettleBtn, guarded by the "pesticides" flag.
	 */
	public void pesticidesBtn(View v) {
		if(isLogo() && isOverTime()){
			if(!application.preferenceManager.getProcessStatus("pesticides")){
				application.preferenceManager.setProcessStatus("pesticides", true);
				application.preferenceManager.processStep();
				System.out.println("杀虫:"+application.preferenceManager.getProcessLevel());
				application.preferenceManager.setTime("lastTime", System.currentTimeMillis());
				showpesticides.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showpesticides.setVisibility(View.GONE);
						setFlowerStatus();
					}
				}, 500);
			}else{
				Toast.makeText(this, "该操作你已经做了", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread even when
	 * the matching worker thread sends a message. Codes 2 and 4 are handled, and any other code,
	 * including the 3 sent after failed matches, is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (showLayout.getVisibility() == View.GONE) {
					showLayout.setVisibility(View.VISIBLE);
				}
				getSeedFromCamera();
				isLogo = true;
				// After a match the next focus request, and so the next frame scan, waits 60
				// seconds.
				handler.postDelayed(new Runnable() {
					public void run() {
						CameraManager.get().autoFocus(FindGoodActivity.this);
					}
				}, 60000);
				
				break;
			case 4:
				finish();
				break;
			}
		}
	};
	
	/**
	 * The body runs only while the seed flag is unset. It stamps lastTime, so even the first care
	 * action must wait one interval, and reports the logo action to the server.
	 */
	public void getSeedFromCamera(){
		try {
			if(!application.preferenceManager.getProcessStatus("seed")){
				application.preferenceManager.setProcessStatus("seed", true);
				System.out.println("获取种子:"+application.preferenceManager.getProcessLevel());
				application.preferenceManager.setTime("lastTime", System.currentTimeMillis());
				setFlowerStatus();
				Toast.makeText(this, "你已经获得种子了，开始种植吧", Toast.LENGTH_SHORT).show();
				getSeed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the logo action from a background thread and ignores the reply.
	 */
	public void getSeed() {
		new Thread() {
			public void run() {
				ClientManger.userAction(new HttpCallBack() {
					
					@Override
					public void dataCallBack(Object value) {

					}
				}, UserAction.logo);
			}
		}.start();
	}

	/**
	 * The 3-second sleep gives the user time to shake before isShake is read. The reply goes to
	 * this activity's dataCallBack.
	 */
	public void getHarvest() {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				UserAction action = UserAction.harvest;
				if (isShake) {
					action = UserAction.egg;
					isShake = true;
				}
				ClientManger.userAction(FindGoodActivity.this, action);
			};
		}.start();
	}


	/**
	 * The reply can arrive off the main thread, so view changes are posted to the handler.
	 * Comparing the string form means both an Integer 0 and the string "0" trigger the daily-limit
	 * notice.
	 */
	@Override
	public void dataCallBack(Object value) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				scoreLayout.setVisibility(View.VISIBLE);
				showScore.setText("+"+value+"  积分");
				if("0".equals(""+value)){
					toastNotice("今天您获得积分已经达到上限了.");
				}
			}
		});

		dismissProgress();
		
		// The score stays visible for about one second and then the activity closes.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scoreLayout.setVisibility(View.GONE);
				finish();
			}
		}, 1000);

	}

	/**
	 * SURF features of the reference logo are computed once in onCreate and reused for every
	 * frame.
	 */
	private SurfLib surflib = new SurfLib();
	private SurfInfo logoSurfInfo;

	private ShakeListener mShakeListener = null;// 定义手机摇晃的类
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to decide whether
	 * the camera can be opened at once.
	 */
	private boolean hasSurface = false;

	static {
		// A load failure is only printed and class loading continues.
		try {
			System.loadLibrary("OpenSURF-jni");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * requestWindowFeature must come before setContentView, as Android rejects it afterwards.
	 * CameraManager.init must run before any CameraManager.get() in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scanninglogo_layout);
		CameraManager.init(getApplication());
		hasSurface = false;

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.model_logo);
		logoSurfInfo = surflib.surfify(bmp);
	}

	/**
	 * If the surface already exists the camera opens now; otherwise surfaceCreated opens it once
	 * the surface is ready.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView scanPreview = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = scanPreview.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
			CameraManager.get().autoFocus(FindGoodActivity.this);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			CameraManager.get().startPreview();
			CameraManager.get().autoFocus(FindGoodActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// The camera is released on every pause and reopened through onResume or surfaceCreated.
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		initCamera(surfaceHolder, false);
	}

	/**
	 * Open failures are reported with a toast and the method returns without starting the preview.
	 */
	private void initCamera(SurfaceHolder surfaceHolder, boolean beforeend) {
		try {
			CameraManager.get().openDriver(surfaceHolder, beforeend);
			CameraManager.get().setDisplayOrientation(
					getPreviewDegree(FindGoodActivity.this));
			CameraManager.get().startPreview();
		} catch (IOException ioe) {
			toastNotice("相机打开失败");
			return;
		} catch (RuntimeException e) {
			toastNotice("相机打开失败");
			return;
		}

	}

	/**
	 * Maps display rotation to preview rotation: the natural orientation (ROTATION_0) gives 90,
	 * ROTATION_90 gives 0, and an unexpected value keeps 0.
	 */
	public static int getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag check stops the camera being opened twice for one surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
			CameraManager.get().autoFocus(FindGoodActivity.this);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private boolean isScaning = false;
	private Bitmap resultBitmap = null;

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// isScaning lets only one frame be matched at a time; every path below, including the
		// exception path, clears it and asks autofocus for the next frame.
		if (data == null || isScaning) {
			return;
		}
		isScaning = true;
		Camera.Parameters camParams = camera.getParameters();
		// 转换成图片
		if (camParams.getPreviewFormat() == ImageFormat.NV21) {
			int w = camParams.getPreviewSize().width;
			int h = camParams.getPreviewSize().height;
			Rect rect = new Rect(0, 0, w, h);
			YuvImage yuvImg = new YuvImage(data, ImageFormat.NV21, w, h,
					null);
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			// The frame is JPEG-compressed at quality 100 and decoded so the resulting Bitmap can
			// be cropped.
			if (yuvImg.compressToJpeg(rect, 100, outputstream)) {

				byte[] jdata = outputstream.toByteArray();
				Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0,
						jdata.length);
				// Keeps the centre half of each side; a 640x480 frame gives a 320x240 crop
				// starting at (160, 120).
				resultBitmap = Bitmap.createBitmap(bmp, w / 4, h / 4,
						w / 2, h / 2);
			}

			// Matching runs off the main thread. If compression fails, resultBitmap keeps the
			// previous frame's crop, which starts as null.
			new Thread() {
				@Override
				public void run() {
					try {

						SurfInfo surfInfo = surflib.surfify(resultBitmap);
						IpPairVector logoMatch = surflib.findMatchs(
								logoSurfInfo, surfInfo);
						// A match needs at least 3 matched point pairs and at least 3 interest
						// points found in the frame.
						if (logoMatch.size() >= 3 && surfInfo.surf.getIpts().size() >= 3) {
							//识别logo成功
							isScaning = false;
							handler.sendEmptyMessage(2);
						} else {
							isScaning = false;
							isLogo = false;
							handler.sendEmptyMessage(3);
							CameraManager.get().autoFocus(FindGoodActivity.this);
						}
					} catch (Exception e) {
						isScaning = false;
						e.printStackTrace();
						CameraManager.get().autoFocus(FindGoodActivity.this);
					}

				}
			}.start();
		} else {
			isScaning = false;
			CameraManager.get().autoFocus(this);
		}

	}

	/**
	 * On success with no scan running, a one-shot callback hands exactly the next preview frame to
	 * onPreviewFrame. On failure, isLogo is cleared and focus is retried after 2 seconds.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			System.out.println("聚焦成功");
			if (!isScaning) {
				try {
					CameraManager.get().setOneShotPreviewCallback(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("正在扫描");
			}
		} else {
			System.out.println("聚焦失败");
			isLogo = false;
			handler.sendEmptyMessage(3);
			handler.postDelayed(new Runnable() {
				public void run() {
					CameraManager.get().autoFocus(FindGoodActivity.this);
				}
			}, 2000);
		}
	}

	/**
	 * The listener is stopped on the first shake, so only that shake sets isShake.
	 */
	private class shakeLitener implements OnShakeListener {
		@Override
		public void onShake() {
			System.out.println("摇一摇成功啦！");

			isShake = true;
			mShakeListener.stop();
		}
	}

}
