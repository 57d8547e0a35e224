/*
 * Shows the logged-in user's profile tab. On each resume with a chat login, it posts a getUserinfo
 * request for the stored login id. When the reply arrives, onResponse merges its data into the
 * cached login info and saves it under "login" in sp. It then fills the name, the two credit
 * fields and the avatar, and builds the menu list. The list and its click handler are only set
 * once a reply with non-null data arrives, so until then the list stays empty. onResponse writes
 * to views bound in init, so it relies on init having run first.
 */
package com.zenvero.ccit.yueqiu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.applib.controller.HXSDKHelper;
import com.zenvero.ccit.adapter.FindAdapter;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseFragment;
import com.zenvero.commons.utils.ImageUtil;
import com.zenvero.commons.widget.RoundImageView;

import java.util.List;
import java.util.Vector;

@SuppressLint("NewApi") public class FragmentSetting  extends MyBaseFragment  implements
		View.OnClickListener {
	private ListView list_My;
	private TextView tv_faqixingyong, tv_canjiaxingyong, tv_name;
	private RoundImageView Rimg;
	/**
	 * Holds the data object of the latest getUserinfo reply. It also supplies the point value for
	 * the menu's first row and the JSON passed to FinishinfoActivity.
	 */
	private JSONObject UsersInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching (false) because the fragment machinery adds the returned view
		// to the container itself.
		layoutView = inflater.inflate(R.layout.frgment_tab_setting, container,
				false);
		return layoutView;
	}
	/**
	 * Only sends the request; the reply comes back through onResponse, which does every UI update.
	 */
	public void refreshInfo() {
		BaseMapObject send=new BaseMapObject();
		send.put("id", MyApplication.getInstance().getInfoForLogin("id"));
		post(APICode.getUserinfo, send);
	}
	@Override
	public void onResume() {
		// Fetches only when the chat SDK reports a login, so a logged-out user keeps whatever the
		// views already show.
		if (HXSDKHelper.getInstance().isLogined()) {
			refreshInfo();
		}
		super.onResume();
		
	}
	@Override
	public void init() {
		setTitle("我的");
		list_My = (ListView) layoutView.findViewById(R.id.list_my);
		Rimg = (RoundImageView)  layoutView.findViewById(R.id.rimg_head);
		tv_faqixingyong = (TextView) layoutView.findViewById(R.id.text_faqixinyong);
		tv_canjiaxingyong = (TextView)  layoutView.findViewById(R.id.text_canjiaxinyong);
		tv_name = (TextView) layoutView.findViewById(R.id.text_name);
		Rimg.setOnClickListener(this);

		
	}
	/**
	 * Builds six rows in a fixed order, and only row 0 carries the point value as a third field.
	 * The two rows built with -1 and an empty label sit at positions 1 and 4, which the click
	 * switch leaves to its default case.
	 */
	private List<BaseMapObject> composeData(String point){
		List<BaseMapObject> list= new Vector<BaseMapObject>();
		list.add(new BaseMapObject(R.drawable.ic_jifeng, "我的积分",point));
		list.add(new BaseMapObject(-1, ""));
		list.add(new BaseMapObject(R.drawable.ic_wodefaqi, "我的发起"));
		list.add(new BaseMapObject(R.drawable.ic_wodecanyu, "我的参与"));
		list.add(new BaseMapObject(-1, ""));
		list.add(new BaseMapObject(R.drawable.ic_shezhi, "设置"));
		return list;
	}
	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();
		// Only getUserinfo replies are handled here; replies for other api names are ignored.
		if (result.getString("api").equals(APICode.getUserinfo.toString())) 
		{
			UsersInfo=result.getJSONObject("data");
			if (UsersInfo!=null) {
				JSONObject myinfo=MyApplication.getInstance().getLogininfo();
				// Reply fields overwrite matching keys in the cached login object, and the merged
				// JSON is then saved under "login" so later reads of sp see the new values.
				myinfo.putAll(UsersInfo);
				sp.edit().putString("login", myinfo.toJSONString()).commit();
				tv_faqixingyong.setText(UsersInfo.getString("credit"));
				tv_canjiaxingyong.setText(UsersInfo.getString("credit1"));
				tv_name.setText(UsersInfo.getString("nickname"));
				// A middleface that is missing, empty or the text "null" in any case (e.g. "NULL")
				// shows the default head image. Otherwise ImageUtil loads it, with the same
				// default drawable passed along.
				if (UsersInfo.getString("middleface") != null
						&& !UsersInfo.getString("middleface").equals("")
						&& !UsersInfo.getString("middleface").toLowerCase()
								.equals("null"))
					ImageUtil.display(UsersInfo.getString("middleface"),Rimg,R.drawable.ic_morentouxiang);
				else
				Rimg.setImageResource(R.drawable.ic_morentouxiang);
				// The adapter and listener are rebuilt on every reply, so each resume replaces the
				// list with fresh point data; 15 is passed to FindAdapter as is.
				list_My.setAdapter(new FindAdapter(mContext,composeData(UsersInfo.getString("point")),15));
				list_My.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Positions follow composeData's order: 0 opens ShopActivity, 2 and 3 open
						// NormalActivityActivity with MyPublish or MyJoin and the matching title,
						// and 5 opens SettingActivity. Positions 1 and 4 do nothing.
						switch (position) {
						case 2:  
							startActivity(new Intent(mContext,NormalActivityActivity.class).putExtra("type", NormalActivityActivity.MyPublish).putExtra("title", "我的发起"));
							break;
						case 3: 
							startActivity(new Intent(mContext,NormalActivityActivity.class).putExtra("type", NormalActivityActivity.MyJoin).putExtra("title", "我的参与"));
							break;
						case 5:  
							startActivity(SettingActivity.class);
							break;
						case 0:
							startActivity(ShopActivity.class);
							break;
						default:
							break;
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rimg_head:
			// UsersInfo stays null until the first getUserinfo reply carries data; a tap before
			// that does nothing.
			if (UsersInfo != null)
				startActivity(new Intent(mContext,FinishinfoActivity.class).putExtra("user",UsersInfo.toJSONString()));
			break;

		default:
			break;
		}
	}
}
