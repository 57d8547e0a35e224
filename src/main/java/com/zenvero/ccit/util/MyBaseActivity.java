/*
 * Common base for the app's screens. It sets up preferences, the notification service and the
 * Testin SDK, and offers title-bar helpers. It also wraps the inherited HTTP post methods, so
 * callers pass an APICode instead of a URL: each call builds the URL as the API root plus the enum
 * constant's name and passes that name as the second argument. notifyNewMessage turns an incoming
 * chat message into a status-bar notification that opens MainActivity.
 */
package com.zenvero.ccit.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.commons.absbase.AbsBaseActivity;
import com.testin.agent.TestinAgent;

import java.util.HashMap;

public abstract class MyBaseActivity extends AbsBaseActivity
{
    protected LinearLayout Btn_Left;
    protected TextView Btn_Right;
    /**
     * Default paging values for list requests; fragments use a smaller page size of 3.
     */
    protected int pagesize = 20;
    protected int currentpage = 1;
    protected SharedPreferences sp;
    /** 消息通知Notification管理 */
	protected NotificationManager notificationManager;
	
	/** ID */
	private static final int notifiId = 11;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// sp and notificationManager are assigned before super.onCreate, so they are already set
    	// while the base class's onCreate runs; fragments read sp from here.
    	sp = PreferenceManager.getDefaultSharedPreferences(this);
    	notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        /** 启动Testin SDK */
        TestinAgent.init(this);
        /** 关闭控制台输出 */
        TestinAgent.setLocalDebug(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EMChatManager.getInstance().activityResumed();
    }

    public void setTitle(String text)
    {
        // A null title leaves the current text unchanged; the layout must contain text_title, or
        // this throws a NullPointerException.
        if (text!=null)
        {
            TextView tv_title = (TextView) findViewById(R.id.text_title);
            tv_title.setText(text);
        }
    }

    public void finishActivity()
    {
        finish();
    }

    public void ShowTitleView(String righttext)
    {
        // Needs bt_left and bt_right in the current layout; the left button closes the screen
        // through finishActivity.
        Btn_Left = (LinearLayout) findViewById(R.id.bt_left);
        Btn_Right = (TextView) findViewById(R.id.bt_right);
        Btn_Left.setVisibility(View.VISIBLE);
        Btn_Right.setVisibility(View.VISIBLE);
        Btn_Right.setText(righttext);
        Btn_Left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finishActivity();
            }
        });
    }

    @Override
    public void startActivity(Class<?> cls)
    {
        startActivity(new Intent(mContext, cls));
    }

    public void back(View v)
    {
        finish();
    }

    public void post(APICode method, HashMap<String, Object> params)
    {
        // Without a listener the request goes to the inherited post; with one it goes to
        // postwithoutListen, which fragments also reach through MyBaseFragment.
        post(APICode.getUrl(method), method.toString(), params);
    }

    public void post(APICode method, HashMap<String, Object> params, Response.Listener<String> listen)
    {
        postwithoutListen(APICode.getUrl(method), method.toString(), params, listen);
    }

	/** 发送通知 */
	protected void notifyNewMessage(EMMessage message) {
		// 仅在应用处于前台时提醒
		if (EasyUtils.isAppRunningForeground(this)) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);

			String ticker = CommonUtils.getMessageDigest(message, this);
			String expression = getResources().getString(R.string.expression);
			if (message.getType() == EMMessage.Type.TXT) {
				// For text messages, bracketed tokens of two or three characters, such as [abc],
				// are replaced in the ticker by the expression string.
				ticker = ticker.replaceAll("\\[.{2,3}\\]", expression);
			}
			// 设置状态栏的通知
			try {
				// If the message has no nickname attribute, the call throws and the ticker falls
				// back to a generic prefix.
				mBuilder.setTicker(message.getStringAttribute(ChatMessageKeys.USER_NICK)+": "+ticker);
			} catch (EaseMobException e) {
				mBuilder.setTicker("你有一条新消息: " + ticker);
			}

			// 发送通知栏消息
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The pending intent fires at most once; tapping it opens MainActivity in a new task.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);
			Notification notification = mBuilder.build();
			notificationManager.notify(notifiId, notification);
			notificationManager.cancel(notifiId);
		}
	}
}
