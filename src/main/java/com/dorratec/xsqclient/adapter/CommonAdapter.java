/*
 * Shows each Commodity in a list as one row with an image, discount, title, two prices, a like
 * button and up to three tip labels. getView inflates a row only when none is recycled, and keeps
 * its child views in a CommonHolder stored as the view's tag, so a recycled row only has its data
 * rebound. The like button posts the item id to API.MAIN_SC. When the reply's "s" is "1", the
 * returned "r" is written back into the Commodity, so the icon is still right when the row is
 * rebound later. The list is held by reference, so getCount follows its current size.
 */
package com.dorratec.xsqclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.activity.LoginActivity;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.Commodity;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAdapter extends BaseAdapter {

	private ArrayList<Commodity> commodityList;
	/**
	 * Instance field that is reset at the start of every getView; it only carries the holder of
	 * the row being bound at that moment.
	 */
	CommonHolder holder;
	private Context mContext;
	private DisplayImageOptions options;
	
	public CommonAdapter(){}
	
	public CommonAdapter(ArrayList<Commodity> commodityList, Context mContext,
			DisplayImageOptions options) {
		
		this.options = options;
		this.commodityList = commodityList;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return commodityList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return commodityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		holder = null;
		if (view == null) {

			// The cast requires mContext to be an Activity. Passing parent with attachToRoot false
			// gives the row the list's layout params without adding it to the list, because the
			// adapter returns the view itself.
			view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_main_listview, parent, false);
			holder = new CommonHolder();
			holder.commodityImg = (ImageView)view.findViewById(R.id.item_main_img);
			holder.sc = (ImageView)view.findViewById(R.id.item_main_sc);
			holder.zhekouTV = (TextView) view.findViewById(R.id.item_main_zk_TV);
			holder.yuanjiaTV = (TextView) view.findViewById(R.id.item_main_yj_TV);
			holder.xianjiaTV = (TextView) view.findViewById(R.id.item_main_xj_TV);
			holder.nichengTV = (TextView) view.findViewById(R.id.item_main_description);
			holder.keysTV1 = (TextView)view.findViewById(R.id.item_main_keys1);
			holder.keysTV2 = (TextView)view.findViewById(R.id.item_main_keys2);
			holder.keysTV3 = (TextView)view.findViewById(R.id.item_main_keys3);
			view.setTag(holder);

		} 
		else {
			holder = (CommonHolder) view.getTag();
		}
		
			// Every field is set again on each call, because a recycled row still shows the values
			// of the item it held before.
			ImageLoader.getInstance().displayImage(commodityList.get(position).getPic_url(), holder.commodityImg, options);
			holder.zhekouTV.setText(commodityList.get(position).getDiscount() + "折");
			holder.nichengTV.setText(commodityList.get(position).getTitle());
			holder.xianjiaTV.setText("¥" + commodityList.get(position).getPromotion_price());
			holder.yuanjiaTV.setText("¥" + commodityList.get(position).getPrice());
			
			// 点赞
			if(commodityList.get(position).getLike().equals("1")){
				// main_sc1 is used when the stored like flag is "1", and main_sc for any other
				// value.
				holder.sc.setBackgroundResource(R.drawable.main_sc1);	
			}
			else{
				holder.sc.setBackgroundResource(R.drawable.main_sc);	
			}
			
			// 点击事件
			holder.sc.setOnClickListener(new View.OnClickListener() {

				// A new listener replaces the old one on every bind. The final position it
				// captures therefore makes a recycled row's button post the id of the item it now
				// shows.
				@Override
				public void onClick(final View view) {
					
					// 按钮按下后就不可点击, 返回时会响应后台数据再开放
					view.setEnabled(false);
					RequestParams params = new RequestParams();
					
					// Only the item id is sent; the server decides the new like state and returns
					// it in "r".
					params.put("id", commodityList.get(position).getId());
					
					AsyncHttpClientUtil.post(AppContext.mainApp, API.MAIN_SC, params, new TextHttpResponseHandler() {
			
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							
							String s = null;
							String r = null;
							try {
								s = new JSONObject(responseString).getString("s");
								r = new JSONObject(responseString).getString("r");
							} catch (JSONException e) {
								e.printStackTrace();
								// not the expected reply: the button can be pressed again
								view.setEnabled(true);
								return;
							}
							
							
							// Reply codes: "1" means accepted and "r" holds the new like state;
							// "0" opens the login screen; any other value shows "r" as a message.
							if (s.equals("1")){		
								
									if(r.equals("1")){
										view.setBackgroundResource(R.drawable.main_sc1);																				
									}
									else{	
										view.setBackgroundResource(R.drawable.main_sc);
									}	
									
									// Keeping r in the model lets later getView calls draw the
									// same icon the click produced.
									commodityList.get(position).setLike(r);
									
									// 按钮恢复可点击
									view.setEnabled(true);
								}
							
							else if(s.equals("0")){
								
								// 按钮恢复可点击
								view.setEnabled(true);
								
								// The button is re-enabled before the login screen opens, so it
								// can be tapped again after returning.
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
								
							}
							else{
								
								view.setEnabled(true);
								
								Toast.makeText(mContext, r, 700).show();
								
							}
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							// On a network or HTTP failure the like state and icon stay as they
							// were; only the button is re-enabled.
							view.setEnabled(true);
						}
					});
					
					
				}
			});
		
		
	
		// Tips is a comma-separated string. For example, "a,b" fills two labels and hides the
		// third, while "a,b,c,d" gives four pieces, so keysTV1 shows "a b c d " and the other two
		// labels are hidden.
		if(commodityList.get(position).getTips().length() != 0){
			String[] s = commodityList.get(position).getTips().split(",");	
			StringBuffer key = new StringBuffer();
			for(int i = 0; i < s.length; i++){
				key.append(s[i] + " ");
			}
			// This joined text stays visible only in the more-than-three case; the one-to-three
			// branches overwrite it with single pieces.
			holder.keysTV1.setText(key.toString());
			if(s.length == 1){
				holder.keysTV1.setVisibility(View.VISIBLE);
				holder.keysTV1.setText(s[0]);

				holder.keysTV2.setVisibility(View.GONE);
				holder.keysTV3.setVisibility(View.GONE);
			}
			else if(s.length == 2){
				holder.keysTV1.setVisibility(View.VISIBLE);
				holder.keysTV2.setVisibility(View.VISIBLE);
				holder.keysTV1.setText(s[0]);
				holder.keysTV2.setText(s[1]);

				holder.keysTV3.setVisibility(View.GONE);
			}
			else if(s.length == 3){
				holder.keysTV1.setVisibility(View.VISIBLE);
				holder.keysTV2.setVisibility(View.VISIBLE);
				holder.keysTV3.setVisibility(View.VISIBLE);
				holder.keysTV1.setText(s[0]);
				holder.keysTV2.setText(s[1]);
				holder.keysTV3.setText(s[2]);
			}
			else{
				// more than three: the first label shows them all
				holder.keysTV1.setVisibility(View.VISIBLE);
				holder.keysTV2.setVisibility(View.GONE);
				holder.keysTV3.setVisibility(View.GONE);
			}
			
		}
		else{
			// All three labels are hidden explicitly, because a recycled row may still show the
			// previous item's labels.
			holder.keysTV1.setVisibility(View.GONE);
			holder.keysTV2.setVisibility(View.GONE);
			holder.keysTV3.setVisibility(View.GONE);
		}
		
	



		
		
		
		return view;
	}
	
	
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	static class CommonHolder{
		ImageView commodityImg, sc;
		TextView zhekouTV, yuanjiaTV, xianjiaTV, nichengTV, keysTV1, keysTV2, keysTV3;
		
	}


}
