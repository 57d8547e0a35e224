/*
 * Fills a recycled photo cell from the "pic" field of the object at each position, inflating a
 * cell only when none is passed in for reuse.
 */
package com.zenvero.ccit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.commons.utils.ImageUtil;

/**
 * One grid cell per stadium photo.
 */
public class ReatimeAdapter extends MyBaseAdapter {

    public ReatimeAdapter(Context context, JSONArray data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_realtime, parent, false);
        }
        // Looked up on every call, because no holder is cached in the tag.
        ImageView photo = (ImageView) convertView.findViewById(R.id.img_photo);
        // The placeholder drawable shows while loading, for an empty URL and when loading fails.
        ImageUtil.display(dataList.getJSONObject(position).getString("pic"), photo, R.drawable.bg_morentupian);
        return convertView;
    }
}
