/*
 * Lets the user browse the device's JPEG and PNG images grouped by parent folder and, in mode 2,
 * pick up to PICNO of them. onCreateView binds the views and reads the mode, preselection and
 * limit from the host activity's intent. It then starts a background MediaStore query that fills
 * AList (folder name to paths) and IList (one summary per folder). The thread reports back through
 * UIHandler, which builds the folder popup and loads the chosen folder's paths into the grid
 * through dataList. Each selection lives in selectedList, hashMap and the thumbnail strip at once;
 * onItemClick and removePath keep them in step, and getBackList hands the result back.
 */
package com.garlezo.myalbumlib;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图库的选择放这
 */
public class AlbumFragment_MA extends Fragment implements View.OnClickListener,
		AlbumGridViewAdapter_MA.AOnItemClickListener {

	/**
	 * Read from the intent extra "mode" in doBusiness; 1 makes a tap on a grid cell only uncheck
	 * it, and 2 enables multi-select.
	 */
	private int MODE;// 单选模式还是多选模式，默认单选
	/**
	 * Only read when MODE is 2, so it stays 0 in single-select mode.
	 */
	public int PICNO;// 多选张数，默认多选最多3张

	private View cView;
	private ImageView line;
	private TextView frame_tv, path_tv;
	private HorizontalScrollView hsv;
	private LinearLayout selectedImageLayout;

	private GridView photo_gv;// 图片列表控件
	/**
	 * Index into IList, not a folder name; GetImgFolders sets it before message 1 is sent.
	 */
	private int firstPath;// 首先展示的目录

	private AlbumListener aListener;// 触发回调通知父activity
	private ProgressDialog myProgressDialog;

	/**
	 * Keys are only the parent directory's own name, so folders with the same name in different
	 * places share one list.
	 */
	private HashMap<String, ArrayList<String>> AList = new HashMap<String, ArrayList<String>>();// 建立文件及其图片路径的映射关系
	private ArrayList<PhotoPathInfo_MA> IList = new ArrayList<PhotoPathInfo_MA>();// 存放文件信息的列表
	private ArrayList<String> dataList = new ArrayList<String>();// 当前选择目录下的图片列表
	private AlbumGridViewAdapter_MA photo_adapter;// 图片adapter
	/**
	 * Passed to the grid adapter, so changes made here are what the adapter shows after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> selectedList = new ArrayList<String>();// 默认选择了图片的列表，单选模式忽略，多选模式跟踪该索引，点击则增删该列表

	private ListPwindow_MA lp_w;// 目录列表视图
	/**
	 * Maps each selected path to its thumbnail in selectedImageLayout; removePath uses it both to
	 * find the view and to test whether a path is selected.
	 */
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
	private DisplayImageOptions options;// 图片显示配置

	// 1：扫描完成，2：未扫描到图片
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy sets IList to null, so a scan result that arrives after that is dropped.
			if (IList == null)// 页面已销毁，扫描结果不再显示
				return;
			switch (msg.what) {
			case 1:
				// The popup only exists after a successful scan; until then onClick ignores taps
				// on path_tv because lp_w is null.
				lp_w = new ListPwindow_MA(getActivity(), IList, lListener);
				// The label is the count, a line break, then the folder name, e.g.
				// "(12)\r\nCamera".
				path_tv.setText("(" + IList.get(firstPath).getPiccounts()
						+ ")\r\n" + IList.get(firstPath).getFoldername());
				lp_w.setOnDismissListener(dismissListener);
				changePath(firstPath);
				myProgressDialog.dismiss();
				break;
			case 2:
				Toast.makeText(getActivity(), "未扫描到图片！", Toast.LENGTH_SHORT)
						.show();
				myProgressDialog.dismiss();
				break;
			}
		}
	};
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// frame_tv is shown together with the popup in onClick, so hiding it here keeps the
			// two in step however the popup closes.
			frame_tv.setVisibility(View.GONE);
		}
	};
	private AdapterView.OnItemClickListener lListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			path_tv.setText("(" + IList.get(position).getPiccounts() + ")\r\n"
					+ IList.get(position).getFoldername());
			lp_w.dismiss();
			// The host is told the new folder name before the grid contents are swapped.
			if (aListener != null)
				aListener.pathChange(IList.get(position).getFoldername());
			changePath(position);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cView = inflater.inflate(R.layout.fragment_album, container, false);// 对于动态创建的fragment，inflate时一定要设为false
		initWidget();
		doBusiness();
		return cView;
	}

	private void initWidget() {
		line = (ImageView) cView.findViewById(R.id.line_img_album);
		frame_tv = ((TextView) cView.findViewById(R.id.frame_tv_album));
		path_tv = (TextView) cView.findViewById(R.id.path_tv_album);
		path_tv.setOnClickListener(this);
		AlbumConstant.setBtDrawable(getActivity(), path_tv);
		photo_gv = (GridView) cView.findViewById(R.id.gv_album);
		hsv = (HorizontalScrollView) cView.findViewById(R.id.hsv_album);
		selectedImageLayout = (LinearLayout) cView
				.findViewById(R.id.hsv_ll_album);

		myProgressDialog = new ProgressDialog(getActivity(), 0);// 实例化
		myProgressDialog.setCancelable(false);// 设置成不可取消模式
		myProgressDialog.setCanceledOnTouchOutside(false);// 设置触摸屏幕不消失
		myProgressDialog.setMessage("正在扫描图库，请稍等");
	}

	private void doBusiness() {
		// Defaults to 1, single-select, when the extra is absent.
		MODE = getActivity().getIntent().getIntExtra("mode", 1);
		// Paths passed in here start out as selected and become the list the adapter sees.
		selectedList = getActivity().getIntent().getStringArrayListExtra(
				"selected");
		if (selectedList == null)
			selectedList = new ArrayList<String>();
		if (MODE == 2) {// 多选
			PICNO = getActivity().getIntent().getIntExtra("picno", 3);
			// Reports the preselected count, which only reaches the host if setaListener was
			// called before the view was created.
			updateSelectedNum();
		}

		options = AlbumConstant.getOptions();

		// The adapter shares dataList and selectedList by reference, which is why changePath and
		// removePath change them in place instead of replacing them.
		photo_adapter = new AlbumGridViewAdapter_MA(getActivity(), dataList,
				selectedList);
		photo_adapter.setOnItemClickListener(this);
		photo_gv.setAdapter(photo_adapter);

		// Thumbnails for preselected paths are built before the scan starts.
		initSelectImage();

		// The dialog cannot be cancelled, so it stays up until UIHandler gets message 1 or 2.
		myProgressDialog.show();
		getImages();
	}

	private void initSelectImage() {
		if (selectedList == null)
			return;
		for (String path : selectedList) {
			ImageView imageView = (ImageView) LayoutInflater.from(getActivity())
					.inflate(R.layout.choose_imageview, selectedImageLayout,
							false);
			selectedImageLayout.addView(imageView);
			hashMap.put(path, imageView);
			ImageLoader.getInstance().displayImage("file://" + path, imageView,
					options);
			// Tapping a thumbnail deselects its path, and the grid redraw lets the matching cell
			// show as unchecked.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removePath(path);
					photo_adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Returns false and changes nothing when the path is not in hashMap, so a second call for the
	 * same path does nothing.
	 */
	private boolean removePath(String path) {
		if (hashMap.containsKey(path)) {
			selectedImageLayout.removeView(hashMap.get(path));
			hashMap.remove(path);
			removeOneData(selectedList, path);
			updateSelectedNum();
			return true;
		} else
			return false;
	}

	/**
	 * Removes only the first equal entry and stops.
	 */
	private void removeOneData(ArrayList<String> list, String path) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).equals(path)) {
				list.remove(i);
				return;
			}
	}

	private void updateSelectedNum() {
		if (aListener != null)
			aListener.selectNumChange(selectedList.size());
	}

	/**
	 * index must be a valid position in IList; its folder name is the key into AList.
	 */
	private void changePath(int index) {
		dataList.clear();
		// addAll copies the paths, so clearing dataList on the next folder change leaves the AList
		// entry intact.
		dataList.addAll(AList.get(IList.get(index).getFoldername()));
		photo_adapter.notifyDataSetChanged();
	}

	private void getImages() {
		// The scan keeps its own references, as onDestroy may null the fields while it runs.
		final HashMap<String, ArrayList<String>> AList = this.AList;
		final ArrayList<PhotoPathInfo_MA> IList = this.IList;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getActivity()
						.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");

				// A null cursor is reported the same way as finding no images.
				if (mCursor == null) {
					UIHandler.sendEmptyMessage(2);
					return;
				}

				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					// 获取该图库的父路径名称
					String parentName = new File(path).getParentFile()
							.getName();

					// 根据父路径名将图片放入到AList中
					if (!AList.containsKey(parentName)) {
						ArrayList<String> chileList = new ArrayList<String>();
						chileList.add(path);
						AList.put(parentName, chileList);
					} else {
						AList.get(parentName).add(path);
					}
				}
				// Null here means no rows were read, so AList stayed empty.
				ArrayList<PhotoPathInfo_MA> dataList = GetImgFolders(AList);
				if (dataList != null) {
					// Filled in place because the fragment field and the later popup use this same
					// list object.
					IList.clear();
					IList.addAll(dataList);
					UIHandler.sendEmptyMessage(1);
				} else
					UIHandler.sendEmptyMessage(2);

				mCursor.close();
			}
		}).start();
	}

	/**
	 * 生产PhotoPathInfo列表
	 */
	private ArrayList<PhotoPathInfo_MA> GetImgFolders(
			HashMap<String, ArrayList<String>> fiMap) {
		// Null tells the scan thread that nothing was found.
		if (fiMap.size() == 0)
			return null;
		ArrayList<PhotoPathInfo_MA> dataList = new ArrayList<PhotoPathInfo_MA>();
		int max = 0;
		for (Map.Entry<String, ArrayList<String>> entry : fiMap.entrySet()) {
			PhotoPathInfo_MA ppi = new PhotoPathInfo_MA();// 实例化目录信息体
			String key = entry.getKey();
			ArrayList<String> value = entry.getValue();
			// The first path is the newest, given the query's sort order.
			ppi.setToppath(value.get(0));
			ppi.setPiccounts(value.size());
			ppi.setFoldername(key);
			dataList.add(ppi);// 放入数据列表
			// Strict greater-than keeps the first folder reached with the largest count; with
			// sizes 5, 9, 9 in iteration order, firstPath ends at index 1. HashMap iteration order
			// is not defined.
			if (value.size() > max) {
				max = value.size();
				firstPath = dataList.size() - 1;// 图片最多的目录先展示
			}
		}
		// 上次选择的目录优先展示
		for (int i = 0; i < dataList.size(); i++)
			if (AlbumConstant.LAST_PPATH.equals(dataList.get(i).getFoldername())) {
				firstPath = i;
				break;
			}
		return dataList;
	}

	@Override
	public void onClick(View v) {
		// Only path_tv is handled, and only once the popup exists.
		if (v.getId() == R.id.path_tv_album && lp_w != null) {
			lp_w.showAsDropDown(line);
			frame_tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting IList to null below is what makes UIHandler ignore late scan messages.
		photo_adapter = null;
		photo_gv.setAdapter(null);
		lp_w = null;
		myProgressDialog.dismiss();
		IList = null;
		AList = null;
		dataList = null;
	}

	@Override
	public void onItemClick(ToggleButton view, final int position,
			final String path, final boolean isChecked) {
		// In single-select mode the grid is view-only, so the toggle is reverted at once.
		if (MODE == 1) {// 只显示，避免重复点击出现错误
			view.setChecked(false);
			return;
		}

		if (isChecked) {
			// The limit check runs before any state changes; with PICNO 3 and three selected, a
			// fourth tap is unchecked again and shows the toast.
			if (selectedList.size() >= PICNO) {// 按钮被设置成checked
				view.setChecked(false);
				Toast.makeText(getActivity(), "只能选择" + PICNO + "张图片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A path that already has a thumbnail is not added twice.
			if (!hashMap.containsKey(path)) {
				ImageView imageView = (ImageView) LayoutInflater.from(getActivity())
						.inflate(R.layout.choose_imageview,
								selectedImageLayout, false);
				selectedImageLayout.addView(imageView);
				// 延迟滚动到已选列表的末尾
				imageView.postDelayed(new Runnable() {
					@Override
					public void run() {
						int dx = selectedImageLayout.getMeasuredWidth()
								- hsv.getWidth();
						if (dx > 0)
							hsv.smoothScrollTo(dx, 0);
					}
				}, 100);
				hashMap.put(path, imageView);
				selectedList.add(path);
				ImageLoader.getInstance().displayImage("file://" + path,
						imageView, options);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The toggle passed in with this event is unchecked before the selection
						// is removed.
						view.setChecked(false);
						removePath(path);
					}
				});
				// Called after selectedList.add so the host sees the new count.
				updateSelectedNum();
			}
		} else
			removePath(path);
	}

	public AlbumListener getaListener() {
		return aListener;
	}

	public void setaListener(AlbumListener aListener) {
		this.aListener = aListener;
	}

	/**
	 * Uses the key "selected", the same one doBusiness reads, so a returned list can be passed
	 * back in as the preselection.
	 */
	public Intent getBackList() {
		Intent intent = new Intent();
		intent.putExtra("selected", selectedList);
		return intent;
	}

	public int getSelectNum() {
		return selectedList.size();
	}

	// 向父activity发送事件监听
	public interface AlbumListener {
		/**
		 * Called with selectedList's size after the preselection is read and after each add or
		 * remove.
		 */
		public void selectNumChange(int num);

		/**
		 * Receives the folder name only, not a full path.
		 */
		public void pathChange(String path);
	}

}
