// Stand-in for the chat SDK's conversation record.
package com.easemob.chat;

public class EMConversation {
}
