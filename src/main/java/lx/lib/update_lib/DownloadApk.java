/*
 * Downloads an APK while a modal progress dialog is shown, then hands the file to the system
 * installer. startDownload shows the dialog and starts UpdateRun on a new thread. That thread
 * calls DownLoadTask.getFile, dismisses the dialog and launches the install intent; on an
 * exception it only dismisses the dialog.
 */
package lx.lib.update_lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

// 下载Apk
public class DownloadApk {
	private Context mContext;
	private String dPath;
	private String sPath;
	private ProgressDialog pDialog;

	public DownloadApk(Context mContext, String dPath, String sPath,
			ProgressDialog pd) {
		this.mContext = mContext;
		this.dPath = dPath;// 下载路径
		this.sPath = sPath;// 存储路径

		if (pd != null) {
			this.pDialog = pd;
		} else {
			// 默认样式
			this.pDialog = new ProgressDialog(this.mContext);
			this.pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.pDialog.setMessage("正在下载...");
			this.pDialog.setIndeterminate(false);
			this.pDialog.setCancelable(false);
			this.pDialog.setCanceledOnTouchOutside(false);
		}
	}

	public void startDownload() {
		// sPath is concatenated directly, so it needs a trailing separator; for example
		// "/sdcard/app/" gives "/sdcard/app/new.apk".
		final String savepath = sPath + "new.apk";
		UpdateRun ru = new UpdateRun(dPath, savepath);
		pDialog.show();
		new Thread(ru).start();
	}

	// update update thread
	class UpdateRun implements Runnable {
		private String path;
		private String filepath;
		public UpdateRun(String path, String filepath) {
			this.path = path;
			this.filepath = filepath;
		}

		@Override
		public void run() {
			try {
				File file = DownLoadTask.getFile(path, filepath, pDialog);

				pDialog.dismiss();
				install(file);
			} catch (Exception e) {
				e.printStackTrace();
				pDialog.dismiss();
			}
		}
	}

	private void install(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		((Activity) mContext).finish();
		mContext.startActivity(intent);
	}
}
