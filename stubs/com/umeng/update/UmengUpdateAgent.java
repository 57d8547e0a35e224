// Stand-in for Umeng's update agent: every check answers "no newer version" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Status 1 is posted without any server query, unlike Umeng, which asks its
                // server.
                l.onUpdateReturned(1, null);
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
