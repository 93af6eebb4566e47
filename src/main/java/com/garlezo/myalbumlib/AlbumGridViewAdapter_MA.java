/*
 * Shows one folder's images in a grid with a toggle on each cell, checked when its path is in the
 * selected list. The adapter only reads both lists, so the caller must call notifyDataSetChanged
 * after changing them. Toggle taps come back through onClick, which passes position, path and the
 * new checked state to the registered listener.
 */
package com.garlezo.myalbumlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 一个目录的图片网格；图片在已选列表中时其开关为选中。两个列表都由调用方持有
 */
public class AlbumGridViewAdapter_MA extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<String> dataList;
	private ArrayList<String> selectedList;
	private DisplayImageOptions options;
	private AOnItemClickListener listener;

	/**
	 * Gets the button itself so the listener can set its checked state back, e.g. when a selection
	 * limit is reached.
	 */
	public interface AOnItemClickListener {
		void onItemClick(ToggleButton view, int position, String path, boolean isChecked);
	}

	public AlbumGridViewAdapter_MA(Context context, ArrayList<String> dataList, ArrayList<String> selectedList) {
		this.context = context;
		this.dataList = dataList;
		this.selectedList = selectedList;
		this.options = AlbumConstant.getOptions();
	}

	public void setOnItemClickListener(AOnItemClickListener l) {
		listener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when no recycled one is given. The tag and checked state
			// below are set on every call because a recycled cell may still hold another
			// position's values.
			convertView = LayoutInflater.from(context).inflate(R.layout.album_gv_item_ma, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img_gvitem_album);
		ToggleButton tb = (ToggleButton) convertView.findViewById(R.id.tb_gvitem_album);
		String path = dataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + path, img, options);
		tb.setTag(position);
		tb.setChecked(selectedList.contains(path));
		tb.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ToggleButton tb = (ToggleButton) v;
		// A ToggleButton flips its checked state before its click listener runs, so isChecked here
		// is already the new state. The position comes from the tag set in getView.
		int position = (Integer) tb.getTag();
		if (listener != null) {
			listener.onItemClick(tb, position, dataList.get(position), tb.isChecked());
		}
	}
}
