/*
 * Plain holder for one image folder: a cover picture path, its picture count and its name, as read
 * from the album's folder popup.
 */
package com.garlezo.myalbumlib;

/**
 * 图片目录信息：封面图片路径、图片数量、目录名
 */
public class PhotoPathInfo_MA {
	private String toppath;
	private int piccounts;
	private String foldername;

	public String getToppath() {
		return toppath;
	}

	public void setToppath(String toppath) {
		this.toppath = toppath;
	}

	public int getPiccounts() {
		return piccounts;
	}

	public void setPiccounts(int piccounts) {
		this.piccounts = piccounts;
	}

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}
}
