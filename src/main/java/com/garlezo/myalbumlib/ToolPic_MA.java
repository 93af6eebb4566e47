package com.garlezo.myalbumlib;

import android.content.Context;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class ToolPic_MA {
	public static String compress(Context context, String srcPath, String destPath) { return null; }
}
