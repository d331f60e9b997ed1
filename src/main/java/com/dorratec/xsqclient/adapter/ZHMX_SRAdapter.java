/*
 * Lists SR records in two alternating row layouts: item_sr_mingxi1 for even positions and
 * item_sr_mingxi for odd ones. The view-type count and the per-position type use the same parity
 * rule as getView, which keeps each recycled row matched to its layout. A row's four child views
 * are found once and kept in a Holder tag. Each row shows the record's title, jifenbao, money and
 * add time.
 */
package com.dorratec.xsqclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.bean.SR;

import java.util.ArrayList;

public class ZHMX_SRAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to get a layout inflater.
	 */
	private Context mContext;
	private ArrayList<SR> SRList;
	private final int TYPE_MAX_COUNT = 2;
	
	 public ZHMX_SRAdapter() {
			super();
		}

		public ZHMX_SRAdapter(ArrayList<SR> SRList, Context mContext) {
			super();
			this.SRList = SRList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return SRList.size();
		}

		@Override
		public Object getItem(int position) {
			return SRList.get(position);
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
		 * @see android.widget.BaseAdapter#getItemViewType(int)
		 */
		@Override
		public int getItemViewType(int position) {
			// For example, position 6 gives type 0 and position 9 gives type 1, matching the
			// layout choice in getView.
			int p = position % 2;
			return p==0?0:1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				View v = convertView;
				// Only a null convertView is inflated. A recycled view already has this type's
				// layout, because getItemViewType uses the same remainder.
				int type = position % 2;
				if(v==null){
					holder = new Holder();
					switch (type) {
					case 0:
						v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_sr_mingxi1, parent, false);
						break;
					case 1:
						v = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_sr_mingxi, parent, false);
						break;
					default:
						break;
					}
					// Both layouts must define all four ids, since these lookups run for either
					// type.
					holder.sr1TV = (TextView) v.findViewById(R.id.item_sr_1_TV);
					holder.sr2TV = (TextView) v.findViewById(R.id.item_sr_2_TV);
					holder.sr3TV = (TextView) v.findViewById(R.id.item_sr_3_TV);
					holder.sr4TV = (TextView) v.findViewById(R.id.item_sr_4_TV);
					v.setTag(holder);
				}else{
					holder = (Holder) v.getTag();
				}
					// All four fields are rewritten on every bind, so recycled rows carry no stale
					// values.
					holder.sr1TV.setText(SRList.get(position).getTitle());
					holder.sr2TV.setText(SRList.get(position).getJifenbao());
					holder.sr3TV.setText(SRList.get(position).getMoney());
					holder.sr4TV.setText(SRList.get(position).getAddtime());
			return v;
		}

			static class Holder{
				TextView sr1TV;
				TextView sr2TV;
				TextView sr3TV;
				TextView sr4TV;
			}
	
}
