/*
 * Downloads an update APK in the background while showing progress in a foreground notification,
 * then launches the system installer. onStartCommand stores the icon, url, savepath and version
 * extras in fields that the worker thread reads later. startDownload either installs an existing
 * new<version>.apk or starts UpdateRun. UpdateRun streams the download into a .temp file, renames
 * it to .apk and installs it.
 */
package lx.lib.update_lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private String TAG = "DownloadService";
	private int micon = R.drawable.ic_launcher;
	private String urlpath = "";
	private String savepath = "";
	private String version = "";
	private Notification downloadNotification;
	private DecimalFormat df;
	private int NOID = 12312;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent; substituting an empty one makes every
		// extra null, so the empty-url failure branch runs.
		if (intent == null) {
			intent = new Intent();
		}
		micon = intent.getIntExtra("icon", R.drawable.ic_launcher);
		urlpath = intent.getStringExtra("url");
		savepath = intent.getStringExtra("savepath");
		version = intent.getStringExtra("version");

		if (urlpath == null || urlpath.equals("")) {
			ShowNf("升级失败");
			stopSelf();
		} else {
			startDownload();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload() {
		// Both names use savepath as a prefix, so it needs a trailing separator; with savepath
		// "/dl/" and version "2.1" they are "/dl/new2.1.temp" and "/dl/new2.1.apk".
		final String filetemppath = savepath + "new" + version + ".temp";
		final String realfilepath = savepath + "new" + version + ".apk";
		File file = new File(realfilepath);
		df = new DecimalFormat("######0.00");

		// A finished APK for this version is installed at once without downloading. Partial
		// downloads use the .temp name, so they never match this check.
		if (file.exists()) {
			install(file);
		} else {
			downloadNotification = MyNoti();
			// Runs as a foreground service tied to the progress notification; updateNoti reposts
			// under the same NOID to refresh it.
			startForeground(NOID, downloadNotification);

			UpdateRun ru = new UpdateRun(urlpath, filetemppath);
			new Thread(ru).start();
		}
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
				getFile(path, filepath);
				File file = new File(savepath + "new" + version + ".apk");
				install(file);
			} catch (Exception e) {
				e.printStackTrace();
				ShowNf("升级失败");
				stopSelf();
			}
		}
	}

	private void install(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is required because a Service has no activity task to start into.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		stopSelf();
		startActivity(intent);
	}

	private void getFile(String urlpath, String savepath) throws Exception {
		URL url = new URL(urlpath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(2 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			long length = conn.getContentLength();
			// allSize is the total in megabytes with two decimals; for example 5,242,880 bytes
			// gives "5.00".
			String allSize = df.format((double) length / (1024 * 1024));

			InputStream inStream = conn.getInputStream();
			File file = new File(savepath);
			FileOutputStream fs = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				long total = 0;
				int percent = 0;
				int shownPercent = 0;
				while ((len = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, len);
					total = total + len;
					// Truncated whole percent in long arithmetic. With a 2,000,000-byte body,
					// 1,024 bytes read gives 0 and 20,480 gives 1. An unknown length of -1 keeps
					// it at 0.
					percent = length > 0 ? (int) (total * 100 / length) : 0;
					if (shownPercent != percent) {
						updateNoti(percent, df.format(((double) total / (1024 * 1024))), allSize);
						shownPercent = percent;
					}
				}
				fs.flush();
			} finally {
				fs.close();
				inStream.close();
			}
			// this.savepath is the directory prefix field, while the savepath parameter here is
			// the temp path. The .apk name appears only after a complete 200 response.
			file.renameTo(new File(this.savepath + "new" + version + ".apk"));
		} else {
			// A non-200 status becomes an exception, so UpdateRun shows the failure notice and
			// stops the service.
			throw new IOException("HTTP " + conn.getResponseCode());
		}
	}

	@SuppressWarnings("deprecation")
	private Notification MyNoti() {
		Notification notification = new Notification(micon, "下载新版本"
				+ version, System.currentTimeMillis());

		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.downloadlayout);
		notification.contentView.setTextViewText(R.id.textView1, "下载新版本"
				+ version);
		notification.contentView.setImageViewResource(R.id.imageView1, micon);
		notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, true);
		notification.flags = Notification.FLAG_NO_CLEAR;

		return notification;
	}

	@SuppressWarnings("deprecation")
	private void updateNoti(int pro, String thisSize, String allSize) {
		downloadNotification.contentView.setTextViewText(R.id.size_tv,
				thisSize + "M/" + allSize + "M");
		downloadNotification.contentView.setProgressBar(R.id.progressBar1, 100,
				pro, false);
		startForeground(NOID, downloadNotification);
	}

	@SuppressWarnings("deprecation")
	private void ShowNf(String noti) {

		NotificationManager manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = new Notification.Builder(getApplicationContext())
				.setAutoCancel(true).setContentTitle("提示").setContentText(noti)
				.setContentIntent(null).setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis()).setOngoing(true)
				.getNotification();
		// Posted under id 12, separate from NOID, so it is independent of the foreground
		// notification, and each later failure replaces the previous notice.
		manager.notify(12, notif);
	}

}
