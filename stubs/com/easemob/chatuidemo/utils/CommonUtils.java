// Stand-in for the chat demo's CommonUtils.
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class CommonUtils {

    public static String getMessageDigest(EMMessage message, Context context) {
        return message.getText();
    }
}
