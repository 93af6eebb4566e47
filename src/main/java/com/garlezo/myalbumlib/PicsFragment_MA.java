/*
 * Shows up to three image slots, lets the user fill each from the camera or an album screen, and
 * uploads the filled slots one at a time to AlbumConstant.UPDATA_URL. picpaths holds local file
 * paths and urls holds one server address per slot, where "" means the slot still has to be
 * uploaded; both survive recreation through the saved Bundle. A tap stores the slot index in
 * clickNum and opens a camera/album dialog, and the picture comes back through onActivityResult.
 * updatePics starts the first pending upload, onUploadDone chains the next, and the run ends by
 * reporting SUCCESS or ERROR to pfListener through UIHandler.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PicsFragment_MA extends Fragment implements UploadUtil_MA.OnUploadProcessListener, View.OnClickListener {
	private String photoPath;
	private String pathString;
	private String FileKey="file";
	private AlertDialog modeDialog;
	
	private ArrayList<ImageView> pics;
	private int PicNum = 3;// 最大值为3，最小值为1 默认为3
	
	private ArrayList<String> picpaths;// 需要传入和 传回 防止丢失（旋转手机时）
	private UploadUtil_MA uploadUtil_MA;
	/**
	 * Parallel to the slots: urls.get(i) is the uploaded address for picpaths.get(i), or "" while
	 * that slot still needs uploading.
	 */
	private ArrayList<String> urls;
	private ProgressDialog pb;
	/**
	 * 1-based number of the slot being uploaded; onUploadDone stores its result at index upNum - 1
	 * and resumes scanning at index upNum.
	 */
	private int upNum;
	private int clickNum;
	private pfListener pListener;
	private DisplayImageOptions options;
	public static int SUCCESS = 0;
	public static int ERROR = 1;
	/**
	 * Camera_mode is also passed as the request code, so onActivityResult can recognise 21 or 22
	 * either way.
	 */
	public static int CAMERA_IN = 21;
	public static int CAMERA_OUT = 22;
	public int Camera_mode = CAMERA_OUT;

	public String getFileKey() {
		return FileKey;
	}

	public void setFileKey(String fileKey) {
		FileKey = fileKey;
	}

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
	 * Clamped to the three ImageViews added in onCreateView, e.g. 5 becomes 3 and 0 becomes 1.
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

	/**
	 * goAlbum receives a prepared album intent for the host to launch; onActivityResult expects
	 * that result with request code 23.
	 */
	public interface pfListener {
		public void updateComplet(int flag);

		public void goAlbum(Intent intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.w("tt", "onCreateView");
		View photoView = inflater.inflate(R.layout.fragment_pics_ma, container, false);
		// Lists passed to setPicpaths or setUrls before the view is built are kept, unless a saved
		// Bundle replaces them below.
		if (picpaths == null) {
			picpaths = new ArrayList<String>();
		}
		if(urls==null){
			urls=new ArrayList<String>();
		}
		pathString = Environment.getExternalStorageDirectory() + "/" + AlbumConstant.PATH + "/Photo/";
		ToolFile_MA.makeRootDirectory(AlbumConstant.PATH + "/Photo");
		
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
		// Slots below picpaths.size() show the stored file and the rest the default image; the tag
		// i lets onClick recover the slot index. urls gains one "" per pass until its size equals
		// PicNum, e.g. an empty list with PicNum 3 ends with three entries.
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

		// Item 0 opens the camera only when external storage is mounted, since the photo is
		// written there; item 1 hands the selection and PicNum to pListener.
		String[] items = {"相机", "相册" };
		modeDialog = new AlertDialog.Builder(getActivity())
		.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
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
		// photoPath is kept because the camera result may arrive after the fragment is rebuilt,
		// and loadPhoto needs that path.
		outState.putString("photoPath",photoPath);
		outState.putStringArrayList("picpaths", picpaths);
		outState.putStringArrayList("urls", urls);
		super.onSaveInstanceState(outState);
	}

	private void useCamera() {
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
		// Started from the activity, so the result reaches the activity with request code 21 or
		// 22.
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
				// An album result replaces the whole selection, so refreshPics also clears every
				// url to force a fresh upload.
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
		// A tap past the filled slots appends rather than leaving a gap: with one path stored and
		// clickNum 2, the photo goes to index 1. Otherwise the tapped slot is overwritten; either
		// way its url becomes "" so it is uploaded again.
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
	
	/**
	 * Redraws from picpaths without touching urls, so already uploaded slots stay uploaded.
	 */
	public void refreshPics2() {
		for (int i = 0; i < PicNum; i++) {
			if (i <= picpaths.size() - 1) {
				ImageLoader.getInstance().displayImage("file:///"+picpaths.get(i), pics.get(i),options);
			} else {
				pics.get(i).setImageResource(AlbumConstant.DEFAULT_PHOTO);
			}
		}
	}

	public void updatePics() {
		// Starts only the first pending slot and returns; onUploadDone chains the rest, and with
		// nothing pending success is reported at once. The compressed copy is named by slot, e.g.
		// index 1 writes compass2.jpg.
		for (int i = 0; i < picpaths.size(); i++) {
			if (urls.get(i).equals("")) {
				upNum = i+1;
				String compress_name="compass"+upNum+".jpg";
				String picAddress = pathString+compress_name;
				String compress_address = ToolPic_MA.compress(getActivity(), picpaths.get(i), picAddress);
				Map<String, String> params = new HashMap<String, String>();
				params.put("dir", "img");
				uploadUtil_MA.uploadFile(compress_address, FileKey, AlbumConstant.UPDATA_URL, params);
				return;
			}
		}
		UIHandler.sendEmptyMessage(0);
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created the fragment; upload callbacks post here instead of touching the dialog or
	 * listener directly.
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
				Log.w("pf", AlbumConstant.UPDATA_URL);
				pb.incrementProgressBy(-pb.getProgress());// 每个文件从0开始
				int max = Integer.valueOf(msg.obj.toString());
				// Sizes are shown in KiB: a 204800-byte file gives max 200, and progress reports
				// are divided the same way.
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
				Log.w("pic", obj.toString());
				// Two reply shapes count as success, error "0" with url or code "200" with data;
				// any other reply, a non-success code or a JSON failure reports ERROR.
				if (obj.has("error")&&obj.getString("error").equals("0")) {
					urls.set(upNum - 1, obj.getString("url"));
					// Resumes after the slot just stored: with urls ["a","x",""] once slot 2
					// finishes, i starts at 2 and uploads slot 3.
					for (int i = upNum; i < picpaths.size(); i++) {
						if (urls.get(i).equals("")) {
							upNum = i+1;
							String compress_name="compass"+upNum+".jpg";
							String picAddress = pathString+compress_name;
							String compress_address = ToolPic_MA.compress(getActivity(), picpaths.get(i), picAddress);
							Map<String, String> params = new HashMap<String, String>();
							params.put("dir", "img");
							uploadUtil_MA.uploadFile(compress_address, FileKey, AlbumConstant.UPDATA_URL, params);
							return;
						}
					}
					pb.dismiss();
					UIHandler.sendEmptyMessage(0);
				}else if(obj.has("code")&&obj.getString("code").equals("200")){
					urls.set(upNum - 1, obj.getString("data"));
					for (int i = upNum; i < picpaths.size(); i++) {
						if (urls.get(i).equals("")) {
							upNum = i+1;
							String compress_name="compass"+upNum+".jpg";
							String picAddress = pathString+compress_name;
							String compress_address = ToolPic_MA.compress(getActivity(), picpaths.get(i), picAddress);
							Map<String, String> params = new HashMap<String, String>();
							params.put("dir", "img");
							uploadUtil_MA.uploadFile(compress_address, FileKey, AlbumConstant.UPDATA_URL, params);
							return;
						}
					}
					pb.dismiss();
					UIHandler.sendEmptyMessage(0);
				}else {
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
