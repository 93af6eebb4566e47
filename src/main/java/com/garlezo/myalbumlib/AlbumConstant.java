/*
 * Holds static settings shared by the album screens, and builds their image-loading options and
 * pressed-state button backgrounds. Callers may overwrite the public fields before use. The test
 * sets the upload address and url prefix this way, and AlbumsActivity writes the last folder back
 * here, so the values last for the whole process.
 */
package com.garlezo.myalbumlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图库共用的设置：调用方可在使用前改写
 */
public class AlbumConstant {
	public static int DEFAULT_PHOTO = R.mipmap.camera_default;// 默认图片（资源id）
	public static int MAIN_COLOR = R.color.colorPrimary;// 主色（颜色资源id）
	public static String PATH;// SD卡根目录下的应用目录
	public static String UPDATA_URL;// 图片上传地址
	public static String PICURL_PATH = "";// 返回图片地址的前缀
	public static String LAST_PPATH = "";// 上次选择的目录

	/**
	 * Builds a new options object on each call. The default picture shows while loading and on
	 * failure, and RGB_565 uses two bytes per pixel.
	 */
	public static DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(DEFAULT_PHOTO)
				.showImageOnFail(DEFAULT_PHOTO).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 方形按钮
	public static void setBtDrawable(Context context, View v) {
		setBg(context, v, GradientDrawable.RECTANGLE, 0);
	}

	// 圆形按钮
	public static void setBtDrawableCir(Context context, View v) {
		setBg(context, v, GradientDrawable.OVAL, 0);
	}

	// 圆角小按钮
	public static void setBtDrawableC(Context context, View v) {
		// The radius is 8 density-independent pixels turned into pixels, e.g. 16 at density 2.
		setBg(context, v, GradientDrawable.RECTANGLE,
				8 * context.getResources().getDisplayMetrics().density);
	}

	// 按下时半透明的主色，平时为主色
	private static void setBg(Context context, View v, int shape, float radius) {
		int color = context.getResources().getColor(MAIN_COLOR);
		StateListDrawable bg = new StateListDrawable();
		// The pressed entry must be added before the empty state set, because StateListDrawable
		// uses the first entry that matches and the empty set matches every state. The pressed
		// color keeps the RGB bits and sets alpha to 0x99, e.g. 0xFF3F51B5 becomes 0x993F51B5.
		bg.addState(new int[] { android.R.attr.state_pressed },
				shape(shape, radius, (color & 0x00FFFFFF) | 0x99000000));
		bg.addState(new int[] {}, shape(shape, radius, color));
		v.setBackgroundDrawable(bg);
	}

	private static Drawable shape(int shape, float radius, int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(shape);
		d.setCornerRadius(radius);
		d.setColor(color);
		return d;
	}
}
