/*
 * Scans a QR code with the camera and returns the decoded text to the calling activity under the
 * "scan" extra with RESULT_OK. The camera opens in onStart and recognition begins in onResume.
 * onStop shuts down both the flashlight and the camera. The flashlight button's own label doubles
 * as its on/off state.
 */
package com.syretro.webapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.syretro.webapp.R;

/**
 * 该Activity实现扫描二维码的功能
 */
public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate {

    private QRCodeView qrCodeView;
    private Button bt1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        qrCodeView = (QRCodeView) findViewById(R.id.zxingview);
        qrCodeView.setDelegate(this);


        bt1 = (Button) findViewById(R.id.bt1);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the only record of the flashlight state, so it must match the exact
                // strings set here and in onStop.
                if (bt1.getText().equals("打开闪光灯")) {
                    bt1.setText("关闭闪光灯");
                    qrCodeView.openFlashlight();
                } else {
                    bt1.setText("打开闪光灯");
                    qrCodeView.closeFlashlight();
                }
            }
        });


    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Intent intent = new Intent();
        intent.putExtra("scan", result);
        setResult(RESULT_OK, intent);
        // finish is called before overridePendingTransition so that the custom animation applies
        // to this exit.
        finish();
        overridePendingTransition(R.anim.in2, R.anim.out2);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    protected void onStop() {
        // The label is reset along with closing the flashlight, so the next tap turns the light on
        // again.
        bt1.setText("打开闪光灯");
        qrCodeView.closeFlashlight();
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is opened on every start to match the stopCamera in onStop, and onResume then
        // begins recognition.
        qrCodeView.startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        qrCodeView.startSpot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        qrCodeView.onDestroy();
    }
}
