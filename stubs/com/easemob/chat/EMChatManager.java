// Stand-in for the chat SDK's EMChatManager: an in-memory chat service; the logged-in user is kept in SharedPreferences.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();
    private SharedPreferences prefs;
    private String nick;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("easemob_chat", Context.MODE_PRIVATE);
    }

    public String getCurrentUser() {
        return prefs.getString("user", null);
    }

    public void login(String user, String password, EMCallBack callback) {
        // The password is ignored and success is reported at once, whereas the real SDK checks it
        // with its server first.
        prefs.edit().putString("user", user).apply();
        callback.onSuccess();
    }

    public void logout(EMCallBack callback) {
        prefs.edit().remove("user").apply();
        nick = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean updateCurrentUserNick(String nick) {
        this.nick = nick;
        return true;
    }

    public void loadAllConversations() {
    }

    public void activityResumed() {
    }
}
