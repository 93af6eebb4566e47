/*
 * Robolectric tests of the picture flow: taking photos, picking them from albums, compressing and
 * uploading them, and handing the URLs back to the page. A local HTTP server records each request
 * body and answers from a queue, replying 500 with no body when the queue is empty. Helpers create
 * real JPEG files listed by the media store, tap a slot and pick camera or album, and drive the
 * camera activity through one shot. Tests chain the activities by hand, passing each started
 * intent's result back with receiveResult.
 */
package com.garlezo.myalbumlib;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.hardware.Camera;
import android.os.*;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.syretro.webapp.Page;
import com.syretro.webapp.activity.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 16, 17, 18, 23: pictures from the camera or the album, uploaded; the page gets the urls. */
@RunWith(RobolectricTestRunner.class)
public class PicsTest {
    private HttpServer server;
    private String url;
    /**
     * Request bodies in arrival order, so index 1 is the second upload.
     */
    private final List<String> bodies = new ArrayList<>();
    /**
     * Replies handed out one per request, oldest first.
     */
    private final Deque<String> answers = new ArrayDeque<>();
    /**
     * The intent the page started, needed to route the picker's result back to the page.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        // Storage must read as mounted for paths under external storage to be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // LAST_PPATH is static and outlives a test, so it is cleared to keep the album from
        // opening at an earlier test's folder.
        AlbumConstant.LAST_PPATH = "";
        // Port 0 lets the system pick a free port; the real port is read back for the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // ISO-8859-1 maps each byte to one char, so binary JPEG data survives intact and body
            // length equals byte count.
            bodies.add(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1));
            byte[] a = answers.isEmpty() ? new byte[0] : answers.poll().getBytes();
            // An empty queue gives status 500 with length -1, which this server treats as no body.
            // A queued answer is sent with status 200.
            ex.sendResponseHeaders(a.length > 0 ? 200 : 500, a.length > 0 ? a.length : -1);
            ex.getResponseBody().write(a);
            ex.close();
        });
        server.start();
        // The context at / catches every path, so /up needs no handler of its own.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** a noisy w x h JPEG at quality 100 */
    static byte[] jpeg(int w, int h) {
        int[] px = new int[w * h];
        Random r = new Random(w);
        // Seeding with the width makes the noise repeatable. Random opaque pixels compress poorly,
        // so a lower-quality re-encode comes out smaller, which job16ThreeSlotsFromCameraAndAlbum
        // relies on.
        for (int i = 0; i < px.length; i++) px[i] = r.nextInt() | 0xFF000000;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, o);
        return o.toByteArray();
    }

    /** a JPEG that the media store lists in the folder */
    static String image(String folder) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(Media.DISPLAY_NAME, "p.jpg");
        v.put(Media.RELATIVE_PATH, "Pictures/" + folder + "/");
        // Inserting the row makes the media store assign a file path in that folder, which is read
        // back from the DATA column.
        Cursor c = cr.query(cr.insert(Media.EXTERNAL_CONTENT_URI, v), null, null, null, null);
        c.moveToFirst();
        File f = new File(c.getString(c.getColumnIndex(Media.DATA)));
        // The row alone has no file behind it, so real bytes are written at that path for decoding
        // and upload.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), jpeg(80, 60));
        return f.getPath();
    }

    /** taps the slot, picks item 0 (camera) or 1 (album); returns what was started */
    static IntentForResult choose(Activity a, int slot, int item) {
        // Clicking the slot shows a chooser dialog, where item 0 is the camera and item 1 is the
        // album.
        a.findViewById(slot).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** CameraActivity_MA as started, a 40x30 picture taken */
    static CameraActivity_MA shoot(Intent i) {
        CameraActivity_MA cam = Robolectric.buildActivity(CameraActivity_MA.class, i).setup().get();
        SurfaceView sv = cam.findViewById(R.id.surfaceView1);
        // The fake holder's callbacks are called by hand, so the activity handles surfaceCreated
        // and opens its camera.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
        cam.findViewById(R.id.takepic_bt).performClick();
        // Reads the activity's private camera and delivers a 40x30 JPEG through the JPEG callback
        // that the take-picture click stored on it.
        Camera c = ReflectionHelpers.getField(cam, "camera");
        ((Camera.PictureCallback) ReflectionHelpers.getField(c, "mJpegCallback")).onPictureTaken(jpeg(40, 30), c);
        return cam;
    }

    static ToggleButton tb(GridView gv, int i) {
        // Builds a fresh cell with no recycled view. The adapter sets its tag and click listener,
        // so clicking it reaches the adapter's onClick just as a shown cell would.
        return gv.getAdapter().getView(i, null, gv).findViewById(R.id.tb_gvitem_album);
    }

    private PicSelectActivity getpic(Page page, int picno) throws Throwable {
        // Calls the page's initpic, then getpic with the slot count and the upload url; getpic
        // starts the picker for a result.
        page.call("initpic");
        page.call("getpic", picno, url);
        started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        PicSelectActivity pick = Robolectric.buildActivity(PicSelectActivity.class, started).setup().get();
        // Slot 1 always gets a camera photo: chooser item 0, one shot, confirm, then the camera
        // result is handed back to the picker.
        IntentForResult r = choose(pick, R.id.pic1_pics, 0);
        shoot(r.intent).findViewById(R.id.ok_bt).performClick();
        shadowOf(pick).receiveResult(r.intent, Activity.RESULT_OK, null);
        return pick;
    }

    private void upload(Page page, PicSelectActivity pick) {
        // Waits for the picker to finish, then hands its result to the page and waits for the
        // page's lcp_setImg script.
        pick.findViewById(R.id.update_button).performClick();
        assertTrue(Page.await(pick::isFinishing));
        shadowOf(page.activity).receiveResult(started, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        Page.await(() -> page.lastJs().contains("lcp_setImg"));
    }

    @Test
    public void job16OnePhotoFailsThenUploads() throws Throwable {
        Page page = new Page();
        PicSelectActivity pick = getpic(page, 1);
        // The first reply reports error 1, so the picker shows a retry toast and stays open.
        answers.add("{\"error\":\"1\"}");
        pick.findViewById(R.id.update_button).performClick();
        assertTrue(Page.await(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pick.isFinishing());
        answers.add("{\"error\":\"0\",\"url\":\"http://s/u1.jpg\"}");
        upload(page, pick);
        // The second reply's url reaches the page unchanged.
        assertEquals("javascript:lcp_setImg('http://s/u1.jpg')", page.lastJs());
        // bodies index 1 is the successful request. With one slot, the file part is named img, the
        // file is called compass1.jpg, and a dir field carries img.
        assertTrue(bodies.get(1).contains("name=\"img\"; filename=\"compass1.jpg\""));
        assertTrue(bodies.get(1).contains("name=\"dir\"\r\n\r\nimg"));
    }

    @Test
    public void job16ThreeSlotsFromCameraAndAlbum() throws Throwable {
        // Two album images in one folder, so the grid should list two.
        String a = image("Trip"), b = image("Trip");
        Page page = new Page();
        PicSelectActivity pick = getpic(page, 3);
        IntentForResult r = choose(pick, R.id.pic2_pics, 1);
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, r.intent).setup().get();
        GridView gv = albums.findViewById(R.id.gv_album);
        // The album scan runs off the main thread, so the test waits for the grid to fill.
        assertTrue(Page.await(() -> gv.getAdapter().getCount() == 2));
        tb(gv, 0).performClick();
        tb(gv, 1).performClick();
        // Both cells are toggled, then confirm returns both paths to the picker, which fills slots
        // 2 and 3 with them as checked below.
        albums.findViewById(R.id.ok_bt_albums).performClick();
        shadowOf(pick).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        // Replies come in two formats, code/data and error/url, and both are accepted. The page
        // gets the urls joined by commas in slot order.
        answers.addAll(Arrays.asList("{\"code\":\"200\",\"data\":\"d1\"}", "{\"error\":\"0\",\"url\":\"d2\"}", "{\"code\":\"200\",\"data\":\"d3\"}"));
        upload(page, pick);
        assertEquals("javascript:lcp_setImg('d1,d2,d3')", page.lastJs());
        List<String> paths = ((PicsFragment_MA) pick.getSupportFragmentManager().findFragmentByTag("pf")).getPicpaths();
        // The slot order of the album pictures isn't fixed, so they are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(paths.subList(1, 3)));
        for (int i = 0; i < 3; i++) {
            assertTrue(bodies.get(i).contains("name=\"file\"; filename=\"compass" + (i + 1) + ".jpg\""));
            // Each body, headers included, is shorter than its source file, so every picture was
            // shrunk before upload. File names run compass1 to compass3 in slot order.
            assertTrue(bodies.get(i).length() < new File(paths.get(i)).length());
        }
    }

    @Test
    public void job17AlbumFoldersLimitAndStrip() throws Exception {
        // One image goes in Cam and two in Trip; the Cam image is passed in as already selected,
        // with a limit of 2.
        String pre = image("Cam");
        image("Trip");
        image("Trip");
        Intent i = new Intent().putExtra("mode", 2).putExtra("picno", 2).putExtra("selected", new ArrayList<>(Arrays.asList(pre)));
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, i).setup().get();
        GridView gv = albums.findViewById(R.id.gv_album);
        TextView path = albums.findViewById(R.id.path_tv_album), ok = albums.findViewById(R.id.ok_bt_albums);
        LinearLayout strip = albums.findViewById(R.id.hsv_ll_album);
        assertTrue(Page.await(() -> gv.getAdapter().getCount() == 2));
        // The album opens at Trip with two pictures, and the button counts the preselected one as
        // 1 of 2. The label is the count in brackets, a CRLF, then the folder name.
        assertEquals("(2)\r\nTrip", path.getText().toString());
        assertEquals("确定(1/2)", ok.getText().toString());
        String first = (String) gv.getAdapter().getItem(0);
        tb(gv, 0).performClick();
        ToggleButton over = tb(gv, 1);
        // With 2 of 2 chosen, a third pick is refused with a toast and its toggle is set back to
        // unchecked.
        over.performClick();
        assertEquals("只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(over.isChecked());
        // The strip shows one thumbnail per selected path: the preselected one and first.
        assertEquals(2, strip.getChildCount());
        // Tapping a thumbnail deselects it; the result checked below shows it was the preselected
        // one, leaving 1 of 2.
        strip.getChildAt(0).performClick();
        assertEquals("确定(1/2)", ok.getText().toString());
        path.performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.plist);
        // Folder order in the popup isn't fixed, so the Cam index is found by name.
        list.performItemClick(null, "Cam".equals(((PhotoPathInfo_MA) list.getAdapter().getItem(0)).getFoldername()) ? 0 : 1, 0);
        assertEquals("(1)\r\nCam", path.getText().toString());
        assertEquals(1, gv.getAdapter().getCount());
        ok.performClick();
        // The result's selected list holds only the Trip picture; the deselected Cam one stays out
        // even while Cam is shown.
        assertEquals(Arrays.asList(first), shadowOf(albums).getResultIntent().getStringArrayListExtra("selected"));
        // A new album screen built from the same intent opens at Cam, the folder last reported
        // through pathChange into LAST_PPATH.
        AlbumsActivity again = Robolectric.buildActivity(AlbumsActivity.class, i).setup().get();
        TextView path2 = again.findViewById(R.id.path_tv_album);
        assertTrue(Page.await(() -> path2.getText().toString().equals("(1)\r\nCam")));
    }

    @Test
    public void job17MultiSelectWithoutSelected() throws Exception {
        String a = image("Trip");
        // There are no picno or selected extras, so the limit falls back to 3 and selecting starts
        // from an empty list.
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, new Intent().putExtra("mode", 2)).setup().get();
        GridView gv = albums.findViewById(R.id.gv_album);
        assertTrue(Page.await(() -> gv.getAdapter().getCount() == 1));
        tb(gv, 0).performClick();
        albums.findViewById(R.id.ok_bt_albums).performClick();
        assertEquals(Arrays.asList(a), shadowOf(albums).getResultIntent().getStringArrayListExtra("selected"));
    }

    @Test
    public void job17LeftWhileScanning() throws Exception {
        image("Trip");
        var c = Robolectric.buildActivity(AlbumsActivity.class).create().start();
        // The fragment's private UIHandler. A queued message 1 means the scan has finished but its
        // result has not been handled yet.
        Handler h = ReflectionHelpers.getField(c.get().getSupportFragmentManager().findFragmentByTag("af"), "UIHandler");
        // Polls at most 500 times, 10 ms apart.
        for (int n = 0; n < 500 && !h.hasMessages(1); n++) Thread.sleep(10); // scan done, its message not handled yet
        // The activity is destroyed before the queued message runs. After the main looper goes
        // idle, no dialog may remain showing.
        c.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void job18CameraTurnsAndSavesJpeg() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.jpg");
        // Parameters of the first camera are set to fixed focus only and no flash modes, and the
        // activity must change neither.
        Camera.Parameters p = Camera.open(0).getParameters(); // a camera without flash or auto focus
        shadowOf(p).setSupportedFocusModes("fixed");
        shadowOf(p).setSupportedFlashModes();
        p.setFocusMode("fixed");
        CameraActivity_MA cam = shoot(new Intent().putExtra("picpath", f.getPath()));
        assertEquals("fixed", p.getFocusMode());
        assertNull(p.getFlashMode());
        View review = cam.findViewById(R.id.pic_ll);
        // After the shot a review panel appears, and cancel hides it again.
        assertEquals(View.VISIBLE, review.getVisibility());
        cam.findViewById(R.id.cannel_bt).performClick();
        assertEquals(View.GONE, review.getVisibility());
        // Two right turns and one left leave one quarter turn, so the 40x30 shot is saved 30 wide
        // and 40 high. The final ok writes the file and sets RESULT_OK.
        for (int id : new int[] {R.id.right_bt, R.id.right_bt, R.id.left_bt, R.id.ok_bt}) cam.findViewById(id).performClick();
        byte[] saved = Files.readAllBytes(f.toPath());
        // The first two bytes, read big-endian, must be 0xFFD8, the marker that starts JPEG data.
        assertEquals(0xFFD8, (saved[0] & 0xFF) << 8 | saved[1] & 0xFF);
        Bitmap b = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // Packs width and height into one number so a single assertion checks both: 30 wide, 40
        // high.
        assertEquals(30 * 100 + 40, b.getWidth() * 100 + b.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
    }

    /** a caller of PicsUtil_MA */
    public static class Host extends FragmentActivity implements PicsUtil_MA.pfListener {
        final PicsUtil_MA pu = new PicsUtil_MA();
        Integer flag;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            setContentView(R.layout.activity_pic_select);
            pu.setpListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.f1, pu).commit();
        }

        @Override
        protected void onActivityResult(int request, int result, Intent data) {
            super.onActivityResult(request, result, data);
            // The album is started by this activity, so its result arrives here and must be passed
            // on to the fragment.
            pu.onActivityResult(request, result, data);
        }

        public void updateComplet(int f) {
            flag = f;
        }

        public void goAlbum(Intent i) {
            // Sends the fragment's album intent to AlbumsActivity with request code 23.
            startActivityForResult(i.setClass(this, AlbumsActivity.class), 23);
        }
    }

    @Test
    public void job23PicsUtilUploadsOriginals() throws Exception {
        // PicsUtil_MA takes the upload address and the url prefix from these static fields, as the
        // request bodies and url assertion below show.
        AlbumConstant.UPDATA_URL = url;
        AlbumConstant.PICURL_PATH = "http://img/";
        String a = image("T"), b = image("T");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        IntentForResult r = choose(host, R.id.pic1_pics, 1);
        // The album result is given directly, filling two of the three slots.
        shadowOf(host).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("selected", new ArrayList<>(Arrays.asList(a, b))));
        answers.addAll(Arrays.asList("{\"success\":\"1\",\"url\":\"a.jpg\"}", "{\"success\":\"1\",\"url\":\"b.jpg\"}"));
        host.pu.updatePics();
        assertTrue(Page.await(() -> host.flag != null));
        // Each reply's url gets the prefix, and the unused third slot stays an empty string.
        assertEquals(Arrays.asList("http://img/a.jpg", "http://img/b.jpg", ""), host.pu.getUrls());
        assertTrue(bodies.get(1).contains("name=\"file\"; filename=\"" + new File(b).getName()));
        // The second body contains the file's exact bytes, so PicsUtil_MA uploads the originals
        // without compressing them.
        assertTrue(bodies.get(1).contains(new String(Files.readAllBytes(new File(b).toPath()), ISO_8859_1)));
    }

    @Test
    public void compressAndUploadBranches() throws Exception {
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        // For a 2600x100 image the sample size doubles 1, 2, 4, until 2600/4 = 650 fits within
        // 1280, so the compressed width is 650.
        Files.write(big.toPath(), jpeg(2600, 100));
        Context app = RuntimeEnvironment.getApplication();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ToolPic_MA.compress(app, big.getPath(), big + ".c"), o);
        assertEquals(650, o.outWidth);
        List<String> done = new ArrayList<>();
        int[] sent = {0};
        UploadUtil_MA u = UploadUtil_MA.getInstance();
        // initUpload subtracts the file size and each chunk adds its length, so sent returns to 0
        // when the chunks add up to the file size. A missing file calls neither.
        u.setOnUploadProcessListener(new UploadUtil_MA.OnUploadProcessListener() {
            public void onUploadDone(int code, String message) { done.add(code + message); }
            public void onUploadProcess(int size) { sent[0] += size; }
            public void initUpload(int size) { sent[0] -= size; }
        });
        // Only the first upload gets a reply. The second gets status 500 and the third names a
        // missing file, so both report failure.
        answers.add("ok");
        for (String p : new String[] {big.getPath(), big.getPath(), big + ".none"}) {
            int n = done.size();
            u.uploadFile(p, "k", url, null);
            // Each upload runs on its own thread, so the loop waits for that upload's done
            // callback before starting the next.
            Page.await(() -> done.size() > n);
        }
        assertEquals("1ok", done.get(0));
        assertFalse(done.get(1).startsWith("1") || done.get(2).startsWith("1"));
        assertEquals(0, sent[0]);
    }
}
