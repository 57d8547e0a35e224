/*
 * Lists the user's exchange orders from myGoodsorder in a pull-to-refresh list, one page at a
 * time. init shows the progress dialog and requests the first page. Each response appends its
 * "data" array to dataList, and currentpage, advanced by every request, tells onResponse whether
 * to build the list and ShopAdapter or only refresh them. Pull-up asks for the next page until a
 * short page turns it off.
 */
package com.zenvero.ccit.yueqiu;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.adapter.ShopAdapter;
import com.zenvero.ccit.myenum.ShopEnum;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;

public class MyExchangeActivity extends MyBaseActivity {

	@Override
	protected int getLayoutResId() {

		return R.layout.activity_my_exchange;
	}

	private PullToRefreshListView mPullRefreshListView;
	JSONArray dataList = new JSONArray();

	private ShopAdapter mAdapter;

	@Override
	protected void init() {
		this.setTitle("我的兑换");
		this.ShowTitleView("");
		showprogressDialog();
		getMyExchange();
	}

	private void getMyExchange() {

		BaseMapObject send = new BaseMapObject();
		send.put("session", MyApplication.getInstance().getSession());
		send.put("limit", pagesize);
		// The page sent is the value of currentpage before the increment. If the counter starts at
		// 1, the first response sees 2 and later responses see 3 or more.
		send.put("page", currentpage++);
		post(APICode.myGoodsorder, send);
	}

	@Override
	public void onResponse(JSONObject result) {
		super.onResponse(result);
		hideprogressDialog();

		if (result.getString("api").equals(APICode.myGoodsorder.toString())) {

			// Nothing in this class clears dataList, so every response only adds rows.
			dataList.addAll(result.getJSONArray("data"));

			if (currentpage > 2) {
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				// A page shorter than pagesize ends paging by disabling pull-up.
				if (result.getJSONArray("data").size() < pagesize) {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {

				initPullList();

			}
		}

	}

	private void initPullList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// A first page shorter than pagesize means there is nothing more to fetch, so pull-up
		// starts out disabled.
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
						getMyExchange();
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

		// The adapter is given dataList itself, so later appends show up after
		// notifyDataSetChanged.
		mAdapter = new ShopAdapter(mContext, dataList, ShopEnum.myexchange);
		actualListView.setAdapter(mAdapter);
	}

}
