// Stand-in for the chat SDK's message: a type, a text and the string attributes it came with.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE, LOCATION
    }

    private final Type type;
    private final String text;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public EMMessage(Type type, String text) {
        this.type = type;
        this.text = text;
    }

    public Type getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getStringAttribute(String key) throws EaseMobException {
        String value = attributes.get(key);
        if (value == null) {
            throw new EaseMobException("no attribute " + key);
        }
        return value;
    }
}
