/*
 * Shows a list of venues that the caller passes as a JSON array string in the "list" extra. init
 * parses that string and then builds the list, whose adapter renders the array with
 * AutiumEnum.autiumlist. Pull gestures are turned off. The refresh listener and GetDataTask still
 * form a refresh path that waits three seconds and then redraws from the same array.
 */
package com.zenvero.ccit.yueqiu;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.adapter.AutiumAdapter;
import com.zenvero.ccit.myenum.AutiumEnum;
import com.zenvero.ccit.util.AbsNaviActivity;

public class AutiumListActivity extends AbsNaviActivity {

	private PullToRefreshListView mPullRefreshListView;
	private AutiumAdapter mAdapter;
	JSONArray dataList = new JSONArray();

	@Override
	protected void init() {

		setTitle("场馆列表");
		ShowTitleView("");
		// Replaces the empty default array before initPullList runs, because the adapter is built
		// from whatever dataList holds at that point.
		dataList = JSONArray.parseArray(getIntent().getStringExtra("list"));
		initPullList();
	}

	private void initPullList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Mode.DISABLED turns off pulling in both directions, so the list only scrolls.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						new GetDataTask().execute();
					}
				});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		mAdapter = new AutiumAdapter(mContext, dataList, AutiumEnum.autiumlist);// 列表适配器
		actualListView.setAdapter(mAdapter);
	}

	/**
	 * doInBackground sleeps three seconds off the UI thread and returns null. onPostExecute then
	 * runs on the UI thread, redraws the adapter and ends the refresh indicator.
	 */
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

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_autium_list;
	}

}
