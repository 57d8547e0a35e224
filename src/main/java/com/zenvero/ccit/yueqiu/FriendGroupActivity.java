/*
 * Lists the participants of one activity in a grid. init reads the activity id from the "id" extra
 * and posts getActivityJoinlist. The reply's data array replaces dataList and rebuilds the grid.
 * Tapping a cell opens FriendInfoActivity with that entry's uid.
 */
package com.zenvero.ccit.yueqiu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.adapter.FriendGroupAdapter;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyBaseActivity;

public class FriendGroupActivity extends MyBaseActivity{
	/**
	 * Starts as an empty array so it is non-null before the first reply, and is replaced wholesale
	 * on each getActivityJoinlist reply.
	 */
	JSONArray dataList=new JSONArray();
	String activityId="";
	private GridView gv_friends;
	private FriendGroupAdapter adapter;
	@Override
	protected void init() {
			setTitle("所有好友");
			ShowTitleView("");
			activityId=getIntent().getStringExtra("id");
			gv_friends=(GridView) findViewById(R.id.grid_friendgroup);
			BaseMapObject send = new BaseMapObject();
			send.put("id", activityId);
			showprogressDialog();
			post(APICode.getActivityJoinlist, send);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_friend_group;
	}
	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();
		if (result.getString("api").equals(APICode.getActivityJoinlist.toString())) {
			dataList=result.getJSONArray("data");
			refreshGrid();
		}
		super.onResponse(result);
	}

	private void refreshGrid() {
		adapter=new FriendGroupAdapter(mContext, dataList);
		gv_friends.setAdapter(adapter);
		gv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Reads dataList at click time; positions line up because the adapter was
					// built from the same array in refreshGrid.
					mContext.startActivity(new Intent(mContext, FriendInfoActivity.class).putExtra("uid",dataList.getJSONObject(position).getString("uid")));
			}
		});
	}
}
