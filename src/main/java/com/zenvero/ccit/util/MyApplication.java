/*
 * Process-wide store for the logged-in user's JSON record, the latest map location and the chat
 * contact map, reached through the static instance set in onCreate. Login values are read by key
 * from the stored record. Chat credentials and logout are passed on to the chat helper.
 */
package com.zenvero.ccit.util;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application
{
    private static MyApplication instance;
    public static String currentUserNick = "";
    private JSONObject logininfo;
    private BDLocation bdLocation;
    private Map<String, User> contactList = new HashMap<String, User>();

    @Override
    public void onCreate()
    {
        super.onCreate();
        // getInstance returns null until this line runs, so it must not be called before the
        // application is created.
        instance = this;
        // Must run before any ImageUtil.display call, which uses this loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        new DemoHXSDKHelper().onInit(this);
    }

    public static MyApplication getInstance()
    {
        return instance;
    }

    public void setLogininfo(JSONObject info)
    {
        logininfo = info;
    }

    public JSONObject getLogininfo()
    {
        return logininfo;
    }

    public String getInfoForLogin(String key)
    {
        // Returns null while no record is stored, and otherwise the record's value, which is
        // itself null when the key is absent.
        return logininfo == null ? null : logininfo.getString(key);
    }

    public String getSession()
    {
        return getInfoForLogin("session");
    }

    public String getMyName()
    {
        return getInfoForLogin("nickname");
    }

    public BDLocation getBDLocation()
    {
        return bdLocation;
    }

    public void setBDLocation(BDLocation location)
    {
        bdLocation = location;
    }

    public void setContactList(Map<String, User> list)
    {
        contactList = list;
    }

    public Map<String, User> getContactList()
    {
        return contactList;
    }

    public void setUserName(String username)
    {
        DemoHXSDKHelper.getInstance().setHXId(username);
    }

    public void setPassword(String password)
    {
        DemoHXSDKHelper.getInstance().setPassword(password);
    }

    public void logout(EMCallBack callback)
    {
        // Replaced with a fresh empty map before the chat logout starts, so getContactList returns
        // nothing from that point on.
        contactList = new HashMap<String, User>();
        DemoHXSDKHelper.getInstance().logout(callback);
    }
}
