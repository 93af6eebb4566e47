/*
 * A two-choice toggle in which a rounded background holds two text labels and a rounded cursor
 * that slides under the chosen one. The constructor reads colours, text size and labels from XML
 * attributes and inflates the layout, and the first onLayout sizes the cursor to 55% of the
 * background width. A tap or setOnwhich changes onwhich and starts a 300 ms slide, and only a tap
 * notifies the listener. Halfway through the slide, a handler message swaps the label colours, and
 * inAnim blocks taps until the slide ends.
 */
package lx.lib.mywidgetlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwitchView extends FrameLayout implements View.OnClickListener {
	/**
	 * 1 means the first label is chosen and 2 the second; the constructor colours info1 as
	 * selected to match the starting value.
	 */
	private int onwhich = 1;

	private Context context;
	private FrameLayout bk_fl;
	private LinearLayout select_ll;
	private TextView info1, info2;

	private int bkColor, strokeColor, selectColor;
	private int textColor1, textColor2, textSize;
	private String infotext1, infotext2;
	private SwitchChangeListener sListener;

	private int bk_w, select_w;
	/**
	 * isinit is set by the first onLayout; until then bk_w and select_w are 0, so the cursor
	 * cannot travel.
	 */
	private boolean inAnim = false, enable = true, isinit = false;
	// Swaps the text colours partway through the cursor animation
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The chosen label gets textColor1 (from textSelectColor_sv) and the other gets
			// textColor2.
			if (onwhich == 1) {
				info1.setTextColor(getResources().getColor(textColor1));
				info2.setTextColor(getResources().getColor(textColor2));
			} else {
				info1.setTextColor(getResources().getColor(textColor2));
				info2.setTextColor(getResources().getColor(textColor1));
			}
		}
	};

	@SuppressLint("NewApi")
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwicthView);
		// The colour fields hold resource ids, not colours, and each use resolves them through
		// getColor.
		bkColor = a.getResourceId(R.styleable.SwicthView_bkColor_sv, android.R.color.black);
		strokeColor = a.getResourceId(R.styleable.SwicthView_bkStrokeColor_sv, android.R.color.black);
		selectColor = a.getResourceId(R.styleable.SwicthView_selectColor_sv, android.R.color.white);
		textColor1 = a.getResourceId(R.styleable.SwicthView_textSelectColor_sv, android.R.color.black);
		textColor2 = a.getResourceId(R.styleable.SwicthView_textColor_sv, android.R.color.white);
		// The default is 16sp converted to pixels, for example 48 px at a scaled density of 3; it
		// is later applied as COMPLEX_UNIT_PX so it is not scaled twice.
		textSize = a.getDimensionPixelSize(R.styleable.SwicthView_textSize_sv, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		infotext1 = a.getString(R.styleable.SwicthView_info1_sv);
		infotext2 = a.getString(R.styleable.SwicthView_info2_sv);
		a.recycle();
		View conv = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.switch_view, this);
		bk_fl = (FrameLayout) conv.findViewById(R.id.background_fl_switchview);
		select_ll = (LinearLayout) conv.findViewById(R.id.selected_ll_switchview);
		info1 = (TextView) conv.findViewById(R.id.info1_tv_switchview);
		info2 = (TextView) conv.findViewById(R.id.info2_tv_switchview);
		GradientDrawable bk_gd = new GradientDrawable();
		bk_gd.setColor(getResources().getColor(bkColor));
		bk_gd.setCornerRadius(150);
		bk_gd.setStroke(dipToPx(1), getResources().getColor(strokeColor));
		GradientDrawable select_gd = new GradientDrawable();
		select_gd.setColor(getResources().getColor(selectColor));
		select_gd.setCornerRadius(150);
		bk_fl.setBackgroundDrawable(bk_gd);
		select_ll.setBackgroundDrawable(select_gd);
		info1.setText(infotext1);
		info1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		info1.setTextColor(getResources().getColor(textColor1));
		info1.setOnClickListener(this);
		info2.setText(infotext2);
		info2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		info2.setTextColor(getResources().getColor(textColor2));
		info2.setOnClickListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!isinit) {
			bk_w = bk_fl.getWidth();
			// For example, a 400 px background gives a 220 px cursor and 180 px of travel.
			select_w = (int) (bk_w * 0.55);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) select_ll.getLayoutParams();
			lp.width = select_w;
			select_ll.requestLayout();
			isinit = true;
			// A choice set before this first layout is shown now that the travel is known
			if (onwhich == 2)
				cursorMove();
		}
	}

	public int dipToPx(int dip) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Adding 0.5 before truncating rounds to the nearest pixel: 1 dip at density 1.5 gives 2.
		return (int) (dip * dm.density + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// Taps during a slide are dropped, so a second animation cannot restart the cursor
		// mid-travel.
		if (inAnim)
			return;
		if (!enable)
			return;
		if (v.getId() == R.id.info1_tv_switchview) {
			if (onwhich == 2) {
				onwhich = 1;
				if (sListener != null)
					sListener.Change(1);
				cursorMove();
			}
		} else if (v.getId() == R.id.info2_tv_switchview) {
			if (onwhich == 1) {
				onwhich = 2;
				if (sListener != null)
					sListener.Change(2);
				cursorMove();
			}
		}
	}

	private void cursorMove() {
		// The cursor stays laid out at the left, and setFillAfter holds it at the end offset, so
		// moving to 2 animates 0 to 180 px and moving back animates 180 to 0 px.
		int dis = bk_w - select_w;
		Animation anim;
		if (onwhich == 1)
			anim = new TranslateAnimation(dis, 0, 0, 0);
		else
			anim = new TranslateAnimation(0, dis, 0, 0);
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				inAnim = true;
				// Firing at 150 ms, half the duration, swaps the colours as the cursor passes the
				// middle.
				handler.sendEmptyMessageDelayed(0, 150);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				inAnim = false;
			}
		});
		select_ll.startAnimation(anim);
	}

	public void setsListener(SwitchChangeListener sListener) {
		this.sListener = sListener;
	}

	public int getOnwhich() {
		return onwhich;
	}

	/**
	 * This skips the listener and the enable and inAnim checks, and any value other than 1 is
	 * drawn as the second choice.
	 */
	public void setOnwhich(int onwhich) {
		if (this.onwhich == onwhich)
			return;
		this.onwhich = onwhich;
		// Show the new choice as a tap would: colours now, cursor once the first layout has sized it
		handler.sendEmptyMessage(0);
		if (isinit)
			cursorMove();
	}

	public boolean isEnable() {
		return enable;
	}

	/**
	 * This flag gates only taps; setOnwhich still moves the cursor.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public interface SwitchChangeListener {
		/**
		 * This receives the new choice, 1 or 2, before the slide starts.
		 */
		public void Change(int what);
	}
}
