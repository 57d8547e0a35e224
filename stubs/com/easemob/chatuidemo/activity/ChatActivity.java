// Stand-in for the chat demo's chat screen: names its chat partner, sends nothing.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {

    public static final int CHATTYPE_GROUP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String name = intent.getStringExtra("nick");
        if (name == null) {
            name = intent.getStringExtra("userId");
        }
        if (name == null) {
            name = intent.getStringExtra("groupId");
        }
        TextView text = new TextView(this);
        text.setText(name);
        setContentView(text);
    }
}
