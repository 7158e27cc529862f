/*
 * Shows server images in a three-column waterfall, loaded a page at a time, and appends the next
 * page when the user pulls up at the footer. A worker thread requests the page held in
 * current_page. dataCallBack appends the returned items to listItems and signals the handler,
 * which lays out just that page's slice or, if no items came, steps current_page back. Tapping an
 * image passes its data to a detail screen through the application object. The camera button opens
 * a popup whose two choices take a photo or pick one from the gallery, and either result goes to a
 * filter screen as a file path.
 */
package com.cy.milktea;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectFlater;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.HttpCallBack;
import com.cy.milktea.pojo.HappyData;
import com.cy.milktea.pojo.MyItem;
import com.cy.milktea.util.Constant;
import com.cy.milktea.util.TyUtil;
import com.cy.milktea.waterfall.ImageParam;
import com.cy.milktea.waterfall.LazyScrollView;
import com.cy.milktea.waterfall.MyImageLoaderTask;
import com.cy.milktea.waterfall.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.share_waterfall)
public class ShareWaterFallActivity extends BaseActivity implements HttpCallBack,
		View.OnClickListener,PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Request codes for the two popup choices; onActivityResult uses them to decide how to find
	 * the image file.
	 */
	protected static final int LOAD_IMAGE_ALBUM=1;
	protected static final int LOAD_IMAGE_PHOTO=2;
	private LazyScrollView waterfall_scroll;
	private LinearLayout waterfall_container;
	private ArrayList<LinearLayout> waterfall_items;
    
	private Display display;
	private int itemWidth;
	private List<HappyData.Item> listItems = new ArrayList<HappyData.Item>();
	private final String image_path = "images";
    
    private AssetManager assetManager;
    
    /**
     * The column count sets both the column width and the round-robin in AddItemToContainer. Page
     * N's slice is items (N-1)*page_count up to N*page_count of listItems, so slices line up with
     * server pages only when each full page holds page_count items.
     */
    private int column_count = 3;			// 显示列数
    private int page_count = 20; 			// 每次加载20张图片
    private int current_page = 1;			//当前页数
    private HappyData happy = null;
    @InjectFlater(R.layout.select_photo)
	private View selectView;// 照片选择
	private PopupWindow selectWindow;
    @InjectView(value=R.id.backBtn,binders=@InjectBinder(listeners=OnClick.class,method="backBtn"))
  	private ImageButton backBtn;
  	@InjectView(value=R.id.cameraBtn,binders=@InjectBinder(listeners=OnClick.class,method="cameraBtn"))
  	private ImageButton cameraBtn;
  	public void backBtn(View v){
  		finish();
  	}
  	public void cameraBtn(View v){
  		//调用拍摄照片
  		selectWindow.showAtLocation(
				(View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
  	}
  	@InjectView(R.id.main_pull_refresh_view)
  	private PullToRefreshView mPullToRefreshView;
  	@Inject
  	public void afterView(){
  		//回调
  		display = getWindowManager().getDefaultDisplay();
  		// The screen width is split evenly across the columns, for example 720 pixels over 3 gives
  		// 240 each. This must run before InitLayout, which sizes the column layouts with it.
  		itemWidth = display.getWidth() / column_count;
  		assetManager = getAssets();
  		InitLayout();
  		initSelectWindow();
  		// initWaterFall clears waterfall_items, so InitLayout must have built them first.
  		initWaterFall();
  		mPullToRefreshView.setOnFooterRefreshListener(this);
  	}
  	//初始化瀑布流
  	public void initWaterFall(){
  		// Clearing the list and the columns together keeps listItems indexes in step with what the
  		// columns show, which the page slicing relies on.
  		listItems.clear();
  		for(LinearLayout objItem : waterfall_items){
  			objItem.removeAllViews();
  		}
  		current_page = 1;//当前页数设为1
  		//显示获取图片数据
  		loadListImage();
  	}
  	//获取图片数据
  	public void loadListImage(){
  		// Set before the thread starts, so a footer pull during the request only completes instead
  		// of asking again; dataCallBack clears it.
  		isLoading = true;
  		new Thread(){// 从服务器获取图片列表
			public void run() {
				// current_page is read when the thread runs, after onFooterRefresh has already
				// advanced it.
				ClientManger.gethappyList(ShareWaterFallActivity.this,current_page);	
			};
		}.start();
  	}
  	//初始化选择照片页面
  	public void initSelectWindow() {
		selectWindow = new PopupWindow(selectView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		selectWindow.setOutsideTouchable(false);
		selectWindow.setFocusable(true);
		selectWindow.setAnimationStyle(R.style.animbottom);
		Button fromAblum = (Button) selectView.findViewById(R.id.fromAblum);
		Button fromPhoto = (Button) selectView.findViewById(R.id.fromPhoto);
		Button cancelBtn = (Button) selectView.findViewById(R.id.cancelBtn);
		// The button named fromAblum starts the camera and uses LOAD_IMAGE_PHOTO. The shot is
		// written to the fixed cache file under Constant.ROOT_DIR, and that directory is created
		// first if it is absent.
		fromAblum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE, null);
				File f = new File(Constant.ROOT_DIR);
				if (!f.exists()) {
					f.mkdirs();
				}
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Constant.ROOT_DIR,
								Constant.photoCachePath)));
				startActivityForResult(intent, LOAD_IMAGE_PHOTO);
				selectWindow.dismiss();
			}
		});
		// The button named fromPhoto opens the gallery picker and uses LOAD_IMAGE_ALBUM.
		fromPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, LOAD_IMAGE_ALBUM);
				selectWindow.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectWindow.dismiss();
			}
		});
	}
    
    private void InitLayout() {
    	waterfall_scroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);
	    waterfall_scroll.getView();
	    waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
	    waterfall_items = new ArrayList<LinearLayout>();
	    // One vertical LinearLayout per column, each itemWidth wide; AddImage adds image views to
	    // these by index.
	    for(int i = 0; i < column_count; i++)
	    {
    		LinearLayout itemLayout = new LinearLayout(this);
    		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    		itemLayout.setPadding(2, 2, 2, 2);
    		itemLayout.setOrientation(LinearLayout.VERTICAL);
    		itemLayout.setLayoutParams(itemParam);
    		waterfall_items.add(itemLayout);
    		waterfall_container.addView(itemLayout);
	    }
    }
    
    // 加入瀑布流
    private void AddItemToContainer(int pageindex, int pagecount) {
    	int j = 0;		// 列数
    	
		int imagecount = listItems.size();
		// i runs from pageindex*pagecount to just before (pageindex+1)*pagecount and stops early
		// at the end of the list, while j cycles through the columns. Example: page index 1 with
		// 23 items places items 20, 21 and 22 in columns 0, 1 and 2. Each page starts again at
		// column 0.
		for(int i = pageindex * pagecount; i < (pageindex + 1) * pagecount && i < imagecount; ++j) {
			if(j >= column_count) {
				j = 0;
			}
			HappyData.Item item = listItems.get(i++);
			AddImage(item, j);
			
		}
	}
    
    // 加入确切的图片
    private void AddImage(HappyData.Item bean, int columnIndex) {
    	// The bean is kept as the view's tag so onClick can recover it; the picture loads at
    	// itemWidth in an async task.
    	ImageView item = (ImageView)LayoutInflater.from(this).inflate(R.layout.waterfallitem, null);
    	waterfall_items.get(columnIndex).addView(item);
    	item.setOnClickListener(this);
    	item.setTag(bean);
    	ImageParam param = new ImageParam();
    	param.setUrl(bean.picUrl);
    	param.setItemWidth(itemWidth);
    	MyImageLoaderTask task = new MyImageLoaderTask(item);
    	task.execute(param);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture does nothing, and request code 3 from the filter screen
		// matches no case.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		File file;
		Intent intent;
		switch (requestCode) { 
		case LOAD_IMAGE_ALBUM:
			// The picker returns a content URI, which TyUtil.getRealPath turns into a file path;
			// the filter screen opens only if that file exists.
			String filePathImg = TyUtil.getRealPath(data.getData(),this);
			file = new File(filePathImg);
			if (file.exists()) {
				intent = new Intent(ShareWaterFallActivity.this, ImageFilterActivity.class);
				intent.putExtra("photoPath", file.getAbsolutePath());
				startActivityForResult(intent,3);
			}	
			break;
		case LOAD_IMAGE_PHOTO:
			// The camera wrote to the EXTRA_OUTPUT file, so the result is read from that fixed
			// path, not from the returned intent.
			file = new File(Constant.ROOT_DIR, Constant.photoCachePath);
			if (file.exists()) {
				intent = new Intent(ShareWaterFallActivity.this, ImageFilterActivity.class);
				intent.putExtra("photoPath", file.getAbsolutePath());
				startActivityForResult(intent,3);
			}	
			break;
		}
	}
    /*********回调数据************/
    private boolean isLoading = false;
    @Override
	public void dataCallBack(Object data) {
		// Cleared on every reply, failures included, so the next pull can load again.
		isLoading = false;
		// A HappyData with items appends them and sends 1; an empty list, or any type other than
		// HappyData or Boolean, sends 3; a Boolean sends 2, the not-logged-in case. The latest
		// HappyData stays in happy for onFooterRefresh.
		if(data instanceof HappyData){
			happy = (HappyData)data;
			List<HappyData.Item> listItem = happy.getList();
			if(listItem.size()>0){//暂时处理
				for(HappyData.Item bean:listItem){
					listItems.add(bean);
				}
				handler.sendEmptyMessage(1);
				
			}else{
				handler.sendEmptyMessage(3);
			}
		}else if(data instanceof Boolean){
			handler.sendEmptyMessage(2);
		}else{
			handler.sendEmptyMessage(3);
		}
	}
    
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					// Only the slice for the page just loaded is laid out: current_page 2 gives
					// index 1, which is items 20 to 39.
					AddItemToContainer(current_page-1, page_count);	
					mPullToRefreshView.onFooterRefreshComplete();
					break;
				case 2:
					Toast.makeText(ShareWaterFallActivity.this, "您没有登录，请先登录", Toast.LENGTH_SHORT).show();
					// falls through: no page came, as in 3
				case 3:
					// The next pull asks for the same page again.
					current_page--;
					mPullToRefreshView.onFooterRefreshComplete();
					break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Views without a tag are ignored; image views get their item as the tag in AddImage.
		Object o = v.getTag();
		if(o==null)
			return;
		HappyData.Item item = (HappyData.Item)o;
		MyItem myitem = new MyItem();
		myitem.content = item.content;
		myitem.picUrl = item.picUrl;
		myitem.publishTime = item.publishTime;
		// The detail activity starts with no extras, so the item reaches it only through the
		// application object.
		application.setMyhappyItem(myitem);//设置中间变量传递数据
		startActivity(new Intent(this,ShareHappyDetailActivity.class));
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(happy!=null){
			// The next page loads only when no request is in flight and getHasnext() returns 0;
			// otherwise, as before the first page arrives, the pull just completes.
			if(!isLoading && happy.getHasnext()==0){
                // Advanced before the request so the worker reads the new page; handler codes 2
                // and 3 step it back if no items come.
                current_page++;
                loadListImage();
            }else{
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}else{
			mPullToRefreshView.onFooterRefreshComplete();	
		}
	}
}
