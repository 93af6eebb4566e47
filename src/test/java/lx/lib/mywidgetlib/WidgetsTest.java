/*
 * Builds each widget inside a Robolectric activity from an attribute set, attaches it, and idles
 * the main looper so that layout and posted work run before checking text, colours, visibility and
 * listener calls. The slide animation is advanced by drawing once, by moving the clock and by
 * sampling its Transformation by hand, because no frames arrive otherwise. The download test
 * serves three fixed bytes from a local HTTP server on a free port. It polls the main looper until
 * the task's result appears as a started activity or as a toast.
 */
package lx.lib.mywidgetlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25-28: the widget library's controls, set up by XML attributes, and its download task. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity that setup()
	 * has already taken through create, start and resume.
	 */
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Resolves a colour resource to the int the views report, so assertions compare values rather
	 * than ids.
	 */
	private int color(int id) {
		return act.getResources().getColor(id);
	}

	@Test
	public void clearEditFromAttributes() {
		ClearEdit ce = new ClearEdit(act, Robolectric.buildAttributeSet().addAttribute(R.attr.ce_text, "张三").addAttribute(R.attr.ce_hint, "姓名")
				.addAttribute(R.attr.ce_maxlen, "4").addAttribute(R.attr.ce_inputtype, "password")
				.addAttribute(R.attr.ce_tcolor, "@color/mwg_tran_press").addAttribute(R.attr.ce_thcolor, "@color/mwg_transparent")
				.addAttribute(R.attr.ce_mtheme, "white").build());
		act.setContentView(ce);
		// Assumes the EditText is child 0 and the clear icon is child 1; the casts fail if
		// ClearEdit orders its children differently.
		EditText et = (EditText) ce.getChildAt(0);
		ImageView clear = (ImageView) ce.getChildAt(1);
		assertEquals("张三", ce.getText());
		assertEquals("姓名", et.getHint());
		// The expected value is 0x81, which is TYPE_CLASS_TEXT (0x1) combined with
		// TYPE_TEXT_VARIATION_PASSWORD (0x80), the result of the "password" attribute.
		assertEquals(0x81, et.getInputType());
		assertEquals(color(R.color.mwg_tran_press), et.getCurrentTextColor());
		assertEquals(color(R.color.mwg_transparent), et.getCurrentHintTextColor());
		// The "white" theme attribute selects the cedit_clear_w drawable for the clear icon.
		assertEquals(R.drawable.cedit_clear_w, shadowOf(clear.getDrawable()).getCreatedFromResId());
		// The icon stays hidden even though the attribute gave non-empty text; only the setText
		// below makes it visible.
		assertEquals(View.GONE, clear.getVisibility());
		ce.setText("123456");
		// A maxlen of 4 cuts "123456" down to its first four characters.
		assertEquals("1234", ce.getText());
		assertEquals(View.VISIBLE, clear.getVisibility());
		shadowOf(Looper.getMainLooper()).idle(); // the clear button is sized to the text field, less 3 dp
		assertEquals(et.getHeight() - ce.dipToPx(3), clear.getHeight());
		// Clicking the icon empties the text, and an empty field hides the icon again.
		clear.performClick();
		assertEquals("", ce.getText());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void switchViewTellsItsListener() {
		SwitchView sv = new SwitchView(act, Robolectric.buildAttributeSet().addAttribute(R.attr.info1_sv, "男")
				.addAttribute(R.attr.info2_sv, "女").addAttribute(R.attr.textColor_sv, "@color/mwg_tran_press").build());
		act.setContentView(sv);
		shadowOf(Looper.getMainLooper()).idle(); // laid out before any tap, as on a screen
		TextView info1 = sv.findViewById(R.id.info1_tv_switchview), info2 = sv.findViewById(R.id.info2_tv_switchview);
		assertEquals("男", info1.getText());
		assertEquals("女", info2.getText());
		assertEquals(color(R.color.mwg_tran_press), info2.getCurrentTextColor());
		List<Integer> told = new ArrayList<>();
		// Collects every choice the listener is told about, boxed, so the order can be checked at
		// the end.
		sv.setsListener(told::add);
		// The list ends as [2, 1], so this first tap on the side that is already chosen reports
		// nothing; only the tap on info2 reports 2.
		info1.performClick();
		info2.performClick();
		assertEquals(2, sv.getOnwhich());
		sv.draw(new Canvas(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888))); // the slide: colours swap halfway, clicks ignored
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Once choice 2 is taken, info1 is the unchosen side and takes the attribute colour, as
		// info2 did before the switch.
		assertEquals(color(R.color.mwg_tran_press), info1.getCurrentTextColor());
		info1.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // no frames here: end the slide by hand
		// No frames run after 400 ms of clock, so the transformation is asked for at the current
		// time to let the animation see its end. The idle that follows runs anything the end
		// posted.
		sv.findViewById(R.id.selected_ll_switchview).getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
		shadowOf(Looper.getMainLooper()).idle();
		// While disabled, a tap changes neither the choice nor the list of reported values.
		sv.setEnable(false);
		info1.performClick();
		assertEquals(2, sv.getOnwhich());
		sv.setEnable(true);
		info1.performClick();
		// Only two reports arrived: the tap during the slide and the tap while disabled told the
		// listener nothing.
		assertEquals(List.of(2, 1), told);
		assertEquals(1, sv.getOnwhich());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void textSizesAreTakenAsWritten() {
		SwitchView sv = new SwitchView(act, Robolectric.buildAttributeSet().addAttribute(R.attr.textSize_sv, "14sp").build());
		ClearEdit ce = new ClearEdit(act, Robolectric.buildAttributeSet().addAttribute(R.attr.ce_tsize, "14sp").build());
		assertEquals(28f, ((TextView) sv.findViewById(R.id.info1_tv_switchview)).getTextSize(), 0);
		assertEquals(28f, ((EditText) ce.getChildAt(0)).getTextSize(), 0);
	}

	/**
	 * Starts the cursor's animation at time 0 and samples it at 1000 ms, taken as past its end.
	 * The matrix's x translation is where the cursor comes to rest.
	 */
	private float cursorEndX(SwitchView sv) {
		Animation anim = sv.findViewById(R.id.selected_ll_switchview).getAnimation();
		Transformation t = new Transformation();
		anim.setStartTime(0);
		anim.getTransformation(1000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return m[Matrix.MTRANS_X];
	}

	@Test
	public void switchViewSetterShowsTheChoice() {
		SwitchView sv = new SwitchView(act, Robolectric.buildAttributeSet().addAttribute(R.attr.textColor_sv, "@color/mwg_tran_press").build());
		sv.setOnwhich(2); // before the first layout, as a screen restoring a choice does
		act.setContentView(sv);
		shadowOf(Looper.getMainLooper()).idle();
		TextView info1 = sv.findViewById(R.id.info1_tv_switchview);
		assertEquals(color(R.color.mwg_tran_press), info1.getCurrentTextColor());
		// With choice 2 the cursor rests against the right end of the track: 320 − 176 = 144 px.
		assertEquals(320 - 176, cursorEndX(sv), 0); // a 320 px track and a 176 px cursor
		// Setting the choice after layout moves the cursor back to x 0 and gives info1 the chosen
		// side's black text.
		sv.setOnwhich(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(color(android.R.color.black), info1.getCurrentTextColor());
		assertEquals(0, cursorEndX(sv), 0);
	}

	@Test
	public void alertDialogShowsAndPresses() {
		MyAlertDialog dlg = new MyAlertDialog(act, 0, 0, 0, R.color.mwg_transparent);
		dlg.setTitleString("提示");
		dlg.setMsgString("确定退出？");
		dlg.setBt1String("确定");
		dlg.show();
		assertEquals("提示", ((TextView) dlg.findViewById(R.id.title_tv_blue_alertdialog)).getText());
		assertEquals("确定退出？", ((TextView) dlg.findViewById(R.id.msg_tv_blue_alertdialog)).getText());
		TextView ok = dlg.findViewById(R.id.ok_btn_blue_alertdialog);
		assertEquals("确定", ok.getText());
		// Only the first button's text was set, and the cancel button is gone.
		assertEquals(View.GONE, dlg.findViewById(R.id.cannel_btn_blue_alertdialog).getVisibility());
		// A touch down at (1, 1) paints the pressed colour as a ColorDrawable; the touch up
		// restores the colour passed to the constructor, mwg_transparent.
		ok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(color(R.color.mwg_tran_press), ((ColorDrawable) ok.getBackground()).getColor());
		ok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(color(R.color.mwg_transparent), ((ColorDrawable) ok.getBackground()).getColor());
	}

	@Test
	public void downloadSavesAndOpens() throws Exception {
		// Port 0 lets the system pick a free port. The handler returns the same three bytes
		// whatever path is asked for.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write("PNG".getBytes());
			ex.close();
		});
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = act.getFilesDir();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/f/";
		try {
			// The percent-escaped last segment must be decoded as UTF-8 to the file name 图.png
			// that is checked below.
			new MWDownloadTask(dir.getPath(), act).execute(base + "%E5%9B%BE.png");
			Intent open = null;
			// Polls up to 100 × 100 ms, about 10 s, idling the main looper each time so the task's
			// result on the main thread can start the viewer. It stops as soon as a started
			// activity is seen.
			for (int i = 0; i < 100 && open == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				open = shadowOf(act).getNextStartedActivity();
			}
			assertEquals("PNG", new String(Files.readAllBytes(new File(dir, "图.png").toPath())));
			assertEquals("image/*", open.getType());
			assertEquals(new File(dir, "图.png").getPath(), open.getData().getPath());
			// This last segment decodes to "..", which names the parent directory and not a file,
			// so the expected outcome is the failure toast.
			new MWDownloadTask(dir.getPath(), act).execute(base + "%2E%2E");
			for (int i = 0; i < 100 && !"下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("下载失败，请重试！", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
