package com.syretro.webapp.until;

import android.content.Context;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class SendMsg {
    public SendMsg(Context context) {
    }

    public void sendSMS(String phone, String body) {
    }
}
