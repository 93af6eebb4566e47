/*
 * Process-wide state created before any activity. onCreate loads AppInfo from string, integer and
 * bool resources and sets up the image loader. Screens pass the picture count and picture url
 * through the setters and getters, which start at 0 and null.
 */
package com.syretro.webapp.until;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syretro.webapp.R;

import org.json.JSONObject;

/**
 * 全局变量：AppInfo（来自res/values/settings.xml）及各界面间传递的图片参数
 */
public class MyApplication extends Application {

    private AppInfo appInfo;
    private int picno;
    private String PIC_URL;
    private JSONObject updateflag;

    @Override
    public void onCreate() {
        super.onCreate();
        appInfo = new AppInfo(getString(R.string.sp_name), getString(R.string.path),
                getString(R.string.main_url), getString(R.string.up_url),
                getResources().getInteger(R.integer.upmode), getString(R.string.main_action),
                getResources().getBoolean(R.bool.hasyd));
        // The loader must be initialized once before use, and the album grid displays its images
        // through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public int getPicno() {
        return picno;
    }

    public void setPicno(int picno) {
        this.picno = picno;
    }

    public String getPIC_URL() {
        return PIC_URL;
    }

    public void setPIC_URL(String PIC_URL) {
        this.PIC_URL = PIC_URL;
    }

    public void setUpdateflag(JSONObject updateflag) {
        this.updateflag = updateflag;
    }
}
