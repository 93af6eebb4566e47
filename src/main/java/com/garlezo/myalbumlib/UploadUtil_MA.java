package com.garlezo.myalbumlib;

import java.util.Map;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class UploadUtil_MA {
	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}

	public static UploadUtil_MA getInstance() { return new UploadUtil_MA(); }
	public void setOnUploadProcessListener(OnUploadProcessListener l) {}
	public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> param) {}
}
