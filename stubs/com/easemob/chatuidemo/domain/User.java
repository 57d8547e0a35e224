// Stand-in for the chat demo's contact record.
package com.easemob.chatuidemo.domain;

public class User {

    private String username;
    private String nick;
    private String avatar;
    private String myid;
    private String header;

    public User() {
    }

    public User(String username, String nick) {
        this.username = username;
        this.nick = nick;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMyid() {
        return myid;
    }

    public void setMyid(String myid) {
        this.myid = myid;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
