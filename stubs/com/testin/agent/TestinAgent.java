// Stand-in for Testin's crash-report agent: reports nothing.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

    public static void init(Context context) {
    }

    public static void setLocalDebug(boolean debug) {
    }
}
