/*
 * Lists sports venues of one sport type near the user in a pull list. The sport id and title come
 * from the launching intent's extras. init sends a single request for page 1 with up to 100 venues
 * around the current coordinates. Each response replaces dataList and rebuilds the list, and
 * pulling from the end only waits and redraws, without a new request.
 */
package com.zenvero.ccit.yueqiu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.adapter.AutiumAdapter;
import com.zenvero.ccit.myenum.AutiumEnum;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.MyApplication;

import java.util.HashMap;

public class SelectAutiumActivity extends AutiumListActivity {
	JSONArray dataList = new JSONArray();
	private PullToRefreshListView mPullRefreshListView;
	private AutiumAdapter mAdapter;
	String sportId = "";

	/**
	 * sportId is assigned before super.onCreate, so it is already set if the superclass calls init
	 * during creation; an intent without extras throws here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sportId = getIntent().getExtras().getString("id");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_autium);
	}

	@Override
	protected void init() {
		setTitle(getIntent().getExtras().getString("name"));
		ShowTitleView("");
		showprogressDialog();
		BDLocation loc = MyApplication.getInstance().getBDLocation();
		HashMap<String, Object> send = new HashMap<String, Object>();
		send.put("sportstype", sportId);
		send.put("lng", loc.getLongitude());
		send.put("lat", loc.getLatitude());
		send.put("limit", 100);
		send.put("page", 1);
		post(APICode.getStadiumByType, send);
	}

	/**
	 * Treats any response as the venue list, without checking its api field, and rebuilds the list
	 * view around the new array.
	 */
	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();
		dataList = result.getJSONArray("data");
		initPullList(dataList);
		super.onResponse(result);
	}

	private void initPullList(JSONArray arrData) {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pulling is allowed only from the bottom.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// GetDataTask sleeps three seconds, then redraws the same data and ends the
				// refresh; no request is sent.
				new GetDataTask().execute();
			}
		});

		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		// The adapter takes the field dataList, which onResponse set to the same array passed in.
		mAdapter = new AutiumAdapter(mContext, dataList, AutiumEnum.selectautium);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a venue only toasts its position.
				toast(position + "");
			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
