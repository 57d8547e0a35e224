/*
 * Shows one sports meetup passed in as JSON text in the "obj" extra, with a list whose header
 * holds the organiser, venue, time, cost, sport and joined members and whose rows are the reviews.
 * `init` parses the meetup and requests the reviews. `onResponse` branches on the reply's "api"
 * field, and the review and join replies both rebuild the header and adapter through
 * `refreshList`. A comment popup and a report sheet route their clicks back into this activity's
 * `onClick` handlers. The group-chat button only opens chat once the shared `obj` has "joined" set
 * to something other than "0".
 */
package com.zenvero.ccit.yueqiu;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.zenvero.ccit.adapter.CommentAdapter;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.DateDisplayTranslator;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;
import com.zenvero.commons.dialog.ActionSheetDialog;
import com.zenvero.commons.dialog.AlertDialog;
import com.zenvero.commons.utils.DisplayUtil;
import com.zenvero.commons.utils.ImageUtil;
import com.zenvero.commons.utils.UnixTime;
import com.zenvero.commons.widget.RoundImageView;

public class DateDetailActivity extends MyBaseActivity implements View.OnClickListener,
		ActionSheetDialog.OnSheetItemClickListener {

	/**
	 * The meetup record shared by every handler; a successful join mutates its "joinlist" and
	 * "joined" fields in place.
	 */
	private JSONObject obj;
	private ListView list_Content;
	private View popupView;
	private PopupWindow window = null;
	private CommentAdapter adapter;
	private EditText edit_Commet;
	/**
	 * The reviews from the latest review reply; `refreshList` hands it to a new adapter each time.
	 */
	private JSONArray ReviewsList;

	/**
	 * Asks for page 1 with a limit of 100, so at most 100 reviews are ever listed for this meetup
	 * id.
	 */
	private void getReviews() {
		BaseMapObject send = new BaseMapObject();
		send.put("id", obj.getString("id"));
		send.put("limit", "100");
		send.put("page", "1");
		post(APICode.getReviewsList, send);
	}

	@Override
	protected void init() {
		// `obj` must be parsed before `getReviews` below reads its "id".
		obj = JSON.parseObject(getIntent().getStringExtra("obj"));

		setTitle("活动详情");
		ShowTitleView("");

		Btn_Right.setBackgroundResource(R.drawable.bt_quliaotian_n);

		list_Content = (ListView) findViewById(R.id.list_content);

		findViewById(R.id.linear_join).setOnClickListener(this);
		findViewById(R.id.linear_comment).setOnClickListener(this);
		findViewById(R.id.linear_jubao).setOnClickListener(this);

		Btn_Right.setOnClickListener(this);

		showprogressDialog();
		// The header is not built here; it first appears when the review reply reaches
		// `onResponse` and calls `refreshList`.
		getReviews();

	}

	/**
	 * Rebuilds the whole header from `obj` and rebinds the adapter, so calling it again after
	 * `obj` changes shows the new state.
	 */
	private void refreshList() {

		// Drops the previous header before inflating a new one; on the first call headerView is
		// still null, which the catch absorbs.
		try {
			list_Content.removeHeaderView(headerView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LayoutInflater li = LayoutInflater.from(this);
		headerView = li.inflate(R.layout.listitem_data, null);
		RoundImageView rimg_Head; // 头像
		ImageView image_sex;
		ImageView img_sport;// 运动类型图片
		TextView text_uesename, text_altumname, text_time, text_money, text_say, text_distance, text_sport;
		headerView.setBackgroundResource(R.drawable.bg_denglu);
		headerView.findViewById(R.id.image_join).setVisibility(View.INVISIBLE);
		headerView.findViewById(R.id.img_talk).setVisibility(View.INVISIBLE);
		ImageView head = (ImageView) headerView.findViewById(R.id.rimg_head);
		RelativeLayout linear_Address = (RelativeLayout) headerView.findViewById(R.id.linear_ads);
		LinearLayout linear_baseinfo = (LinearLayout) headerView.findViewById(R.id.linear_baseinfo);
		LinearLayout linear_content = (LinearLayout) headerView.findViewById(R.id.linear_content);
		LinearLayout linear_joinFriends = (LinearLayout) headerView.findViewById(R.id.linear_joinfriend);

		text_uesename = (TextView) headerView.findViewById(R.id.text_uesename);
		text_altumname = (TextView) headerView.findViewById(R.id.text_altumname);
		text_time = (TextView) headerView.findViewById(R.id.text_time);
		text_money = (TextView) headerView.findViewById(R.id.text_money);
		text_say = (TextView) headerView.findViewById(R.id.text_say);
		text_distance = (TextView) headerView.findViewById(R.id.text_distnce);
		text_sport=(TextView) headerView.findViewById(R.id.text_sport);
		img_sport=(ImageView) headerView.findViewById(R.id.img_sport);
		rimg_Head = (RoundImageView) headerView.findViewById(R.id.rimg_head);
		image_sex = (ImageView) headerView.findViewById(R.id.image_sex);

		head.setOnClickListener(this);
		linear_Address.setOnClickListener(this);
		linear_baseinfo.setOnClickListener(this);
		linear_content.setOnClickListener(this);
		linear_joinFriends.setOnClickListener(this);

		// A null, empty or any-case "null" nickname, for example "NULL", shows the anonymous label
		// instead.
		if (obj.getString("nickname") != null && !obj.getString("nickname").equals("")
				&& !obj.getString("nickname").toLowerCase().equals("null")) {
			text_uesename.setText(obj.getString("nickname"));

		} else {
			text_uesename.setText("匿名用户");
		}
		text_altumname.setText(obj.getString("stadium_name"));
		text_time.setText(UnixTime.unixTime2Simplese(obj.getString("stime"), "yyyy-MM-dd HH:mm"));
		text_money.setText(DateDisplayTranslator.transPay(obj.getString("cost")));
		text_say.setText(obj.getString("desc"));
		String distance = obj.getString("distance");
		// Keeps at most four characters of the distance text, so "3.14159" shows "3.14Km" and "12"
		// shows "12Km".
		text_distance.setText(distance.subSequence(0, Math.min(4, distance.length())) + "Km");
		text_sport.setText(obj.getString("sportstype_name"));
		if (obj.getString("middleface") != null && !obj.getString("middleface").equals("")
				&& !obj.getString("middleface").toLowerCase().equals("null")) {
			ImageUtil.display(obj.getString("middleface"), rimg_Head, R.drawable.ic_morentouxiang);
		} else {
			rimg_Head.setImageResource(R.drawable.ic_morentouxiang);
		}
		// Only "1" (male) and "2" (female) set an icon; any other value leaves the layout's default image.
		if (obj.getString("sex").equals(1 + "")) {
			image_sex.setImageResource(R.drawable.ic_nan);
		} else if (obj.getString("sex").equals(2 + "")) {
			image_sex.setImageResource(R.drawable.ic_nv);
		}

		// Clears the member strip before refilling it.
		linear_joinFriends.removeAllViews();

		ImageUtil.display(obj.getString("sportstype_icon"), img_sport, R.drawable.ic_yumaoqiu);
		JSONArray joinlist = obj.getJSONArray("joinlist");
		// Adds one 36dp round avatar with 3dp margins per joined member; with three members the
		// strip holds three avatars and then the text "共有3人参与".
		for (int i = 0; i < joinlist.size(); i++) {
			JSONObject o = joinlist.getJSONObject(i);
			RoundImageView riv = new RoundImageView(mContext);
			ImageUtil.display(o.getString("middleface"), riv, R.drawable.ic_morentouxiang);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DisplayUtil.dp2px(mContext, 36),
					DisplayUtil.dp2px(mContext, 36));
			lp1.setMargins(DisplayUtil.dp2px(mContext, 3), DisplayUtil.dp2px(mContext, 3),
					DisplayUtil.dp2px(mContext, 3), DisplayUtil.dp2px(mContext, 3));
			linear_joinFriends.addView(riv, lp1);
		}
		TextView tv = new TextView(mContext);
		tv.setText("共有" + joinlist.size() + "人参与");
		tv.setTextColor(mContext.getResources().getColor(R.color.black));
		linear_joinFriends.addView(tv);
		list_Content.addHeaderView(headerView);

		// A new adapter is created on every rebuild rather than updating the old one.
		adapter = new CommentAdapter(mContext, ReviewsList);
		list_Content.setAdapter(adapter);

	}

	/**
	 * The header currently attached to the list, kept so the next `refreshList` can remove it
	 * first.
	 */
	View headerView;

	@Override
	public void onResponse(JSONObject result) {
		// Hides the progress dialog for every reply, including the review post, which did not show
		// it.
		hideprogressDialog();
		if (result.getString("api").equals(APICode.joinActivity.toString())) {
			// On success, appends the logged-in user's id and avatar to the local member list and
			// marks the meetup joined, so the member count grows by one and the chat button is
			// unlocked without reloading the meetup.
			if (result.getString("code").equals("1")) {
				JSONObject jobj=new JSONObject();
				jobj.put("uid", MyApplication.getInstance().getInfoForLogin("id"));
				jobj.put("middleface", MyApplication.getInstance().getInfoForLogin("middleface"));
				obj.getJSONArray("joinlist").add(jobj );
				obj.put("joined", "1");
			}
			toast(result.getString("msg"));
			// The header is rebuilt even when the join failed, reusing the reviews already loaded.
			refreshList();
		} else if (result.getString("api").equals(APICode.getReviewsList.toString())) {
			ReviewsList = result.getJSONObject("data").getJSONArray("reviews");
			refreshList();
		} else if (result.getString("api").equals(APICode.addReview.toString())) {
			// After posting a review, the list is re-fetched, and that reply rebuilds the list.
			getReviews();
			toast(result.getString("msg"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_join:
			
			// The join request is only sent from the dialog's positive button; the negative button
			// does nothing but close.
			new AlertDialog(mContext).builder().setTitle("参加活动")
			.setMsg("你确定要参加本次约伴活动吗？").setPositiveButton("参加", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BaseMapObject send = new BaseMapObject();
					send.put("session", MyApplication.getInstance().getSession());
					send.put("id", obj.get("id"));
					showprogressDialog();
					post(APICode.joinActivity, send);
				}
			})
			.setNegativeButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {}
			})
			.show();
			break;
		case R.id.linear_comment:
			showCusPopUp(v);
			break;
		case R.id.linear_jubao:
			// Every report item reports back to `onClick(int)` on this activity.
			new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("盗用他人资料", ActionSheetDialog.SheetItemColor.Blue, DateDetailActivity.this)
					.addSheetItem("虚假信息", ActionSheetDialog.SheetItemColor.Blue, DateDetailActivity.this)
					.addSheetItem("色情相关信息", ActionSheetDialog.SheetItemColor.Blue, DateDetailActivity.this)
					.addSheetItem("垃圾广告", ActionSheetDialog.SheetItemColor.Blue, DateDetailActivity.this)
					.addSheetItem("骚扰信息", ActionSheetDialog.SheetItemColor.Blue, DateDetailActivity.this).show();
			break;
		case R.id.rimg_head:
			mContext.startActivity(new Intent(mContext,FriendInfoActivity.class).putExtra("uid", obj.getString("uid")));
			break;
		case R.id.bt_commit:
			// Only an exactly empty string is rejected, so whitespace-only text is still posted.
			if(edit_Commet.getText().toString().equals(""))
			{
				toast("评论内容不能为空");
			}else
			{
				BaseMapObject send = new BaseMapObject();
				send.put("session", MyApplication.getInstance().getSession());
				send.put("activity_id", obj.getString("id"));
				send.put("content", edit_Commet.getText().toString());
				post(APICode.addReview, send);
				// The popup closes as soon as the request is sent, before any reply.
				window.dismiss();
			}
			
			break;
		case R.id.img_close:
			window.dismiss();
			break;
		case R.id.linear_ads:
			mContext.startActivity(new Intent(mContext, DateMapActivity.class).putExtra("lat", obj.getDoubleValue("lat"))
					.putExtra("lng", obj.getDoubleValue("lng")));
			break;
		case R.id.linear_joinfriend:
			mContext.startActivity(new Intent(mContext, FriendGroupActivity.class).putExtra("id", obj.getString("id")));
			break;
		case R.id.bt_right:
			// 聊天室
			if(obj.getString("joined").equals("0"))
			{
				Toast.makeText(mContext, "请先参加本活动...", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(mContext, ChatActivity.class);
				// it is group chat
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", obj.getString("im_id"));
				// The chat title formats "stime" with a pattern that has the sport name appended
				// to the date pattern text.
				intent.putExtra("nick",
						UnixTime.unixTime2Simplese(obj.getString("stime"), "MM月dd日  HH:mm" + obj.getString("sportstype_name")));
				mContext.startActivity(intent);
			}
			
			break;
		}

	}
	/**
	 * Builds the 300x230dp comment popup once and reuses it. Each call re-binds its buttons,
	 * clears the input and dims the root frame, and the frame is undimmed again when the popup is
	 * dismissed.
	 */
	private void showCusPopUp(View parent) {
		if (window == null) {
			popupView = LayoutInflater.from(mContext).inflate(R.layout.dlg_sendcomment, null);
			window = new PopupWindow(popupView, DisplayUtil.dp2px(mContext, 300),
					DisplayUtil.dp2px(mContext, 230));

		}
		popupView.findViewById(R.id.bt_commit).setOnClickListener(this);
		popupView.findViewById(R.id.img_close).setOnClickListener(this);
		edit_Commet = (EditText) popupView.findViewById(R.id.edit_input);
		edit_Commet.setText("");

		window.setAnimationStyle(R.style.popup_cities);

		// Together with the background drawable set next, a focusable popup lets a touch outside
		// it dismiss the window.
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable()); // 点击屏幕其它地方关闭window
		window.update();
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				FrameLayout fl=(FrameLayout) findViewById(R.id.frame_root);
				fl.setForeground(null);
			}
		});
		FrameLayout fl=(FrameLayout) findViewById(R.id.frame_root);
		fl.setForeground(new ColorDrawable(getResources().getColor(R.color.black_trans)));
	}

	@Override
	public void onClick(int which) {
		toast("举报信息已收到，待审核");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_date_detail;
	}

}
