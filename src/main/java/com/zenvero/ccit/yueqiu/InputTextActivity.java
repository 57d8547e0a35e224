/*
 * Edits a single text value. The caller passes "title" and "content" extras. The right title
 * button returns the edited text as "content" with RESULT_OK and closes the screen; leaving by any
 * other way sets no result here.
 */
package com.zenvero.ccit.yueqiu;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvero.ccit.util.MyBaseActivity;

public class InputTextActivity extends MyBaseActivity{
	EditText edit_text;
	@Override
	protected void init() {
		setTitle(getIntent().getStringExtra("title"));
		ShowTitleView("确定");
		edit_text=(EditText) findViewById(R.id.edit_text);
		edit_text.setText(getIntent().getStringExtra("content"));
		Btn_Right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.putExtra("content", edit_text.getText().toString());
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_input_text;
	}
}
