/*
 * Start-up screen that creates the app folder, restores the saved login record, starts analytics
 * config and update checks, and then opens the next screen from a background thread after a pause
 * of at least two seconds. When a chat login already exists, the pause is spent loading local
 * groups and conversations. The "version" preference picks the destination. When it is absent, the
 * user sees GruidActivity once and 1 is stored, so later launches go to MainFragment.
 */
package com.zenvero.ccit.yueqiu;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.zenvero.ccit.util.AppFolder;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class MainActivity extends MyBaseActivity {

	private static final int sleepTime = 2000; // 设置等待时间，单位为毫秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void PrePareFile() {

		if (!isFileExist(AppFolder.ROOT_DIR)) {
			File file = new File(AppFolder.ROOT_DIR);
			file.mkdirs();
		}
	}

	/**
	 * 判断文件夹是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	@Override
	protected void init() {

		// The root folder is created before anything else runs so later file writes under
		// AppFolder.ROOT_DIR have a directory to land in.
		PrePareFile();
		MobclickAgent.updateOnlineConfig(mContext);
		UmengUpdateAgent.update(this);
		MyApplication.getInstance().setLogininfo(JSON.parseObject(sp.getString("login", "")));

		new Thread(new Runnable() {
			public void run() {
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					// 免登陆情况 加载所有本地群和会话
					long start = System.currentTimeMillis();
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// Only the rest of the two seconds is slept. A 500 ms load leaves 1500 ms of
					// sleep, and a 2500 ms load makes the difference negative, so there is no
					// sleep.
					long costTime = System.currentTimeMillis() - start;
					//等待sleeptime时长
					if (sleepTime - costTime > 0) {
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}else {
	                try {
	                    Thread.sleep(sleepTime);
	                } catch (InterruptedException e) {
	                }
	            }
				if (sp.getInt("version", -1) == -1) {
					startActivity(GruidActivity.class);
					sp.edit().putInt("version", 1).commit();
				} else {
					startActivity(MainFragment.class);
				}
				 // Finishing takes the start-up screen out of the back stack, so Back from the
				 // next screen does not return here.
				 MainActivity.this.finish();
			}
		}).start();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_main;
	}

	 
}
