/*
 * Fetches update information through UpdateInfoService on whatever thread runs checkRun, then
 * hands the result back through a Handler. The callback therefore runs on the looper of the thread
 * that created this object.
 */
package lx.lib.update_lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CheckVer {

	public interface CheckVerReturn {
		public void VerInfo(UpdateInfo uInfo);
	}

	private Context mContext;
	private String CheckPath;
	private UpdateInfo info;
	private CheckVerReturn mReturn;

	public CheckVer(Context mContext, String CheckPath, CheckVerReturn cVerReturn) {
		this.mContext = mContext;
		this.CheckPath = CheckPath;
		mReturn = cVerReturn;
	}
	
	public Runnable checkRun = new Runnable() {
		@Override
		public void run() {
			UpdateInfoService service = new UpdateInfoService(mContext);
			info = null;
			try {
				info = service.getUpdateInfo(CheckPath);
			} catch(Exception e) {}
			// The message is sent even when the fetch throws, so the callback always fires, and a
			// null info means the check failed.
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

}
