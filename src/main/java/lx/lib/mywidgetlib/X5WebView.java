package lx.lib.mywidgetlib;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class X5WebView extends WebView {
	public X5WebView(Context context) {
		super(context);
	}
}
