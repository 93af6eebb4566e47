package lx.lib.mywidgetlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class MyWeb extends FrameLayout {
	public interface OnWebStaChangeListener {
		void StaLoad(int sta);

		void StaChange(int sta);

		void StaBack(int back);

		void FullScreen(int orientation);
	}

	public MyWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public X5WebView[] getLxweb() { return null; }
	public void maddJS(Object js, String name) {}
	public void SetOnWebStaChangeListener(OnWebStaChangeListener l) {}
	public void setZoom(boolean zoom) {}
	public void setStartInNew(boolean startInNew) {}
	public void setMAIL_URL(String url) {}
	public void mloadurl(String url) {}
	public void mreload() {}
	public void mloadjs(String js) {}
	public void setDL_path(String path) {}
	public void mclearcache() {}
	public boolean isShowVideo() { return false; }
	public void mHideVideo() {}
}
