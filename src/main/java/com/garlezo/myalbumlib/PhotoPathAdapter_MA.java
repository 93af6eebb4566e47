/*
 * Adapts a list of PhotoPathInfo_MA into folder rows, each showing the folder's top image, the
 * folder name and the picture count in parentheses. Images load asynchronously through Universal
 * Image Loader using shared display options. The list is held by reference, so the caller must
 * call notifyDataSetChanged after changing it.
 */
package com.garlezo.myalbumlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoPathAdapter_MA extends BaseAdapter {
	private Context context;
	private ArrayList<PhotoPathInfo_MA> infos;
	private DisplayImageOptions options;

	public PhotoPathAdapter_MA(Context context,
			ArrayList<PhotoPathInfo_MA> infos) {
		super();
		this.context = context;
		this.infos = infos;
		// Display options come from AlbumConstant, so every row uses the same loading and caching
		// settings.
		this.options = AlbumConstant.getOptions();

	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id cannot distinguish items.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// Reuses recycled rows through the tag holder, avoiding repeated inflate and findViewById
		// calls.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photopath_lvitem, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.img_ppathitem);
			holder.name = (TextView) convertView
					.findViewById(R.id.name_tv_ppathitem);
			holder.num = (TextView) convertView
					.findViewById(R.id.num_tv_ppathitem);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		PhotoPathInfo_MA info = infos.get(position);
		// The file URI prefix lets ImageLoader read the local path; reused image views are
		// reassigned, so earlier loads for them are replaced.
		ImageLoader.getInstance().displayImage("file:///" + info.getToppath(),
				holder.img, options);
		holder.name.setText(info.getFoldername());
		// For example, a count of 12 shows as "(12)".
		holder.num.setText("(" + info.getPiccounts() + ")");
		return convertView;
	}

	/**
	 * Caches the row's three child views on the row itself through setTag.
	 */
	private class viewHolder {
		public ImageView img;
		public TextView name, num;
	}
}
