/*
 * A horizontal LinearLayout that pairs an EditText with a clear-button image shown only while the
 * field holds text. The constructor reads the ce_* styleable attributes, builds both children and
 * adds them in order. After that, the text watcher toggles the button, and a click on the button
 * empties the field. The button's size is fixed on the first measure pass from the field's
 * measured height, and the public methods forward to the inner EditText.
 */
package lx.lib.mywidgetlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ClearEdit extends LinearLayout{
	private EditText mtv;
	private ImageView mImageView;
	
	private String hint;
	private String text;
	private int isinit;
	private int maxlen;
	private int inputtype;
	private boolean tEnable;
	private boolean tAli;
	private int tcolor,thcolor;
	private int clearimg;
	private Context context;
	private int tsize;
	private int bg;
	
	public void setEnable(boolean enable){
		mtv.setEnabled(enable);
	}
	
	public boolean isEnable(){
		return mtv.isEnabled();
	}
	
	public void setText(CharSequence str){
		mtv.setText(str);
	}
	 
	public String getText(){
		return mtv.getText().toString();
	}
	
	public void mrequestFocus(){
		mtv.requestFocus();
	}
	
	/**
	 * Focus is requested first so the error shows on this field.
	 */
	public void setError(String err){
		mtv.requestFocus();
		mtv.setError(err);
	}
	
	public void setHint(String str){
		mtv.setHint(str);
	}
	
	@Override
	public void setGravity(int grav){
		mtv.setGravity(grav);
	}
	/**
	 * Attribute defaults: ce_enable and ce_tali at 0 mean enabled and left-aligned, and any other
	 * value disables the field or right-aligns it. ce_maxlen and ce_tsize at 0 leave the length
	 * and text size unchanged.
	 */
	public ClearEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.context=context;
		isinit=0;
		
		TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.ClearEdit);
		
		text=ta.getString(R.styleable.ClearEdit_ce_text);
		hint=ta.getString(R.styleable.ClearEdit_ce_hint);
		maxlen=ta.getInt(R.styleable.ClearEdit_ce_maxlen, 0);
		inputtype=ta.getInt(R.styleable.ClearEdit_ce_inputtype, InputType.TYPE_CLASS_TEXT);
		tEnable=ta.getInt(R.styleable.ClearEdit_ce_enable,0)==0;
		tAli=ta.getInt(R.styleable.ClearEdit_ce_tali,0)==0;
		tcolor=getResources().getColor(ta.getResourceId(R.styleable.ClearEdit_ce_tcolor,android.R.color.black));
		thcolor=getResources().getColor(ta.getResourceId(R.styleable.ClearEdit_ce_thcolor,android.R.color.darker_gray));
		// ce_mtheme picks the default clear image (0 gives cedit_clear, anything else gives
		// cedit_clear_w), and an explicit ce_cimg overrides either choice.
		clearimg=ta.getInt(R.styleable.ClearEdit_ce_mtheme, 0)==0?R.drawable.cedit_clear:R.drawable.cedit_clear_w;
		clearimg=ta.getResourceId(R.styleable.ClearEdit_ce_cimg,clearimg);
		tsize=ta.getDimensionPixelSize(R.styleable.ClearEdit_ce_tsize,0);
		bg=ta.getResourceId(R.styleable.ClearEdit_ce_bg, 0);
		
		ta.recycle();
		
		// The same AttributeSet is passed, so the child EditText also reads the standard view
		// attributes from the layout XML.
		mtv=new EditText(context, attrs);
		mtv.setTextColor(tcolor);
		// The text is set before the watcher is attached, so preset text leaves the clear button
		// hidden until the next edit.
		mtv.setText(text);
		mtv.setHintTextColor(thcolor);
		mtv.setHint(hint);
		mtv.setEnabled(tEnable);
		mtv.setGravity(tAli?Gravity.LEFT:Gravity.RIGHT);
		mtv.setInputType(inputtype);
		if(tsize!=0)mtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
		if(maxlen!=0)
			mtv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlen)});
		// Weight 1 lets the field take the width left over after the button.
		mtv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mtv.addTextChangedListener(mWatcher);
		mtv.setBackgroundResource(R.drawable.tran_bk);
		addView(mtv);
		
		mImageView = new ImageView(context, attrs);
        mImageView.setImageResource(clearimg);
        mImageView.setOnClickListener(imgClickListener);
        mImageView.setVisibility(View.GONE);
        addView(mImageView);
        
        if(bg!=0)setBackgroundResource(bg);
        
	}
	
	private OnClickListener imgClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A disabled field keeps its text. Clearing also fires the watcher, which hides the
			// button.
			if(mtv.isEnabled())
			{mtv.setText("");
			mImageView.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取EditText的准确高度，设置ImageView的大小，居中显示
        if(isinit==0){
        	int clearButtonWidth = mtv.getMeasuredHeight()-dipToPx(3);
        	 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(clearButtonWidth,clearButtonWidth);
        	 params.gravity=Gravity.CENTER;
        	 params.rightMargin=dipToPx(10);
        	 params.leftMargin=dipToPx(5);
        	 mImageView.setLayoutParams(params);
        	 isinit=1;
        }
	}
	
	public int dipToPx(int dip)
	{
		// Converts with rounding to the nearest pixel; at density 1.5, 3dp gives (int)(4.5 + 0.5)
		// = 5px.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		return (int) (dip * displayMetrics.density + 0.5f);
	}
	 
	private TextWatcher mWatcher = new TextWatcher() {   
		   
        @Override   
        public void onTextChanged(CharSequence s, int start, int before, int count) {   
               
        }   
           
        @Override   
        public void beforeTextChanged(CharSequence s, int start, int count,   
                int after) {   
               
        }   
           
        @Override   
        public void afterTextChanged(Editable s) {   
            // Empty text hides the button, and any character shows it.
            if(TextUtils.isEmpty(mtv.getText())){   
            	mImageView.setVisibility(View.GONE);   
            }else{   
            	mImageView.setVisibility(View.VISIBLE);   
            }   
        }   
    };
    
    public void setMyTestListener(MyTestListener listener) {
    	mListener = listener;
    }

    private MyTestListener mListener;

    /**
     * A String argument binds to this overload rather than setText(CharSequence); both only set
     * the field's text.
     */
    public void setText(String str) 
    {
    	mtv.setText(str);
    }
    
    /**
     * 监听回调方法类.
     */
    public interface MyTestListener {
        void getNo(int i);
    }
}
