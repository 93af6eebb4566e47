/*
 * Shows one guide image chosen by the "arg" index in its arguments. Only the last page keeps its
 * button, which calls the pageClickListener; for a three-image list, pages 0 and 1 hide the button
 * and page 2 shows it.
 */
package com.viewpagerindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

public class PageFragment extends Fragment{

	private pageClickListener listener;
	private ImageView iv;
	
	public pageClickListener getListener() {
		return listener;
	}

	public void setListener(pageClickListener listener) {
		this.listener = listener;
	}

	public interface pageClickListener{
		public void btClick();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
		ViewGroup container,
		Bundle savedInstanceState) {
		
		View vFragment=inflater.inflate(R.layout.fragment_page,container,false);
		ImageButton bt=(ImageButton)vFragment.findViewById(R.id.item_bt);
		iv=(ImageView)vFragment.findViewById(R.id.ft_imageView);
		// Requires the arguments set by the creator; without them getArguments() returns null and
		// this line throws.
		int position=getArguments().getInt("arg");
		iv.setImageBitmap(GFConstant.readBitMap(getResources(), GFConstant.PIC_LIST[position]));
		if(position==GFConstant.PIC_LIST.length-1){//最后一页满足
			bt.setImageResource(GFConstant.BT_PIC);
			bt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(listener!=null)
						listener.btClick();
				}
				
			});
		}else{
			bt.setVisibility(View.GONE);
		}
		return vFragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the bitmap from the image view before asking for a garbage collection.
		if(iv!=null)//恢复后未显示过的页没有视图
			iv.setImageBitmap(null);
		System.gc();
	}
	

}
