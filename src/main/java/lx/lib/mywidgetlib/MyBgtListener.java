/*
 * Touch listener that shows a pressed background on press and restores a transparent one on
 * release or cancel.
 */
package lx.lib.mywidgetlib;

import android.view.MotionEvent;
import android.view.View;

public class MyBgtListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.color.mwg_tran_press);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.color.mwg_transparent);
			}
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires.
			return false;
	}

}
