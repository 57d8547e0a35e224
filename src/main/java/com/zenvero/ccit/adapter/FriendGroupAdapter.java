/*
 * Binds each JSON object of the inherited array to a recycled cell. A new cell is inflated once,
 * and its avatar and name views are cached in a holder stored in the view's tag. Later calls read
 * the holder back, so each position only swaps in its data.
 */
package com.zenvero.ccit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.commons.utils.ImageUtil;
import com.zenvero.commons.widget.RoundImageView;

/**
 * One grid cell per participant: avatar and nickname.
 */
public class FriendGroupAdapter extends MyBaseAdapter {

    public FriendGroupAdapter(Context context, JSONArray data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no cell to recycle, so a new one is inflated and
        // its views are looked up once.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_friendgroup, parent, false);
            holder = new ViewHolder();
            holder.head = (RoundImageView) convertView.findViewById(R.id.rimg_head);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject obj = dataList.getJSONObject(position);
        // If "middleface" is missing, empty or fails to load, the default avatar drawable stays in
        // place.
        ImageUtil.display(obj.getString("middleface"), holder.head, R.drawable.ic_morentouxiang);
        holder.name.setText(obj.getString("nickname"));
        return convertView;
    }

    /**
     * Kept in the cell's tag so recycled cells skip findViewById.
     */
    static class ViewHolder {
        RoundImageView head;
        TextView name;
    }
}
