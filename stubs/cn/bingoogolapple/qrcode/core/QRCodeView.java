package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class QRCodeView extends FrameLayout {
	public interface Delegate {
		void onScanQRCodeSuccess(String result);

		void onScanQRCodeOpenCameraError();
	}

	public QRCodeView(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setDelegate(Delegate delegate) {}
	public void startCamera() {}
	public void startSpot() {}
	public void stopCamera() {}
	public void openFlashlight() {}
	public void closeFlashlight() {}
	public void onDestroy() {}
}
