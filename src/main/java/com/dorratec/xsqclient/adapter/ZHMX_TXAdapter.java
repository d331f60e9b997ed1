/*
 * Lists TX records in rows whose layout alternates by position parity: item_tx_mingxi1 for even
 * positions and item_tx_mingxi for odd ones. getViewTypeCount and getItemViewType declare these
 * two types, so a recycled row comes back only to a position of the same parity. getView inflates
 * a layout when nothing is recycled, caches three TextViews in a Holder tag, and writes the
 * record's money, add time and status into them.
 */
package com.dorratec.xsqclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.bean.TX;

import java.util.ArrayList;

public class ZHMX_TXAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to get a layout inflater.
	 */
	private Context mContext;
	private ArrayList<TX> TXList;
	private final int TYPE_MAX_COUNT = 2;
	
	 public ZHMX_TXAdapter() {
			super();
		}

		public ZHMX_TXAdapter(ArrayList<TX> TXList, Context mContext) {
			super();
			this.TXList = TXList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return TXList.size();
		}

		@Override
		public Object getItem(int position) {
			return TXList.get(position);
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
			// Position 2 gives 0 and position 5 gives 1. The switch in getView uses the same
			// remainder, so the two must stay in step.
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
						v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_tx_mingxi1, parent, false);
						break;
					case 1:
						v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_tx_mingxi, parent, false);
						break;
					default:
						break;
					}
					// Both layouts must contain these three ids, since the lookups are shared by
					// the two types.
					holder.tx1TV = (TextView) v.findViewById(R.id.item_tx_1_TV);
					holder.tx2TV = (TextView) v.findViewById(R.id.item_tx_2_TV);
					holder.tx3TV = (TextView) v.findViewById(R.id.item_tx_3_TV);
					v.setTag(holder);
				}else{
					holder = (Holder) v.getTag();
				}
					// Each bind overwrites all three fields, so a recycled row shows only the
					// current record.
					holder.tx1TV.setText(TXList.get(position).getMoney());
					holder.tx2TV.setText(TXList.get(position).getAddtime());
					holder.tx3TV.setText(TXList.get(position).getStatus());
			return v;
		}

			static class Holder{
				TextView tx1TV;
				TextView tx2TV;
				TextView tx3TV;
			}
	
}
