/*
 * Downloads a URL into a file on the calling thread and moves a ProgressDialog's bar by the number
 * of bytes written. It returns null for any response other than 200.
 */
package lx.lib.update_lib;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTask {

	public static File getFile(String urlpath, String savepath,
			ProgressDialog pDialog) throws Exception {
		URL url = new URL(urlpath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(2 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// The bar's maximum is the Content-Length in bytes, which is -1 when the server does
			// not send one.
			pDialog.setMax(conn.getContentLength());
			InputStream inStream = conn.getInputStream();
			File file = new File(savepath);
			FileOutputStream fs = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, len);
					total = total + len;
					pDialog.setProgress(total);
				}
				fs.flush();
			} finally {
				fs.close();
				inStream.close();
			}
			return file;
		} else {
			return null;
		}
	}
}
