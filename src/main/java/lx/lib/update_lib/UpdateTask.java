/*
 * Fetches update info in the background. Back on the UI thread, it offers an upgrade dialog when
 * the remote version differs, and choosing upgrade starts DownloadApk with the save path. execute
 * takes the update URL, then the current version.
 */
package lx.lib.update_lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

// 读取XML更新信息，有新版本时提示，确认后由DownloadApk下载安装
public class UpdateTask extends AsyncTask<String, Void, UpdateInfo> {
	private String savePath;
	private Context mContext;
	private String version;

	public UpdateTask(String savePath, Context context) {
		this.savePath = savePath;
		this.mContext = context;
	}

	// params: 更新地址, 当前版本
	@Override
	protected UpdateInfo doInBackground(String... params) {
		// Kept for onPostExecute; the params array must hold both values.
		version = params[1];
		try {
			return new UpdateInfoService(mContext).getUpdateInfo(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(final UpdateInfo info) {
		// An exact string comparison: any remote version that differs from the current one counts
		// as new.
		if (info == null || info.getVersion().equals(version)) {
			return;
		}
		// The context must be able to show a dialog, so it has to be an activity's.
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + info.getVersion())
				.setMessage(info.getUpdateinfo())
				.setNegativeButton("取消", null)
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DownloadApk(mContext, info.getUrl(), savePath, null).startDownload();
					}
				})
				.show();
	}
}
