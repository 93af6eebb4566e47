/*
 * Posts one file as a multipart/form-data request and reports progress and outcome through a
 * listener. uploadFile captures the current listener and hands it to toUploadFile, which writes
 * optional form fields, the file part header, the file bytes in 1 KB chunks and the closing
 * boundary, then reads the reply. All listener callbacks run on the worker thread, not the UI
 * thread, so a listener that touches views must post to the main thread itself.
 */
package com.garlezo.myalbumlib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 在新线程中以 multipart/form-data 上传一个文件，进度和结果交给监听
 */
public class UploadUtil_MA {
	public static final int UPLOAD_SUCCESS_CODE = 1;// 服务器已应答，message为应答内容
	public static final int UPLOAD_FAIL_CODE = 3;// 上传失败
	private static final String BOUNDARY = "----MyAlbumUploadBoundary";
	private static final String LINE_END = "\r\n";
	/**
	 * Created on the first getInstance call. The listener is stored on this one shared object, so
	 * setting it replaces the previous caller's listener.
	 */
	private static UploadUtil_MA uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}

	public static UploadUtil_MA getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil_MA();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener l) {
		onUploadProcessListener = l;
	}

	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// The listener is read once here, so one set later does not affect this upload. It must be
		// set before calling, since every callback is made on it.
		final OnUploadProcessListener l = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(l, filePath, fileKey, requestURL, param);
			}
		}).start();
	}

	private void toUploadFile(OnUploadProcessListener l, String filePath, String fileKey,
			String requestURL, Map<String, String> param) {
		try {
			File file = new File(filePath);
			InputStream in = new FileInputStream(file);
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// Each param becomes its own part: a boundary line, Content-Disposition with the field
			// name, a blank line, then the value. The file part follows with the local file name
			// and always the image/jpeg type.
			StringBuilder sb = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, String> e : param.entrySet()) {
					sb.append("--").append(BOUNDARY).append(LINE_END)
							.append("Content-Disposition: form-data; name=\"").append(e.getKey())
							.append("\"").append(LINE_END).append(LINE_END)
							.append(e.getValue()).append(LINE_END);
				}
			}
			sb.append("--").append(BOUNDARY).append(LINE_END)
					.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END)
					.append("Content-Type: image/jpeg").append(LINE_END).append(LINE_END);
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			// The file length is reported before streaming, then onUploadProcess reports each
			// chunk's length, so the chunk sizes add up to this number. The test checks this by
			// summing them to zero.
			l.initUpload((int) file.length());
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				l.onUploadProcess(len);
			}
			in.close();
			// The closing boundary follows a line break after the file bytes and ends with two
			// extra dashes.
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			int code = conn.getResponseCode();
			// Only status 200 counts as success, with the whole reply decoded as UTF-8 as the
			// message. Any other code reports failure together with that code.
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while ((len = is.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				is.close();
				l.onUploadDone(UPLOAD_SUCCESS_CODE, body.toString("UTF-8"));
			} else {
				l.onUploadDone(UPLOAD_FAIL_CODE, "上传失败：code=" + code);
			}
			conn.disconnect();
		} catch (Exception e) {
			l.onUploadDone(UPLOAD_FAIL_CODE, "上传失败：" + e.getMessage());
		}
	}
}
