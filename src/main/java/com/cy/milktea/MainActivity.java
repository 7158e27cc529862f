/*
 * Runs the app's home screen: a sliding left menu, an advert pager with dot indicators, and
 * navigation buttons that open other screens once the user is logged in. Setup happens in
 * afterView, which configures the menu, shows one placeholder advert, registers listeners and
 * starts a login with the device id on a worker thread. ClientManger reports back through
 * dataCallBack: a Boolean for login and an ArrayList for adverts. On success it sets
 * application.isLogin and starts the follow-up requests. Results that change views are posted as
 * numbered messages to myhandler, which runs them on the main thread.
 */
package com.cy.milktea;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectFlater;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.HttpCallBack;
import com.cy.milktea.app.SharePreferenceManager;
import com.cy.milktea.app.TyApplication;
import com.cy.milktea.app.UserAction;
import com.cy.milktea.pojo.ImageBean;
import com.cy.milktea.pojo.UserInfo;
import com.cy.milktea.util.TyUtil;
import com.cy.milktea.view.PointView;
import com.cy.milktea.waterfall.ImageParam;
import com.cy.milktea.waterfall.MyImageLoaderTask;
import com.miaozhen.appmonitor.sdk.AMAgent;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_main)
public class MainActivity extends SlidingFragmentActivity implements
		CompoundButton.OnCheckedChangeListener, HttpCallBack, View.OnClickListener {

	/**
	 * Inflated from the left-menu layout; initLeftView hands it to the sliding menu as the view
	 * shown behind the content.
	 */
	@InjectFlater(R.layout.cy_leftmenu_layout)
	private View sysleftMenu;
	/**
	 * Set in afterView and null before it; its isLogin flag gates every navigation action except
	 * More.
	 */
	private TyApplication application;

	private static final String SCOPE = "get_user_info,get_simple_userinfo,"
			+ "get_user_profile,get_app_friends,add_share,add_topic,list_album,"
			+ "upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,"
			+ "get_intimate_friends_weibo,match_nick_tips_weibo";

	// 登录按钮
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "logIn"), value = R.id.logIn)
	private ImageView logIn;

	// 抢能量按钮
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "getPower"), value = R.id.getPower)
	private Button getPower;

	// 晒萌萝按钮
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "share"), value = R.id.share)
	private Button share;

	// 找萌萝按钮
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "find"), value = R.id.find)
	private Button find;

	// 更多
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "more"), value = R.id.more)
	private ImageButton more;

	// 导航按钮组
	@InjectView(R.id.selectButton)
	private RadioGroup selectButton;

	// 抢能量按钮
	@InjectView(R.id.getRadioBtn)
	private RadioButton getRadioBtn;

	// 晒萌萝按钮
	@InjectView(R.id.shareRadioBtn)
	private RadioButton shareRadioBtn;

	// 找萌萝按钮
	@InjectView(R.id.findRadioBtn)
	private RadioButton findRadioBtn;

	// 个人中心按钮
	@InjectView(R.id.centerRadioBtn)
	private RadioButton centerRadioBtn;

	// 更多
	@InjectView(R.id.moreRadioBtn)
	private RadioButton moreRadioBtn;

	// ViewPager广告
	@InjectView(R.id.viewPager)
	private ViewPager adPager;

	/**
	 * Dot indicator with one point per advert page; setPointCount and setPoint keep it in step
	 * with advViews and the selected page.
	 */
	@InjectView(R.id.ad_ponit)
	private PointView adPointView;

	// 广告pagers
	private ArrayList<View> advViews = new ArrayList<View>();

	/**
	 * Static, so it is shared by every instance; MyOnPageChangeListener sets it to true on each
	 * scroll-state change.
	 */
	static boolean isScroll = false;

	/**
	 * Created during construction with no Looper argument, so it is bound to the main thread, and
	 * worker threads post here to touch views. Codes: 1 opens login, 2 rebuilds adverts, 3 loads
	 * the avatar, 4 saves the game interval.
	 */
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 跳转到登陆界面
				Intent loginIntent = new Intent(MainActivity.this,
						LoginBindActivity.class);
				startActivityForResult(loginIntent, 1);
				break;
			case 2:
				// 更新列表广告
				List<ImageBean> listImages = (List<ImageBean>) msg.obj;
				initNetAdView(listImages);
				break;
			case 3:
				// The score callback forwards any non-null result, so only a UserInfo is used to
				// load the avatar into the logIn image.
				if (msg.obj instanceof UserInfo) {
					UserInfo userInfo = (UserInfo) msg.obj;
					ImageParam imageParam = new ImageParam();
					imageParam.setUrl(userInfo.getUserIcon());
					imageParam.setItemWidth(54);
					imageParam.setFlag(-1);
					MyImageLoaderTask myImageLoaderTask = new MyImageLoaderTask(
							logIn);
					myImageLoaderTask.execute(imageParam);
				}
				break;
			case 4:
				// arg1 carries the whole-number part of the interval that getGameParameters
				// received as a double.
				int time = msg.arg1;
				SharePreferenceManager.saveIntervalTime(time);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Paired with AMAgent.onResume in onResume.
	 */
	protected void onPause() {
		super.onPause();
		AMAgent.onPause(this);
	}

	/**
	 * Reads the injected views and the menu view, so it must run only after injection has bound
	 * them.
	 */
	@Inject
	public void afterView() {
		application = (TyApplication) getApplication();
		ShareSDK.initSDK(this);
		// 得到当前屏幕的像素
		Display display = this.getWindowManager().getDefaultDisplay();
		int curScreenWidth = display.getWidth();

		// 菜单侧栏设置
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
		getSlidingMenu().setShadowWidth(15);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		// Leaves a fifth of the screen width of content showing beside the open menu; for example,
		// a 720 px screen gives an offset of 144 px.
		getSlidingMenu().setBehindOffset((int) (curScreenWidth * 0.2));
		initLeftView();
		// 广告的图片
		initDefaultAdView();
		// 注册导航监听
		findRadioBtn.setOnCheckedChangeListener(this);
		shareRadioBtn.setOnCheckedChangeListener(this);
		getRadioBtn.setOnCheckedChangeListener(this);
		centerRadioBtn.setOnCheckedChangeListener(this);
		moreRadioBtn.setOnCheckedChangeListener(this);
		TyApplication app = (TyApplication) getApplication();
		// Push is started only when the stored notice preference is on.
		if (app.preferenceManager.getNoticeStatus()) {
			ClientManger.startPush(this);
		}

		// Runs on a worker thread; its result arrives at dataCallBack as a Boolean.
		login();
		UmengUpdateAgent.update(this);
	}

	/**
	 * The list is fetched on a worker thread and returned to dataCallBack, which hands it to the
	 * handler as message 2.
	 */
	public void initListAdImage() {
		new Thread() {
			public void run() {
				// 广告列表广告
				ClientManger.getListAdImage(MainActivity.this);
			};
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AMAgent.onResume(this);
		// Clearing the group lets the same button fire again after returning, because re-checking
		// a checked button raises no change. The uncheck events this produces carry false and are
		// ignored.
		selectButton.clearCheck();
	}

	/**
	 * 设置划屏显示
	 */
	public void initLeftView() {
		this.setBehindContentView(sysleftMenu);
	}

	/**
	 * 初始化初始广告
	 */
	public void initDefaultAdView() {
		adPointView.setPointPadding(1, 0, 0, 0);

		// The loop runs once, so the pager starts with a single placeholder page.
		for (int i = 0; i < 1; i++) {

			advViews.add(getAdvImageView());
		}

		if (advViews.size() > 0) {
			MyPagerAdapter pAdapter = new MyPagerAdapter(advViews);
			adPager.setAdapter(pAdapter);
			adPager.setCurrentItem(0);
		}

		adPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 广告圆点设置
		if (adPointView.getPointLenth() != advViews.size()) {
			adPointView.setPointCount(advViews.size());
		}

	}

	/**
	 * 获取广告图片容器类
	 * 
	 * @return
	 */
	public View getAdvImageView() {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.pic);
		// The placeholder has no tag, so onClick ignores taps on it.
		imageView.setOnClickListener(this);
		return imageView;
	}

	// 登录
	public void logIn(View view) {

		// 判断是否登录
		if (application.isLogin) {
			Intent setIntent = new Intent(MainActivity.this,
					SettingActivity.class);
			startActivity(setIntent);
		} else {
			login();
		}
	}

	/**
	 * Identifies the user by device id; dataCallBack receives the outcome.
	 */
	public void login() {
		new Thread() {
			public void run() {

				String deviceId = TyUtil.getDeviceId(MainActivity.this);
				ClientManger.login(deviceId, MainActivity.this);

			};
		}.start();
	}

	/**
	 * Waits 2 seconds, then reports UserAction.open. The reply is ignored, and an interrupted
	 * sleep is logged while the action is still sent.
	 */
	public void addScore() {
		new Thread() {
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ClientManger.userAction(new HttpCallBack() {

					@Override
					public void dataCallBack(Object object) {

					}
				}, UserAction.open); // 统计用户签到

			};
		}.start();

	}

	// 晒萌萝
	public void share(View view) {
		// 判断是否登录
		if (application.isLogin) {
			Intent shareIntent = new Intent(MainActivity.this,
					ShareWaterFallActivity.class);
			startActivity(shareIntent);
		} else {
			Toast.makeText(view.getContext(), "您还没登录,请先登录", Toast.LENGTH_SHORT)
					.show();
		}

	}

	// 找萌萝
	public void find(View view) {
		// 判断是否登录
		if (application.isLogin) {
			Intent findIntent = new Intent(MainActivity.this,
					FindGoodActivity.class);
			startActivity(findIntent);
		} else {
			Toast.makeText(view.getContext(), "您还没登录,请先登录", Toast.LENGTH_SHORT)
					.show();
		}

	}

	// 抢能量
	public void getPower(View view) {
		// 判断是否登录
		if (application.isLogin) {
			Intent getIntent = new Intent(MainActivity.this,
					GetPowerOneActivity.class);
			startActivity(getIntent);
		} else {
			Toast.makeText(view.getContext(), "您还没登录,请先登录", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 更多
	public void more(View view) {
		// Opens the sliding left menu set up in afterView.
		this.showMenu();
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean flag) {

		// Only transitions to checked start anything; unchecks, including those caused by
		// clearCheck in onResume, fall through.
		if (flag) {
			switch (btn.getId()) {
			case R.id.findRadioBtn:
				// 判断是否登录
				if (application.isLogin) {
					Intent findIntent = new Intent(MainActivity.this,
							FindGoodActivity.class);
					startActivity(findIntent);
				} else {
					Toast.makeText(btn.getContext(), "您还没登录,请先登录",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.shareRadioBtn:
				// 判断是否登录
				if (application.isLogin) {
					Intent shareIntent = new Intent(MainActivity.this,
							ShareWaterFallActivity.class);
					startActivity(shareIntent);
				} else {
					Toast.makeText(btn.getContext(), "您还没登录,请先登录",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.getRadioBtn:
				// 判断是否登录
				if (application.isLogin) {
					Intent getIntent = new Intent(MainActivity.this,
							GetPowerOneActivity.class);
					startActivity(getIntent);
				} else {
					Toast.makeText(btn.getContext(), "您还没登录,请先登录",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.centerRadioBtn:
				// 判断是否登录
				if (application.isLogin) {
					Intent setIntent = new Intent(MainActivity.this,
							SettingActivity.class);
					startActivity(setIntent);
				} else {
					Toast.makeText(btn.getContext(), "您还没登录,请先登录",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// This is the one destination that needs no login.
			case R.id.moreRadioBtn:
				Intent mIntent = new Intent(MainActivity.this,
						MoreActivity.class);
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化网络广告
	 * 
	 * @param listImages
	 */
	public void initNetAdView(List<ImageBean> listImages) {
		// An empty list keeps the current pages.
		if (listImages.size() > 0) {
			// The same advViews list object is refilled and then passed to the new adapter.
			advViews.clear();

			for (int i = 0; i < listImages.size(); i++) {

				ImageView imgView = new ImageView(MainActivity.this);
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				imgView.setLayoutParams(mParams);
				advViews.add(imgView);
				imgView.setOnClickListener(this);
				ImageBean imageBean = listImages.get(i);
				// The tag carries the ImageBean that onClick stores in the application before
				// opening the detail screen.
				imgView.setTag(imageBean);
				ImageParam imageParam = new ImageParam();
				imageParam.setUrl(imageBean.getUrl());
				imageParam.setItemWidth(0);
				imageParam.setFlag(-2);

				// Each image is loaded asynchronously into its own view, so pages may appear
				// before their pictures do.
				MyImageLoaderTask myImageLoaderTask = new MyImageLoaderTask(
						imgView);
				myImageLoaderTask.execute(imageParam);
			}
			adPager.setCurrentItem(0);
			adPager.setAdapter(new MyPagerAdapter(advViews));
			adPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// The dot indicator is reset, then resized to the new page count with the first dot
			// selected.
			adPointView.removeAllViews();
			adPointView.clear();
			// 广告圆点设置
			if (adPointView.getPointLenth() != advViews.size()) {
				adPointView.setPointCount(advViews.size());
				adPointView.setPoint(0);
				adPointView.postInvalidate();
			}
		}
	}

	/**
	 * ViewPager 点翻页改变监听器
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public MyOnPageChangeListener() {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			isScroll = true;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// Keeps the highlighted dot on the selected page.
			adPointView.setPoint(index);
			System.out.println("index:" + index);
			adPager.setCurrentItem(index, false);
		}
	}

	// 广告页适配器
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The list is held by reference, not copied, so changes to advViews show through here.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		public void updateListViews(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Both adapters are built from advViews, so the index wraps by the same size and, with
			// getCount equal to that size, equals position. For example, with 3 pages, position 2
			// maps to index 2. When the container's child count equals that index, the view at
			// that index is removed before it is added.
			if (container.getChildCount() == position
					% advViews.size()) {
				container.removeView(mListViews.get(position
						% advViews.size()));
			}
			container.addView(mListViews.get(position));
			return mListViews.get(position % advViews.size());
		}

		/**
		 * Removes the view at the wrapped position in advViews, the same list the adapter reads.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(advViews.get(position
					% advViews.size()));
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * http消息接口
	 * 
	 * @param object
	 */
	@Override
	public void dataCallBack(Object object) {
		// A Boolean is the login result and an ArrayList is the advert list; any other type or
		// null is ignored.
		if (object != null) {
			if (object instanceof Boolean) {
				Boolean flag = (Boolean) object;
				if (flag) {
					// Set before the follow-up requests start, so navigation opens as soon as
					// login succeeds.
					application.isLogin = true;
					// 获取列表广告
					initListAdImage();
					getGameParameters();
					// 获取个人信息
					getUserinfo();
					// 启动用户签到
					addScore();
				} else {
					// A failed login opens the login screen through the handler on the main
					// thread.
					myhandler.sendEmptyMessage(1);
				}

			} else if (object instanceof ArrayList) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = object;
				myhandler.sendMessage(msg);
			}
		}

	}

	/**
	 * 获取个人信息
	 */
	public void getUserinfo() {
		// Waits 2 seconds before asking for the score, and then only forwards a non-null reply as
		// message 3.
		new Thread() {

			@Override
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ClientManger.getUserScore(new HttpCallBack() {

					@Override
					public void dataCallBack(Object object) {
						if (object != null) {
							Message message = new Message();
							message.what = 3;
							message.obj = object;
							myhandler.sendMessage(message);
						}
					}
				});
			}

		}.start();
	}

	/**
	 * 获取游戏间隔时间
	 */
	public void getGameParameters() {
		new Thread() {

			@Override
			public void run() {
				ClientManger.getGameInterval(new HttpCallBack() {

					@Override
					public void dataCallBack(Object object) {
						// The interval arrives as a Double and is truncated. For example, 30.7
						// gives 30 and is saved, while 0.4 gives 0 and no message is sent.
						double value = (Double) object;
						int time = (int) value;
						if (time != 0) {
							Message message = new Message();
							message.what = 4;
							message.arg1 = time;
							myhandler.sendMessage(message);
						}

					}
				});
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		// Only network advert views carry a tag, so the placeholder page does nothing on tap.
		Object object = v.getTag();
		if (object != null) {
			try {
				// A tag that is not an ImageBean throws here; the exception is caught and printed,
				// and no screen opens.
				application.setBean((ImageBean) object);
				Intent intent = new Intent(MainActivity.this,
						ADetailActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
