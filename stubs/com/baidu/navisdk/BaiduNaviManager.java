// Stand-in for the Baidu navigation SDK's BaiduNaviManager: its licence server always refuses, so the engine never starts.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    private static final int AUTH_REFUSED = -1;
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener initListener,
            LBSAuthManagerListener authListener) {
        initListener.engineInitStart();
        new Handler(Looper.getMainLooper()).post(() -> {
            authListener.onAuthResult(AUTH_REFUSED, "授权被拒绝");
            initListener.engineInitFail();
        });
    }

    // The engine is never authorised, so it never jumps to the navigator.
    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean realGps,
            int strategy, OnStartNavigationListener listener) {
    }
}
