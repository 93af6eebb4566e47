/*
 * Lets the user take or pick pictures through the library PicsFragment_MA, upload them, and return
 * the result to the caller. onCreate fills the static AlbumConstant settings, creates or restores
 * the fragment, and configures it. It then splits the caller's "dataList" maps into the fragment's
 * parallel path and server-name lists. The activity listens to the fragment: the upload button
 * calls updatePics, and on success updateComplet pairs the fragment's lists back into maps and
 * returns them with RESULT_OK. Album browsing and camera results go through this activity and are
 * forwarded to the fragment.
 */
package com.syretro.webapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syretro.webapp.R;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;
import com.garlezo.myalbumlib.AlbumConstant;
import com.garlezo.myalbumlib.PicsFragment_MA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 该Activity使用PicsFragment_MA，实现对图片的管理
 */
public class PicSelectActivity extends AppCompatActivity implements PicsFragment_MA.pfListener, View.OnClickListener {

    private Button update_bt, return_bt;

    private ArrayList<String> dataList = new ArrayList<String>();     //本地文件名
    private ArrayList<String> urlList = new ArrayList<String>();      //对应服务器文件名
    /**
     * Each map holds the keys "picpath" and "upname"; it arrives as the "dataList" extra and is
     * rebuilt from the fragment's lists before returning.
     */
    private ArrayList<Map<String, String>> updateList = new ArrayList<Map<String, String>>();   //本地和服务器文件关联数组
    private PicsFragment_MA pf;
    private MyApplication myApplication;

    private int PICNO;         //拍照数量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_select);
        myApplication = (MyApplication) getApplication();
        PICNO = myApplication.getPicno();
        AppInfo appInfo = ((MyApplication) getApplicationContext()).getAppInfo();
        // AlbumConstant fields are static and shared with the album library, so they are set
        // before the fragment is created or restored.
        AlbumConstant.DEFAULT_PHOTO = R.mipmap.camera_default;
        AlbumConstant.MAIN_COLOR = R.color.colorPrimary;
        AlbumConstant.PATH = appInfo.getPath();
        AlbumConstant.UPDATA_URL = myApplication.getPIC_URL();


        FragmentManager fm = getSupportFragmentManager();
        // On a fresh start the fragment is added under tag "pf". After recreation the framework
        // has already restored it, so it is looked up by that tag instead of adding a second copy.
        if (savedInstanceState == null) {
            pf = new PicsFragment_MA();
            fm.beginTransaction().add(R.id.f1, pf, "pf").commit();
        } else {
            pf = (PicsFragment_MA) fm.findFragmentByTag("pf");
        }
        pf.setPicNum(PICNO);        //设置最大拍摄图片数量
        // The upload key depends on the limit: a limit of 1 sends the picture under "img", and any
        // other limit sends it under "file".
        if (myApplication.getPicno() == 1) {
            pf.setFileKey("img");            //设置上传时，提交图片的key
        } else {
            pf.setFileKey("file");            //设置上传时，提交图片的key
        }
        pf.setCamera_mode(PicsFragment_MA.CAMERA_IN);   //设置为相机拍照
        pf.setpListener(PicSelectActivity.this);       //设置监听

        // Splits the incoming maps into two lists that line up by index; e.g. [{picpath:a,
        // upname:x}, {picpath:b, upname:y}] gives dataList [a, b] and urlList [x, y].
        updateList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("dataList");
        if (!(updateList.size() == 0)) {
            for (int i = 0; i < updateList.size(); i++) {
                dataList.add(i, updateList.get(i).get("picpath"));
                urlList.add(i, updateList.get(i).get("upname"));
            }
        }
        pf.setPicpaths(dataList);
        pf.setUrls(urlList);
        Log.w("tt", "onCreate");

        update_bt = (Button) findViewById(R.id.update_button);
        update_bt.setOnClickListener(this);
        return_bt = (Button) findViewById(R.id.mback_bt);
        return_bt.setOnClickListener(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, including request code 23 from goAlbum, so the fragment
        // handles both camera and album returns.
        pf.onActivityResult(requestCode, resultCode, data);      //将数据交由fragment处理
    }

    @Override
    public void updateComplet(int result) {

        if (result == PicsFragment_MA.SUCCESS) {                    //上传成功后，finish该activity
            dataList = pf.getPicpaths();
            urlList = pf.getUrls();
            // Rebuilds the maps by pairing the path and server name at the same index, which
            // reverses the split in onCreate, so the caller gets back the format it sent.
            updateList = new ArrayList<Map<String, String>>();
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> newMap = new HashMap<String, String>();
                newMap.put("picpath", dataList.get(i));
                newMap.put("upname", urlList.get(i));
                updateList.add(newMap);
            }
            Intent intent = new Intent();
            intent.putExtra("dataList", updateList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(PicSelectActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void goAlbum(Intent intent) {                //跳转到相册
        intent.setClass(PicSelectActivity.this, AlbumsActivity.class);
        // Request code 23 marks the album return; onActivityResult hands it to the fragment.
        startActivityForResult(intent, 23);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_button:
                pf.updatePics();
                break;
            case R.id.mback_bt:
                // Back ends the screen with RESULT_CANCELED and no extras.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}
