/*
 * Message board screen that pages a timeline from the server into a pull-to-refresh list and lets
 * the user post replies under entries. onResume resets to page 1 and requests it. getTimeline
 * posts the current page and advances currentpage, and onResponse uses that counter to tell the
 * first page from later ones: the first clears dataList and builds the list and adapter, while
 * later pages are appended. A reply is posted to addTimelineReview and is also added at once to
 * the entry's local "reviews" array, so the list shows it without reloading.
 */
package com.zenvero.ccit.yueqiu;

import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.adapter.MsgboardAdapter;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;

public class MsgBoardActivity extends MyBaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutResId() {

		return R.layout.activity_msg_board;
	}

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * dataList is the single array handed to MsgboardAdapter: pages are appended to it and replies
	 * are written into its entries in place.
	 */
	JSONArray dataList = new JSONArray();
	public InputMethodManager imm;

	public LinearLayout linear_Replay;

	public EditText edit_Replay;

	public Button Btn_Send;

	private MsgboardAdapter mAdapter;

	@Override
	protected void init() {
		this.setTitle("留言板");
		this.ShowTitleView("");
		Btn_Right.setBackgroundResource(R.drawable.bt_fabuliuyan_n);
		this.Btn_Right.setOnClickListener(this);
		linear_Replay = (LinearLayout) findViewById(R.id.linear_repaly);
		edit_Replay = (EditText) findViewById(R.id.edit_replay);
		Btn_Send = (Button) findViewById(R.id.btn_send);
		Btn_Send.setOnClickListener(this);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showprogressDialog();

		// Resetting here means that coming back to the screen, for example from CreatMsgActivity,
		// reloads from page 1.
		currentpage = 1;
		getTimeline();
	}

	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();

		if (result.getString("api").equals(APICode.getTimeline.toString())) {

			// Trace: onResume sends page 1 and leaves currentpage at 2, so that response clears
			// the old rows before adding. A pull-up then sends page 2 and leaves 3, so its
			// response appends instead.
			if (currentpage == 2) {
				dataList.clear();
			}

			dataList.addAll(result.getJSONObject("data")
					.getJSONArray("timeline"));
			if (currentpage > 2) {
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				// A page with fewer than pagesize items is treated as the last one and pull-up
				// loading is turned off.
				if (result.getJSONObject("data").getJSONArray("timeline").size() < pagesize) {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {

				// Runs on every first-page response, so the adapter and listeners are rebuilt over
				// the same dataList.
				initPullList();
			}
		}
		super.onResponse(result);
	}

	private void getTimeline() {

		BaseMapObject send = new BaseMapObject();
		send.put("session", MyApplication.getInstance().getSession());
		send.put("limit", pagesize);
		// The post-increment sends the current page number and leaves the next one in currentpage
		// for onResponse to inspect.
		send.put("page", currentpage++);
		post(APICode.getTimeline, send);
	}

	private void initPullList() {

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pull-up stays off when the first page is not full.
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

						getTimeline();
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

					}
				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);

		mAdapter = new MsgboardAdapter(mContext, dataList);
		actualListView.setAdapter(mAdapter);

		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Any change of scroll state hides the keyboard and the reply bar, and the typed
				// text stays in edit_Replay.
				imm.hideSoftInputFromWindow(
						edit_Replay.getWindowToken(), 0);
				linear_Replay.setVisibility(View.GONE);

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_send:
			String cont = edit_Replay.getText().toString().trim();
			if (cont.equals("")) {
				toast("您是不是忘了说点啥？");
				return;
			}
			// The target entry is read from the send button's own tag, so that tag must hold the
			// entry's JSONObject before the button is pressed.
			final JSONObject obj = (JSONObject) v.getTag();

			imm.hideSoftInputFromWindow(edit_Replay.getWindowToken(), 0);
			linear_Replay.setVisibility(View.GONE);

			BaseMapObject send = new BaseMapObject();
			send.put("session", MyApplication.getInstance().getSession());
			send.put("msg_id", obj.getString("msg_id"));
			send.put("content", cont);

			// For a reply to a reply, the request targets the main message through main_msg_id and
			// names the replied-to entry as replyid.
			if (obj.getBooleanValue("isreplay")) {
				send.put("msg_id", obj.getString("main_msg_id"));
				send.put("replyid", obj.getString("msg_id"));
			}

			post(APICode.addTimelineReview, send);

			// The local review is built right after the request is posted and does not wait for
			// its result.
			JSONArray reviews = obj.getJSONArray("reviews");
			if (reviews == null) {
				reviews = new JSONArray();
				obj.put("reviews", reviews);
			}
			JSONObject rev = new JSONObject();
			rev.put("content", cont);
			rev.put("myname", MyApplication.getInstance()
					.getInfoForLogin("nickname"));
			rev.put("myuid", MyApplication.getInstance()
					.getInfoForLogin("id"));
			rev.put("topic_id", obj.getString("topic_id") == null ? "-1" : obj
					.getString("topic_id"));
			rev.put("msg_id", obj.getString("msg_id"));

			// For a reply to a reply, the addressee is that entry's author. Otherwise both reply
			// fields hold the current user's own nickname and id.
			if (obj.getBooleanValue("isreplay")) {
				rev.put("reply_nickname", obj.getString("myname"));
				rev.put("replyuid", obj.getString("myuid"));
			} else {
				rev.put("reply_nickname",
						MyApplication.getInstance().getInfoForLogin(
								"nickname"));
				rev.put("replyuid", MyApplication.getInstance()
						.getInfoForLogin("id"));
			}
			reviews.add(rev);

			edit_Replay.setText("");
			mAdapter.notifyDataSetChanged();

			break;
		case R.id.bt_right:
			this.startActivity(CreatMsgActivity.class);
			break;

		default:
			break;
		}
	}

}
