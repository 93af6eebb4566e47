/*
 * Static settings for the guide pages, set by the caller before the pages show, plus a helper that
 * decodes a resource image in RGB_565.
 */
package com.viewpagerindicator;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 引导页的设置：页面图片、页码颜色、跳转按钮图片
 */
public class GFConstant {
	public static int[] PIC_LIST;
	public static int F_COLOR;
	public static int S_COLOR;
	public static int BT_PIC;

	// 以RGB_565读取图片，节省内存
	public static Bitmap readBitMap(Resources res, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four and has no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(res.openRawResource(resId), null, opt);
	}
}
