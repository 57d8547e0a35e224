/*
 * Fills the published-activities screen with ten empty entries shown through DateAdapter in
 * mypublish mode, with no request to a server. The layout comes from getLayoutResId, and init sets
 * the title and builds the list. Pulling from the end runs GetDataTask, which waits three seconds
 * in the background and then redraws the unchanged list and ends the refresh animation.
 */
package com.zenvero.ccit.yueqiu;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.adapter.DateAdapter;
import com.zenvero.ccit.myenum.DateEnum;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyBaseActivity;

public class MyPublishActivity extends MyBaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	JSONArray dataList = new JSONArray();

	private DateAdapter mAdapter;

	@Override
	protected void init() {
		this.setTitle("我的发起");
		this.ShowTitleView("");
		
		initPullList();
	}

	private void initPullList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// Pull-up stays enabled permanently, since nothing here checks a page size or turns it
		// off.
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

		for (int i = 0; i < 10; i++) {
			// Each entry is an empty BaseMapObject, so every row has no field values for the
			// adapter to show.
			dataList.add(new BaseMapObject());
		}

		// The adapter holds dataList itself, so changes to it appear after notifyDataSetChanged.
		mAdapter =new DateAdapter(mContext, dataList,DateEnum.mypublish);
		actualListView.setAdapter(mAdapter);
	}

	@Override
	protected int getLayoutResId() {

		return R.layout.activity_mypublish;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// An interruption is swallowed and the task still returns null, so the same redraw
				// follows either way.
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
