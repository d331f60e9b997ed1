/*
 * Binds MALLOrder records to list rows that all use the item_wdfl1 layout. getView inflates that
 * layout only when the list offers no view to recycle, keeps its child views in a Holder stored as
 * the view's tag, and then writes the order's picture, mall name, code, sales, rebate amount and
 * status into them. Pictures load through the shared ImageLoader with the display options passed
 * to the constructor.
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
import com.dorratec.xsqclient.bean.MALLOrder;

import java.util.ArrayList;

public class WDFL_MALLAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to get a layout inflater.
	 */
	private Context mContext;
	private ArrayList<MALLOrder> MALLOrderList;
	private DisplayImageOptions options;
	
	 public WDFL_MALLAdapter() {
			super();
		}

		public WDFL_MALLAdapter(ArrayList<MALLOrder> mALLOrderList, Context mContext, DisplayImageOptions options) {
			super();
			this.options = options;
			this.MALLOrderList = mALLOrderList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return MALLOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return MALLOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				View v = convertView;
				if(v==null){
					// With a single view type, any recycled row already has this layout, so only
					// the null case inflates.
					v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_wdfl1, parent, false);
					holder = new Holder();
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
				// The picture is requested for every row with no empty-string check, and the image
				// view's visibility is not changed here.
				ImageLoader.getInstance().displayImage(MALLOrderList.get(position).getPic(), holder.orderImg, options);
	            // Every bind rewrites all five text fields, so a recycled row keeps none of its
	            // earlier values.
	            holder.orderNameTV.setText(MALLOrderList.get(position).getMall_name()+"，");
				holder.orderIdTV.setText(MALLOrderList.get(position).getOrder_code());
				holder.orderMoneyTV.setText(MALLOrderList.get(position).getSales());
				// The fxje value is shown with 元 appended, e.g. 3.50 becomes 3.50元.
				holder.orderFanTV.setText(MALLOrderList.get(position).getFxje()+"元");
				holder.orderHintTV.setText(MALLOrderList.get(position).getStatus());
			return v;
		}

			/**
			 * Holds a row's child views so later binds of a recycled row skip the findViewById
			 * lookups.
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
