/*
 * Sends one text message through the default SMS manager.
 */
package com.syretro.webapp.until;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * 发送短信
 */
public class SendMsg {
    public SendMsg(Context context) {
    }

    public void sendSMS(String phone, String body) {
        // No service center and no sent or delivered intents are given, so no result is reported
        // back.
        SmsManager.getDefault().sendTextMessage(phone, null, body, null, null);
    }
}
