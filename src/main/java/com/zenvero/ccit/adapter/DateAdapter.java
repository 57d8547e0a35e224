/*
 * Binds a JSONArray of activity records into list rows, and sends taps on parts of a row to other
 * screens or to join and delete dialogs. getView inflates listitem_data once for each new row
 * view, keeps its widgets in a ViewHolder, and tags each clickable widget with the row's
 * JSONObject. onClick reads that tag back and switches on the view id. The DateEnum given at
 * construction sets the join button's image and what a tap on it does: date and map open a join
 * dialog, and other values open a delete dialog. The dialogs post requests through the fragment in
 * date mode and otherwise through the context cast to NormalActivityActivity, so the caller must
 * supply a matching host.
 */
package com.zenvero.ccit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.zenvero.ccit.myenum.DateEnum;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.DateDisplayTranslator;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseFragment;
import com.zenvero.ccit.yueqiu.DateDetailActivity;
import com.zenvero.ccit.yueqiu.DateMapActivity;
import com.zenvero.ccit.yueqiu.FriendGroupActivity;
import com.zenvero.ccit.yueqiu.FriendInfoActivity;
import com.zenvero.ccit.yueqiu.JoinQrcodeActivity;
import com.zenvero.ccit.yueqiu.LoginActivity;
import com.zenvero.ccit.yueqiu.NormalActivityActivity;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.commons.dialog.AlertDialog;
import com.zenvero.commons.utils.DisplayUtil;
import com.zenvero.commons.utils.ImageUtil;
import com.zenvero.commons.utils.UnixTime;
import com.zenvero.commons.widget.RoundImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DateAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * The caller's array is stored as given, not copied; getCount, getItem and getView all read it
	 * directly.
	 */
	JSONArray dataList = null;
	Context mContext = null;
	DateEnum myEnum;
	/**
	 * Stays null when the three-argument constructor is used; in date mode, confirming a join then
	 * sends no request.
	 */
	MyBaseFragment fragment;

	public DateAdapter(Context context, JSONArray data, DateEnum dateEnum) {
		dataList = data;
		mContext = context;
		this.myEnum = dateEnum;
	}

	public DateAdapter(Context context, MyBaseFragment fragment, JSONArray data,
			DateEnum dateEnum) {
		dataList = data;
		mContext = context;
		this.myEnum = dateEnum;
		this.fragment = fragment;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation, widget lookup and listener wiring happen only for a new view; a recycled view
		// brings its holder and listeners back through its tag.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.listitem_data, parent,
					false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.rimg_head);
			holder.join = (ImageView) convertView.findViewById(R.id.image_join);
			holder.talk = (ImageView) convertView.findViewById(R.id.img_talk);
			holder.linear_Address = (RelativeLayout) convertView
					.findViewById(R.id.linear_ads);
			holder.linear_baseinfo = (LinearLayout) convertView
					.findViewById(R.id.linear_baseinfo);
			holder.linear_content = (LinearLayout) convertView
					.findViewById(R.id.linear_content);
			holder.linear_joinFriends = (LinearLayout) convertView
					.findViewById(R.id.linear_joinfriend);
			holder.tv_Username = (TextView) convertView
					.findViewById(R.id.text_uesename);
			holder.tv_Autiumname = (TextView) convertView
					.findViewById(R.id.text_altumname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.text_time);
			holder.tv_Pay = (TextView) convertView.findViewById(R.id.text_money);
			holder.tv_Say = (TextView) convertView.findViewById(R.id.text_say);
			holder.tv_Distance = (TextView) convertView.findViewById(R.id.text_distnce);
			holder.tv_Sport = (TextView) convertView.findViewById(R.id.text_sport);
			holder.img_Sport = (ImageView) convertView.findViewById(R.id.img_sport);
			holder.rimg_Head = (RoundImageView) convertView.findViewById(R.id.rimg_head);
			holder.img_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.qrcode = (ImageView) convertView.findViewById(R.id.image_qrcode);

			// This adapter is the one listener for all eight widgets; onClick tells them apart by
			// view id and finds the record through the tags set at the end of each bind.
			holder.head.setOnClickListener(this);
			holder.join.setOnClickListener(this);
			holder.talk.setOnClickListener(this);
			holder.qrcode.setOnClickListener(this);
			holder.linear_Address.setOnClickListener(this);
			holder.linear_baseinfo.setOnClickListener(this);
			holder.linear_content.setOnClickListener(this);
			holder.linear_joinFriends.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject obj = dataList.getJSONObject(position);

		// 第一步，用户名
		if (obj.getString("nickname") != null
				&& !obj.getString("nickname").equals("")
				&& !obj.getString("nickname").toLowerCase().equals("null")) {
			holder.tv_Username.setText(obj.getString("nickname"));
		} else {
			holder.tv_Username.setText("匿名用户");
		}

		// 第二步，场地名
		holder.tv_Autiumname.setText(obj.getString("stadium_name"));

		// 第三步，时间
		holder.tv_time.setText(UnixTime.unixTime2Simplese(
				obj.getString("stime"), "yyyy-MM-dd HH:mm"));

		// 第四步，费用
		holder.tv_Pay.setText(DateDisplayTranslator.transPay(obj
				.getString("cost")));

		// 第五步，通告
		holder.tv_Say.setText(obj.getString("desc"));

		// 第六步，距离
		String distance = obj.getString("distance");
		// Keeps two digits after the decimal point, cut off rather than rounded: "3.14159" becomes
		// "3.14Km", "2" becomes "2.00Km".
		holder.tv_Distance
				.setText(distance == null ? "" : new BigDecimal(distance).setScale(2,
						RoundingMode.DOWN) + "Km");

		// 第七步，运动类型
		holder.tv_Sport.setText(obj.getString("sportstype_name"));
		// 参加按钮图片和二维码显示
		switch (this.myEnum) {
		// Each branch sets both the image and the QR code visibility, because a recycled row may
		// still hold the values of another mode.
		case date:
		case map:
			holder.join.setImageResource(R.drawable.bt_canjia);
			holder.qrcode.setVisibility(View.GONE);
			break;
		case mypublish:
			holder.join.setImageResource(R.drawable.bt_shanchu);
			holder.qrcode.setVisibility(View.VISIBLE);
			break;
		default:
			holder.join.setImageResource(R.drawable.bt_shanchu);
			holder.qrcode.setVisibility(View.GONE);
			break;
		}
		// 第八步，用户头像
		if (obj.getString("middleface") != null
				&& !obj.getString("middleface").equals("")
				&& !obj.getString("middleface").toLowerCase().equals("null")) {
			ImageUtil.display(obj.getString("middleface"), holder.rimg_Head,
					R.drawable.ic_morentouxiang);
		} else {
			holder.rimg_Head
					.setImageResource(R.drawable.ic_morentouxiang);
		}

		// 第九步，男女图片
		if (obj.getString("sex").equals("1")) {
			holder.img_sex
					.setImageResource(R.drawable.ic_nan);
		} else if (obj.getString("sex").equals("2")) {
			holder.img_sex
					.setImageResource(R.drawable.ic_nv);
		}

		// 第十步，清空参与者头像
		holder.linear_joinFriends.removeAllViews();

		// 第十一步，运动类型图标
		ImageUtil.display(obj.getString("sportstype_icon"), holder.img_Sport,
				R.drawable.ic_yumaoqiu);

		// The loop below adds one avatar per participant. Each avatar is 36dp square with a 3dp
		// margin on every side, so it takes 42dp of row width. The count text is added last.
		JSONArray joinlist = obj.getJSONArray("joinlist");

		for (int i = 0; i < joinlist.size(); i++) {
			JSONObject joinObj = joinlist.getJSONObject(i);
			RoundImageView riv = new RoundImageView(mContext);
			ImageUtil.display(joinObj.getString("middleface"), riv,
					R.drawable.ic_morentouxiang);

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					DisplayUtil.dp2px(mContext, 36),
					DisplayUtil.dp2px(mContext, 36));

			lp1.setMargins(DisplayUtil.dp2px(mContext, 3),
					DisplayUtil.dp2px(mContext, 3), DisplayUtil.dp2px(mContext, 3),
					DisplayUtil.dp2px(mContext, 3));

			holder.linear_joinFriends.addView(riv, lp1);
		}
		// The count shown comes from the server's "joinnum" field, not from the length of
		// joinlist, so the two can differ.
		TextView tv = new TextView(mContext);
		tv.setText("共有" + obj.getString("joinnum") + "人参与");
		tv.setTextColor(mContext.getResources().getColor(
				R.color.black));

		holder.linear_joinFriends.addView(tv);

		// Re-tagged on every bind, so a click on a recycled row acts on the record it now shows.
		holder.qrcode.setTag(obj);
		holder.join.setTag(obj);
		holder.linear_joinFriends.setTag(obj);
		holder.linear_Address.setTag(obj);
		holder.head.setTag(obj);
		holder.talk.setTag(obj);
		holder.linear_baseinfo.setTag(obj);
		holder.linear_content.setTag(obj);
		// 第十二步，返回convertView
		return convertView;
	}

	/**
	 * head and rimg_Head are both looked up by R.id.rimg_head, so they are the same view, once as
	 * an ImageView and once as a RoundImageView.
	 */
	static class ViewHolder {
		ImageView head, join, img_Sport, talk, img_sex,qrcode;
		RelativeLayout linear_Address;
		LinearLayout linear_baseinfo, linear_content, linear_joinFriends;
		TextView tv_Username, tv_Autiumname, tv_time, tv_Pay, tv_Say,
				tv_Distance, tv_Sport;
		RoundImageView rimg_Head;
	}

	@Override
	public void onClick(View v) {
		// Every view that has this listener was tagged with its row's record in getView, so the
		// cast finds the current row.
		final JSONObject obj = (JSONObject) v.getTag();
		switch (v.getId()) {
		case R.id.rimg_head:
			mContext.startActivity(new Intent(mContext,
					FriendInfoActivity.class).putExtra("uid",
					obj.getString("uid")));
			break;
		case R.id.image_join:
			// In date and map modes the button joins, but only after the IM SDK reports a login.
			// Otherwise it opens the login screen and stops. Every other mode deletes.
			switch (myEnum) {
			case date:
			case map:
				if (!HXSDKHelper.getInstance().isLogined()) {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
					return;
				}
				this.showJoinDlg(obj);
				break;
			default:
				showDelete(obj);
				break;
			}
			break;
		case R.id.linear_ads:
			mContext.startActivity(new Intent(mContext, DateMapActivity.class)
					.putExtra("lat", obj.getDoubleValue("lat")).putExtra("lng",
							obj.getDoubleValue("lng")));
			break;
		// The participant strip opens the group screen by the activity "id".
		case R.id.linear_joinfriend:
			mContext.startActivity(new Intent(mContext,
					FriendGroupActivity.class).putExtra("id",
					obj.getString("id")));
			break;
		// Two checks come first. A record whose "joined" is "0" gets a toast. Then group chat
		// needs an "im_id" that is neither null, empty nor the text "null".
		case R.id.img_talk:
			//参与了才能说话
			if (obj.getString("joined").equals("0")) {
				Toast.makeText(mContext, "请先参加本活动...", Toast.LENGTH_SHORT).show();
				break;
			}
			if(obj.getString("im_id")!=null&&!obj.getString("im_id").toLowerCase().equals("null")&&!obj.getString("im_id").equals("")){
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", obj.getString("im_id"));
				intent.putExtra("nick", UnixTime.unixTime2Simplese(obj.getString("stime"), "MM月dd日  HH:mm"+obj.getString("sportstype_name")));
				mContext.startActivity(intent);
				break;
			}else{
				Toast.makeText(mContext, "当前活动不允许群聊...", Toast.LENGTH_SHORT).show();
				break;
			}
		case R.id.image_qrcode:
			mContext.startActivity(new Intent(mContext, JoinQrcodeActivity.class).putExtra("id",obj.getString("id")));
			break;
		// linear_baseinfo and linear_content have no case of their own and end up here. They pass
		// the whole record to the detail screen as a JSON string.
		default:
			mContext.startActivity(new Intent(mContext, DateDetailActivity.class)
					.putExtra("obj", obj.toJSONString()));
			break;
		}
	}

	/**
	 * Shows a confirm dialog. Only the positive button acts: it builds a request with the session
	 * and the record's "id".
	 */
	private void showJoinDlg(final JSONObject obj) {
		new AlertDialog(mContext).builder().setTitle("参加活动")
				.setMsg("你确定要参加本次约伴活动吗？")
				.setPositiveButton("参加", new OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseMapObject send = new BaseMapObject();
						send.put("session", MyApplication.getInstance()
								.getSession());
						send.put("id", obj.get("id"));

						//加入环信群组
						 if(obj.getString("im_id")!=null){
							 // Joins the IM group before the server request. If joining throws,
							 // the exception is only printed, and the request below is still sent.
							 try {
								EMGroupManager.getInstance().joinGroup(obj.getString("im_id"));
							} catch (EaseMobException e) {
								e.printStackTrace();
							}
							 
						 }
						
						// Date mode posts through the fragment and map mode through the hosting
						// activity. Both show a progress dialog first.
						switch (myEnum) {
						case date:
							if (fragment != null) {
								fragment.showprogressDialog();
								fragment.post(APICode.joinActivity, send);
							}
							break;
						case map:
							((NormalActivityActivity) mContext)
									.showprogressDialog();
							((NormalActivityActivity) mContext).post(
									APICode.joinActivity, send);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * The positive button builds a request holding only the session and shows a progress dialog on
	 * the hosting activity. The enum then picks which endpoint is called and which id field is
	 * sent.
	 */
	private void showDelete(final JSONObject obj) {
		new AlertDialog(mContext).builder().setTitle("删除活动")
				.setMsg("你确定要删除本次活动吗？")
				.setPositiveButton("删除", new OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseMapObject send = new BaseMapObject();
						send.put("session", MyApplication.getInstance()
								.getSession());
						((NormalActivityActivity) mContext).showprogressDialog();
						switch (myEnum) {
						case mypublish:
							// A published activity is deleted by its own "id".
							send.put("id", obj.get("id"));
							((NormalActivityActivity) mContext).post(
									APICode.deleteActivity, send);
							break;

						case myjoin:
							// Leaving a joined activity sends the record's "activity_id" instead,
							// so these rows carry a different key.
							send.put("id", obj.get("activity_id"));
							((NormalActivityActivity) mContext).post(
									APICode.exitActivity, send);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
	}
}
