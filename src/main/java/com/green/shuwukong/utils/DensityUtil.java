/*
 * Converts between dp and pixels with the app's display density, rounding half up: at density
 * 2.75, 10dp gives 28px.
 */
package com.green.shuwukong.utils;

import com.green.shuwukong.AdApp;

public class DensityUtil {

	public static int dip2px(float dip) {
		float density = AdApp.getApp().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static int px2dip(float pxValue) {
		float scale = AdApp.getApp().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
