/*
 * Attribute keys for chat messages; notifications read USER_NICK to name the sender.
 */
package com.zenvero.ccit.util;

public class ChatMessageKeys
{
    public static final String USER_ID = "to_im_id";
    public static final String USER_NICK = "to_nick_name";
    public static final String USER_AVATAR = "to_avatar";
    public static final String USER_MOBILE = "to_mobile";
    
}
