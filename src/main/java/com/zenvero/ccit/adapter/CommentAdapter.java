/*
 * Shows a list of comments from a JSON array, each row holding a nickname, a creation time, the
 * comment text and an avatar. Rows are recycled through a ViewHolder kept in the view's tag, so
 * getView inflates only when no convertView is supplied and otherwise just rebinds the values.
 */
package com.zenvero.ccit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.commons.utils.ImageUtil;
import com.zenvero.commons.utils.UnixTime;

/**
 * 評論列表的適配器類
 * 
 */
public class CommentAdapter extends BaseAdapter {
	JSONArray dataList = null;
	Context mContext = null;

	/**
	 * Keeps the caller's array itself rather than a copy, so getCount and getView see any later
	 * changes made to that array.
	 */
	public CommentAdapter(Context context, JSONArray data) {
		dataList = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_commit, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.rimg_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.text_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.text_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.text_commont);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject item = dataList.getJSONObject(position);
		holder.tv_name.setText(item.getString("nickname"));
		// The time string is formatted with a pattern down to the minute.
		holder.tv_time.setText(UnixTime.unixTime2Simplese(item.getString("createtime"), "yyyy-MM-dd HH:mm"));
		holder.tv_content.setText(item.getString("content"));
		// The avatar loads only when middleface is non-null, non-empty and not the text "null" in
		// any letter case. Otherwise the default drawable is set explicitly, which also replaces
		// an image left behind on a recycled row.
		if(item.getString("middleface")!=null && !item.getString("middleface").equals("") && !item.getString("middleface").toLowerCase().equals("null"))
			ImageUtil.display(item.getString("middleface"),  holder.head, R.drawable.ic_morentouxiang);
		else
			holder.head.setImageResource(R.drawable.ic_morentouxiang);
		
		return convertView;
	}

	/**
	 * Caches the row's child views so that rebinding skips findViewById.
	 */
	static class ViewHolder {
		ImageView head;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
	}
}
