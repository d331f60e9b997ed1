/*
 * Lists WDYQ records in rows whose layout alternates with position: even positions inflate
 * item_wdyq1 and odd ones item_wdyq. The adapter reports two view types by the same parity rule,
 * so the list hands getView only a recycled row with the matching layout, whose child views are
 * cached in a Holder tag. Each row shows the record's username, rebate and reward.
 */
package com.dorratec.xsqclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.bean.WDYQ;

import java.util.ArrayList;

public class WDYQAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to get a layout inflater.
	 */
	private Context mContext;
	private ArrayList<WDYQ> wdyqList;
	private final int TYPE_MAX_COUNT = 2;
	
	 public WDYQAdapter() {
			super();
		}

		public WDYQAdapter(ArrayList<WDYQ> wdyqList, Context mContext) {
			super();
			this.wdyqList = wdyqList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return wdyqList.size();
		}

		@Override
		public Object getItem(int position) {
			return wdyqList.get(position);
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
			// Position 0 gives 0 and position 3 gives 1. getView picks layouts by the same
			// remainder, so the two must change together.
			int p = position % 2;
			return p==0?0:1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				View v = convertView;
				int type = position % 2;
				if(v==null){
					holder = new Holder();
					switch (type) {
					case 0:
						v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_wdyq1, parent, false);
						break;
					case 1:
						v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_wdyq, parent, false);
						break;
					default:
						break;
					}
					// Both layouts must contain these three ids, because the lookups are the same
					// for either type.
					holder.tx1TV = (TextView) v.findViewById(R.id.item_wdyq_1_TV);
					holder.tx2TV = (TextView) v.findViewById(R.id.item_wdyq_2_TV);
					holder.tx3TV = (TextView) v.findViewById(R.id.item_wdyq_3_TV);
					v.setTag(holder);
				}else{
					holder = (Holder) v.getTag();
				}
					// All three fields are rewritten on every bind, so a recycled row shows
					// nothing from its earlier item.
					holder.tx1TV.setText(wdyqList.get(position).getUsername());
					holder.tx2TV.setText(wdyqList.get(position).getRebate());
					holder.tx3TV.setText(wdyqList.get(position).getReward());
			return v;
		}

			static class Holder{
				TextView tx1TV;
				TextView tx2TV;
				TextView tx3TV;
			}
	
}
