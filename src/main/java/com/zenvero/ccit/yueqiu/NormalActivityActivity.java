/*
 * One list screen serves four activity lists, chosen by the intent's "type" extra: found
 * activities, activities at a stadium, activities the user published, and activities the user
 * joined. getData picks the API for that type and sends location, paging and session. onResponse
 * treats join, delete and exit responses as edits to rows already in dataList, and treats any
 * other response as a page to append. The same type also picks the adapter mode.
 */
package com.zenvero.ccit.yueqiu;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.adapter.DateAdapter;
import com.zenvero.ccit.myenum.DateEnum;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;

public class NormalActivityActivity extends MyBaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Set once in init from the intent and read by both getData and initPullList. A value outside
	 * the four constants makes getData send nothing.
	 */
	private int type;

	JSONArray dataList = new JSONArray();
	private DateAdapter mAdapter;
	/**
	 * 发现活动
	 */
	public static final int FindActivty = 0;
	
	/**
	 * 进行中活动
	 */
	public static final int AutiumActivty = 1;
	
	/**
	 * 我的发起
	 */
	public static final int MyPublish = 2;
	/**
	 * 我的参与
	 */
	public static final int MyJoin = 3;
	
	@Override
	protected void init() {
		// A missing "type" extra falls back to FindActivty.
		type = this.getIntent().getIntExtra("type", FindActivty);

		this.setTitle(this.getIntent().getStringExtra("title"));
		this.ShowTitleView("");
		getData();
	}

	private void getData() {

		BaseMapObject send = new BaseMapObject();
		// The location is read from the application's stored BDLocation, so that object must exist
		// before this screen loads.
		send.put("lng", MyApplication.getInstance().getBDLocation().getLongitude());
		send.put("lat", MyApplication.getInstance().getBDLocation().getLatitude());
		send.put("order", "3");
		send.put("limit", this.pagesize);
		// currentpage is sent and then advanced. If it starts at 1, the first response sees 2 and
		// builds the list, and later responses see 3 or more and append.
		send.put("page", this.currentpage++);
		send.put("session",MyApplication.getInstance().getSession());
		
		switch (type) {
		case FindActivty://发现活动
			post(APICode.getOfficialActivityList, send);
			break;
		case AutiumActivty://进行中的活动
			// Only the stadium list needs a stadium id, which is taken from the "autiumid" extra.
			send.put("stadium_id",getIntent().getStringExtra("autiumid"));
			post(APICode.getActivityByStadium, send);
			break;
		case MyPublish://我的发起活动
			post(APICode.myReleaseActivity, send);
			break;
		case MyJoin://我的参与活动
			post(APICode.myJoinActivity, send);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();
		// On success, the current user's id and avatar are appended to the matching activity's
		// joinlist and the activity is flagged as joined. The message toast and the redraw happen
		// whatever the code is.
		if (result.getString("api").equals(APICode.joinActivity.toString())) {
			if (result.getString("code").equals("1")) {
				JSONObject jobj = new JSONObject();
				jobj.put("uid", MyApplication.getInstance().getInfoForLogin(
						"id"));
				jobj.put("middleface", MyApplication.getInstance()
						.getInfoForLogin("middleface"));
				// The first row whose id equals data.activity_id is updated, and the loop stops
				// there.
				for (Object o : dataList) {
					JSONObject obj = (JSONObject) o;
					if (obj.getString("id").equals(
							result.getJSONObject("data").getString(
									"activity_id"))) {

						obj.put("joined", "1");
						obj.getJSONArray("joinlist").add(jobj);
						break;

					}
				}
			}

			this.toast(result.getString("msg"));
			mAdapter.notifyDataSetChanged();
		} else if (result.getString("api").equals(
				APICode.deleteActivity.toString())//删除活动接口
				|| result.getString("api").equals(
				APICode.exitActivity.toString())///退出活动接口
				) {
			if (result.getString("code").equals("1")) {
				int index = -1;
				// A row matches on either its id or its activity_id field. The loop has no break,
				// so the last match wins: if rows 1 and 3 both match, row 3 is removed.
				for (int i = 0; i < dataList.size(); i++) {
					if (dataList.getJSONObject(i).getString("id")
							.equals(result.getString("data"))
							|| dataList.getJSONObject(i).getString(
									"activity_id").equals(
									result.getString("data"))) {
						index=i;
					}
				}
				if (index!=-1) {
					dataList.remove(index);
					mAdapter.notifyDataSetChanged();
				}
				
			}
		} else {
			// Any other api is taken to be a list page from getData, whichever of the four list
			// APIs sent it.
			dataList.addAll(result.getJSONArray("data"));
			// The first page builds the list and adapter; later pages append and stop pull-up once
			// a page has fewer than pagesize items.
			if (currentpage > 2) {
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				if (result.getJSONArray("data").size() < pagesize) {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {
				initPullList();

			}
		}

		super.onResponse(result);
	}

	private void initPullList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(dataList.size() < pagesize ? PullToRefreshBase.Mode.DISABLED
				: PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						getData();
					}
				});

		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);

		// MyPublish and MyJoin get their own adapter modes, while FindActivty, AutiumActivty and
		// any other type use DateEnum.map.
		switch (type) {
		case MyPublish:
			mAdapter = new DateAdapter(mContext, dataList,DateEnum.mypublish);
			break;
		case MyJoin:
			mAdapter = new DateAdapter(mContext, dataList,DateEnum.myjoin);
			break;
		default:
			mAdapter = new DateAdapter(mContext, dataList,DateEnum.map);
			break;
		}
		
		actualListView.setAdapter(mAdapter);
	}

	@Override
	protected int getLayoutResId() {

		return R.layout.activity_find_activity;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			mAdapter.notifyDataSetChanged();

			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
