/*
 * Centred confirm dialog built in steps: builder inflates the layout, keeps its title, message and
 * two buttons, and sizes the window. The setters then fill those views, and show displays the
 * dialog. builder must be called before any setter or show, since they all use the views and
 * dialog it creates. Either button runs the caller's listener and then dismisses.
 */
package com.zenvero.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvero.commons.R;

public class AlertDialog
{
    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_pos;
    private Button btn_neg;

    public AlertDialog(Context context)
    {
        this.context = context;
    }

    public AlertDialog builder()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 85% of the screen width, truncated: a 1080 px wide screen gives (int)(1080*0.85) = 918
        // px.
        dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public AlertDialog setTitle(String title)
    {
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg)
    {
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener)
    {
        return setButton(btn_pos, text, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener)
    {
        return setButton(btn_neg, text, listener);
    }

    /**
     * Shared by both buttons: the click runs the caller's listener with the clicked view first,
     * then closes the dialog.
     */
    private AlertDialog setButton(Button button, String text, View.OnClickListener listener)
    {
        button.setText(text);
        button.setOnClickListener(v -> {
            listener.onClick(v);
            dialog.dismiss();
        });
        return this;
    }

    public void show()
    {
        dialog.show();
    }
}
