package com.zenvero.ccit.yueqiu;

import android.view.View;

import com.zenvero.ccit.util.MyBaseActivity;

/**
 * First-launch guide; its button opens the main screen and closes the guide.
 */
public class GruidActivity extends MyBaseActivity {

    @Override
    protected void init() {
        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MainFragment.class);
                // The guide is closed, so back from the main screen does not return to it.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gruid;
    }
}
