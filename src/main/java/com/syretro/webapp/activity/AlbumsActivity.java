/*
 * Hosts the album fragment, shows the selected count against a limit on its confirm button, and
 * returns the fragment's result on confirm. The limit comes from the picno extra and is 3 when
 * that extra is absent. The fragment reports count and folder changes through AlbumListener, and
 * the folder is kept in AlbumConstant so a later album screen can open there.
 */
package com.syretro.webapp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.garlezo.myalbumlib.AlbumConstant;
import com.garlezo.myalbumlib.AlbumFragment_MA;
import com.syretro.webapp.R;

/**
 * 相册：显示AlbumFragment_MA，确定时把已选图片（"selected"）交回
 */
public class AlbumsActivity extends FragmentActivity implements AlbumFragment_MA.AlbumListener, View.OnClickListener {

    private AlbumFragment_MA af;
    private Button ok_bt;
    private int picno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        picno = getIntent().getIntExtra("picno", 3);
        ok_bt = (Button) findViewById(R.id.ok_bt_albums);
        ok_bt.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the manager already holds the fragment under the tag af, so it is
        // reused instead of a second one being added.
        af = (AlbumFragment_MA) fm.findFragmentByTag("af");
        if (af == null) {
            af = new AlbumFragment_MA();
            fm.beginTransaction().add(R.id.fl_albums, af, "af").commit();
        }
        af.setaListener(this);      //在fragment创建视图前设置，才能收到初始数量
    }

    @Override
    public void selectNumChange(int num) {
        // E.g. one picture selected with a limit of 2 shows 确定(1/2).
        ok_bt.setText("确定(" + num + "/" + picno + ")");
    }

    @Override
    public void pathChange(String path) {
        AlbumConstant.LAST_PPATH = path;
    }

    @Override
    public void onClick(View v) {
        // The fragment's result intent carries the chosen paths under selected.
        setResult(RESULT_OK, af.getBackList());
        finish();
    }
}
