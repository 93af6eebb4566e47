/*
 * Shows a popup that lists photo folders. It sizes itself to two thirds of the screen width and
 * 70% of its height, is focusable and touchable, and uses a white background with an up-down
 * animation. Its ListView is filled by PhotoPathAdapter_MA over the given list, and item clicks go
 * to the caller's listener.
 */
package com.garlezo.myalbumlib;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class ListPwindow_MA extends PopupWindow {
	public ListPwindow_MA(final FragmentActivity context,
			final ArrayList<PhotoPathInfo_MA> list,
			AdapterView.OnItemClickListener listener) {
		mContentView = LayoutInflater.from(context).inflate(
				R.layout.plist_view, null);
		this.context = context;
		DisplayMetrics outMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// For a 1080x1920 screen this gives 720x1344.
		int width = outMetrics.widthPixels * 2 / 3;
		int height = (int) (outMetrics.heightPixels * 0.7);

		setContentView(mContentView);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		this.update();
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.white_ma));
		// Returning false lets every touch pass on to the popup's normal handling.
		this.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		setAnimationStyle(R.style.AniUpDown);
		plist = (ListView) mContentView.findViewById(R.id.plist);
		PhotoPathAdapter_MA adapter = new PhotoPathAdapter_MA(context, list);
		plist.setAdapter(adapter);
		plist.setSelector(R.drawable.listp_tran_gray_ma);
		// The listener receives positions that index into the same list given to the adapter.
		plist.setOnItemClickListener(listener);
	}

	private View mContentView;
	private ListView plist;
	private Activity context;
}
