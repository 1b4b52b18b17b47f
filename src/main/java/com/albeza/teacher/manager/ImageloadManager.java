/*
 * Shows an image in an ImageView through the universal-image-loader singleton, and initialises
 * that loader and the shared display options on first use. display first turns the given path into
 * a URI with toUri, so empty paths and failed loads both end on the default head drawable.
 */
package com.albeza.teacher.manager;

import android.text.TextUtils;
import android.widget.ImageView;

import com.albeza.teacher.R;
import com.albeza.teacher.httprequest.UrlBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载 (universal-image-loader): paths the server gives are relative to the image host; full
 * URIs (http://, file://, ...) and local file paths are shown as they are.
 */
public class ImageloadManager {

    private static ImageloadManager instance;
    private static DisplayImageOptions options;

    private ImageloadManager() {
    }

    public static synchronized ImageloadManager getInstance() {
        if (instance == null) {
            instance = new ImageloadManager();
        }
        return instance;
    }

    public static void display(ImageView imageView, String path) {
        if (imageView == null) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        // Built once and shared by every call: memory and disk caching, with the default head
        // shown for a null URI or a failed load.
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.start_head_default).showImageOnFail(R.drawable.start_head_default).build();
        }
        loader.displayImage(toUri(path), imageView, options);
    }

    private static String toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains("://")) {
            return path;
        }
        if (path.startsWith("/") && new java.io.File(path).exists()) {
            return "file://" + path;
        }
        return UrlBase.IMAGE_SERVER_HOST + (path.startsWith("/") ? path.substring(1) : path);
    }
}
