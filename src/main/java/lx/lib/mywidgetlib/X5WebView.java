/*
 * A web view whose constructor turns on JavaScript, DOM storage and database storage, so every
 * instance starts with them.
 */
package lx.lib.mywidgetlib;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯X5内核的WebView，打开网页应用所需的设置
 */
public class X5WebView extends WebView {
	public X5WebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
	}
}
