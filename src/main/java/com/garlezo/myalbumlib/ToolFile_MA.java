/*
 * Creates a directory path under the external storage root.
 */
package com.garlezo.myalbumlib;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class ToolFile_MA {

	// 在SD卡根目录下建立目录（含上级目录），如 makeRootDirectory("app/Photo")
	public static boolean makeRootDirectory(String path) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// True when the directory already exists or was just created with its parents, and false
		// when mkdirs fails.
		return file.isDirectory() || file.mkdirs();
	}
}
