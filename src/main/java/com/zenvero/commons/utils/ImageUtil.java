/*
 * Loads an image URL into a view through the app-wide image loader. The given drawable shows while
 * loading, for an empty URL and on failure, and images are cached in memory and on disk.
 */
package com.zenvero.commons.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtil
{
    public static void display(String url, ImageView view, int defaultResId)
    {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
