/*
 * Points mall that shows the user's point total from the login info and a paged list of goods.
 * getGoods requests page currentpage and then increments it, so the first response (currentpage 2)
 * builds the list and later ones append and refresh it. Each pull from the end fetches the next
 * page, and a page shorter than pagesize disables pulling. The title-bar button opens a web page,
 * and bt_myexchange opens the user's exchange list.
 */
package com.zenvero.ccit.yueqiu;

import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.adapter.ShopAdapter;
import com.zenvero.ccit.myenum.ShopEnum;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;

/**
 * 积分商城
 */
public class ShopActivity extends MyBaseActivity implements OnClickListener {
	/**
	 * Accumulates every loaded page; nothing here clears it, so pages only append.
	 */
	JSONArray dataList = new JSONArray();
	private PullToRefreshListView mPullRefreshListView;
	private ShopAdapter mAdapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shop;
	}

	@Override
	protected void init() {
		setTitle("积分商城");
		ShowTitleView("");
		Btn_Right.setBackgroundResource(R.drawable.bt_jifenshuoming_n);
		Btn_Right.setOnClickListener(this);
		findViewById(R.id.bt_myexchange).setOnClickListener(this);
		((TextView) findViewById(R.id.text_fenshu)).setText(MyApplication.getInstance().getInfoForLogin("point"));
		showprogressDialog();
		getGoods();
	}

	/**
	 * Besides goods pages, a buyGoods reply just shows its msg.
	 */
	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();
		if (result.getString("api").equals(APICode.getGoodslist.toString())) {
			dataList.addAll(result.getJSONArray("data"));
			// Example: after the first request currentpage is 2, so that reply builds the list;
			// the second page's reply sees 3 and refreshes the existing adapter.
			if (currentpage > 2) {
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				// A returned page shorter than pagesize disables pulling, so fetching ends after
				// that page.
				if (result.getJSONArray("data").size() < pagesize) {
					mPullRefreshListView.setMode(Mode.DISABLED);
				}
			} else {
				initPullList();
			}
		} else if (result.getString("api").equals(APICode.buyGoods.toString())) {
			toast(result.getString("msg"));
		}
		super.onResponse(result);
	}

	/**
	 * Posts limit and page, then advances currentpage to the next page to request.
	 */
	private void getGoods() {
		BaseMapObject send = new BaseMapObject();
		send.put("limit", pagesize);
		send.put("page", currentpage++);
		post(APICode.getGoodslist, send);
	}

	private void initPullList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// If the first page is shorter than pagesize, pulling is off from the start.
		mPullRefreshListView.setMode(dataList.size() < pagesize ? Mode.DISABLED : Mode.PULL_FROM_END);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Each bottom pull requests one more page; onResponse appends it and completes the
				// refresh.
				getGoods();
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
		// The adapter wraps dataList itself, so addAll in onResponse followed by
		// notifyDataSetChanged shows the new goods.
		mAdapter = new ShopAdapter(mContext, dataList, ShopEnum.shop);
		actualListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_right:
			startActivity(WebViewActivity.class);
			break;
		case R.id.bt_myexchange:
			startActivity(MyExchangeActivity.class);
			break;
		}
	}
}
