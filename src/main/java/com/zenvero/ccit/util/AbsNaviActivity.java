/*
 * Base screen for route navigation with the Baidu navigation SDK. Creating the activity starts the
 * navigation engine and shows a toast if the SDK's key check fails. Subclasses call
 * launchNavigator with two map points, and the SDK calls back so this class can open its navigator
 * screen.
 */
package com.zenvero.ccit.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navi.sdkdemo.BNavigatorActivity;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

public abstract class AbsNaviActivity extends MyBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initNavi();
    }

    protected void initNavi()
    {
        // getSdcardDir returns null when external storage is not mounted, and that null is passed
        // straight to initEngine.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener,
            new LBSAuthManagerListener()
            {
                @Override
                public void onAuthResult(int status, String msg)
                {
                    // Any non-zero status counts as a failed key check; the toast shows the SDK's
                    // message after a fixed prefix.
                    if (0 != status)
                    {
                        String str = "key校验失败, " + msg;
                        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
                    }
                }
            });
    }

    /**
     * All three engine callbacks are empty, so engine setup succeeding or failing has no visible
     * effect here.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener()
    {
        @Override
        public void engineInitSuccess()
        {

        }

        @Override
        public void engineInitStart()
        {

        }

        @Override
        public void engineInitFail()
        {

        }
    };

    private String getSdcardDir()
    {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return Environment.getExternalStorageDirectory().toString();

        return null;
    }

    public void launchNavigator(LatLng start, LatLng end, String endTitle)
    {
        // Longitude goes before latitude, and both points are tagged BD09_MC, so callers must pass
        // coordinates in that system; the start point always carries a fixed "my location" label.
        BNaviPoint startPoint = new BNaviPoint(start.longitude, start.latitude, "我的位置",
            BNaviPoint.CoordinateType.BD09_MC);
        BNaviPoint endPoint = new BNaviPoint(end.longitude, end.latitude, endTitle, BNaviPoint.CoordinateType.BD09_MC);
        BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener()
        {
            @Override
            public void onJumpToNavigator(Bundle configParams)
            {
                // The SDK's configuration bundle is copied whole into the intent for the navigator
                // screen.
                Intent intent = new Intent(mContext, BNavigatorActivity.class);
                intent.putExtras(configParams);
                startActivity(intent);
            }

            @Override
            public void onJumpToDownloader()
            {
            }
        });
    }
}
