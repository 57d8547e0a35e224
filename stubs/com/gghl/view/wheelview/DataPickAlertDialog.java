// Stand-in for the gghl wheel picker's dialog: a title, the picker view and two buttons, built in code.
package com.gghl.view.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DataPickAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private FrameLayout content;
    private Button btnNeg, btnPos;

    public DataPickAlertDialog(Context context) {
        this.context = context;
    }

    public DataPickAlertDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        txtTitle = new TextView(context);
        txtTitle.setGravity(Gravity.CENTER);
        txtTitle.setTextSize(18);
        txtTitle.setTextColor(Color.WHITE);
        root.addView(txtTitle);
        content = new FrameLayout(context);
        root.addView(content);
        LinearLayout bar = new LinearLayout(context);
        btnNeg = addButton(bar);
        btnPos = addButton(bar);
        root.addView(bar);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    private Button addButton(LinearLayout bar) {
        Button b = new Button(context);
        b.setVisibility(View.GONE);
        bar.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    public DataPickAlertDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public DataPickAlertDialog setView(View view) {
        content.removeAllViews();
        content.addView(view);
        return this;
    }

    public DataPickAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    public DataPickAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    private void setButton(Button b, String text, final View.OnClickListener listener) {
        b.setText(text);
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
