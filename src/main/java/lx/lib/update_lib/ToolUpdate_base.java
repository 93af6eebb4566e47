/*
 * Drives the update check. checkVer skips the check while DownloadService is running; otherwise it
 * fetches JSON through CheckVerJson on a new thread and receives the result in VerInfo. VerInfo
 * picks the beta or normal fields by userType and shows a dialog when the server version differs
 * from the installed versionName. Confirming checks the network type and either starts the
 * download or first asks for confirmation when not on WIFI. startDownload passes the chosen URL,
 * version, save path and icon to DownloadService as intent extras.
 */
package lx.lib.update_lib;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lib.toolslib.LToolNetwork;

import java.util.List;

public class ToolUpdate_base implements CheckVerJson.CheckVerReturnJson{

	private Context mContext;
	private String S_path;
	private String D_path;
	private UpdateInfo uInfo;
	private AlertDialog updateDialog;
	private AlertDialog updateDialog2;
	
	public static int AUTO = 0;
	public static int MANUAL = 1;
	/**
	 * In MANUAL mode an up-to-date result shows a toast; in AUTO mode it stays silent.
	 */
	private int UMODE = AUTO;
	
	// 0 = beta user, otherwise normal user
	private int userType = 1;
	
	private int Icon = R.drawable.ic_launcher;
	private CheckVerJson cVerj;
	
	public String getS_path() {
		return S_path;
	}
	public void setS_path(String s_path) {
		S_path = s_path;
	}
	public String getD_path() {
		return D_path;
	}
	public void setD_path(String d_path) {
		D_path = d_path;
	}
	public int getUMODE() {
		return UMODE;
	}
	public void setUMODE(int uMODE) {
		UMODE = uMODE;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getIcon() {
		return Icon;
	}
	public void setIcon(int icon) {
		Icon = icon;
	}
	public ToolUpdate_base(Context mContext, int umode, String S_path, String D_path, int userType, int mIcon) {
		this.mContext = mContext;
		this.UMODE = umode;
		this.S_path = S_path;
		this.userType = userType;
		this.D_path = D_path;
		this.Icon = mIcon;
		initDialog();
	}
	
	
	private void initDialog(){

		updateDialog = new AlertDialog.Builder(mContext)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateDialog.dismiss();
						LToolNetwork.getInstance().init(mContext);
						// Only a network type of exactly "WIFI" downloads at once; any other value
						// shows the confirmation dialog.
						if (LToolNetwork.getInstance().getNetworkType().equals("WIFI")) {
							startDownload();
						} else {
							updateDialog2.show();
						}
					}
				})
				.create();
		updateDialog.setCanceledOnTouchOutside(false);

		updateDialog2 = new AlertDialog.Builder(mContext)
				.setTitle("提示 ")
				.setMessage("检测到您当前未连接WIFI，是否继续下载更新？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startDownload();
					}
				})
				.create();
		updateDialog2.setCanceledOnTouchOutside(false);
	}
	
	// 检查是否有新版本
	public void checkVer() {

		// Skips the check while a download is in progress, so a second dialog and download are not
		// started.
		if (isServiceWork(mContext, "lx.lib.update_lib.DownloadService")) {
			return;
		}
		// CheckVerJson's Handler is created on the caller's thread, so checkVer must be called on
		// a thread with a Looper, usually the main thread, because VerInfo shows dialogs and
		// toasts there.
		cVerj = new CheckVerJson(mContext, D_path, this);
		new Thread(cVerj.checkRun).start();
	}

	// checkver接口实现
	@Override
	public void VerInfo(UpdateInfo info) {
		if (info == null) {
			return;
		}
		uInfo = info;
		String newver = null;
		if(userType == 0) {
			newver = info.getVersionb();
		}else {
			newver = info.getVersion();
		}
		if (newver == null) {// 应答中缺少该用户的版本号
			return;
		}
		
		String newinfo = null;
		if(userType == 0) {
			newinfo = info.getUpdateinfob();
		}else {
			newinfo = info.getUpdateinfo();
		}
		
		// Any difference counts as new, not only a higher version. Server "1.2" against installed
		// "1.3" still offers the update, and an installed "error" never matches.
		if (!newver.equals(getVersion())) {

			updateDialog.setTitle("发现新版本 " + newver);
			updateDialog.setMessage(newinfo);
			updateDialog.show();
		} else if (UMODE == MANUAL) {
			Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private void startDownload() {

		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra("icon", Icon);

		String urlval = null;
		if(userType == 0) {
			// uInfo is the result stored by the last VerInfo call, and the dialogs that lead here
			// are only shown after it is set.
			urlval = uInfo.getUrlb();
		}else {
			urlval = uInfo.getUrl();
		}
		intent.putExtra("url", urlval);
		
		// Passed as a prefix; DownloadService appends "new" plus the version to build the file
		// names.
		intent.putExtra("savepath", S_path);
		
		String newver = null;
		if(userType == 0) {
			newver = uInfo.getVersionb();
		}else {
			newver = uInfo.getVersion();
		}
		intent.putExtra("version", newver);
		mContext.startService(intent);
	}

	// 获取当前版本
	public String getVersion() {
		try {
			PackageInfo info = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * 判断某个服务是否正在运行的方法
	 * 
	 * @param mContext
	 * @param serviceName
	 *            是包名+服务的类名
	 * @return true代表正在运行，false代表服务没有正在运行
	 */
	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM
				.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}
}
