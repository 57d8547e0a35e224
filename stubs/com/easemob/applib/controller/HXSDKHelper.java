// Stand-in for the chat demo's HXSDKHelper: sets up the in-memory chat service and keeps the chat id and password.
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class HXSDKHelper {

    private static HXSDKHelper instance;
    private SharedPreferences prefs;

    public HXSDKHelper() {
        instance = this;
    }

    public static HXSDKHelper getInstance() {
        return instance;
    }

    public synchronized boolean onInit(Context context) {
        prefs = context.getSharedPreferences("hx_helper", Context.MODE_PRIVATE);
        EMChatManager.getInstance().init(context);
        return true;
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public void logout(EMCallBack callback) {
        setPassword(null);
        EMChatManager.getInstance().logout(callback);
    }

    public void setHXId(String hxId) {
        prefs.edit().putString("hxid", hxId).apply();
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).apply();
    }

    public String getPassword() {
        return prefs.getString("password", null);
    }
}
