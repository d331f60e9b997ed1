/*
 * Fills one grid cell per Mall with its fan text and icon. Cells are reused through a MallHolder
 * stored as the view's tag, so only the data is rebound. A mall with a null or empty image URL
 * shows the bundled default icon. The list is held by reference, so getCount follows its current
 * size.
 */
package com.dorratec.xsqclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.bean.Mall;

import java.util.ArrayList;

public class FragmentBMallAdapter extends BaseAdapter {

	private ArrayList<Mall> mallList;
	private Context mContext;
	
	private DisplayImageOptions options;
	
	public FragmentBMallAdapter(){}
	
	public FragmentBMallAdapter(ArrayList<Mall> mallList, Context mContext,
			DisplayImageOptions options) {
		
		this.options = options;
	    this.mallList = mallList;
	    this.mContext = mContext;

	}

	@Override
	public int getCount() {
		return mallList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty; otherwise it returns the mall at that position.
		return mallList.size() > 0 ? mallList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MallHolder holder;
		if (view == null) {

			// The cast requires mContext to be an Activity in order to reach its layout inflater.
			view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_b_gridview, parent, false);
			holder = new MallHolder();
			holder.fanLi = (TextView) view.findViewById(R.id.item_b_fanli_TV);
			holder.mallICON = (ImageView)view.findViewById(R.id.item_b_mallICON_IV);
			view.setTag(holder);

		} else {
			holder = (MallHolder) view.getTag();
		}
		
		
		
		holder.fanLi.setText(mallList.get(position).getFan());
		
		// A null or empty URL falls through to the default-icon branch.
		if(mallList.get(position).getImg() != null && !mallList.get(position).getImg().equals("")){
			
			ImageLoader.getInstance().displayImage(mallList.get(position).getImg(), holder.mallICON, options);
		
		}
		else{
			// a reused cell shows the default icon, not the last mall's
			ImageLoader.getInstance().cancelDisplayTask(holder.mallICON);
			// The pending load for this ImageView is cancelled first, so a late load for the
			// previous mall cannot replace the default icon.
			holder.mallICON.setImageResource(R.drawable.b_default_icon);
		}
		
		
		
		return view;

		
	}
	

	static class MallHolder {
		TextView fanLi;
		ImageView mallICON;
		
	}

}
