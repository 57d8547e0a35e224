/*
 * Pairs a chat-library conversation with display data for the other party: nickname, avatar,
 * mobile and an id. The constructor stores only the conversation, so the four strings stay null
 * until setChildParam or the single setters fill them.
 */
package com.zenvero.ccit.entity;

import com.easemob.chat.EMConversation;

public class MyEMConversationBean
{
    EMConversation emconversation;
    String nickname;
    String avatar;
    String myid;
    String mobile;

    public MyEMConversationBean(EMConversation emconversation)
    {
        this.emconversation = emconversation;
    }

    /**
     * Fills all four display strings in one call; the parameter order (nickname, avatar, mobile,
     * myid) differs from the field order, so pass mobile third and the id last.
     */
    public void setChildParam(String nickname, String avatar, String mobile, String myid)
    {
        this.myid = myid;
        this.avatar = avatar;
        this.nickname = nickname;
        this.mobile = mobile;
    }

    public EMConversation getEmconversation()
    {
        return emconversation;
    }

    public void setEmconversation(EMConversation emconversation)
    {
        this.emconversation = emconversation;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getMyid()
    {
        return myid;
    }

    public void setMyid(String myid)
    {
        this.myid = myid;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }
}
