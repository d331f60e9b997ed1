/*
 * Binds TBOrder records to list rows, alternating between two row layouts by position parity.
 * getViewTypeCount and getItemViewType report the two types, so the list hands getView a recycled
 * row only when it has the same layout. getView inflates the layout for the row's parity, caches
 * its child views in a Holder tag, and fills them from the order at that position. The order
 * picture loads through the shared ImageLoader with the constructor's options, and the image view
 * is hidden when the picture string is empty.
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
import com.dorratec.xsqclient.bean.TBOrder;

import java.util.ArrayList;

public class WDFLTBAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to reach its layout inflater.
	 */
	private Context mContext;
	/**
	 * The caller's own list, not a copy, which getCount and getView read on every call.
	 */
	private ArrayList<TBOrder> TBOrderList;
	private DisplayImageOptions options;
	/**
	 * Two layouts: even positions use item_wdfl and odd ones item_wdfl1.
	 */
	private final int TYPE_MAX_COUNT = 2;
	
	 /**
	  * Leaves every field null, while getCount and getView need the list and Context that only the
	  * other constructor sets.
	  */
	 public WDFLTBAdapter() {
			super();
		}

		public WDFLTBAdapter(ArrayList<TBOrder> tBOrderList, Context mContext, DisplayImageOptions options) {
			super();
			this.options = options;
			this.TBOrderList = tBOrderList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return TBOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return TBOrderList.get(position);
		}

		@Override 
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}
		/*
		 * 在子布局中有不同的样式
		 * 这里进行判断返回
		 */
		@Override
		public int getItemViewType(int position) {
			// Position 4 gives type 0 and position 7 gives type 1. This must agree with the layout
			// switch in getView, or a recycled row would carry the wrong layout.
			int p = position % 2;
			return p==0?0:1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				View v = convertView;
				// Uses the same parity rule as getItemViewType, so a recycled convertView already
				// has the layout for this type and is only re-bound.
				int type = position % 2;
				if(v==null){
					holder = new Holder();
					switch (type) {
					case 0:
						v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_wdfl, parent, false);
						break;
					case 1:
						v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_wdfl1, parent, false);
						break;

					default:
						break;
					}
					holder = new Holder();
					// Both layouts must define these ids, because the same Holder lookups run for
					// either type.
					holder.orderImg = (ImageView) v.findViewById(R.id.item_wdfl_img);
					holder.orderNameTV = (TextView) v.findViewById(R.id.item_wdfl_name);
					holder.orderIdTV = (TextView) v.findViewById(R.id.item_wdfl_id);
					holder.orderMoneyTV = (TextView) v.findViewById(R.id.item_wdfl_money);
					holder.orderFanTV = (TextView) v.findViewById(R.id.item_wdfl_fan);
					holder.orderHintTV = (TextView) v.findViewById(R.id.item_wdfl_status);
					v.setTag(holder);
				}else{
					holder = (Holder) v.getTag();
				}
				// getPic must not be null here, since equals is called on its result.
				if(!TBOrderList.get(position).getPic().equals("")) {
					// a recycled row may have had its image hidden
					holder.orderImg.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(TBOrderList.get(position).getPic(), holder.orderImg, options);
				}else{
					holder.orderImg.setVisibility(View.GONE);
				}

	            // The name field is cleared on every bind, so a recycled row shows no leftover
	            // text.
	            holder.orderNameTV.setText("");
				holder.orderIdTV.setText(TBOrderList.get(position).getTrade_id());
				holder.orderMoneyTV.setText(TBOrderList.get(position).getPay_price());
				// The jifenbao value is shown with 集分宝 appended, e.g. 12 becomes 12集分宝.
				holder.orderFanTV.setText(TBOrderList.get(position).getJifenbao()+"集分宝");
				holder.orderHintTV.setText(TBOrderList.get(position).getStatus());
			return v;
		}

			/**
			 * Caches a row's child views so findViewById runs only when the row is first inflated.
			 */
			static class Holder{
				ImageView orderImg;
				TextView orderNameTV;
				TextView orderIdTV;
				TextView orderMoneyTV;
				TextView orderFanTV;
				TextView orderHintTV;
			}
	
}
