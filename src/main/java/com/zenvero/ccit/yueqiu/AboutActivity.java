/*
 * Static about screen: init sets the title and title bar, and getLayoutResId gives the layout.
 */
package com.zenvero.ccit.yueqiu;

import com.zenvero.ccit.util.MyBaseActivity;

public class AboutActivity extends MyBaseActivity {

	@Override
	protected void init() {
		setTitle("关于我们");
		ShowTitleView("");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_about;
	}

}
