package com.zenvero.ccit.yueqiu;

import android.webkit.WebView;

import com.zenvero.ccit.util.MyBaseActivity;

/**
 * Points rules, from a page shipped in the app's assets.
 */
public class WebViewActivity extends MyBaseActivity {

    @Override
    protected void init() {
        setTitle("积分说明");
        // The page is bundled in assets, so it loads without a network.
        ShowTitleView("");
        ((WebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/jifen_rules.html");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }
}
