/*
 * Shows a pull-to-refresh list for the joined-activities screen without making any server request.
 * initPullList fills dataList with empty BaseMapObject entries and attaches a DateAdapter in
 * myjoin mode. Each pull from the end starts a GetDataTask, which waits and then only redraws the
 * unchanged list and closes the refresh indicator.
 */
package com.zenvero.ccit.yueqiu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.adapter.DateAdapter;
import com.zenvero.ccit.myenum.DateEnum;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyBaseActivity;

/**
 * "My joined" screen filled with ten placeholder items; pull-up only waits and redraws.
 */
public class MyJoinActivity extends MyBaseActivity {

	
	private PullToRefreshListView mPullRefreshListView;
	JSONArray dataList = new JSONArray();

	private DateAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set by this call, while getLayoutResId returns 0 instead of a layout id.
		setContentView(R.layout.activity_my_join);

	
	}

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	protected void init() {
		this.setTitle("我的参与");
		this.ShowTitleView("");
		initPullList();
	}

	private void initPullList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// Pull-up is always on here, because no page-size check ever disables it.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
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
						new GetDataTask().execute();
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

		// Ten entries are added each time this runs, so a second call would grow the list to
		// twenty.
		for (int i = 0; i < 10; i++) {
			dataList.add(new BaseMapObject());
		}

		mAdapter = new DateAdapter(mContext, dataList, DateEnum.myjoin);
		actualListView.setAdapter(mAdapter);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// The sleep runs on AsyncTask's background thread, so the UI stays responsive
				// during the three seconds.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// onPostExecute runs on the UI thread, where notifying the adapter and ending the
			// refresh are allowed.
			mAdapter.notifyDataSetChanged();

			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
