/*
 * Shows a paged list of nearby activities, ordered by the server. Loading is driven by location
 * events on the bus, which the fragment receives only between onResume and onPause. getDateData
 * requests the current page and then advances the counter. onResponse therefore sees 2 after the
 * first page, builds the list, and appends later pages. Join replies mark the matching activity as
 * joined and add the current user to its join list. Coming back from creating an activity clears
 * the list and loads again from page 1.
 */
package com.zenvero.ccit.yueqiu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.easemob.applib.controller.HXSDKHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.adapter.DateAdapter;
import com.zenvero.ccit.myenum.DateEnum;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.BusProvider;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseFragment;
import com.squareup.otto.Subscribe;

@SuppressLint("NewApi")
public class FragmentDate extends MyBaseFragment {
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * This same instance is handed to the adapter, so rows added here appear after
	 * notifyDataSetChanged.
	 */
	JSONArray dataList = new JSONArray();
	private DateAdapter mAdapter;
	private BDLocation location;
	private TextView Btn_NewParty;
	/**
	 * Set only when the user goes to create an activity, then read and cleared on the next
	 * onResume.
	 */
	private boolean isNeedfresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater
				.inflate(R.layout.fragmen_tab_date, container, false);
		return layoutView;
	}

	@Override
	public void init() {
		setTitle("附近约");
		initView();
		// No request is made here. The dialog stays up until a location event triggers the first
		// load.
		showprogressDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
		if (isNeedfresh) {
			// The counter is reset so the request is for page 1; the reply then rebuilds the list
			// through initPullList.
			currentpage = 1;
			dataList.clear();
			// The list is told at once, so it never lays out rows that are gone.
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			// Needs `location` to have been set by an earlier bus event.
			getDateData();
			isNeedfresh = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	private void getDateData() {
		BaseMapObject send = new BaseMapObject();
		send.put("lng", location.getLongitude());
		send.put("lat", location.getLatitude());
		send.put("order", "3");
		send.put("limit", pagesize);
		// Post-increment sends the current page and then advances. The first call sends page 1 and
		// leaves currentpage at 2.
		send.put("page", currentpage++);
		send.put("session", MyApplication.getInstance().getSession());
		post(APICode.getActivityList, send);
	}

	@Subscribe
	public void getLocation(BaseMapObject data) {
		location = (BDLocation) data.get("latlng");
		getDateData();
	}

	private void initView() {
		Btn_NewParty = (TextView) layoutView.findViewById(R.id.bt_right);
		Btn_NewParty.setVisibility(View.VISIBLE);
		Btn_NewParty.setText("发起");
		Btn_NewParty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in go to the login screen, and no refresh is flagged.
				if (!HXSDKHelper.getInstance().isLogined()) {
					startActivity(LoginActivity.class);
				} else {
					isNeedfresh = true;
					startActivity(CreatDateActivity.class);
				}
			}
		});

	}

	@SuppressWarnings("unchecked")
	private void initPullList() {
		mPullRefreshListView = (PullToRefreshListView) layoutView
				.findViewById(R.id.pull_refresh_list);
		// A first page shorter than pagesize disables pulling; otherwise pulling from the end
		// loads more. With pagesize 10, a first page of 7 rows disables it.
		mPullRefreshListView
				.setMode(dataList.size() < pagesize ? PullToRefreshBase.Mode.DISABLED
						: PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				getDateData();
			}
		});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		ListView actualListView = mPullRefreshListView
				.getRefreshableView();
		registerForContextMenu(actualListView);
		mAdapter = new DateAdapter(getActivity(), this, dataList,
				DateEnum.date);
		actualListView.setAdapter(mAdapter);
	}

	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();
		if (result.getString("api").equals(APICode.getActivityList.toString())) {
			dataList.addAll(result.getJSONArray("data"));
			// Above 2 means at least page 2 was requested, so rows are appended to the existing
			// adapter instead of building the list.
			if (currentpage > 2) {
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				// The same check as the initial mode setting: a page shorter than pagesize turns
				// off loading more.
				if (result.getJSONArray("data").size() < pagesize)
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				initPullList();
			}
		} else if (result.getString("api").equals(
				APICode.joinActivity.toString())) {
			// Only code "1" changes the data. The user's id and middleface from login info are
			// added to the first activity whose id matches activity_id. The message is shown
			// whatever the code.
			if (result.getString("code").equals("1")) {
				JSONObject jobj = new JSONObject();
				jobj.put("uid", MyApplication.getInstance().getInfoForLogin(
						"id"));
				jobj.put("middleface", MyApplication.getInstance()
						.getInfoForLogin("middleface"));
				for (Object jsonObject : dataList) {
					JSONObject obj = (JSONObject) jsonObject;
					if (obj.getString("id").equals(
							result.getJSONObject("data").getString(
									"activity_id"))) {
						obj.put("joined", "1");
						obj.getJSONArray("joinlist").add(jobj);
						break;
					}
				}
			}
			toast(result.getString("msg"));
			mAdapter.notifyDataSetChanged();
		}
	}
}
