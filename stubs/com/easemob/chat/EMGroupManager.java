// Stand-in for the chat SDK's EMGroupManager: groups and joins live in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private long nextId = System.currentTimeMillis();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * The name, description and allowInvite arguments are ignored here, whereas the real SDK
     * stores them with the group on its server.
     */
    public synchronized EMGroup createPublicGroup(String name, String desc, String[] members, boolean allowInvite)
            throws EaseMobException {
        EMGroup group = new EMGroup(String.valueOf(nextId++));
        group.members.add(EMChatManager.getInstance().getCurrentUser());
        group.members.addAll(Arrays.asList(members));
        groups.put(group.getGroupId(), group);
        return group;
    }

    public synchronized void joinGroup(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        String user = EMChatManager.getInstance().getCurrentUser();
        if (!group.members.contains(user)) {
            group.members.add(user);
        }
    }

    public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
        List<EMGroup> mine = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(EMChatManager.getInstance().getCurrentUser())) {
                mine.add(group);
            }
        }
        return mine;
    }

    public void loadAllGroups() {
    }
}
