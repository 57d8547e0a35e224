/*
 * Bottom sheet built in steps: builder inflates the sheet and creates the dialog, chained calls
 * set cancel rules and append rows, and show displays it. builder must run first, because every
 * other method uses the dialog or the row container it creates. Each added row is a centred text
 * view that, when clicked, calls the caller's listener with the row's number and then dismisses
 * the sheet.
 */
package com.zenvero.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvero.commons.R;
import com.zenvero.commons.utils.DisplayUtil;

public class ActionSheetDialog
{
    public enum SheetItemColor
    {
        /**
         * Opaque ARGB text colours for rows.
         */
        Blue(0xFF037BFF), Red(0xFFFD4A2E);

        private final int color;

        SheetItemColor(int color)
        {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener
    {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    /**
     * Rows are numbered from 1 in the order they are added. The counter is never reset, so calling
     * builder again keeps counting from where it was.
     */
    private int count;

    public ActionSheetDialog(Context context)
    {
        this.context = context;
    }

    public ActionSheetDialog builder()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        // The cancel row only dismisses; no listener is called.
        view.findViewById(R.id.txt_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // Full screen width with a content-fitting height, pinned to the bottom by the next line.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel)
    {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel)
    {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener)
    {
        // Captured for each row: the first row added reports 1, the second 2, and so on.
        final int which = ++count;
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setTextColor(color.color);
        item.setGravity(Gravity.CENTER);
        StateListDrawable bg = new StateListDrawable();
        // Only the pressed state has a colour, so an unpressed row draws no background.
        bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFE0E0E0));
        item.setBackground(bg);
        item.setOnClickListener(v -> {
            // The listener runs before the dismiss.
            listener.onClick(which);
            dialog.dismiss();
        });
        // Each row is 48 dp tall; at density 3.0 that is 144 px.
        lLayout_content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dp2px(context, 48)));
        return this;
    }

    public void show()
    {
        dialog.show();
    }
}
