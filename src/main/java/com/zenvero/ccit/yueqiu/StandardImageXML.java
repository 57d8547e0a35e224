/*
 * Shows one image with no title bar by handing the "url" string from the launching intent to
 * ImageUtil.display, which fills the GestureImageView found in the standard_image layout.
 */
package com.zenvero.ccit.yueqiu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenvero.commons.utils.ImageUtil;
import com.polites.android.GestureImageView;

 public class StandardImageXML extends Activity {
	 private GestureImageView gimg;
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // This must run before setContentView, because Android rejects window feature requests
         // once content has been set.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.standard_image);
         gimg=(GestureImageView) findViewById(R.id.image);
         ImageUtil.display(getIntent().getStringExtra("url"), gimg,R.drawable.bg_morentupian);
     }
 }
