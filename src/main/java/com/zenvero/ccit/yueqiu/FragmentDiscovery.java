/*
 * Shows the discovery tab's fixed menu and starts a screen for the tapped row. The sign-in row
 * opens a QR scanner with request 1. The scanned text is read as base64 of a JSON object, and its
 * activity_id is posted to signin together with the session. The reply's message is shown as a
 * toast.
 */
package com.zenvero.ccit.yueqiu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.client.android.CaptureActivity;
import com.zenvero.ccit.adapter.FindAdapter;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseFragment;

import java.util.List;
import java.util.Vector;

@SuppressLint("NewApi")
public class FragmentDiscovery extends MyBaseFragment {
	private ListView list_Find;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_tab_discovery,
				container, false);
		return layoutView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			showprogressDialog();
			JSONObject obj = JSON
					.parseObject(new String(Base64.decode(
							data.getStringExtra("qrcode").getBytes(),
							Base64.DEFAULT)));
			BaseMapObject send = new BaseMapObject();
			send.put("session", MyApplication.getInstance().getSession());
			send.put("activity_id", obj.getString("activity_id"));
			post(APICode.signin, send);
		} catch (Exception e) {
			hideprogressDialog();
			e.printStackTrace();
		}
	}

	@Override
	public void init() {
		setTitle("发现");
		list_Find = (ListView) layoutView.findViewById(R.id.list_find);
		list_Find.setAdapter(new FindAdapter(mContext, composeData(), 25));
		list_Find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order in composeData. Rows 1 and 4 are spacers and fall to
				// the default case, which shows their position number.
				switch (position) {
				case 0:
					startActivity(MsgBoardActivity.class);
					break;
				case 2:
					startActivityForResult(new Intent(mContext,
							CaptureActivity.class), 1);
					break;
				case 3:
					startActivity(new Intent(mContext,
							NormalActivityActivity.class).putExtra("type", NormalActivityActivity.FindActivty)
							.putExtra("title", "发现活动"));
					break;
				case 5:
					startActivity(RealtimePhotoActivity.class);
					break;
				case 6:
					startActivity(ShopActivity.class);
					break;
				default:
					toast(position + "");
					break;
				}
			}
		});
	}

	/**
	 * The list order sets the row positions the click handler uses. An icon of -1 with an empty
	 * title makes a spacer row.
	 */
	private List<BaseMapObject> composeData() {
		List<BaseMapObject> list = new Vector<BaseMapObject>();
		list.add(new BaseMapObject(R.drawable.ic_liuyanban, "留言板"));
		list.add(new BaseMapObject(-1, ""));
		list.add(new BaseMapObject(R.drawable.ic_qiandao, "签到"));
		list.add(new BaseMapObject(R.drawable.ic_faxianhuodong, "发现活动"));
		list.add(new BaseMapObject(-1, ""));
		list.add(new BaseMapObject(R.drawable.ic_changguang, "场馆实景"));
		list.add(new BaseMapObject(R.drawable.bt_jifen, "积分商城"));
		return list;
	}

	@Override
	public void onResponse(JSONObject result) {
		// The dialog is hidden for every reply, but only signin replies show a message.
		hideprogressDialog();
		if (result.getString("api").equals(APICode.signin.toString())
				) {
				toast(result.getString("msg"));
		}
	}
}
