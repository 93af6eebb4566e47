/*
 * Runs a full-screen camera screen that opens the camera when its preview surface is created,
 * configures focus, flash and JPEG picture size, and shows a live preview. Tapping the preview
 * triggers autofocus, and the shutter button captures a JPEG. The JPEG is decoded into the shared
 * bitmap field and shown in a review layout over the preview. The left and right buttons rotate
 * that bitmap in place, and OK writes it to the path passed in the "picpath" intent extra and
 * finishes with RESULT_OK. The camera field is only valid between surfaceCreated and
 * surfaceDestroyed, and capture and focus rely on it.
 */
package com.garlezo.myalbumlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivity_MA extends Activity implements
		android.view.View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Target file for SavePic; it is read once here and never changed.
		picPath = getIntent().getStringExtra("picpath");
		initView();
	}

	private void initView() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		surfaceView.setOnClickListener(this);
		picLayout = (LinearLayout) findViewById(R.id.pic_ll);
		pic = (ImageView) findViewById(R.id.pic_ima);
		takepic_bt = (ImageButton) findViewById(R.id.takepic_bt);
		takepic_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableCir(this, takepic_bt);
		cannel_bt = (Button) findViewById(R.id.cannel_bt);
		cannel_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableC(this, cannel_bt);
		ok_bt = (Button) findViewById(R.id.ok_bt);
		ok_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableC(this, ok_bt);
		left_bt = (ImageButton) findViewById(R.id.left_bt);
		left_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableC(this, left_bt);
		right_bt = (ImageButton) findViewById(R.id.right_bt);
		right_bt.setOnClickListener(this);
		AlbumConstant.setBtDrawableC(this, right_bt);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// Fixes the surface buffer at 640x480, and the view scales it to its own bounds.
		surfaceHolder.setFixedSize(640, 480);
		surfaceHolder.setKeepScreenOn(true);
		// Push buffers are what older Android versions require for a camera preview surface; newer
		// versions set this automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The camera is opened and released only through this callback, tied to the surface
		// lifetime.
		surfaceHolder.addCallback(new MySurfaceCallBack());
	}

	/**
	 * 初始化相机属性，将拍照尺寸设置为宽度最接近屏幕宽度的分辨率
	 */
	private void initCamera() {
		// Called from surfaceCreated right after Camera.open, so camera is non-null here.
		Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFocusModes();
		// Modes are set only when the device lists them, because unsupported values make
		// setParameters throw.
		if (modes != null && modes.contains(Parameters.FOCUS_MODE_AUTO))
			parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
		modes = parameters.getSupportedFlashModes();// 无闪光灯时为null
		if (modes != null && modes.contains(Parameters.FLASH_MODE_AUTO))
			parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
		parameters.setPictureFormat(ImageFormat.JPEG);
		parameters.setJpegQuality(90);
		// A factor of 1 compares picture widths directly against the screen width in pixels.
		Size s = getCurrentScreenSize(parameters.getSupportedPictureSizes(), 1);
		parameters.setPictureSize(s.width, s.height);
		camera.setParameters(parameters);
	}

	/**
	 * Returns the size whose width is closest to screen width times factor, or null for a null or
	 * empty list. For example, with a screen width of 1080 and widths 1280, 1920 and 960, the
	 * differences are 200, 840 and 120, so 960 wins; on a tie the earlier entry stays, because the
	 * comparison is strict.
	 */
	private Size getCurrentScreenSize(List<Size> sizes, int factor) {
		if (sizes != null && sizes.size() > 0) {
			int sw = getScreenWidth(CameraActivity_MA.this) * factor;
			int[] wi = new int[sizes.size()];
			int i = 0;
			for (Size s : sizes) {
				wi[i] = Math.abs(s.width - sw);
				i++;
			}
			int cs = 0, index = 0;
			for (int j = 0; j < wi.length; j++) {
				if (j == 0) {
					cs = wi[j];
					index = 0;
				} else {
					if (wi[j] < cs) {
						cs = wi[j];
						index = j;
					}
				}
			}
			return sizes.get(index);
		} else
			return null;
	}

	/**
	 * Width in pixels of the default display in its current orientation.
	 */
	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public void takepicture() {
		// Only the JPEG callback is passed, and the result arrives asynchronously in
		// MyPictureCallBack; the preview stops after capture.
		camera.takePicture(null, null, null, new MyPictureCallBack());
	}

	private void SavePic(View view) {
		File file = new File(picPath);
		Log.w("path", file.getPath());
		try {
			// If the file already exists this does nothing, and the stream below truncates and
			// overwrites it.
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Writes the current bitmap at quality 100, including any rotations applied after
				// capture.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				// Closes the stream even if compress or flush throws.
				out.close();
			}

			// The result is set only after a successful write; on IOException the activity stays
			// open and shows a toast.
			setResult(RESULT_OK);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ensures the directory exists, then builds the File by plain string concatenation, so
	 * rootpath needs a trailing separator; the file itself is not created.
	 */
	public static File getFilePath(String rootpath, String fileName) {
		File file = null;
		makeRootDirectory(rootpath);
		try {
			file = new File(rootpath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir creates only the last path level, so the parent must already exist; failures are
	 * silently ignored.
	 */
	public static void makeRootDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if (!(file.exists())) {
				file.mkdir();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Shared image that the picture callback sets, rotations replace and SavePic writes.
	 */
	private Bitmap bitmap;

	/**
	 * 将当前图片按照某个角度进行旋转
	 * 
	 * @param angle
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	private Bitmap rotaingImageView(int angle) {
		// Each call rotates the current bitmap, so rotations accumulate: two right presses give
		// 180 degrees, and a 640x480 bitmap becomes 480x640 after 90.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first dismisses the review layout without saving; pressing it again with no review
		// shown cancels the activity. Both paths consume the key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (picLayout.getVisibility() == View.VISIBLE) {
				picLayout.setVisibility(View.GONE);
				return true;
			} else {
				setResult(RESULT_CANCELED);
				finish();
				return true;
			}
		}
		return false;
	}

	private ImageView pic;
	private ImageButton takepic_bt, left_bt, right_bt;
	private Button cannel_bt, ok_bt;
	private LinearLayout picLayout;
	private SurfaceView surfaceView;
	private String picPath;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.takepic_bt) {
			takepicture();
		} else if (v.getId() == R.id.cannel_bt) {
			// Hiding the review discards it visually, but the bitmap stays in the field until the
			// next capture replaces it.
			picLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.ok_bt) {
			SavePic(pic);
		} else if (v.getId() == R.id.left_bt) {
			bitmap = rotaingImageView(-90);
			pic.setImageBitmap(bitmap);
		} else if (v.getId() == R.id.right_bt) {
			bitmap = rotaingImageView(90);
			pic.setImageBitmap(bitmap);
		} else if (v.getId() == R.id.surfaceView1) {
			// Autofocus with no callback; the focus result is ignored.
			camera.autoFocus(null);
		}
	}

	private final class MyPictureCallBack implements PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at full resolution with default options.
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
				pic.setImageBitmap(bitmap);
				picLayout.setVisibility(View.VISIBLE);
				// Restarts the preview on the outer camera field, since takePicture stops it.
				CameraActivity_MA.this.camera.startPreview();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public final class MySurfaceCallBack implements Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Opens the default camera; its parameters are set before preview starts.
				camera = Camera.open();
				initCamera();
				// This rotates only the on-screen preview, not the captured JPEG bytes; the rotate
				// buttons act on the decoded bitmap.
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.startPreview();
				camera.autoFocus(null);
			} catch (Exception ex) {
				// Releases a partly set-up camera before cancelling, so the device is not left
				// locked.
				if (null != camera) {
					camera.release();
					camera = null;
				}
				setResult(RESULT_CANCELED);
				finish();
				ex.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Nulling the field after release prevents a second release.
			if (null != camera) {
				camera.release();
				camera = null;
			}
		}
	}

	private Camera camera;
}
