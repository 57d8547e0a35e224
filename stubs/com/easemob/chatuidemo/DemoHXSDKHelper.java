// Stand-in for the chat demo's DemoHXSDKHelper.
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;

public class DemoHXSDKHelper extends HXSDKHelper {

    public static DemoHXSDKHelper getInstance() {
        return (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }
}
