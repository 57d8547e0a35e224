/*
 * Settings screen with a four-row menu (password change, about, cache clearing, update check) plus
 * sign-out. Sign-out posts logout with the session. A code 1 reply clears the saved login and the
 * in-memory login info, then runs the application logout. On success that logout broadcasts LOGIN
 * with islogin false and closes the screen. Event bus registration follows the resume/pause pair,
 * so bus events reach this activity only while it is resumed.
 */
package com.zenvero.ccit.yueqiu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.zenvero.ccit.adapter.FindAdapter;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.AppFolder;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.BusProvider;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.List;
import java.util.Vector;

@SuppressLint("UseValueOf")
public class SettingActivity extends MyBaseActivity {
	private ListView list_Setting;

	/**
	 * Unregisters on pause to match the register in onResume, so each resume/pause cycle registers
	 * once.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void init() {
		setTitle("设置");
		ShowTitleView("");

		list_Setting = (ListView) findViewById(R.id.list_setting);
		refreshList();

		findViewById(R.id.bt_singout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseMapObject send = new BaseMapObject();
				send.put("session", MyApplication.getInstance().getSession());
				post(APICode.logout, send);
			}
		});

		// 友盟更新结果回调
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Status values outside 0 to 3 fall through without a message.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(mContext, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/**
	 * Only logout replies are handled here; on failure the server's msg is shown and the stored
	 * login stays.
	 */
	@Override
	public void onResponse(JSONObject result) {
		if (result.getString("api").equals(APICode.logout.toString())) {
			if (result.getString("code").equals("1")) {
				sp.edit().remove("login").commit();
				MyApplication.getInstance().setLogininfo(null);
				logout();
			} else {
				toast(result.getString("msg"));
			}
		}
		super.onResponse(result);
	}

	private void logout() {
		getResources().getString(R.string.Are_logged_out);
		showprogressDialog();
		// The callbacks go through runOnUiThread before hiding the dialog, broadcasting or
		// finishing, since those touch views and the activity.
		MyApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				SettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideprogressDialog();
						Intent intent = new Intent();
						intent.setAction("LOGIN");
						intent.putExtra("islogin", false);
						sendBroadcast(intent);
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			// On error the dialog closes and the message is shown, while the stored login was
			// already removed in onResponse.
			@Override
			public void onError(int code, final String message) {
				SettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideprogressDialog();
						toast(message);
					}
				});
			}
		});
	}

	private void refreshList() {
		// Row positions follow composeData's order, so reordering that list requires changing the
		// switch below to match.
		list_Setting.setAdapter(new FindAdapter(mContext, composeData(), 25));
		list_Setting.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					startActivity(ChanePwdActivity.class);
					break;
				case 1:
					startActivity(AboutActivity.class);
					break;
				case 2:
					File dir = new File(AppFolder.ROOT_DIR);
					// If ROOT_DIR is not a directory, the toast still appears. If it is a
					// directory with no entries, or listFiles returns null, the break skips the
					// toast.
					if (dir.isDirectory()) {
						File[] childFile = dir.listFiles();
						if (childFile == null || childFile.length == 0) {
							break;
						}

						for (File f : childFile) {
							// Only plain files directly inside AppFolder.ROOT_DIR are deleted;
							// subdirectories and their contents remain.
							if (f.isFile()) {
								f.delete();
							}

						}
					}
					toast("缓存已清除");
					break;
				case 3:
					UmengUpdateAgent.update(mContext);
					break;
				}
			}
		});
	}

	/**
	 * Builds the menu rows as icon plus label; the update row also carries a version label.
	 */
	private List<BaseMapObject> composeData() {
		List<BaseMapObject> list = new Vector<BaseMapObject>();
		list.add(new BaseMapObject(R.drawable.ic_xiugaimima, "修改密码"));
		list.add(new BaseMapObject(R.drawable.ic_guanyuwomen, "关于我们"));
		list.add(new BaseMapObject(R.drawable.ic_qingchuhuancun, "清除缓存"));
		list.add(new BaseMapObject(R.drawable.ic_ruanjiangenxing, "版本更新", "V1.0.0"));
		return list;
	}
}
