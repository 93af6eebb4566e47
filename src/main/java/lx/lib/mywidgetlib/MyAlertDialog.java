/*
 * A dialog with an optional title, a message and up to two buttons, configured through setters
 * before it is shown. onCreate runs on the first show and reads the stored strings and listeners
 * once. An empty title hides the title and its line, and an empty button label hides that button.
 * Both buttons start with a listener that only dismisses the dialog, and they share a touch
 * listener that tints them while pressed.
 */
package lx.lib.mywidgetlib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertDialog extends Dialog {


	private Context mContext;
	private String titleString;
	private String msgString;
	private String bt1String;
	private String bt2String;
	private TextView msg;
	private TextView title;
	private Button bt1;
	private Button bt2;
	private LinearLayout btbg;
	
	private int msg_txt_color;
	private int bt_txt_color;
	private int line_color;
	private int bt_bg_color;
	
	private View.OnClickListener listener1;
	private View.OnClickListener listener2;
	private MyBgtListener btnListener = new MyBgtListener();
	
	private View.OnClickListener normalListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	/**
	 * The four colors are resource ids, not color values; 0 for the message, button-text or line
	 * color keeps the layout's own.
	 */
	public MyAlertDialog(Context context, int msg_txt_color, int bt_txt_color, int line_color, int bt_bg_color) {
		super(context);
		
		this.msg_txt_color=msg_txt_color;
		this.bt_txt_color=bt_txt_color;
		this.line_color=line_color;
		this.bt_bg_color=bt_bg_color;
		
		// Empty defaults mean that a dialog with nothing set shows only the message area.
		this.msgString="";
		this.bt1String = ""; this.bt2String="";this.titleString="";
		this.listener1=normalListener;
		this.listener2=normalListener;
		this.mContext = context;
	}

	@Override
	public void show() {
		super.show();
		// Only the message is refreshed on each show; the title, labels and listeners keep the
		// values read when the view was first created.
		msg.setText(msgString);//适用于异步线程，不会出现msg为空的情况
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myalertdialog_view);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		
		title = (TextView) findViewById(R.id.title_tv_blue_alertdialog);
		ImageView line=(ImageView) findViewById(R.id.titleline_blue_alertdialog);
		if(titleString.equals("")){
			title.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else{
			title.setText(titleString);
			// line_color is applied as a background resource, so it only takes effect while the
			// title is visible.
			if(line_color!=0)line.setBackgroundResource(line_color);
		}
		
		msg = (TextView) findViewById(R.id.msg_tv_blue_alertdialog);
		if(msg_txt_color!=0)msg.setTextColor(mContext.getResources().getColor(msg_txt_color));
		msg.setText(msgString);
				
		btbg=(LinearLayout) findViewById(R.id.btbg_ll_alertdialog);
		// Applied without a zero check; setBackgroundResource(0) removes the button bar's
		// background.
		btbg.setBackgroundResource(bt_bg_color);
		
		bt1= (Button) findViewById(R.id.ok_btn_blue_alertdialog);
		if(bt_txt_color!=0)bt1.setTextColor(mContext.getResources().getColor(bt_txt_color));
		if(bt1String.equals("")){
			bt1.setVisibility(View.GONE);
		}else{
			bt1.setText(bt1String);
			bt1.setOnClickListener(listener1);
			bt1.setOnTouchListener(btnListener);
		}
		
		bt2 = (Button) findViewById(R.id.cannel_btn_blue_alertdialog);
		if(bt_txt_color!=0)bt2.setTextColor(mContext.getResources().getColor(bt_txt_color));
		// Without a second button, the divider between the buttons is hidden too.
		if(bt2String.equals("")){
			ImageView line2=(ImageView) findViewById(R.id.line_img_blue_alertdialog);
			line2.setVisibility(View.GONE);
			bt2.setVisibility(View.GONE);
		}else{
			bt2.setText(bt2String);
			bt2.setOnClickListener(listener2);
			bt2.setOnTouchListener(btnListener);
		}
		
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public String getMsgString() {
		return msgString;
	}

	public void setMsgString(String msgString) {
		this.msgString = msgString;
	}

	public String getBt1String() {
		return bt1String;
	}

	public void setBt1String(String bt1String) {
		this.bt1String = bt1String;
	}

	public String getBt2String() {
		return bt2String;
	}

	public void setBt2String(String bt2String) {
		this.bt2String = bt2String;
	}

	public View.OnClickListener getListener1() {
		return listener1;
	}

	/**
	 * Setting a listener replaces the default dismiss, so a custom listener must call dismiss
	 * itself if the dialog should close.
	 */
	public void setListener1(View.OnClickListener listener1) {
		this.listener1 = listener1;
	}

	public View.OnClickListener getListener2() {
		return listener2;
	}

	public void setListener2(View.OnClickListener listener2) {
		this.listener2 = listener2;
	}


}
