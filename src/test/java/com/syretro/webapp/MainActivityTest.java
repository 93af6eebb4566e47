/*
 * Drives the main screen under Robolectric against a local HTTP server that is started for each
 * test. setUp points the app's main and update URLs at that server, and each test builds a Page.
 * The test then fires WebView client callbacks, key events, broadcasts or MyJS bridge calls, and
 * checks what reached the web view, toasts, dialogs, intents and files. The server answers any
 * path ending in .pdf with the four bytes %PDF and every other path with 404, which the download
 * tests depend on. Tests whose result arrives later poll with Page.await; the rest idle the main
 * looper.
 */
package com.syretro.webapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.syretro.webapp.activity.MainActivity;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3-13: the main screen and the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Recreated in each setUp and stopped in tearDown, so no test sees another's server or port.
     */
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the URL below reads the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean pdf = ex.getRequestURI().getPath().endsWith(".pdf");
            // A length of -1 sends the 404 with no body, while the 200 carries exactly the 4 bytes
            // written next.
            ex.sendResponseHeaders(pdf ? 200 : 404, pdf ? 4 : -1);
            if (pdf) ex.getResponseBody().write("%PDF".getBytes());
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The URLs go into the shared AppInfo before any Page is built, so the activity's onCreate
        // loads index.html from this server.
        AppInfo info = ((MyApplication) RuntimeEnvironment.getApplication()).getAppInfo();
        info.setMain_url(url + "index.html");
        info.setUp_url(url + "up.json");
        // Download paths are built under external storage, which must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A back key goes through onKeyDown, the same path the system uses; idling then runs whatever
     * the handler posted.
     */
    private static void back(Page p) {
        p.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * A dynamic proxy answers every boolean-returning method (such as isForMainFrame) with
     * mainFrame and every other method with null. That is enough to tell main-frame errors from
     * sub-resource errors.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (o, m, a) -> m.getReturnType() == boolean.class ? mainFrame : null);
    }

    @Test
    public void mainScreenLoadsMainUrlWelcomeGoesAfter2s() {
        Page p = new Page();
        assertEquals(url + "index.html", p.lastJs());
        assertTrue(p.view.getSettings().getJavaScriptEnabled() && p.view.getSettings().getDomStorageEnabled());
        View wel = p.activity.findViewById(R.id.welimg);
        assertEquals(View.VISIBLE, wel.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, wel.getVisibility());
    }

    @Test
    public void failedLoadHidesWebViewRefreshReloads() throws Throwable {
        Page p = new Page();
        WebViewClient c = shadowOf(p.view).getWebViewClient();
        // A sub-resource error (not main frame) must leave the page visible; only the main-frame
        // error below hides it.
        c.onReceivedHttpError(p.view, request(false), null);
        idle();
        assertEquals(View.VISIBLE, p.web.getVisibility());
        c.onReceivedHttpError(p.view, request(true), null);
        idle();
        assertEquals(View.GONE, p.web.getVisibility());
        p.activity.findViewById(R.id.refresh_bt_web).performClick();
        assertEquals(View.VISIBLE, p.web.getVisibility());
        // -2 is passed as the error code of the older onReceivedError overload, which must hide
        // the page too.
        c.onReceivedError(p.view, -2, "x", url);
        assertEquals(View.GONE, p.web.getVisibility());
        // Although loadurl moves the page to b.html, refresh reloads the main URL and not the last
        // one.
        p.call("loadurl", url + "b.html");
        p.activity.findViewById(R.id.refresh_bt_web).performClick();
        assertEquals(url + "index.html", p.lastJs());
        // With no active network, refresh shows the network-error toast instead of reloading.
        shadowOf(p.activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        p.activity.findViewById(R.id.refresh_bt_web).performClick();
        assertEquals("网络异常,请检查网络链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyGoesToPageOnceLoadedElseExitDialog() {
        Page p = new Page();
        WebViewClient c = shadowOf(p.view).getWebViewClient();
        // While a load is running, back leaves the last loaded URL at the main page instead of
        // calling into it.
        c.onPageStarted(p.view, url, null);
        back(p);
        assertEquals(url + "index.html", p.lastJs());
        c.onPageFinished(p.view, url);
        back(p);
        // Once loaded, back is handed to the page's lcp_baseBack() and no exit dialog appears.
        assertEquals("javascript:lcp_baseBack()", p.lastJs());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // After a load error, back asks whether to quit instead.
        c.onReceivedError(p.view, -2, "x", url);
        back(p);
        assertEquals("确认退出程序？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void videoTurnsScreenBackKeyLeavesIt() {
        Page p = new Page();
        View video = new View(p.activity);
        boolean[] hidden = {false};
        // Showing a full-screen video forces landscape. Back must then run the hide callback,
        // detach the video view and return to portrait.
        shadowOf(p.view).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.activity.getRequestedOrientation());
        back(p);
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.activity.getRequestedOrientation());
    }

    @Test
    public void setinfoGetinfo() throws Throwable {
        Page p = new Page();
        p.call("setinfo", "k", "v");
        assertEquals("v", p.call("getinfo", "k"));
        // setinfo writes to the "webapp" SharedPreferences file, which getinfo reads back.
        assertEquals("v", p.activity.getSharedPreferences("webapp", 0).getString("k", null));
    }

    @Test
    public void getCacheCleanWebCache() throws Throwable {
        Page p = new Page();
        File dir = new File(p.activity.getCacheDir(), "d");
        dir.mkdirs();
        // 12800 bytes in a subfolder of the cache dir: 12800 / 1024 = 12.5, hence "12.50K", so
        // getCache counts nested files.
        Files.write(new File(dir, "f").toPath(), new byte[12800]);
        assertEquals("12.50K", p.call("getCache"));
        p.call("cleanWebCache");
        // cleanWebCache must clear the web view cache including disk files and confirm with a
        // toast.
        assertTrue(shadowOf(p.view).didClearCacheIncludeDiskFiles());
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatSizeUnits() {
        // 1000 bytes is under 1 K and prints as "0K"; each step below is 1024 times the last and
        // is shown with two decimals.
        assertEquals("0K", MainActivity.getFormatSize(1000));
        assertEquals("1.50M", MainActivity.getFormatSize(1.5 * (1 << 20)));
        assertEquals("1.50GB", MainActivity.getFormatSize(1.5 * (1 << 30)));
        assertEquals("1.50TB", MainActivity.getFormatSize(1.5 * (1L << 40)));
    }

    @Test
    public void loadurl() throws Throwable {
        Page p = new Page();
        p.call("loadurl", url + "b.html");
        assertEquals(url + "b.html", p.lastJs());
    }

    @Test
    public void jsPhoneCall() throws Throwable {
        Page p = new Page();
        p.call("jsPhoneCall", "10086");
        Intent i = shadowOf(p.activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in.
        assertEquals(Intent.ACTION_DIAL, i.getAction()); // the user places the call
        assertEquals("tel:10086", i.getDataString());
    }

    @Test
    public void sound() throws Throwable {
        Page p = new Page();
        p.call("sound");
        // The SoundPool is read from the activity's private field "pool" to check that the
        // R.raw.yx sound was played.
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(p.activity, "pool"));
        assertTrue(pool.wasResourcePlayed(R.raw.yx));
    }

    @Test
    public void finishAppShowoutAskThenFinish() throws Throwable {
        Page p = new Page();
        p.call("FinishApp");
        // The dialog from FinishApp is dismissed with its negative button, which must not finish
        // the activity; showout's positive button below does.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(p.activity.isFinishing());
        p.call("showout");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(p.activity.isFinishing());
    }

    @Test
    public void shareLink() throws Throwable {
        Page p = new Page();
        p.call("ShareLink", "http://a/b");
        Intent i = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // The share intent is wrapped in a chooser, so the link is found in the inner intent's
        // EXTRA_TEXT.
        assertEquals("http://a/b", ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendSMS() throws Throwable {
        Page p = new Page();
        p.call("SendSMS", "10086", "hi");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086 hi", sms.getDestinationAddress() + " " + sms.getText());
        // An empty number must not reach SmsManager; it ends in the send-failed toast.
        p.call("SendSMS", "", "hi");
        assertEquals("短信发送失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downLoadFileSavesNamedFileOpensIt() throws Throwable {
        Page p = new Page();
        p.call("DownLoadFile", url + "a.pdf", "b.pdf");
        // The download finishes only after await has idled the looper and let real time pass, so
        // the test waits until an intent has been started.
        assertTrue(Page.await(() -> shadowOf(p.activity).peekNextStartedActivity() != null));
        Intent i = shadowOf(p.activity).getNextStartedActivity();
        // The file is saved under the given name in WebApp/DownLoad on external storage and opened
        // as a file URI with the PDF MIME type.
        File f = new File(Environment.getExternalStorageDirectory(), "WebApp/DownLoad/b.pdf");
        assertEquals(Uri.fromFile(f), i.getData());
        assertEquals("application/pdf", i.getType());
        assertEquals("%PDF", new String(Files.readAllBytes(f.toPath())));
    }

    @Test
    public void downloadFailToastsPageDownloadGoesToDL_path() throws Throwable {
        Page p = new Page();
        // a.txt gets a 404 from the server, so with no file name the download ends in the retry
        // toast.
        p.call("DownLoadFile", url + "a.txt", null);
        assertTrue(Page.await(() -> "下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast())));
        // A download started by the page itself, with empty disposition, is saved as c.pdf in the
        // same folder, named after the URL.
        shadowOf(p.view).getDownloadListener().onDownloadStart(url + "c.pdf", "", "", "application/pdf", 4);
        assertTrue(Page.await(() -> shadowOf(p.activity).peekNextStartedActivity() != null));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WebApp/DownLoad/c.pdf").exists());
    }

    @Test
    public void pushRegistrationIdReachesPage() throws Throwable {
        Page p = new Page();
        // The registration broadcast carries the id as an extra; the activity keeps it for the
        // page's getRegistrationId.
        p.activity.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "r1"));
        idle();
        assertEquals("r1", p.call("getRegistrationId"));
    }
}
