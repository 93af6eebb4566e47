/*
 * Hosts the app's web UI and lets its pages call into native phone features through a bridge
 * object registered twice, as "MyJS" and "BaseJS". onCreate builds the web view, sound pool,
 * update tool and, when enabled, location and navigation, then loads the main URL. Page code
 * drives native work through MyjavaScript, and results come back as JavaScript calls: picture
 * picks and scans return via onActivityResult, and selected pictures reach the page through
 * upHandler. The fields dataList, inBack and the two coordinates are shared state between the page
 * bridge, the web-state listener and activity callbacks.
 */
package com.syretro.webapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.syretro.webapp.R;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.BaseUtil;
import com.garlezo.myalbumlib.ToolFile_MA;
import com.syretro.webapp.until.MyApplication;
import com.syretro.webapp.until.SendMsg;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import lx.lib.mywidgetlib.MWDownloadTask;
import lx.lib.mywidgetlib.MyWeb;
import lx.lib.mywidgetlib.X5WebView;
import lx.lib.update_lib.ToolUpdate_base;
import lx.lib.update_lib.UpdateTask;

import org.json.JSONObject;

/**
 * app主界面
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private static final String TAG_TTS = "MainActivity";
    private AppInfo appInfo;
    private MyWeb myWeb;
    private Button refresh;
    private BaseUtil baseUtil;
    private ToolUpdate_base tUpdate_base;
    private Button button1;
    /**
     * Back-key mode reported by the page through StaBack; only the value 1 lets the back key call
     * the page's lcp_baseBack().
     */
    private int inBack = 1;
    private ImageView welimg;
    private String MAIN_URL;
    private MyApplication myApplication;
    /**
     * Pictures chosen so far; sent to PicSelectActivity, replaced by its result and reset by
     * initpic, so each pick starts from the previous selection.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell picture results from scan results.
     */
    private final static int GET_PIC = 1;
    private final static int GET_SCAN = 2;
    /**
     * Absolute download folder under external storage, shared by the web view, file downloads and
     * the update tool.
     */
    private String dlPath;
    /**
     * Last reported fix, written by the location listener and read by getLat/getLng; both stay 0.0
     * until the first fix arrives.
     */
    public double mylongitude;
    public double mylatitude;
    /**
     * Main-thread handler, used only to hide the welcome image after a delay.
     */
    Handler handler = new Handler();
    private SoundPool pool;
    private int soundid;
    private SharedPreferences sp;
    private String XG_TOKEN;
    private BDNaviTools bdNaviTools;
    private TextToSpeech mSpeech;
    private LocationClient mLocClient;

    /**
     * Setup order matters: appInfo must be read before the welcome image, paths, URLs and update
     * tool are configured, and dlPath must exist before the update tool is built with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        baseUtil = new BaseUtil(this);
        welimg = (ImageView) findViewById(R.id.welimg);
        dataList = new ArrayList<>();
        myApplication = (MyApplication) this.getApplication();
        // Sound pool on the ring stream, holding the single clip that the page plays through
        // sound(); released in onDestroy.
        pool = new SoundPool(10,
                android.media.AudioManager.STREAM_RING, 5);
        soundid = pool.load(this, R.raw.yx, 0);

        appInfo = ((MyApplication) getApplicationContext()).getAppInfo();
        // The welcome image is shown only when the app config asks for it, and the delayed
        // runnable at the end of onCreate hides it again.
        welimg.setVisibility(appInfo.getHaswelcome()?View.VISIBLE:View.GONE);

        // Creates the download folder before any download or update writes into it.
        ToolFile_MA.makeRootDirectory(appInfo.getPath() + "/DownLoad");

        refresh = (Button) findViewById(R.id.refresh_bt_web);
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The web view may have been hidden by a load error (StaLoad 2 or StaChange 1), so
                // it is shown again before reloading.
                myWeb.setVisibility(View.VISIBLE);
                myWeb.mreload();
            }
        });

        MAIN_URL = appInfo.getMain_url();
        myWeb = (MyWeb) findViewById(R.id.myWeb1);
        // The same bridge type is exposed under two names, so pages can use either MyJS.x() or
        // BaseJS.x().
        myWeb.maddJS(new MyjavaScript(), "MyJS");
        myWeb.maddJS(new MyjavaScript(), "BaseJS");
        myWeb.SetOnWebStaChangeListener(mChangeListener);
        myWeb.setZoom(true);
        myWeb.setStartInNew(false);

        myWeb.setMAIN_URL(MAIN_URL);
        X5WebView.setWebContentsDebuggingEnabled(true);
        myWeb.mloadurl(MAIN_URL);
        // Example: with path "shop" this becomes "<external storage>/shop/DownLoad/", with a
        // trailing slash so file names can be appended directly.
        dlPath = Environment.getExternalStorageDirectory() + "/" + appInfo.getPath() + "/DownLoad/";
        myWeb.setDL_path(dlPath);

        myWeb.getLxweb()[0].getSettings().setSavePassword(true);
        //testcode
        button1 = (Button) findViewById(R.id.button1);
        button1.setVisibility(View.GONE);
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences(appInfo.getSp_name(), MODE_PRIVATE);
                Log.e("reg", sp.getString("regid", null));
            }
        });
        // Starts in AUTO mode; the page's CheckUpdate and CheckUpdate2 switch it to MANUAL for
        // later checks.
        tUpdate_base = new ToolUpdate_base(this,
                ToolUpdate_base.AUTO, dlPath,
                appInfo.getUp_url(), 1, R.mipmap.ic_launcher);

        checkUpdate(appInfo.getUp_url());

        // bdNaviTools stays null when location is off, which is why startNavi checks it before
        // use.
        if(appInfo.isStartLocation()){
            bdNaviTools=new BDNaviTools(this);
            bdNaviTools.getLocation();
            if (bdNaviTools.initDirs()) {
                bdNaviTools.initNavi();
            }
            startLocation();
        }

        // Hides the welcome image 2000 ms after creation, whatever the page's load state is.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                welimg.setVisibility(View.GONE);
            }
        },2000);
    }

    /**
     * Starts repeated location fixes in bd09ll coordinates with GPS enabled and a scan span of
     * 5000; the client is kept so onDestroy can stop it.
     */
    private void startLocation() {
        LocationClientOption option;
        mLocClient = new LocationClient(this);
        option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(2);
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        // Each fix overwrites the shared coordinates; nothing else is done with it here, so the
        // page polls them through getLat and getLng.
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // 数据在bdLocation中
                mylongitude = bdLocation.getLongitude();
                mylatitude = bdLocation.getLatitude();
                Log.w("getLocType",String.valueOf(bdLocation.getLocType()));
                Log.w("mylongitude",String.valueOf(mylongitude));
                Log.w("mylatitude",String.valueOf(mylatitude));


            }
        });
        mLocClient.start();
    }

    /**
     * Stops location updates only if they were started, then frees the sound pool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        pool.release();
    }

    /**
     * Back-key handling, in order: close a full-screen video first, offer to exit when the web
     * view is hidden, otherwise let the page handle it when inBack is 1. With any other inBack
     * value the key is consumed and nothing happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myWeb.isShowVideo()) {
                myWeb.mHideVideo();
                return true;
            }
            if (myWeb.getVisibility() == View.GONE) {
                showOutDialog();
            } else if (inBack == 1) {
                try {
                    // If the call into the page throws, the exit dialog is offered instead, so the
                    // back key never silently fails.
                    myWeb.mloadjs("javascript:lcp_baseBack()");
                } catch (Exception e) {
                    showOutDialog();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirms before finishing the activity; cancelling only closes the dialog.
     */
    private void showOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出程序？");
        builder.setTitle("退出");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private MyWeb.OnWebStaChangeListener mChangeListener = new MyWeb.OnWebStaChangeListener() {

        @Override
        public void StaLoad(int arg0) {
            Log.w(TAG, "StaLoad:" + arg0);
            switch (arg0) {
                case 2:
                    myWeb.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

        }

        @Override
        public void StaChange(int arg0) {
            Log.w(TAG, "StaChange:" + arg0);
            switch (arg0) {
                case 0:
                    baseUtil.showToast("网络异常,请检查网络链接");
                    break;
                case 1:
                    upHandler.sendEmptyMessage(5);
                    break;
            }

        }

        @Override
        public void StaBack(int i_back) {
            inBack = i_back;
        }

        @Override
        public void FullScreen(int Orientation) {
            setRequestedOrientation(Orientation);
        }
    };

    /**
     * Runs UI work on the main thread for messages posted from callbacks: 3 sends picture names to
     * the page, 5 hides the web view.
     */
    private Handler upHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Joins each picture's "upname" into one quoted JS string argument. Example: names
                // a.jpg and b.jpg give javascript:lcp_setImg('a.jpg,b.jpg'); an empty list gives
                // lcp_setImg('').
                case 3:
                    StringBuffer sb = new StringBuffer();
                    sb.append("'");
                    for (int i = 0; i < dataList.size(); i++) {
                        sb.append(dataList.get(i).get("upname"));
                        if (i != dataList.size() - 1) {
                            sb.append(",");
                        }
                    }
                    sb.append("'");
                    myWeb.mloadjs("javascript:lcp_setImg(" + sb + ")");
                    break;

                case 5:
                    myWeb.setVisibility(View.GONE);
                    break;

            }
        }


    };

    private class MyjavaScript {
        @android.webkit.JavascriptInterface
        public String getCache() {
            String cacheSize = "";
            try {
                cacheSize = MainActivity.getTotalCacheSize(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cacheSize;
        }

        @android.webkit.JavascriptInterface
        public void loadurl(String murl) {
            myWeb.mloadurl(murl);
        }


        /**
         * setinfo and getinfo share the app's named preferences file, so pages keep key/value data
         * across launches; getinfo returns "" for an unknown key.
         */
        @android.webkit.JavascriptInterface
        public void setinfo(String key, String value) {
            SharedPreferences sp = getSharedPreferences(appInfo.getSp_name(), MODE_PRIVATE);
            sp.edit().putString(key, value).commit();
        }

        @android.webkit.JavascriptInterface
        public String getinfo(String key) {

            String value = "";
            SharedPreferences sp = getSharedPreferences(appInfo.getSp_name(), MODE_PRIVATE);
            value = sp.getString(key, "");
            return value;
        }


        @android.webkit.JavascriptInterface
        public void jsPhoneCall(String phoneNumber) {
            // Opens the dialer with the number filled in; the user still has to place the call.
            startActivity(new Intent("android.intent.action.DIAL", Uri
                    .parse("tel:" + phoneNumber)));

        }

        @android.webkit.JavascriptInterface
        public void sound() {
            pool.play(soundid, 1, 1, 0, 0, 1);
        }

        @android.webkit.JavascriptInterface
        public void FinishApp() {
            showOutDialog();
        }

        /**
         * Switches the update tool to MANUAL for good, then checks the configured update URL.
         */
        @android.webkit.JavascriptInterface
        public void CheckUpdate() {
            tUpdate_base.setUMODE(ToolUpdate_base.MANUAL);
            checkUpdate(appInfo.getUp_url());
        }

        @android.webkit.JavascriptInterface
        public void CheckUpdate2(String url) {

            tUpdate_base.setUMODE(ToolUpdate_base.MANUAL);
            checkUpdate(url);
        }

        @android.webkit.JavascriptInterface
        public String getRegistrationId() {
            // Reads the push registration id that MyReceiver stored under "regid"; null until
            // registration has happened.
            SharedPreferences sp = getSharedPreferences(appInfo.getSp_name(), MODE_PRIVATE);
            return sp.getString("regid", null);

        }

        @android.webkit.JavascriptInterface
        public void showout() {
            showOutDialog();
        }

        @JavascriptInterface
        public void initpic() {
            dataList = new ArrayList<>();
            JSONObject json = new JSONObject();
            myApplication.setUpdateflag(json);
            Log.w("init", "init");
        }

        @android.webkit.JavascriptInterface
        public void getpic(int picno, String picsub_url) {
            myApplication.setPicno(picno);
            myApplication.setPIC_URL(picsub_url);
            Intent intent = new Intent(MainActivity.this, PicSelectActivity.class);
            intent.putExtra("dataList", dataList);
            startActivityForResult(intent, GET_PIC);
        }

        @android.webkit.JavascriptInterface
        public void scan() {
            Intent intent = new Intent(MainActivity.this, ScanActivity.class);
            startActivityForResult(intent, GET_SCAN);
            overridePendingTransition(R.anim.in, R.anim.out);
        }

        @android.webkit.JavascriptInterface
        public void ShareLink(String linkurl) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            intent.putExtra(Intent.EXTRA_TEXT, linkurl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getTitle()));
        }

        @android.webkit.JavascriptInterface
        public void SendSMS(String phone, String body) {
            SendMsg sm = new SendMsg(MainActivity.this);
            try {
                sm.sendSMS(phone, body);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "短信发送失败！", Toast.LENGTH_SHORT).show();
            }
        }

        // 从指定地址下载文件（url为完整的下载地址和文件名称，filename 下载到SD卡上时的文件名称）
        @android.webkit.JavascriptInterface
        public void DownLoadFile(String url, String filename) {
            MWDownloadTask task = new MWDownloadTask(
                    dlPath, MainActivity.this);
            task.execute(url, filename);
        }

        @android.webkit.JavascriptInterface
        public void ChangeUserType(final int userType) {
            tUpdate_base.setUserType(userType);
        }

        @android.webkit.JavascriptInterface
        public void startNavi(String startx, String endx,String startAddress) {
            Log.e("js", "mapto;" + startx + ";" + endx+";");
            if (bdNaviTools != null) {
                bdNaviTools.routeplanToNavi(startx, endx);
            }
        }

        @JavascriptInterface
        public void speak(String name) {
            SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(MainActivity.this,null);
            mTts.setParameter("voice_name","vixyun");
            mTts.setParameter("speed", "50");
            mTts.setParameter("volume", "100");
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("tts_audio_path", "./sdcard/iflytek.pcm");
            mTts.startSpeaking(name, new MySynthesizerListener());

        }

        @JavascriptInterface
        public String getLat() {
            Log.w("lat",""+mylatitude);
            return "" + mylatitude;
        }

        @JavascriptInterface
        public String getLng() {
            Log.w("lng",""+mylongitude);
            return "" + mylongitude;
        }

        @JavascriptInterface
        public void cleanWebCache() {
            Log.w("marcus","调用此方法");
            myWeb.mclearcache();
            Toast.makeText(MainActivity.this,"清除缓存成功!",Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Cancelled or failed results are ignored, so the page is not told about them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent resultData) {
        if (resultCode == RESULT_OK) {

            if (requestCode == GET_PIC) {


                // Replaces the shared list with the picker's result, then posts message 3 so the
                // page gets the new names on the main thread.
                dataList = (ArrayList<Map<String, String>>) resultData.getSerializableExtra("dataList");

                Log.d("webdata", dataList.toString());
                upHandler.sendEmptyMessage(3);
            } else if (requestCode == GET_SCAN) {

                String ewm = resultData.getStringExtra("scan");
                // escape the scanned text so it stays inside the JS string literal
                if (ewm != null) {
                    // Example: scanned text a'b becomes a\'b, giving javascript:getEwm('a\'b'). A
                    // null result is passed on as the text 'null'.
                    ewm = ewm.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                myWeb.mloadjs("javascript:getEwm('" + ewm + "')");

            }
        }
    }

    /**
     * 检测是否需要更新
     *
     * @param up_url 更新接口
     */
    private void checkUpdate(String up_url) {

        if (appInfo.getUpmode() == 1) {

            UpdateTask updateTask = new UpdateTask(
                    Environment.getExternalStorageDirectory() + "/"
                            + appInfo.getPath() + "/DownLoad/", MainActivity.this);
            updateTask.execute(up_url, baseUtil.getVersion());
        } else {
            tUpdate_base.setD_path(up_url);
            tUpdate_base.checkVer();
        }
    }

    /**
     * Only logs the text, using it as its own tag.
     */
    private void showTip(final String str) {
        Log.w("" + str, str);
    }

    /**
     * Receives speech playback events and logs begin, pause, resume, completion or the error
     * description; progress events are ignored.
     */
    class MySynthesizerListener implements SynthesizerListener {

        @Override
        public void onSpeakBegin() {
            showTip(" 开始播放 ");
        }

        @Override
        public void onSpeakPaused() {
            showTip(" 暂停播放 ");
        }

        @Override
        public void onSpeakResumed() {
            showTip(" 继续播放 ");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                showTip("播放完成 ");
            } else if (error != null) {
                showTip(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    }

    /**
     * Adds up the internal cache and, only when external storage is mounted, the external cache,
     * then formats the total.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = MainActivity.getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return MainActivity.getFormatSize(cacheSize);
    }

    public static long getFolderSize(File file) throws Exception {
        // Walks the folder recursively, summing file lengths. If listing fails or returns null,
        // the error is caught and the bytes counted so far are returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + MainActivity.getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 until the value is below 1 of the next unit, rounding half up to two places.
     * Example: 1536 bytes gives 1.5 KB, so "1.50K"; 3145728 bytes gives "3.00M"; anything under
     * 1024 bytes gives "0K".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
