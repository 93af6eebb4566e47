/*
 * Wraps one X5 web view in a FrameLayout and turns its client events into numeric status calls on
 * one listener. Page start and finish report load and back state, and load errors and main-frame
 * HTTP errors report failure. mloadurl reports when there is no network. Full-screen video swaps
 * the web view for the page's custom view and asks for landscape, and mHideVideo reverses that.
 * The listener must be set before the first load, since every callback calls it without a null
 * check.
 */
package lx.lib.mywidgetlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 封装X5WebView的网页控件：加载状态、全屏视频、下载
 */
public class MyWeb extends FrameLayout {
	public interface OnWebStaChangeListener {
		// 0开始加载，1加载完成，2加载失败
		void StaLoad(int sta);

		// 0无网络，1请求失败（如HTTP错误）
		void StaChange(int sta);

		// 0页面加载中，1页面已打开
		void StaBack(int back);

		// 全屏视频进入/退出时的屏幕方向
		void FullScreen(int orientation);
	}

	/**
	 * A one-element array: every method works on element 0, and getLxweb hands out the array
	 * itself.
	 */
	private X5WebView[] lxweb;
	private OnWebStaChangeListener listener;
	private boolean startInNew;
	private String MAIN_URL;
	private String DL_path;
	private View videoView;
	private IX5WebChromeClient.CustomViewCallback videoCallback;

	public MyWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
		lxweb = new X5WebView[] { new X5WebView(context) };
		addView(lxweb[0], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		lxweb[0].setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// When startInNew is set, every navigation goes to whatever app handles
				// ACTION_VIEW for the URL, and returning true stops the web view from loading it.
				if (startInNew) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				listener.StaLoad(0);
				listener.StaBack(0);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				listener.StaLoad(1);
				listener.StaBack(1);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				listener.StaLoad(2);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
				// Only a main-frame error is reported, so a failing image or script inside the
				// page does not mark the page as failed.
				if (request.isForMainFrame()) {
					listener.StaChange(1);
				}
			}
		});
		lxweb[0].setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				// The callback is kept for mHideVideo, which has to tell the page that the view
				// was hidden.
				videoView = view;
				videoCallback = callback;
				lxweb[0].setVisibility(View.GONE);
				addView(view);
				listener.FullScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			@Override
			public void onHideCustomView() {
				mHideVideo();
			}
		});
		lxweb[0].setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {
				// Each download starts a new MWDownloadTask with the folder from setDL_path, so
				// that path should be set before any download.
				new MWDownloadTask(DL_path, getContext()).execute(url);
			}
		});
	}

	public X5WebView[] getLxweb() {
		return lxweb;
	}

	public void maddJS(Object js, String name) {
		lxweb[0].addJavascriptInterface(js, name);
	}

	public void SetOnWebStaChangeListener(OnWebStaChangeListener l) {
		listener = l;
	}

	public void setZoom(boolean zoom) {
		lxweb[0].getSettings().setSupportZoom(zoom);
		// One flag turns zoom on or off for both gestures and the built-in controls.
		lxweb[0].getSettings().setBuiltInZoomControls(zoom);
	}

	public void setStartInNew(boolean startInNew) {
		this.startInNew = startInNew;
	}

	public void setMAIN_URL(String url) {
		MAIN_URL = url;
	}

	public void mloadurl(String url) {
		NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// The missing network is reported, but the load still goes ahead.
		if (info == null || !info.isConnected()) {
			listener.StaChange(0);
		}
		lxweb[0].loadUrl(url);
	}

	// 重新打开主页
	public void mreload() {
		// Uses the address given to setMAIN_URL.
		mloadurl(MAIN_URL);
	}

	public void mloadjs(String js) {
		// js is expected to be a javascript: URL, which loadUrl runs in the current page.
		lxweb[0].loadUrl(js);
	}

	public void setDL_path(String path) {
		DL_path = path;
	}

	public void mclearcache() {
		lxweb[0].clearCache(true);
	}

	public boolean isShowVideo() {
		return videoView != null;
	}

	public void mHideVideo() {
		// Returns at once when no video is shown, so a second call does nothing.
		if (videoView == null) {
			return;
		}
		removeView(videoView);
		videoView = null;
		lxweb[0].setVisibility(View.VISIBLE);
		// Tells the page it has left full screen, and then portrait is requested.
		videoCallback.onCustomViewHidden();
		listener.FullScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
