/*
 * Shows the first-run guide pages through the library GuideFragment. When its button is pressed,
 * it records that the guide was seen and opens the main screen. The static GFConstant settings are
 * filled before the fragment is created or restored, so the fragment can read the images, colors
 * and button picture from them. The "ifopen" flag written here is what StartActivity checks to
 * skip this screen next time.
 */
package com.syretro.webapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.syretro.webapp.R;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;
import com.viewpagerindicator.GFConstant;
import com.viewpagerindicator.GuideFragment;

/**
 * 该Activity引导页
 */
public class YDActivity extends FragmentActivity implements GuideFragment.guidePageListener {

    private GuideFragment gf;
    private AppInfo appInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yd);
        appInfo = ((MyApplication) getApplicationContext()).getAppInfo();      //获得全局变量
        GFConstant.PIC_LIST = new int[]{R.mipmap.p1, R.mipmap.p2, R.mipmap.p3, R.mipmap.p4};        //设置引导页图片数组
        GFConstant.F_COLOR = R.color.indicator_blue;                                                 //设置选择中页码的颜色
        GFConstant.S_COLOR = R.color.indicator_blue;                                                 //设置其他页码的颜色
        GFConstant.BT_PIC = R.mipmap.btn2;                                                          //设置跳转按钮图片
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the framework restores the fragment, so it is fetched by tag "gf" and
        // only the listener is attached again.
        if (savedInstanceState == null) {
            gf = new GuideFragment();
            fm.beginTransaction().add(R.id.frame, gf, "gf").commit();
        } else {
            gf = (GuideFragment) fm.findFragmentByTag("gf");
        }
        gf.setListener(YDActivity.this);
    }

    @Override
    public void btClick() {
        SharedPreferences mySharedPreferences = getSharedPreferences(appInfo.getSp_name(), Activity.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the main screen starts.
        mySharedPreferences.edit().putInt("ifopen", 1).commit();
        Intent intent = new Intent();
        intent.setClass(YDActivity.this, MainActivity.class);
        // This activity does not finish itself; StartActivity launches it with
        // FLAG_ACTIVITY_NO_HISTORY, which removes it from the back stack once the user leaves.
        startActivity(intent);
        overridePendingTransition(R.anim.in, R.anim.out);       //添加跳转动画
    }
}
