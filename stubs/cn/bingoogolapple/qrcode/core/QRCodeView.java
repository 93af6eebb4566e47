// Stand-in for BGAQRCode's QRCodeView (see the class comment).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Stand-in for BGAQRCode's QRCodeView (own code, written from its callers): shows the camera's
 * preview, decodes its frames with ZXing once startSpot is called and tells the Delegate on the main thread.
 */
public class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public interface Delegate {
		void onScanQRCodeSuccess(String result);

		void onScanQRCodeOpenCameraError();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Delegate delegate;
	private Camera camera;

	public QRCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView preview = new SurfaceView(context);
		preview.getHolder().addCallback(this);
		addView(preview);
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public void startCamera() {
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			delegate.onScanQRCodeOpenCameraError();
		}
	}

	public void startSpot() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	public void stopCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void openFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closeFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	public void onDestroy() {
		stopCamera();
	}

	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				delegate.onScanQRCodeOpenCameraError();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	// 预览帧(NV21)的亮度部分交给 ZXing, 在后台解码
	@Override
	public void onPreviewFrame(final byte[] data, final Camera frameCamera) {
		final Camera.Size size = frameCamera.getParameters().getPreviewSize();
		new Thread() {
			@Override
			public void run() {
				String text;
				try {
					text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
							data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
				} catch (ReaderException e) {
					text = null;
				}
				final String result = text;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (camera != frameCamera) {
							return;
						}
						if (result != null) {
							delegate.onScanQRCodeSuccess(result);
						} else {
							camera.setOneShotPreviewCallback(QRCodeView.this);
						}
					}
				});
			}
		}.start();
	}
}
