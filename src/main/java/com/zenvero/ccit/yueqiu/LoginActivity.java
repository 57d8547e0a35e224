/*
 * Logs a user in through chained requests. goLoginMyWeb posts mobile and password to the login
 * API; on code "1" the reply is saved under "login", set as login info, and getFriends is posted.
 * The getFriends reply fills friendlist and starts goLoginHX for the chat server. On chat success
 * the contacts are stored in memory and in UserDao, the blacklist and groups are fetched, and a
 * LOGIN broadcast is sent. The screen then finishes, or after a registration it fetches user info
 * and opens FinishinfoActivity.
 */
package com.zenvero.ccit.yueqiu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.BusProvider;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;
import com.zenvero.commons.utils.MD5_Calc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseValueOf")
public class LoginActivity extends MyBaseActivity 
		implements View.OnClickListener {
	
	public static final int REQUEST_CODE_SETNICK = 1;
	private EditText edit_Mobile,edit_Password;

	/**
	 * Captured in goLoginMyWeb and reused when the getFriends reply arrives, so the chat login
	 * uses the values sent to the login API.
	 */
	String mobile,pwd;
	/**
	 * Set from the registration result; it decides whether chat-login success ends in finish() or
	 * in a getUserinfo request.
	 */
	private boolean isregist=false;
	private JSONArray friendlist=new JSONArray();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result carrying data is treated as a finished registration. The fields are prefilled
		// because goLoginMyWeb reads mobile and pwd back from them, and login then starts at once.
		if(data!=null){
			mobile=data.getExtras().getString("mobile");
			pwd=data.getExtras().getString("password");
			isregist=data.getExtras().getBoolean("isregist");
			edit_Mobile.setText(mobile);
			edit_Password.setText(pwd);
			goLoginMyWeb();
		}
	}
	@Override
	public void onResponse(JSONObject result) {
		if (result.getString("api").equals(APICode.login.toString())) {
			// Only code "1" continues, and the progress dialog stays up across the getFriends and
			// chat steps; any other code closes it and toasts msg.
			if (result.getString("code").equals("1")) {
				sp.edit().putString("login", result.getJSONObject("data").toJSONString()).commit();
				MyApplication.getInstance().setLogininfo(result.getJSONObject("data"));
				BaseMapObject send=new BaseMapObject();
				send.put("session", MyApplication.getInstance().getSession());
				// Asks for up to 1000 friends in a single page.
				send.put("limit", 1000);
				send.put("page", 1);
				post(APICode.getFriends, send);
			}else {
				hideprogressDialog();
				toast(result.getString("msg"));
			}
		}else if (result.getString("api").equals(APICode.getFriends.toString())) {
			friendlist=result.getJSONArray("data");
			// The chat server receives the MD5 of the typed password rather than the plain text.
			goLoginHX(mobile,MD5_Calc.Md5(pwd));
		}else if(result.getString("api").equals(APICode.getUserinfo.toString())){
			// Reached after refreshInfo, which runs only when isregist is true; it also clears
			// isfirstLogin before closing this screen.
			startActivity(new Intent(mContext,FinishinfoActivity.class).putExtra("user", result.getJSONObject("data").toJSONString()));
			sp.edit().putBoolean("isfirstLogin", false).commit();
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}
	/**
	 * Any exception from the loop, the DAO save, the blacklist fetch or the group fetch reaches
	 * the catch in goLoginHX, which logs out and blocks entry.
	 */
	private void processContactsAndGroups() throws EaseMobException {
		Map<String, User> userlist = new HashMap<String, User>();
		// Each friend becomes a User keyed by yourmobile, so two entries with the same mobile
		// leave only the last one in the map.
		for (Object jsonObject : friendlist) {
			JSONObject jsonfriend = (JSONObject) jsonObject;
			User user = new User(jsonfriend.getString("yourmobile"),jsonfriend.getString("yournickname"));
			user.setAvatar(jsonfriend.getString("yourmiddleface"));
			user.setMyid(jsonfriend.getString("friendid"));
			setUserHearder(jsonfriend.getString("yournickname"), user);
			userlist.put(jsonfriend.getString("yourmobile"), user);
		}

		// 添加user"申请与通知"
		User newFriends = new User();
		// Two fixed pseudo-entries are added under the keys item_new_friends and item_groups next
		// to the real friends.
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		MyApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		// The map's values, both pseudo-entries included, are saved through UserDao.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		// 保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);
		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}
	/**
	 * The header comes from the nick, or the username when the nick is empty. An item_new_friends
	 * username gives "", and a leading digit gives "#" (e.g. nick "9ball"). Otherwise it is the
	 * first pinyin letter upper-cased. The item_new_friends check uses the username argument,
	 * which processContactsAndGroups passes as the friend's nickname.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			// Re-checks the pinyin letter so that output outside a–z falls back to "#".
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	private void goLoginHX(final String currentUsername, final String  currentPassword) {
		// Holds the mobile, which is later trimmed and sent as the chat nickname.
		MyApplication.currentUserNick = currentUsername;
		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword,new EMCallBack() {
					@Override
					public void onSuccess() {
						// 登陆成功，保存用户名密码
						MyApplication.getInstance().setUserName(currentUsername);
						MyApplication.getInstance().setPassword(currentPassword);
						// Loading groups and conversations, then contacts, must all succeed before
						// the LOGIN broadcast. Any failure logs out, toasts on the UI thread and
						// returns before the nick update.
						try {
							// ** 第一次登录或者之前logout后，加载所有本地群和回话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友和群组
							processContactsAndGroups();
							Intent intent=new Intent();
							intent.setAction("LOGIN");
							intent.putExtra("islogin", true);
							sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();	
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									hideprogressDialog();
									MyApplication.getInstance().logout(null);
									Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						if (!LoginActivity.this.isFinishing())
							hideprogressDialog();
						// After a registration the flow continues to getUserinfo, whose reply
						// opens FinishinfoActivity; otherwise this screen closes.
						if(isregist)
							refreshInfo();
						else finish();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(final int code, final String message) {
						// Error handling is posted to the UI thread because it touches the dialog
						// and shows a toast.
						runOnUiThread(new Runnable() {
							public void run() {
								hideprogressDialog();
								hideprogressDialog();
								toast(getString(R.string.Login_failed) + message);
							}
						});
					}
				});
	}
	public void refreshInfo() {
		BaseMapObject send=new BaseMapObject();
		send.put("id", MyApplication.getInstance().getInfoForLogin("id"));
		post(APICode.getUserinfo, send);
	}
	@Override
	protected void init() {
		// With an existing chat login the main screen opens and no views are bound, so the edit
		// fields and click handlers stay unset.
		if(DemoHXSDKHelper.getInstance().isLogined()){
			startActivity(MainFragment.class);
		}else{
		setTitle("登录");
		ShowTitleView("注册");
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
		findViewById(R.id.bt_right).setOnClickListener(this);
		edit_Mobile=(EditText) findViewById(R.id.edit_mobile);
		edit_Password=(EditText) findViewById(R.id.edit_pwd);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:  //登录
			goLoginMyWeb();
			break;
		case R.id.tv_forget: //忘记密码
			startActivity(ChanePwdActivity.class);
			break;
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			// Started for a result; onActivityResult picks up the registration's mobile, password
			// and isregist.
			startActivityResult(RegistActivity.class, null);
			break;
		default:
			break;		
		}
	}
	 /**
     * 登陆
     */
	private void goLoginMyWeb(){
		// The progress dialog opened here closes on a failed login, a chat error, a
		// contact-processing failure or chat success.
		showprogressDialog();
		mobile = edit_Mobile.getText().toString();
		pwd = edit_Password.getText().toString();
		BaseMapObject send=new BaseMapObject();
		send.put("mobile", mobile);
		send.put("password", pwd);
		post(APICode.login, send);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_login;
	}
}
