package com.syretro.webapp.until;

import android.content.Context;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class BaseUtil {
    public BaseUtil(Context context) {
    }

    public void showToast(String text) {
    }

    public String getVersion() {
        return null;
    }
}
