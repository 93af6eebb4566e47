/*
 * Routing screen with no layout. It reads the "ifopen" flag from the SharedPreferences file named
 * by AppInfo and starts either the guide screen or the main screen, then finishes so Back does not
 * return here.
 */
package com.syretro.webapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;

/**
 * 该Activity为启动界面，判断是否需要引导页
 */
public class StartActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppInfo appInfo = ((MyApplication) getApplicationContext()).getAppInfo();
        SharedPreferences mySharedPreferences = getSharedPreferences(appInfo.getSp_name(), Activity.MODE_PRIVATE);
        // Defaults to 0 when the flag was never written; YDActivity writes 1 once its button is
        // pressed.
        int ifopen = mySharedPreferences.getInt("ifopen", 0);
        Intent intent = new Intent();

        // The guide appears only when AppInfo enables it and the flag is still 0; otherwise the
        // main screen opens.
        if (appInfo.getHasyd()) {
            if (ifopen == 0) {
                intent.setClass(StartActivity.this, YDActivity.class);
                // NO_HISTORY drops the guide from the back stack as soon as the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            } else {
                intent.setClass(StartActivity.this, MainActivity.class);
            }
        } else {
            intent.setClass(StartActivity.this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

}
