/*
 * Shows up to three image slots, fills each from the camera or an album screen, and uploads each
 * pending slot's original file in turn to AlbumConstant.UPDATA_URL. picpaths holds local paths and
 * urls one server address per slot, where "" marks a slot not yet uploaded; both are recreated
 * empty in onCreateView and restored from the saved Bundle. A tap records the slot in clickNum and
 * opens a camera/album dialog, and the picture returns through onActivityResult. updatePics starts
 * the first pending upload, onUploadDone chains the next, and the run ends with SUCCESS or ERROR
 * sent to pfListener through UIHandler.
 */
package com.garlezo.myalbumlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class PicsUtil_MA extends Fragment implements UploadUtil_MA.OnUploadProcessListener, View.OnClickListener {
	private String photoPath;
	private AlertDialog modeDialog;
	
	private ArrayList<ImageView> pics;
	private int PicNum = 3;// 最大值为3，最小值为1 默认为3
	
	private ArrayList<String> picpaths;// 需要传入和 传回 防止丢失（旋转手机时）
	private UploadUtil_MA uploadUtil_MA;
	private ArrayList<String> urls;
	private ProgressDialog pb;
	/**
	 * 1-based number of the slot being uploaded; its result goes to urls index upNum - 1.
	 */
	private int upNum;
	private int clickNum;
	private pfListener pListener;
	private DisplayImageOptions options;
	public static int SUCCESS = 0;
	public static int ERROR = 1;
	public static int CAMERA_IN = 21;
	public static int CAMERA_OUT = 22;
	public int Camera_mode = CAMERA_OUT;

	public int getCamera_mode() {
		return Camera_mode;
	}

	public void setCamera_mode(int camera_mode) {
		Camera_mode = camera_mode;
	}

	public int getPicNum() {
		return PicNum;
	}

	/**
	 * Clamped to the three ImageViews in the layout, e.g. 7 becomes 3 and -1 becomes 1.
	 */
	public void setPicNum(int picNum) {
		if (picNum > 3) {
			PicNum = 3;
		} else if (picNum < 1) {
			PicNum = 1;
		} else {
			PicNum = picNum;
		}
	}

	public ArrayList<String> getPicpaths() {
		return picpaths;
	}

	public void setPicpaths(ArrayList<String> picpaths) {
		this.picpaths = picpaths;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}

	public pfListener getpListener() {
		return pListener;
	}

	public void setpListener(pfListener pListener) {
		this.pListener = pListener;
	}

	public interface pfListener {
		public void updateComplet(int flag);

		public void goAlbum(Intent intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View photoView = inflater.inflate(R.layout.fragment_pics_ma, container, false);
		// Both lists are always recreated here, so values given to setPicpaths or setUrls before
		// the view exists are replaced; only a saved Bundle carries them over.
		picpaths = new ArrayList<String>();
		urls=new ArrayList<String>();
		if(savedInstanceState!=null){
			photoPath = savedInstanceState.getString("photoPath");
			picpaths= savedInstanceState.getStringArrayList("picpaths");
			urls = savedInstanceState.getStringArrayList("urls");
		}
		
		options = AlbumConstant.getOptions();
		pics = new ArrayList<ImageView>();
		pics.add((ImageView) photoView.findViewById(R.id.pic1_pics));
		pics.add((ImageView) photoView.findViewById(R.id.pic2_pics));
		pics.add((ImageView) photoView.findViewById(R.id.pic3_pics));
		// Filled slots show their file and the rest the default image; the tag lets onClick
		// recover the index. urls gains one "" per pass until it holds PicNum entries.
		for (int i = 0; i < PicNum; i++) {
			if (i <= picpaths.size() - 1) {
				ImageLoader.getInstance().displayImage("file:///"+picpaths.get(i), pics.get(i),options);
			} else {
				pics.get(i).setImageResource(AlbumConstant.DEFAULT_PHOTO);
			}
			pics.get(i).setTag(i);
			pics.get(i).setOnClickListener(this);
			if(urls.size()!=PicNum){
				urls.add("");
			}
			pics.get(i).setVisibility(View.VISIBLE);
		}

		String[] items = {"相机", "相册" };
		modeDialog = new AlertDialog.Builder(getActivity())
		.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// The camera needs mounted external storage because the photo file is
							// written there.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								useCamera();
							} else {
								Toast.makeText(getActivity(), "未检测到SD卡，无法启用相机功能！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Intent intent = new Intent();
							intent.putExtra("mode", 2);
							intent.putExtra("selected", picpaths);
							intent.putExtra("picno", PicNum);
							if(pListener!=null){
								pListener.goAlbum(intent);
							}
						}
						dialog.dismiss();
					}
				})
		.create();

		uploadUtil_MA = UploadUtil_MA.getInstance();
		uploadUtil_MA.setOnUploadProcessListener(this);
		pb = new ProgressDialog(getActivity());
		pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pb.setCancelable(false);
		pb.setCanceledOnTouchOutside(false);
		pb.setTitle("图片上传中");
		return photoView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// photoPath must outlive recreation so the camera result can still be placed by loadPhoto.
		outState.putString("photoPath",photoPath);
		outState.putStringArrayList("picpaths", picpaths);
		outState.putStringArrayList("urls", urls);
		super.onSaveInstanceState(outState);
	}

	private void useCamera() {
		// The photo directory is resolved and created only when the camera is chosen; the
		// millisecond timestamp keeps each capture's file name distinct.
		String pathString = Environment.getExternalStorageDirectory() + "/" + AlbumConstant.PATH + "/Photo/";
		String photoName = System.currentTimeMillis() + ".jpg";
		File path = new File(pathString);
		if (!path.exists()) {
			ToolFile_MA.makeRootDirectory(AlbumConstant.PATH + "/Photo");
		}
		photoPath = pathString + photoName;
		Uri photoUri = Uri.fromFile(new File(photoPath));
		Intent intent = null;
		if(Camera_mode==CAMERA_IN){
			intent = new Intent(getActivity(),CameraActivity_MA.class);
			intent.putExtra("picpath", photoPath);
		}else{
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		}
		// Camera_mode doubles as the request code, and the activity, not the fragment, starts the
		// capture.
		getActivity().startActivityForResult(intent, Camera_mode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERA_IN|| requestCode==CAMERA_OUT) {// 相机
				if (photoPath == null) {
					Toast.makeText(getActivity(), "照片获取失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					loadPhoto();
				}
			} else if (requestCode == 23) {// 相册
				// Code 23 marks an album result, which replaces the whole selection; refreshPics
				// then clears every url.
				picpaths = data.getStringArrayListExtra("selected");
				refreshPics();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		for (int i=0;i<pics.size();i++) {
			pics.get(i).setImageBitmap(null);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		clickNum = Integer.parseInt(v.getTag().toString());
		modeDialog.show();
	}

	private void loadPhoto() {
		int picNum = 0;
		// A tap past the filled slots appends: with no paths and clickNum 2, the photo lands at
		// index 0. Otherwise the tapped slot is replaced. Its url resets to "" so it is uploaded
		// again.
		if (clickNum > picpaths.size() - 1) {
			picpaths.add(photoPath);
			picNum = picpaths.size() - 1;
		} else {
			picpaths.set(clickNum, photoPath);
			picNum = clickNum;
		}
		urls.set(picNum, "");
		ImageLoader.getInstance().displayImage("file:///"+photoPath, pics.get(picNum),options);
	}

	private void refreshPics() {
		for (int i = 0; i < PicNum; i++) {
			if (i <= picpaths.size() - 1) {
				ImageLoader.getInstance().displayImage("file:///"+picpaths.get(i), pics.get(i),options);
			} else {
				pics.get(i).setImageResource(AlbumConstant.DEFAULT_PHOTO);
			}
			urls.set(i, "");
		}
	}

	public void updatePics() {
		// Uploads the original file under the field name "file" with no extra params, starting
		// only the first pending slot; onUploadDone chains the rest, and with none pending success
		// is sent at once.
		for (int i = 0; i < picpaths.size(); i++) {
			if (urls.get(i).equals("")) {
				upNum = i + 1;
				uploadUtil_MA.uploadFile(picpaths.get(i), "file", AlbumConstant.UPDATA_URL, null);
				return;
			}
		}
		UIHandler.sendEmptyMessage(0);
	}

	/**
	 * Runs on the looper of the thread that created the fragment; upload callbacks post here so
	 * the dialog and listener are handled there.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pListener != null) {
					pListener.updateComplet(SUCCESS);
				}
				break;
			case 1:
				if (pListener != null) {
					pListener.updateComplet(ERROR);
				}
				break;
			case 2:
				pb.incrementProgressBy(-pb.getProgress());// 每个文件从0开始
				int max = Integer.valueOf(msg.obj.toString());
				// Byte sizes are shown in KiB, e.g. 102400 bytes gives max 100.
				pb.setMax(max/1024);
				pb.setTitle("图片上传中(" + upNum + "/" + picpaths.size() + ")");
				if (!pb.isShowing()) {
					pb.show();
				}
				break;
			case 3:
				int process = Integer.valueOf(msg.obj.toString());
				pb.incrementProgressBy(process/1024);
				break;
			}
		};
	};

	@Override
	public void onUploadDone(int responseCode, String message) {
		try {
			if (responseCode == UploadUtil_MA.UPLOAD_SUCCESS_CODE) {
				JSONObject obj = new JSONObject(message);
				// Success needs "success" equal to "1"; the stored address is
				// AlbumConstant.PICURL_PATH followed by the returned url. A missing key makes
				// getString throw, which ends in ERROR through the catch.
				if (obj.getString("success").equals("1")) {
					urls.set(upNum - 1, AlbumConstant.PICURL_PATH + obj.getString("url"));
					// Scans from the slot after the one just stored; if none is pending, the
					// dialog closes and SUCCESS is reported.
					for (int i = upNum; i < picpaths.size(); i++) {
						if (urls.get(i).equals("")) {
							upNum = i+1;
							uploadUtil_MA.uploadFile(picpaths.get(i), "file", AlbumConstant.UPDATA_URL, null);
							return;
						}
					}
					pb.dismiss();
					UIHandler.sendEmptyMessage(0);
				} else {
					pb.dismiss();
					UIHandler.sendEmptyMessage(1);
				}
			} else {
				pb.dismiss();
				UIHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			pb.dismiss();
			UIHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = uploadSize;
		UIHandler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = fileSize;
		UIHandler.sendMessage(msg);
	}

}
