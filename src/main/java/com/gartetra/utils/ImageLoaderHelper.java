/*
 * Wraps the Universal Image Loader singleton to load remote images into ImageView widgets. A
 * lazily created instance holds the context used to configure the library with default settings.
 * displayImage rejects addresses that do not look like image files and initialises the library on
 * first use if init was not called. It falls back to a default drawable resource when the address
 * is rejected or loading fails.
 */
package com.gartetra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoaderHelper {
	
	public static ImageLoaderHelper instance = null;
	
	private Context context = null;
	
	public static ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public static boolean isImageUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return false;
		}
		
		String regex_imageUrl = ".*?(gif|jpeg|png|jpg|bmp)";
		Pattern p = Pattern.compile(regex_imageUrl);
		Matcher m = p.matcher(url);
		return m.matches();
	}

	private ImageLoader getImageLoader() {
		// Falls back to the context stored by an earlier init call.
		if (!initialized) {
			init(context);
		}
		return ImageLoader.getInstance();
	}

	private boolean initialized = false;

	private ImageLoaderHelper() {
	}

	public void init(Context context) {
		this.context = context;
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(config);
		Log.i("", "image loader init success");
		initialized = true;
	}

	public void displayImage(final String url, final int defaultImageResourceId,
			ImageView view) {
		if (!ImageLoaderHelper.isImageUrl(url)) {
			Logger.logDebug("imageUrl非图片地址：" + url);
			// A resource id of 0, as passed by the two-argument overload, leaves the view
			// unchanged here.
			if (defaultImageResourceId > 0) {
				view.setImageResource(defaultImageResourceId);
			}
			return;
		}
		ImageLoader imageLoader = getImageLoader();
		imageLoader.displayImage(url, view, new ImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String imageUri, View v) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				Logger.logDebug("onLoadingComplete: " + imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				Logger.logDebug("onLoadingFailed: " + imageUri);
				((ImageView) v).setImageResource(defaultImageResourceId);
			}

			@Override
			public void onLoadingStarted(String imageUri, View v) {
			}
		});
	}
	
	public void displayImage(final String url, ImageView view) {
		displayImage(url, 0, view);
	}

}
