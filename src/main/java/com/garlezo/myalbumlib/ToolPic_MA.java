/*
 * Shrinks an image file by a power-of-two sample size and writes it as JPEG.
 */
package com.garlezo.myalbumlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ToolPic_MA {
	private static final int MAX_SIDE = 1280;// 压缩后最长边的上限

	// 缩小并以JPEG写到destPath，返回destPath；读不出图片或写入失败时返回null
	public static String compress(Context context, String srcPath, String destPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// The bounds-only decode fills outWidth and outHeight without loading pixels. The sample
		// size then doubles until the longest side fits: for 2600 wide that gives 2600, 1300, then
		// 650, so inSampleSize ends at 4. If the bounds can't be read they are -1, so the loop is
		// skipped.
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		while (side / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			// The JPEG is written at quality 70.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.close();
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
		}
		return destPath;
	}
}
