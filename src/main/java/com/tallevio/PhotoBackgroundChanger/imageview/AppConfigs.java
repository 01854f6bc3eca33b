package com.tallevio.PhotoBackgroundChanger.imageview;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The device's screen size in pixels, which bounds the size of decoded photos.
 */
public class AppConfigs {

	private static AppConfigs instance;

	public int deviceWidth, deviceHeight;

	private AppConfigs() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
	}

	public static AppConfigs getInstance() {
		if (instance == null) {
			instance = new AppConfigs();
		}
		return instance;
	}
}
