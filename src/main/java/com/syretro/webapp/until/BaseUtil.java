/*
 * Wraps a context for short toasts and for reading this app's version name.
 */
package com.syretro.webapp.until;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 常用工具：提示、版本号
 */
public class BaseUtil {
    private Context context;

    public BaseUtil(Context context) {
        this.context = context;
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 应用的versionName
    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the app's own package can't be found.
            return "";
        }
    }
}
