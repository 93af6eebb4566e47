/*
 * Performs an HTTP GET on the given URL and parses the response body as update XML through
 * UpdateInfoParser.
 */
package lx.lib.update_lib;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从服务器获取更新信息
 */
public class UpdateInfoService {

	private Context context;

	public UpdateInfoService(Context context) {
		this.context = context;
	}

	/**
	 * 获取更新信息方法
	 * 
	 * @param path
	 *            更新文件路径 InputStream xml流
	 * @throws Exception
	 */
	public UpdateInfo getUpdateInfo(String path) throws Exception {
		if (BuildConfig.DEBUG) {
			Log.w("url", "update url: " + path);
		}
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		try {
			return UpdateInfoParser.getUpdateInfo(inStream);
		} finally {
			// Closed whether parsing succeeds or throws; parse errors still propagate to the
			// caller.
			inStream.close();
		}
	}
}
