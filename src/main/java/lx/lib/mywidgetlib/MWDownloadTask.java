/*
 * Downloads one URL into a fixed directory on a background thread, shows a spinner dialog
 * meanwhile and, on success, opens the file with a view intent chosen by its extension. Execution
 * takes the URL and an optional file name, and the background work returns the saved name or null.
 * onPostExecute turns that result into either a failure toast or a success toast plus the viewer
 * launch. Data is written to name + ".tmp" first and renamed only after the stream is fully
 * copied, so a file that already has the final name is reused without downloading.
 */
package lx.lib.mywidgetlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 通用的下载任务类
 */
public class MWDownloadTask extends AsyncTask<String, Void, String> {
	private String TAG;
	// 提示对话框
	private ProgressDialog mDialog;
	private String filepath;
	private Context mContext;

	public MWDownloadTask(String _filepath, Context context) {
		filepath = _filepath;
		mContext = context;
		TAG = "MWDownloadTask";
	}

	@Override
	protected String doInBackground(String... params) {

		String url = params[0];

		// Without a usable second parameter, the name is the decoded last path segment; for
		// example, ".../docs/My%20Report.pdf" gives "My Report.pdf".
		String name = params.length > 1 && !TextUtils.isEmpty(params[1]) ? params[1]
				: URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));
		// Rejects empty names, dot entries and any name with a separator, so the file stays inside
		// filepath.
		if (!isPlainFileName(name)) {
			return null;
		}

		File f = new File(filepath, name);
		if (f.exists()) {
			return name;
		}

		// A leftover partial file from an earlier attempt is removed before writing again.
		deleteFile(new File(filepath, name + ".tmp"));

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client
					.execute(new HttpGet(url));

			// Any status other than 200 yields null, and no file is created.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream in = response.getEntity().getContent();

				// A false result, such as unmounted external storage, falls through to the final
				// null.
				if (this.writeToSDCard(name + ".tmp", in)) {
					in.close();
					File tmp = new File(filepath, name + ".tmp");
					tmp.renameTo(new File(filepath, name));
					return name;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the response stream and its connection on every path
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	private static boolean isPlainFileName(String name) {
		return !name.isEmpty() && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.equals(new File(name).getName());
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		closeProgressDialog();

		if (null == result) {
			Toast mToast = Toast.makeText(mContext, "下载失败，请重试！",Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
			return;
		}

		Toast.makeText(mContext, "下载成功！", Toast.LENGTH_SHORT).show();
		// result is the bare file name, so it is resolved again against filepath.
		mContext.startActivity(getFileIntent(new File(filepath, result)));

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);

	}

	/**
	 * 显示下载提示动画
	 */
	private void showProgressDialog() {

		// At most one dialog exists at a time; the dismiss listener clears the field when the user
		// cancels the dialog.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			mDialog.setMessage("正在下载 ，请等待...");

			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
			mDialog.show();
		}
	}

	/**
	 * 关闭下载动画
	 */
	private void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 根据文件后缀名获得对应的Intent对象
	 * 
	 * @param file
	 * @return
	 */
	public Intent getFileIntent(File file) {
		Uri uri = Uri.fromFile(file);
		String type = getMIMEType(file);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		// Starting an activity from a context that is not an Activity requires a new task, and
		// mContext may be such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);

		return intent;

	}

	public boolean writeToSDCard(String fileName, InputStream input) {
		boolean result = false;

		String status = Environment.getExternalStorageState();
		// Writes only when external storage is mounted; otherwise it returns false without reading
		// the stream.
		if (status.equals(Environment.MEDIA_MOUNTED)) {

			File file = new File(filepath, fileName);
			FileOutputStream fOS = null;

			try {
				fOS = new FileOutputStream(file);

				byte[] buffer = new byte[2048];
				int count = -1;

				while ((count = input.read(buffer)) != -1) {
					fOS.write(buffer, 0, count);
				}

				fOS.flush();
				// Closing here makes a failing close count as a failure; the close in finally is a
				// second, silent attempt.
				fOS.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fOS != null)
						fOS.close();
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	private String getMIMEType(File file) {

		String type = "*/*";
		String fName = file.getName();
		// 获取后缀名前的分隔符"."在fName中的位置。
		int dotIndex = fName.lastIndexOf(".");
		/* 获取文件的后缀名 */
		String end = fName.substring(dotIndex + 1, fName.length()).toLowerCase();

		// 在MIME和文件类型的匹配表中找到对应的MIME类型。
		if (end.equals("pdf")) {
			return "application/pdf";

		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			return "audio/*";

		} else if (end.equals("3gp") || end.equals("mp4")) {
			return "video/*";

		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			return "image/*";

		} else if (end.equals("apk")) {
			return "application/vnd.android.package-archive";

		}
		return type;

	}

	/**
	 * Files are deleted directly, and a directory has each of its entries processed recursively. A
	 * missing path only logs a warning.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
		} else {
			Log.w("file", "文件不存在！" + "\n");
		}
	}

}
