// Stand-in for the chat SDK's group record.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    final List<String> members = new ArrayList<String>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
