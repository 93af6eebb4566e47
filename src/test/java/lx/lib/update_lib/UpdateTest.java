/*
 * Runs the update library against an in-process HTTP server that returns the text the files map
 * holds for a request path, or a 404 with no body for any other path. Each test points the
 * application's AppInfo at a JSON or XML update file, then either creates a Page, whose start-up
 * check is expected to show a dialog, or calls the checker classes directly. Page.await waits for
 * dialogs, toasts, services and activities. The yes helper clicks positive buttons so that the
 * flow reaches a DownloadService intent or an installer intent, whose file content is checked.
 */
package lx.lib.update_lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syretro.webapp.Page;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14, 15, 24: update checks (JSON, XML, CheckVer) and downloads against a local server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The server thread reads this map at each request, so an entry must be in place before its
	 * URL is asked for.
	 */
	private final Map<String, String> files = new HashMap<>();
	private final HttpServer server;
	private final String base;
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppInfo info = ((MyApplication) app).getAppInfo();

	/**
	 * The constructor runs for each test, so each test has its own server on a free port. Fixtures
	 * that embed URLs, such as u.xml, are built only after base holds that port.
	 */
	public UpdateTest() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String b = files.get(ex.getRequestURI().getPath());
			byte[] d = b == null ? new byte[0] : b.getBytes("UTF-8");
			// A length of -1 sends a 404 with no body; a 200 declares the exact byte count of the
			// UTF-8 text.
			ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : d.length);
			ex.getResponseBody().write(d);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		files.put("/a.apk", "APK");
		files.put("/u.xml", "<update><version>2.0</version><description>新功能</description><apkurl>"
				+ base + "/a.apk</apkurl></update>");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Writes the JSON shape the checker reads, with a stable entry and a beta entry. The stable
	 * entry points at /a.apk, which is served; the beta entry points at /b.apk, which has no entry
	 * and gets a 404.
	 */
	private void json(String path, String ver, String betaver) {
		files.put(path, "{\"android\":{\"ver\":\"" + ver + "\",\"info\":\"新功能\",\"url\":\"" + base
				+ "/a.apk\",\"betaver\":\"" + betaver + "\",\"betainfo\":\"测试版\",\"betaurl\":\"" + base + "/b.apk\"}}");
	}

	/**
	 * Waits until the latest dialog differs from not. Passing null waits for the first dialog;
	 * passing a previous dialog waits for the next one.
	 */
	private static AlertDialog dialog(AlertDialog not) {
		assertTrue(Page.await(() -> ShadowAlertDialog.getLatestAlertDialog() != not));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clears recorded activity starts first, so that installer() sees only what this click starts.
	 * The idle then runs the click's posted work.
	 */
	private void yes(AlertDialog d) {
		shadowOf(app).clearNextStartedActivities();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for any activity start, then requires it to be the APK installer MIME type.
	 */
	private Intent installer() {
		assertTrue(Page.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", i.getType());
		return i;
	}

	private static String read(Intent i) throws Exception {
		return new String(Files.readAllBytes(new File(i.getData().getPath()).toPath()));
	}

	@Test
	public void job14NewerJsonAtStartDownloadsOnWifiAndInstalls() throws Exception {
		// The dialog shows the stable entry's info, so stable 2.0 is treated as newer and beta 1.0
		// is not offered.
		json("/u.json", "2.0", "1.0");
		info.setUp_url(base + "/u.json");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With Wi-Fi connected, the yes click starts DownloadService directly, with no second
		// confirmation.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		new Page();
		AlertDialog d = dialog(null);
		assertEquals("新功能", shadowOf(d).getMessage());
		yes(d);
		Intent svc = shadowOf(app).getNextStartedService();
		// Robolectric only records the service intent, so the service is built from it and
		// startCommand runs the download.
		DownloadService s = Robolectric.buildService(DownloadService.class, svc).create().startCommand(0, 1).get();
		assertEquals(R.layout.downloadlayout, shadowOf(s).getLastForegroundNotification().contentView.getLayoutId());
		Intent i = installer();
		assertTrue(shadowOf(s).isStoppedBySelf());
		// The file is saved as the savepath extra plus "new" plus the version plus ".apk", giving
		// savepath + "new2.0.apk".
		assertEquals(svc.getStringExtra("savepath") + "new2.0.apk", i.getData().getPath());
		assertEquals("APK", read(i));
	}

	@Test
	public void manualSameVersionToastsAndBetaUserAsksOffWifi() throws Throwable {
		json("/u.json", "1.0", "1.0");
		json("/v.json", "1.0", "2.2");
		info.setUp_url(base + "/u.json");
		Page p = new Page();
		p.call("CheckUpdate");
		// u.json offers the same version 1.0, so a manual check only toasts that this is the
		// latest version and shows no dialog.
		assertTrue(Page.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// After ChangeUserType with 0, the check offers the beta entry: the title carries betaver
		// 2.2 and the message carries betainfo.
		p.call("ChangeUserType", 0);
		p.call("CheckUpdate2", base + "/v.json");
		AlertDialog d = dialog(null);
		assertEquals("发现新版本 2.2", shadowOf(d).getTitle());
		assertEquals("测试版", shadowOf(d).getMessage());
		yes(d);
		// This test sets no Wi-Fi network, and the yes click opens a second dialog instead of
		// starting the service; the service starts only after that dialog is confirmed too.
		AlertDialog ask = dialog(d);
		assertNull(shadowOf(app).getNextStartedService());
		yes(ask);
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(base + "/b.apk", svc.getStringExtra("url"));
		assertEquals("2.2", svc.getStringExtra("version"));
	}

	@Test
	public void jsonWithoutVersionShowsNothing() {
		// The JSON has no "ver". VerInfo is still called once, but neither a dialog nor a toast
		// follows.
		files.put("/bad.json", "{\"android\":{\"info\":\"新功能\"}}");
		List<UpdateInfo> got = new ArrayList<>();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The anonymous subclass records each info it gets and then calls super, so the normal
		// handling still runs.
		new ToolUpdate_base(act, ToolUpdate_base.MANUAL, "", base + "/bad.json", 1, R.drawable.ic_launcher) {
			@Override
			public void VerInfo(UpdateInfo i) {
				got.add(i);
				super.VerInfo(i);
			}
		}.checkVer();
		assertTrue(Page.await(() -> got.size() == 1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadServiceRestartedWithoutIntentFailsAndStops() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		DownloadService s = Robolectric.buildService(DownloadService.class).create().get();
		// A null intent, which Android passes when it restarts a service, makes the service post
		// notification 12 and stop itself.
		s.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(s).isStoppedBySelf());
		assertNotNull(shadowOf(nm).getNotification(12));
	}

	@Test
	public void downloadService404FailsAndInstallsNothing() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(app, DownloadService.class).putExtra("url", base + "/none.apk")
				.putExtra("savepath", app.getCacheDir() + "/").putExtra("version", "3.0");
		// /none.apk has no entry, so the server answers 404; the service stops, leaves
		// notification 12 and starts no installer.
		DownloadService s = Robolectric.buildService(DownloadService.class, i).create().startCommand(0, 1).get();
		assertTrue(Page.await(() -> shadowOf(s).isStoppedBySelf()));
		assertNotNull(shadowOf(nm).getNotification(12));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void job15NewerXmlAtStartDownloadsNewApkAndInstalls() throws Exception {
		// Upmode 1 together with the XML URL makes the start-up check read u.xml rather than JSON.
		info.setUpmode(1);
		info.setUp_url(base + "/u.xml");
		Page p = new Page();
		AlertDialog d = dialog(null);
		assertEquals("新功能", shadowOf(d).getMessage());
		yes(d);
		Intent i = installer();
		// The XML path saves under external storage as WebApp/DownLoad/new.apk, without the
		// version in the name that the JSON path adds.
		assertEquals(Environment.getExternalStorageDirectory() + "/WebApp/DownLoad/new.apk", i.getData().getPath());
		assertEquals("APK", read(i));
		assertTrue(p.activity.isFinishing());
	}

	@Test
	public void xmlSameVersionShowsNothing() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The installed version "2.0" equals the version in u.xml. get() blocks for the parsed
		// info, and the idle runs the main-thread result, which shows no dialog.
		UpdateTask t = new UpdateTask(act.getCacheDir() + "/", act);
		t.execute(base + "/u.xml", "2.0");
		assertEquals("2.0", t.get().getVersion());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void job24CheckVerHandsParsedInfoOrNullOnFailure() {
		List<UpdateInfo> got = new ArrayList<>();
		// checkRun is run on a plain thread. The callback gets the parsed info for u.xml, and null
		// for the 404 on none.xml.
		new Thread(new CheckVer(app, base + "/u.xml", got::add).checkRun).start();
		assertTrue(Page.await(() -> got.size() == 1));
		assertEquals("新功能", got.get(0).getUpdateinfo());
		assertEquals(base + "/a.apk", got.get(0).getUrl());
		new Thread(new CheckVer(app, base + "/none.xml", got::add).checkRun).start();
		assertTrue(Page.await(() -> got.size() == 2));
		assertNull(got.get(1));
	}
}
