/*
 * Lists the items open for grabbing, page by page, and shows the user's sunflower count. After
 * injection, afterInJect wires the share, scroll and click listeners and calls getUserScore, which
 * starts the score request and the first page request on worker threads. Results come back on
 * those threads through dataCallBack or candidListener and are handed to the handler, which
 * updates the views and the shared listItem that MyAdapter reads. currentPage and isLoading are
 * shared by the scroll listener, getCandidList and the handler, so that scrolling does not start a
 * second page while one is loading.
 */
package com.cy.milktea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.HttpCallBack;
import com.cy.milktea.pojo.Candid;
import com.cy.milktea.pojo.MyItem;
import com.cy.milktea.pojo.UserInfo;
import com.cy.milktea.waterfall.ImageParam;
import com.cy.milktea.waterfall.MyImageLoaderTask;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.get_power_one)
public class GetPowerOneActivity  extends BaseActivity implements HttpCallBack{
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "backBtn"), value = R.id.backBtn)
	private ImageButton backBtn;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "shareBtn"), value = R.id.shareBtn)
	private ImageButton shareBtn;
	
	@InjectView(R.id.showScore)
	private Button showScore;//积分
	
	@InjectView(R.id.ListView)
	private ListView listView;
	
	/**
	 * Reads listItem directly, so each change to listItem is followed by notifyDataSetChanged in
	 * the handler.
	 */
	private MyAdapter myAdapter;  
	/**
	 * Last page response, written by candidListener on the request thread; it stays null until the
	 * first Candid arrives, and until then the scroll listener never asks for more pages.
	 */
	private Candid myData;
	private List<Candid.Item> listItem=new ArrayList<Candid.Item>();// 数据源
	private ShareWindow shareWin; //分享弹出框
	/**
	 * Page number sent with each list request, raised before a fetch and lowered again by handler
	 * case 4: scrolling to the end on page 2 asks for 3, and an empty or failed page 3 sets it
	 * back to 2, so the next scroll asks for 3 again.
	 */
	private int currentPage=1; 
	
	/**
	 * Share content, whose text comes from a string resource; it is handed to shareWin through
	 * setItem.
	 */
	private MyItem item;//分享条目
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// 初始化分享SDK
		ShareSDK.initSDK(this);
	}
	
	@Inject
	public void afterInJect(){
		item=new MyItem();
		item.content=getResources().getString(R.string.app_info8);
		shareWin=new ShareWindow(this, findViewById(R.id.main));
		shareWin.setItem(item);
		
		//listView加载更多
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
				// This runs on every scroll event, and a page is requested only when the last row
				// is visible, a response exists, its getHasnext() is 0 and no request is running.
				if(view.getLastVisiblePosition() == view.getCount() - 1 && myData != null 
						&& myData.getHasnext() == 0 && !isLoading){
					// Incremented before the request so the worker thread in getCandidList reads
					// the new page number.
					currentPage ++;
					getCandidList();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				final Candid.Item item = (Candid.Item) adapterView.getAdapter().getItem(position);
				if("1".equals(item.status)){//还未被抢拍
					// The chosen item is kept on the application, not put in the Intent;
					// GetPowerTwoActivity and GetPowerThreeActivity both read it from there.
					application.setCandidItem(item);
					Intent intent = new Intent(GetPowerOneActivity.this, GetPowerTwoActivity.class);
					startActivity(intent);
				} else {//已经被抢拍
					Toast.makeText(GetPowerOneActivity.this, "该商品已被抢拍完", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		
		// Starts both the score request and the first page request; see getUserScore.
		getUserScore();//获取向日葵信息
	}
	
	/**
	 * Created on the main thread, so the network callbacks from worker threads reach the views
	 * through here. 1 means the sunflower fetch failed, 2 carries a UserInfo, 3 means a page
	 * is ready in myData, and 4 means the page failed or was empty.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(GetPowerOneActivity.this, "获取向日葵失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				UserInfo info=(UserInfo) msg.obj;
				showScore.setText(info.getUserScore()+"向日葵");
				break;
				
			case 3:
				// Appends the page to the rows already shown, so pages pile up in the order they
				// arrive; this runs on the main thread just before the adapter is told.
				listItem.addAll(myData.getListItem());  
                myAdapter.notifyDataSetChanged();// 通知adapter数据更新了 
                isLoading = false;// 本页加载完成,允许加载下一页
				break;
			case 4:
				currentPage--;
				isLoading = false;
				break;
	
			default:
				break;
			}
		}
	};
	
	
	public void backBtn(View v){
		finish();
	}

	public void shareBtn(View v){
		shareWin.share();
	}
	
	public void getUserScore()
	{
		// This activity is passed as the score callback, so the result arrives in dataCallBack
		// below; the list request starts right after without waiting for it.
		Thread thread=new Thread(){
			public void run() {
				ClientManger.getUserScore(GetPowerOneActivity.this);
			}
		};
		thread.start();
		getCandidList();//获取抢拍列表
	}
	
	/**
	 * Runs on the request thread. An empty page or a non-Candid result sends 4, so the next scroll
	 * asks for that page again.
	 */
	class candidListener implements HttpCallBack{
		@Override
		public void dataCallBack(Object data) {
			if (data != null && data instanceof Candid){
				// myData is replaced even by an empty page, so that page's getHasnext() decides
				// later paging.
				myData=(Candid) data;
				if(myData.getListItem().size() > 0){
					handler.sendEmptyMessage(3);
					return;
				} 
			}
			handler.sendEmptyMessage(4);
		}
	}
	
	public void getCandidList()
	{
		// Set before the thread starts so the scroll listener cannot start another request; only
		// handler cases 3 and 4 clear it.
		isLoading = true;
		Thread thread=new Thread(){
			public void run() {
				ClientManger.candidList(new candidListener(), currentPage);
			}
		};
		thread.start();
	}
	
	private boolean isLoading = false;
	@Override
	public void dataCallBack(Object data) {
		// A Boolean result is taken as failure of the score request; anything else goes to case 2,
		// where it is cast to UserInfo.
		if (data instanceof Boolean)
			handler.sendEmptyMessage(1);
		else {
			Message msg=new Message();
			msg.what=2;
			msg.obj=data;
			handler.sendMessage(msg);
		}
	}
	

	// listView适配器 
    class MyAdapter extends BaseAdapter{  
        private Context context;  

        public MyAdapter(Context context) {  
            this.context = context;  
        }  
 
        // 返回总条数 
        @Override  
        public int getCount() {  
            // Follows listItem, which in this class only grows.
            return listItem.size();  
        }  
 
        @Override  
        public Object getItem(int position) {  
            return listItem.get(position);  
        }  
 
        @Override  
        public long getItemId(int position) {   
            return position;//position为数据的索引值 
        }  
 
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
        	ViewHolder  viewHolder=null;
            if(convertView==null){ //当convertView为null进行创建并缓存 
            	// Inflated with a null parent, so the row is not attached here; ListView attaches
            	// the returned view itself.
            	convertView = LayoutInflater.from(context).inflate(  
                        R.layout.candid_item_layout, null);  
            	viewHolder = new ViewHolder();
            	viewHolder.showImg=(ImageView) convertView.findViewById(R.id.showImg);
            	viewHolder.content=(TextView) convertView.findViewById(R.id.showContent);
            	viewHolder.showName=(TextView) convertView.findViewById(R.id.showName);
                convertView.setTag(viewHolder);
            }else{
            	viewHolder = (ViewHolder) convertView.getTag();//若存在则取出优化,而不再创建
            }
            
            Candid.Item  item=listItem.get(position);
            
            viewHolder.showName.setText(item.name);
            // Status "1" shows the start time; any other status, null included, shows who took the
            // item.
            if ("1".equals(item.status)) {
            	viewHolder.content.setText(item.startTime);
			}
            else {
            	viewHolder.content.setText("已被 " + item.otherName +" 抢走");
			}
            
            //加载网络图片
            ImageParam imageParam=new ImageParam();
            imageParam.setUrl(item.imgUrl);
            imageParam.setItemWidth(0);
            imageParam.setFlag(-3);
            // A new loader task is started on every bind, including for reused rows; the row's
            // earlier task is cancelled so its image does not land here.
            MyImageLoaderTask  myImageLoaderTask=new MyImageLoaderTask(viewHolder.showImg);
            if(viewHolder.task!=null) viewHolder.task.cancel(false);
            viewHolder.task=myImageLoaderTask;
            myImageLoaderTask.execute(imageParam);
            return convertView;
        }
 
        /**
         * Stored on each row with setTag; task holds the row's current image loader so a later
         * bind can cancel it.
         */
        class ViewHolder{
        	public ImageView showImg;
            public TextView  content;
            public TextView  showName;
            public MyImageLoaderTask task;
        }
    }
}
