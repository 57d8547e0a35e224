// Stand-in for Umeng's analytics agent: sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }
}
