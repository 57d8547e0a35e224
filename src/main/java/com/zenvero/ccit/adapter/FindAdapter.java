package com.zenvero.ccit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.commons.utils.DisplayUtil;

import java.util.List;

/**
 * Fixed menu list. An item whose imgid is -1 is a blank spacer row of configurable height. Other
 * items show an icon, a label and optional content.
 */
public class FindAdapter extends BaseAdapter {
	List<BaseMapObject> dataList;
	private Context mContext;
	private int emptyHeight = 0;

	public FindAdapter(Context context, List<BaseMapObject> data,
			int dpEmptyheight) {
		dataList = data;
		mContext = context;
		// Converted once here, so every spacer row gets the same pixel height.
		emptyHeight = DisplayUtil.dp2px(mContext, dpEmptyheight);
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

	// Spacer rows (type 0) and menu rows (type 1) have different layouts, so the list recycles a
	// row only for a row of the same type.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return Integer.parseInt(dataList.get(position).get("imgid").toString()) == -1 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		holder = new ViewHolder();
		BaseMapObject item = dataList.get(position);
		
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// imgid为-1时显示空白占位项
			if (getItemViewType(position) == 0) {
				// Spacer rows use a separate layout, and its height is overridden with emptyHeight
				// from the constructor.
				convertView = mInflater.inflate(R.layout.listitem_empty,
						parent, false);
				convertView.getLayoutParams().height = emptyHeight;
			} else {
				convertView = mInflater.inflate(R.layout.listitem_find, parent,
						false);
				holder.head = (ImageView) convertView
						.findViewById(R.id.image_itemhead);
				holder.text = (TextView) convertView
						.findViewById(R.id.text_itemname);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_content);
			}
			// A spacer row's holder has no views set, since the spacer layout has none to bind.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A menu row is bound on every call, since a recycled row still shows another item.
		if (holder.head != null) {
			holder.head.setImageResource(Integer.parseInt(item.get("imgid")
					.toString()));
			holder.text.setText(item.get("text").toString());
			// Content is optional. Without it, the text view is left empty, as the layout has it.
			if (item.get("content") != null) {
				holder.content.setText(item.get("content").toString());
			} else {
				holder.content.setText("");
			}
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView text, content;
	}

}
