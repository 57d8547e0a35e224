/*
 * Backs a grid of sport types and keeps the selection in a parallel list of flags, one for each
 * item of the list given to the constructor. changeState toggles a flag either freely
 * (multi-choice) or so that at most one flag stays set (single-choice). getView paints each cell's
 * background from its flag. The getters read the flags in list order to build a single id or name,
 * a bracketed comma-joined id list, or a space-joined name list.
 */
package com.zenvero.ccit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.yueqiu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Vector;

public class TypeGridAdapter extends MyBaseAdapter {

	/**
	 * Index i mirrors dataList item i; it is filled only in the constructor, so it matches the
	 * list's size at that time.
	 */
	private Vector<Boolean> mItem_bs = new Vector<Boolean>();

	/**
	 * Index of the selected item in single-choice mode, or -1 when none is selected; multi-choice
	 * toggling never updates it.
	 */
	private int lastPosition = -1;
	private boolean multiChoose = false;

	public TypeGridAdapter(Context ctx, JSONArray list, boolean isMulti) {
		super(ctx, list);
		multiChoose = isMulti;
		for (int i = 0; i < list.size(); i++)
			mItem_bs.add(false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_sporttype_grid, parent, false);
			holder = new ViewHolder();
			holder.tv_Sportname = (TextView) convertView
					.findViewById(R.id.text_sportname);
			holder.img_Sporticon = (ImageView) convertView
					.findViewById(R.id.img_sporticon);
			holder.linear_Icon = (LinearLayout) convertView
					.findViewById(R.id.linear_sport);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The icon is loaded into the holder once it arrives, unless the cell has been recycled for
		// another item by then: the icon address stored as the tag tells.
		final JSONObject obj = dataList.getJSONObject(position);

		holder.tv_Sportname.setText(obj.getString("name"));
		holder.img_Sporticon.setTag(obj.getString("icon"));

		final ViewHolder finalHolder = holder;
		ImageLoader.getInstance().loadImage(obj.getString("icon"),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (TextUtils.equals(imageUri, (String) finalHolder.img_Sporticon.getTag()))
							finalHolder.img_Sporticon.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		if (mItem_bs.get(position))
			holder.linear_Icon
					.setBackgroundResource(R.drawable.bg_sport_p);
		else
			holder.linear_Icon
					.setBackgroundResource(R.drawable.bg_sport_n);
		return convertView;
	}

	private int makeBmp(boolean isChosen) {
		return isChosen ? R.drawable.bg_sport_p : R.drawable.bg_sport_n;
	}

	public void changeState(int position) {
		if (multiChoose) {
			mItem_bs.setElementAt(
					mItem_bs.elementAt(position) ? false : true, position);
		} else {
			// Clearing the previous choice first keeps at most one flag set; e.g. with item 2
			// chosen, tapping 5 clears 2, sets 5 and records 5.
			if (lastPosition != -1) {
				mItem_bs.setElementAt(false, lastPosition);
			}
			if (position != lastPosition) {
				mItem_bs.setElementAt(
						mItem_bs.elementAt(position) ? false : true, position);
				lastPosition = position;
			} else {
				// Tapping the selected item again deselects it
				lastPosition = -1;
			}
		}
		notifyDataSetChanged();
	}

	public void clearCheck() {
		// Only the flag tracked by lastPosition is cleared, so in multi-choice mode this leaves
		// the flags unchanged.
		if (lastPosition != -1) {
			mItem_bs.setElementAt(false, lastPosition);
			lastPosition = -1;
			notifyDataSetChanged();
		}
	}

	public String getSelcetypeId() {
		String selected = "";
		// Returns the id of the first flagged item in list order, or an empty string when nothing
		// is chosen.
		for (int i = 0; i < mItem_bs.size(); i++) {
			if (mItem_bs.get(i)) {
				selected = dataList.getJSONObject(i).getString("id");
				break;
			}
		}
		return selected;
	}

	public String getSelcetypeIdArray() {
		String ids = "";
		for (int i = 0; i < mItem_bs.size(); i++) {
			if (mItem_bs.get(i)) {
				ids += dataList.getJSONObject(i).getString("id") + ",";
			}
		}
		// With no selection the result is "[]"; otherwise the trailing comma is dropped, e.g. ids
		// 3 and 7 give "[3,7]".
		if(ids.length() < 1)
			return "[]";
		return "[" + ids.substring(0, ids.length() - 1) + "]";
	}

	public String getSelcetypeName() {
		String selected = "";
		for (int i = 0; i < mItem_bs.size(); i++) {
			if (mItem_bs.get(i)) {
				selected = dataList.getJSONObject(i).getString("name");
				break;
			}
		}
		return selected;
	}

	public String getSelcetypeNameArray() {
		String name = "";
		for (int i = 0; i < mItem_bs.size(); i++) {
			if (mItem_bs.get(i)) {
				// Each name is followed by a space, so the result keeps a trailing space and is
				// empty when nothing is chosen.
				name += dataList.getJSONObject(i).getString("name") + " ";
			}
		}
		return name;
	}

	static class ViewHolder {
		TextView tv_Sportname;
		ImageView img_Sporticon;
		LinearLayout linear_Icon;
	}
}
