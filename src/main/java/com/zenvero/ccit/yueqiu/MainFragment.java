/*
 * Adds all three tab fragments to one container once. A tab is switched by showing it and hiding
 * the rest in a single transaction and recolouring the labels. The screen also starts the map
 * location client, whose fixes are stored in the application object and posted on the shared bus,
 * and it listens for the LOGIN broadcast. The receiver and the location client are both released
 * in onDestroy.
 */
package com.zenvero.ccit.yueqiu;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.BusProvider;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;

/**
 * Main screen: the three tabs share one container and are shown or hidden, so each keeps its state.
 */
public class MainFragment extends MyBaseActivity implements View.OnClickListener {
    /**
     * Index order must match the tabs array: position i in both is the same tab.
     */
    private final Fragment[] fragments = { new FragmentDate(), new FragmentDiscovery(), new FragmentSetting() };
    private TextView[] tabs;
    private LocationClient locationClient;
    /** "LOGIN" with islogin false (a logout): the main screen is opened afresh, for nobody. */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as true, so only an explicit islogin=false reopens the
            // screen.
            if (!intent.getBooleanExtra("islogin", true)) {
                startActivity(MainFragment.class);
                finish();
            }
        }
    };

    @Override
    protected void init() {
        tabs = new TextView[] { (TextView) findViewById(R.id.tab_date),
                (TextView) findViewById(R.id.tab_discovery), (TextView) findViewById(R.id.tab_setting) };
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            ft.add(R.id.frame_content, f);
        }
        // Committed before selectTab commits its own transaction, and transactions run in commit
        // order, so show and hide act on fragments already added.
        ft.commit();
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // The first tab starts selected.
        selectTab(0);
        registerReceiver(loginReceiver, new IntentFilter("LOGIN"));

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix is ignored and the last stored location is kept.
                if (location == null)
                    return;
                MyApplication.getInstance().setBDLocation(location);
                // Subscribers find the fix under the key "latlng".
                BaseMapObject data = new BaseMapObject();
                data.put("latlng", location);
                BusProvider.getInstance().post(data);
            }
        });
        locationClient.start();
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index)
                ft.show(fragments[i]);
            else
                ft.hide(fragments[i]);
            // The selected label is blue and the others grey, updated in the same pass as show and
            // hide.
            tabs[i].setTextColor(i == index ? 0xFF1E88E5 : 0xFF666666);
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Matches the clicked view by identity against the tab views; any other view changes
            // nothing.
            if (tabs[i] == v)
                selectTab(i);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in init.
        unregisterReceiver(loginReceiver);
        if (locationClient != null)
            locationClient.stop();
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main_tab;
    }
}
