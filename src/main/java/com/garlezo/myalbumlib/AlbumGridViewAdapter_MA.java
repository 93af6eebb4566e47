package com.garlezo.myalbumlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import java.util.ArrayList;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class AlbumGridViewAdapter_MA extends BaseAdapter {
	public interface AOnItemClickListener {
		void onItemClick(ToggleButton view, int position, String path, boolean isChecked);
	}

	public AlbumGridViewAdapter_MA(Context context, ArrayList<String> dataList, ArrayList<String> selectedList) {}
	public void setOnItemClickListener(AOnItemClickListener l) {}
	@Override public int getCount() { return 0; }
	@Override public Object getItem(int position) { return null; }
	@Override public long getItemId(int position) { return position; }
	@Override public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
