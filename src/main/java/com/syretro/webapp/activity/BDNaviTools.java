/*
 * Asks for location permission, makes a storage folder, and opens a driving route in an external
 * map app through a URI intent. initNavi must run before routeplanToNavi, which otherwise only
 * logs a warning.
 */
package com.syretro.webapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.garlezo.myalbumlib.ToolFile_MA;
import com.syretro.webapp.until.MyApplication;

/**
 * 导航：路线交给百度地图App（百度导航引擎不在此构建）
 */
public class BDNaviTools {
    private static final String TAG = "BDNaviTools";
    private Activity activity;
    private Intent naviIntent;

    public BDNaviTools(Activity activity) {
        this.activity = activity;
    }

    // 定位与导航所需的定位权限
    public void getLocation() {
        // Only on API 23 and later, and only when fine location is not granted, both fine and
        // coarse location are requested with request code 1. The answer arrives in the activity's
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    // SD卡上的导航目录
    public boolean initDirs() {
        // The folder sits under the external storage root, at the app path from AppInfo plus
        // /BaiduNavi. Returns false when it can't be made.
        return ToolFile_MA.makeRootDirectory(((MyApplication) activity.getApplication()).getAppInfo().getPath() + "/BaiduNavi");
    }

    public void initNavi() {
        // The intent is bound to one package, so only that app may handle it.
        naviIntent = new Intent(Intent.ACTION_VIEW).setPackage("com.baidu.BaiduMap");
    }

    // start、end 为页面给出的起点、终点
    public void routeplanToNavi(String start, String end) {
        if (naviIntent == null) {
            Log.w(TAG, "导航未初始化");
            return;
        }
        // Start and end are URI-encoded so that spaces, commas or ampersands stay inside their own
        // parameters. The app's package name goes in src.
        naviIntent.setData(Uri.parse("baidumap://map/direction?origin=" + Uri.encode(start)
                + "&destination=" + Uri.encode(end) + "&coord_type=bd09ll&mode=driving&src=" + activity.getPackageName()));
        try {
            activity.startActivity(naviIntent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "未安装百度地图");
        }
    }
}
