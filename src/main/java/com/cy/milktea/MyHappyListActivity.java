package com.cy.milktea;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.inject.value.Inject;
import com.cy.milktea.app.ClientManger;
import com.cy.milktea.app.HttpCallBack;
import com.cy.milktea.pojo.MyHappyData;
import com.cy.milktea.pojo.MyItem;
import com.cy.milktea.util.TyUtil;
import com.cy.milktea.waterfall.ImageParam;
import com.cy.milktea.waterfall.MyImageLoaderTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的向日葵
 */
@InjectLayer(R.layout.happylist_layout)
public class MyHappyListActivity extends BaseActivity implements HttpCallBack {

	@InjectView(value = R.id.backBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "backBtn") })
	private ImageButton backBtn;

	@InjectView(value = R.id.editBtn, binders = { @InjectBinder(listeners = OnClick.class, method = "editBtn") })
	private ImageButton editBtn;

	@InjectView(value = R.id.myHappyList)
	private ListView listView;

	private boolean isEdit = false;

	private MyAdapter myAdapter;

	private MyHappyData myData;

	private List<MyItem> listItem = new ArrayList<MyItem>();

	private int currentPage = 1;

	private boolean isLoading = false;

	private HashMap<String, Integer> dayNum = new HashMap<String, Integer>();

	private DelListener delListener = new DelListener();

	/**
	 * Runs on the main thread, so background threads post here instead of touching the list.
	 * Codes: 0 is a failed delete, 1 appends the page it carries, 3 is a successful delete.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				toastNotice("删除失败");
				break;
			case 1:// 重新刷新列表
				// dayNum counts items per "MM月dd日" day across all loaded pages. Only the first
				// item of a day gets isFirst. For example, three items on the same day give
				// isFirst true, false, false and a count of 3. A day already seen on an earlier
				// page starts no new header.
				for (MyItem item : ((MyHappyData) msg.obj).getList()) {
					String showTime = TyUtil.formatTime(item.publishTime, "MM月dd日");
					item.weekday = TyUtil.getWeekOfDate(item.publishTime);
					if (dayNum.containsKey(showTime)) {
						dayNum.put(showTime, dayNum.get(showTime) + 1);
						item.isFirst = false;
					} else {
						item.isFirst = true;
						dayNum.put(showTime, 1);
					}
					item.showTime = showTime;
					listItem.add(item);
				}
				myAdapter.notifyDataSetChanged();
				break;
			case 3:
				// Emptied here on the main thread, before the reload's page (message 1) arrives.
				listItem.clear();
				myAdapter.notifyDataSetChanged();
				// The count is reset here because a successful delete reloads the list from empty,
				// and the reload must recount each day.
				dayNum.clear();
				toastNotice("删除成功");
			}
		}
	};

	@Inject
	public void afterView() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last row is visible. currentPage is raised before the fetch so the
				// request asks for the next page; isLoading holds further scrolls until it answers.
				if (visibleItemCount + firstVisibleItem == totalItemCount)// 如果滑动到最后
				{
					if (myData != null && !isLoading) {
						if (myData.getHasnext() == 0)// 有分页 如果有 继续去获取数据
						{
							isLoading = true;
							currentPage += 1;
							// The page is taken now: the thread may start after the next scroll raised it again.
							final int page = currentPage;
							new Thread() {
								@Override
								public void run() {
									ClientManger.gethappyMyList(MyHappyListActivity.this, page);
								}
							}.start();
						}
					}
				}
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The item is handed to the detail screen through the application object, not the
				// Intent.
				MyItem item = (MyItem) parent.getAdapter().getItem(position);
				application.setMyhappyItem(item);
				startActivity(new Intent(MyHappyListActivity.this, ShareHappyDetailActivity.class));
			}

		});

		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		// The network call runs off the main thread. Its result comes back through dataCallBack.
		new Thread() {
			@Override
			public void run() {
				getMyhappyList();
			}
		}.start();
	}

	/**
	 * 编辑
	 * 
	 * @param v
	 */
	public void editBtn(View v) {
		// Edit mode only makes the delete buttons visible on the next bind.
		isEdit = true;
		myAdapter.notifyDataSetChanged();
	}

	public void getMyhappyList() {
		ClientManger.gethappyMyList(this, currentPage);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void backBtn(View v) {
		finish();
	}

	@Override
	public void dataCallBack(Object data) {
		// myData is replaced even when the page is empty, so the last response decides whether
		// scrolling loads more. An empty page changes nothing on screen. A failed page is asked
		// for again by the next scroll.
		if (data != null && data instanceof MyHappyData) {
			myData = (MyHappyData) data;
			if (myData.getList().size() > 0) {
				// The page rides in the message: a later page may replace myData before it is shown.
				handler.obtainMessage(1, myData).sendToTarget();
			}
		} else {
			currentPage -= 1;
		}
		isLoading = false;
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.my_happy_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.layout = (RelativeLayout) v.findViewById(R.id.showTimeLayout);
				viewHolder.showImg = (ImageView) v.findViewById(R.id.showImg);
				viewHolder.showTime = (TextView) v.findViewById(R.id.showTime);
				viewHolder.content = (TextView) v.findViewById(R.id.showContent);
				viewHolder.showNum = (TextView) v.findViewById(R.id.showNum);
				viewHolder.showWeekDay = (TextView) v.findViewById(R.id.showWeekDay);
				viewHolder.delBtn = (ImageButton) v.findViewById(R.id.delBtn);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			MyItem item = listItem.get(pos);

			viewHolder.content.setText(item.content);
			viewHolder.showTime.setText(item.showTime);
			viewHolder.showWeekDay.setText(item.weekday);
			// The row's item id rides on the button tag. One shared listener reads it, which works
			// even when rows are recycled.
			viewHolder.delBtn.setTag(item.id);
			viewHolder.delBtn.setOnClickListener(delListener);
			// Visibility is set on every bind because a recycled row keeps the state of the item
			// it showed before.
			if(isEdit)
			{
				viewHolder.delBtn.setVisibility(ImageButton.VISIBLE);
			}else {
				viewHolder.delBtn.setVisibility(ImageButton.GONE);
			}
			// The date header shows only above the first item of a day. INVISIBLE rather than GONE
			// keeps the space, so the rows stay aligned.
			if (item.isFirst) {
				viewHolder.layout.setVisibility(RelativeLayout.VISIBLE);
				if (dayNum.containsKey(item.showTime)) {
					if(dayNum.get(item.showTime) != null){
						viewHolder.showNum.setText(String.valueOf(dayNum.get(item.showTime)));
					}
				}
				
			} else {
				viewHolder.layout.setVisibility(RelativeLayout.INVISIBLE);
			}
			ImageParam param = new ImageParam();
			param.setUrl(item.picUrl);
			param.setItemWidth(200);
			param.setFlag(-1);
			MyImageLoaderTask task = new MyImageLoaderTask(viewHolder.showImg);
			// The row's earlier load is cancelled so its image does not land in the reused row.
			if (viewHolder.task != null) {
				viewHolder.task.cancel(false);
			}
			viewHolder.task = task;
			task.execute(param);
			return v;
		}

		class ViewHolder {
			public RelativeLayout layout;
			public ImageView showImg;
			public TextView showTime;
			public TextView content;
			public TextView showNum;
			public TextView showWeekDay;
			public ImageButton delBtn; // 删除按钮
			public MyImageLoaderTask task;
		}

	}

	public void delHappy(String id) {
		new Thread() {
			public void run() {
				ClientManger.happyDel(new HttpCallBack() {
					@Override
					public void dataCallBack(Object data) {
						// The server reports success as "0". The value is stringified first, so
						// null becomes "null" and counts as a failure.
						if("0".equals(""+data))
						{
							handler.sendEmptyMessage(3);
							// After a successful delete the list is emptied (message 3) and fetched
							// again from the first page.
							currentPage = 1;
							getMyhappyList();
						}else {
							handler.sendEmptyMessage(0);
						}
					}
				}, id);
			}
		}.start();

	}

	class DelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Object id = v.getTag();
			if (id != null) {
				String hp_id = id.toString();
				// Edit mode is left before deleting, so the delete buttons are hidden when the
				// list refreshes.
				isEdit = false;
				delHappy(hp_id);
			}

		}

	}

}
