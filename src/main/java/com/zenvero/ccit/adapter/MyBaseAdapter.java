/*
 * Holds the context and the JSON array that subclasses draw from. Count, item and id all read that
 * one array, so a subclass only has to supply getView; the item id is simply the position.
 */
package com.zenvero.ccit.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;

public abstract class MyBaseAdapter extends BaseAdapter {
    protected JSONArray dataList;
    protected Context mContext;

    public MyBaseAdapter(Context context, JSONArray data) {
        mContext = context;
        dataList = data;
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
}
