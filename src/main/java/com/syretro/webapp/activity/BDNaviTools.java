package com.syretro.webapp.activity;

import android.app.Activity;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class BDNaviTools {
    public BDNaviTools(Activity activity) {}
    public void getLocation() {}
    public boolean initDirs() { return false; }
    public void initNavi() {}
    public void routeplanToNavi(String start, String end) {}
}
