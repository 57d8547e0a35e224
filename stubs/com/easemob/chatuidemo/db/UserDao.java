// Stand-in for the chat demo's contact database: keeps the contacts in memory.
package com.easemob.chatuidemo.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

public class UserDao {

    private static final Map<String, User> contacts = new HashMap<String, User>();

    public UserDao(Context context) {
    }

    public void saveContactList(List<User> users) {
        synchronized (contacts) {
            for (User user : users) {
                contacts.put(user.getUsername(), user);
            }
        }
    }
}
