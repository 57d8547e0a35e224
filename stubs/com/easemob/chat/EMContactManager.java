// Stand-in for the chat SDK's EMContactManager: contacts and the blacklist live in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();
    private final Set<String> contacts = new LinkedHashSet<String>();
    private List<String> blackList = new ArrayList<String>();

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized void addContact(String username, String reason) throws EaseMobException {
        // The name goes straight into the contact list, whereas the real SDK sends that user a
        // contact request.
        contacts.add(username);
    }

    public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        return new ArrayList<String>(blackList);
    }

    public synchronized void saveBlackList(List<String> list) {
        blackList = new ArrayList<String>(list);
    }
}
