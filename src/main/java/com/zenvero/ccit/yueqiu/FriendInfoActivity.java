/*
 * Loads one user by the "uid" extra through getUserinfo, sending the session as well, and fills
 * the profile views from the reply. The add-friend row is hidden when the reply's friend flag is
 * "1" or the uid is the logged-in user's own id. Adding a friend first sends a request through
 * EMContactManager on a new thread. Only if that call returns without throwing does it post
 * addFriends to the app server from the UI thread; the server's reply is then shown as a toast.
 */
package com.zenvero.ccit.yueqiu;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;
import com.zenvero.commons.utils.ImageUtil;
import com.zenvero.commons.utils.UnixTime;
import com.zenvero.commons.widget.RoundImageView;

/**
 * Shows another user's profile and offers add-friend and chat; both buttons read UserInfo, which
 * is null until the getUserinfo reply arrives, and do nothing before that.
 */
public class FriendInfoActivity extends MyBaseActivity implements View.OnClickListener{
	private JSONObject UserInfo;
	 private LinearLayout linear_Addfriend,linear_SendMsg;
	 private String uid="";
	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();
			if (result.getString("api").equals(APICode.getUserinfo.toString())) {
				// Every view below is filled from this object. A missing age shows a fixed
				// fallback text, and createtime is formatted as yyyy-MM-dd HH:mm.
				UserInfo=result.getJSONObject("data");
				((TextView)findViewById(R.id.text_name)).setText(UserInfo.getString("nickname"));
				((TextView)findViewById(R.id.text_age)).setText(UserInfo.getString("age")==null?"未知":UserInfo.getString("age"));
				((TextView)findViewById(R.id.text_point)).setText(UserInfo.getString("point"));
				((TextView)findViewById(R.id.text_faqixinyong)).setText(UserInfo.getString("credit"));
				((TextView)findViewById(R.id.text_canjiaxinyong)).setText(UserInfo.getString("credit1"));
				((TextView)findViewById(R.id.text_regiesttime)).setText(UnixTime.unixTime2Simplese(UserInfo.getString("createtime"), "yyyy-MM-dd HH:mm"));
				RoundImageView head=(RoundImageView) findViewById(R.id.rimg_head);
				ImageView sex=(ImageView) findViewById(R.id.img_sex);
				// Sex "1" and "2" pick the two icons; any other value leaves the image as the
				// layout set it.
				if(UserInfo.getString("sex").equals("1"))
					sex.setImageResource(R.drawable.ic_nan);
				else if(UserInfo.getString("sex").equals("2"))
					sex.setImageResource(R.drawable.ic_nv);
				// Hidden both for existing friends and for one's own profile; e.g. a uid equal to
				// the login id hides it even when friend is "0".
				if(UserInfo.getString("friend").equals("1")||uid.equals(MyApplication.getInstance().getInfoForLogin("id"))){
					linear_Addfriend.setVisibility(View.GONE);
				}else{
					linear_Addfriend.setVisibility(View.VISIBLE);
				}
				// Uses the same avatar rule as the profile tab: missing, empty or "null" in any
				// case gives the default head image.
				if (UserInfo.getString("middleface") != null
						&& !UserInfo.getString("middleface").equals("")
						&& !UserInfo.getString("middleface").toLowerCase()
								.equals("null"))
					ImageUtil.display(UserInfo.getString("middleface"), head,R.drawable.ic_morentouxiang);
				else
					head.setImageResource(R.drawable.ic_morentouxiang);
			}else if (result.getString("api").equals(APICode.addFriends.toString())) {
				// addFriends replies only surface the server's msg text; the progress dialog was
				// already hidden at the top.
				toast(result.getString("msg"));
			}
		super.onResponse(result);
	
	}
	@Override
	protected void init() {
		setTitle("个人资料");
		ShowTitleView("");
		uid=getIntent().getStringExtra("uid");
		linear_Addfriend=(LinearLayout) findViewById(R.id.linear_addfriend);
		linear_SendMsg=(LinearLayout) findViewById(R.id.linear_sendmsg);
		linear_SendMsg.setOnClickListener(this);
		linear_Addfriend.setOnClickListener(this);
		showprogressDialog();
		BaseMapObject send = new BaseMapObject();
		send.put("id", uid);
		send.put("session", MyApplication.getInstance().getSession());
		post(APICode.getUserinfo, send);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_friend_info;
	}
	@Override
	public void onClick(View v) {
		if (UserInfo == null)
			return;
		switch (v.getId()) {
		case R.id.linear_addfriend:
			showprogressDialog();
			// The chat contact id is the user's mobile, not the profile id; the same value is the
			// key checked against the contact list in addContact.
			addContact(UserInfo.getString("mobile"));
			break;
		case R.id.linear_sendmsg:
			startActivity(new Intent(mContext, ChatActivity.class).putExtra("userId", UserInfo.getString("mobile")).putExtra("nick", UserInfo.getString("nickname")));
			break;

		default:
			break;
		}
	}
	public void addContact(String name) {

		// A name already in the in-memory contact list short-circuits. The AlertDialog activity
		// shows the message, the progress dialog closes, and no request is sent.
		if (MyApplication.getInstance().getContactList().containsKey(name)) {
			// 提示已在好友列表中,无需添加
			String msg = getResources().getString(
					R.string.This_user_is_already_your_friend);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", msg));
			hideprogressDialog();
			return;
		}

		// 先发送添加好友请求，再通知服务器
		new Thread(new Runnable() {
			// EMContactManager.addContact is called on this new thread, and the app-server post is
			// handed back to the UI thread only after it returns.
			public void run() {
				try {
					String reason = getResources().getString(R.string.Add_a_friend);
					EMContactManager.getInstance().addContact(name, reason);
					runOnUiThread(new Runnable() {
						public void run() {
							final BaseMapObject send=new BaseMapObject();
							send.put("session", MyApplication.getInstance().getSession());
							// friendid uses the profile's id field while the chat request used
							// mobile; content is a single space.
							send.put("friendid", UserInfo.getString("id"));
							send.put("content", " ");
							post(APICode.addFriends, send);
						}
					});
				} catch (final Exception e) {
					// On failure the app server is never told, and the exception message is
					// appended to the failure text.
					runOnUiThread(new Runnable() {
						public void run() {
							hideprogressDialog();
							toast(getString(R.string.Request_add_buddy_failure) + e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
