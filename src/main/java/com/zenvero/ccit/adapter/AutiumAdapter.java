/*
 * Lists entries from a JSON array, each row showing name, address and distance, and reacts to two
 * click targets per row. getView recycles rows through a ViewHolder and stamps each clickable view
 * with its row position as a tag; onClick reads that tag back to find the matching JSON object.
 * The button starts navigation from the current location held by MyApplication to the entry's lat
 * and lng through the hosting AutiumListActivity. Tapping the info area either opens the entry's
 * activity page or, in selection mode, hands the chosen name and id back to SelectAutiumActivity,
 * depending on the AutiumEnum given at construction.
 */
package com.zenvero.ccit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.zenvero.ccit.myenum.AutiumEnum;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.yueqiu.AutiumListActivity;
import com.zenvero.ccit.yueqiu.NormalActivityActivity;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.ccit.yueqiu.SelectAutiumActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 車友會列表適配器
 * 
 */
public class AutiumAdapter extends MyBaseAdapter implements
		View.OnClickListener {
	Context mContext = null;
	AutiumEnum autiumEnum;
	public AutiumAdapter(Context context, JSONArray data,
			AutiumEnum autiumEnum) {
		super(context, data);
		this.dataList = data;
		this.mContext = context;
		// The enum stored here fixes, for the adapter's whole life, what a tap on a row's info
		// area does in onClick.
		this.autiumEnum = autiumEnum;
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
					R.layout.listitem_autium, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.text_discript);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.text_jifen);
			holder.Btn_navi = (Button) convertView.findViewById(R.id.bt_duihuan);
			holder.linear_info = (LinearLayout) convertView
					.findViewById(R.id.linear_info);
			// Listeners are attached only once, when the row is inflated, and the adapter handles
			// both; recycled rows keep them, so only the position tags need refreshing on each
			// bind.
			holder.Btn_navi.setOnClickListener(this);
			holder.linear_info.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject obj = dataList.getJSONObject(position);
		holder.tv_name.setText(obj.getString("name"));
		holder.tv_address.setText(obj.getString("address"));
		String distance = obj.getString("distance");
		
		// keep two decimal places of the distance, cut off rather than rounded; none when missing
		holder.tv_distance.setText(distance == null ? "" : new BigDecimal(distance).setScale(2, RoundingMode.DOWN) + "Km");
		// Tags are reset on every bind because a recycled row may last have shown another
		// position; onClick parses these tags as the row index.
		holder.linear_info.setTag(position);
		holder.Btn_navi.setTag(position);
		return convertView;
	}

	static class ViewHolder {
		ImageView photo;
		TextView tv_name;
		TextView tv_address;
		TextView tv_distance;
		Button Btn_navi;
		LinearLayout linear_info;

	}

	@Override
	public void onClick(View v) {
		// Both the button and the info area carry the same position tag, so pos points at the
		// right object whichever of the two was tapped.
		int pos = Integer.parseInt(v.getTag().toString());
		if(v.getId() == R.id.bt_duihuan){
			// fastjson's getDoubleValue yields 0 for a missing key, so an entry without
			// coordinates gets a destination of 0,0.
			LatLng latlng = new LatLng(dataList.getJSONObject(pos).getDoubleValue("lat"), dataList.getJSONObject(pos).getDoubleValue("lng"));
			((AutiumListActivity)mContext).launchNavigator(
					new LatLng(MyApplication.getInstance().getBDLocation().getLatitude(),MyApplication.getInstance().getBDLocation().getLongitude()),latlng, "目的地");
		}else{
		// Only the two listed enum values act here; any other value makes an info tap do nothing.
		switch(autiumEnum){
		case autiumlist:
			mContext.startActivity(new Intent(mContext,NormalActivityActivity.class)
					.putExtra("type", NormalActivityActivity.AutiumActivty)
					.putExtra("autiumid", dataList.getJSONObject(pos).getString("id"))
					.putExtra("title", dataList.getJSONObject(pos).getString("name")));
			break;
		case selectautium:
			Intent data = new Intent();
			// The tag is parsed again here and gives the same index as pos.
			JSONObject obj = dataList.getJSONObject(Integer.parseInt(v.getTag().toString()));
			data.putExtra("name", obj.getString("name"));
			data.putExtra("id", obj.getString("id"));
			((SelectAutiumActivity) mContext).setResult(
					android.app.Activity.RESULT_OK, data);
			((SelectAutiumActivity) mContext).finish();
			break;
		}
		}
	}

}
