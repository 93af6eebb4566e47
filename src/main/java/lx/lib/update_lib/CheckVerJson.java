/*
 * Downloads a JSON document by HTTP GET, builds an UpdateInfo from it, and returns the result
 * through a Handler. checkRun is meant for a worker thread: it writes the shared info field, then
 * posts a message. handleMessage reads that field and calls the callback on the looper of the
 * thread that created this object.
 */
package lx.lib.update_lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CheckVerJson {

	public interface CheckVerReturnJson {
		public void VerInfo(UpdateInfo uInfo);
	}

	private Context mContext;
	private String CheckPath;
	private UpdateInfo info;
	private CheckVerReturnJson mReturn;

	public CheckVerJson(Context mContext, String CheckPath,
			CheckVerReturnJson cVerReturn) {
		this.mContext = mContext;
		this.CheckPath = CheckPath;
		mReturn = cVerReturn;
	}

	public Runnable checkRun = new Runnable() {
		@Override
		public void run() {
			info = null;
			try {
				JSONObject jObj = getJsonInfo(CheckPath);
				info = new UpdateInfo(jObj);
			} catch (Exception e) {

			}
			// Any failure, from a malformed URL to a JSON parse error, leaves info null, and the
			// callback still runs.
			rHandler.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler rHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mReturn.VerInfo(info);
		}
	};

	// 获取json
	private static JSONObject getJsonInfo(String urlpath) throws Exception {
		URL url = new URL(urlpath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		// The whole response body is buffered and decoded as UTF-8 before JSON parsing begins.
		return new JSONObject(changeInputStream(inStream, "utf-8"));
	}

	private static String changeInputStream(InputStream inputStream,
			String charSet) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = -1;
		// Copies in 1024-byte chunks until read returns -1 at end of stream, then closes the input
		// stream.
		while ((len = inputStream.read(data)) != -1) {
			outputStream.write(data, 0, len);
		}		
		String result = new String(outputStream.toByteArray(), charSet);
		inputStream.close();
		return result;
	}
}
