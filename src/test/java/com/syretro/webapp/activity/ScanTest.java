/*
 * Follows the page's scan through ScanActivity: the torch button toggles the camera flash mode, a
 * blank preview frame is decoded without result, and a frame carrying a QR code finishes the
 * scanner. The result is then handed back to the main activity, which passes the text to the
 * page's getEwm in a javascript: URL.
 */
package com.syretro.webapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syretro.webapp.Page;
import com.syretro.webapp.R;
import com.syretro.webapp.until.MyApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** Job 19: the page's scan, the torch button, a camera frame decoded back to the page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scanTorchAndCodeBackToPage() throws Throwable {
        ((MyApplication) RuntimeEnvironment.getApplication()).getAppInfo().setUp_url("");
        Page p = new Page();
        p.call("scan");
        IntentForResult started = shadowOf(p.activity).getNextStartedActivityForResult();
        // The scanner is built from the very intent the main activity started for a result, so the
        // request code matches when the result is returned.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        // The preview Camera is read from the scan view's private "camera" field to drive its
        // flash mode and preview callback.
        Camera camera = ReflectionHelpers.getField(scan.findViewById(R.id.zxingview), "camera");
        Button bt = scan.findViewById(R.id.bt1);
        bt.performClick();
        assertEquals("关闭闪光灯 torch", bt.getText() + " " + camera.getParameters().getFlashMode());
        bt.performClick();
        assertEquals("打开闪光灯 off", bt.getText() + " " + camera.getParameters().getFlashMode());

        // 640×480 luminance bytes plus half as many for chroma: 307200 + 153600 = 460800, one
        // 4:2:0 preview frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // All bytes -1 (0xFF) give a uniformly bright frame with no code in it.
        Arrays.fill(frame, (byte) -1);
        shadowOf(camera).invokePreviewCallback(frame.clone());
        // After half a second of polling, the blank frame must still not have finished the
        // scanner.
        long end = System.currentTimeMillis() + 500;
        Page.await(() -> System.currentTimeMillis() > end);
        assertFalse(scan.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("it's", BarcodeFormat.QR_CODE, 640, 480);
        // The first 640×480 bytes are the luminance plane, so each dark module of the code is
        // written as 0 at its pixel, row by row.
        for (int i = 0; i < 640 * 480; i++) {
            frame[i] = code.get(i % 640, i / 640) ? 0 : frame[i];
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(Page.await(scan::isFinishing));
        // Passes the scanner's result code and intent back as onActivityResult would.
        shadowOf(p.activity).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // The apostrophe in "it's" arrives escaped as \' inside the quoted JavaScript argument.
        assertEquals("javascript:getEwm('it\\'s')", p.lastJs());
    }
}
