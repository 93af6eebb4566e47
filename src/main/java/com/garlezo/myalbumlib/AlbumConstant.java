package com.garlezo.myalbumlib;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class AlbumConstant {
	public static int DEFAULT_PHOTO;
	public static int MAIN_COLOR;
	public static String PATH;
	public static String UPDATA_URL;
	public static String PICURL_PATH = "";
	public static String LAST_PPATH = "";

	public static DisplayImageOptions getOptions() { return null; }
	public static void setBtDrawable(Context context, View v) {}
	public static void setBtDrawableCir(Context context, View v) {}
	public static void setBtDrawableC(Context context, View v) {}
}
