/*
 * Lays out Commodity items two per list row: getCount returns the number of rows, and row p shows
 * items 2p and 2p+1. Each half shows an image, a shortened title, two prices, a text taken from
 * the last tip, and a like button that posts to API.MAIN_SC. Tapping a half's layout posts to
 * API.COMMODITY_SHOW; on success it opens ShowCommodityActivity with the returned URL and the item
 * title. All click listeners are set again on every getView and capture the item index, so a
 * recycled row acts on the items it currently shows. The rows themselves report disabled, so taps
 * reach only these child listeners.
 */
package com.dorratec.xsqclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.activity.LoginActivity;
import com.dorratec.xsqclient.activity.ShowCommodityActivity;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.Commodity;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonTwoAdapter extends BaseAdapter {

	private ArrayList<Commodity> commodityList;
	CommonHolder holder;
	private Context mContext;
	private DisplayImageOptions options;
	
	public CommonTwoAdapter(){}
	
	public CommonTwoAdapter(ArrayList<Commodity> commodityList, Context mContext,
			DisplayImageOptions options) {
		
		this.options = options;
		this.commodityList = commodityList;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		
		// This rounds up for an odd count: 5 items give 2 + 1 = 3 rows, and 4 items give 2 rows.
		return commodityList.size()/2 + commodityList.size()%2;

	}

	@Override
	public Object getItem(int position) {
		
		// A row holds two items, so no single item is returned for a position.
		return null;
	
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	
	}
	

	@Override
	public boolean areAllItemsEnabled() {
		
		// Reporting every row as disabled stops the list treating a row as one selectable item;
		// taps are handled by LL1, LL2 and the like icons instead.
		return false;
		
	}

	@Override
	public boolean isEnabled(int position) {
		
		return false;
	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Index of the left item: row 2 shows items 4 and 5.
		final int i = 2*position;
		View view = convertView;
		// Instance field that is reset on every call; it only holds the holder of the row being
		// bound.
		holder = null;
		if (view == null) {

			view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_main_two, parent, false);
			holder = new CommonHolder();
			holder.LL1 = (LinearLayout)view.findViewById(R.id.item_main_two_LL1);
			holder.LL2 = (LinearLayout)view.findViewById(R.id.item_main_two_LL2);
			holder.Img1 = (ImageView)view.findViewById(R.id.item_main_IV1);
			holder.Img2 = (ImageView)view.findViewById(R.id.item_main_IV2);
			holder.scIV1 = (ImageView)view.findViewById(R.id.item_main_IV1_sc);
			holder.scIV2 = (ImageView)view.findViewById(R.id.item_main_IV2_sc);
			holder.nameTV1 = (TextView)view.findViewById(R.id.item_main_TV1_name);
			holder.nameTV2 = (TextView)view.findViewById(R.id.item_main_TV2_name);
			holder.priceTV1 = (TextView)view.findViewById(R.id.item_main_TV1_price);
			holder.priceTV2 = (TextView)view.findViewById(R.id.item_main_TV2_price);
			holder.oldPriceTV1 = (TextView)view.findViewById(R.id.item_main_TV1_oldPrice);
			holder.oldPriceTV2 = (TextView)view.findViewById(R.id.item_main_TV2_oldPrice);
			holder.fanTV1 = (TextView)view.findViewById(R.id.item_main_TV1_fan);
			holder.fanTV2 = (TextView)view.findViewById(R.id.item_main_TV2_fan);
			view.setTag(holder);

		} 
		else {
			holder = (CommonHolder) view.getTag();
		}

				
            // The left half always has an item, because p < ceil(n/2) gives 2p <= n - 1.
            ImageLoader.getInstance().displayImage(
            		commodityList.get(i).getImg(),holder.Img1, options);
            
            // A title longer than 12 characters is cut to its first 10 characters plus "...". For
            // example, a 15-character title shows 10 characters and "...", while titles of 11 or
            // 12 characters are shown whole.
            holder.nameTV1.setText(commodityList.get(i).getTitle().length() > 12 ? (commodityList.get(i).getTitle().subSequence(0, 10) + "..."): commodityList.get(i).getTitle());
    		holder.priceTV1.setText("¥" + commodityList.get(i).getPromotion_price() );
    		holder.oldPriceTV1.setText("¥" + commodityList.get(i).getPrice());
    		
    		// Only the last comma-separated tip is shown, with 返 removed. For example, tips "a,返b"
    		// give "b", and a tip string without commas is used whole.
    		String[] s1 = commodityList.get(i).getTips().split(",");
    		String fan1 = s1[s1.length-1].replace("返", "");
    		
    		holder.fanTV1.setText(fan1);
    		// The small filled icon is used when the like flag is "1", and the small plain icon
    		// for any other value.
    		if(commodityList.get(i).getLike().equals("1")){
    			holder.scIV1.setBackgroundResource(R.drawable.main_sc_small_1);
    		}
    		else{
    			holder.scIV1.setBackgroundResource(R.drawable.main_sc_small);
    		}
    		
    		// The right half exists only when i+1 is a valid index. With 5 items, row 2 has i = 4
    		// and i+1 = 5 > 4, so LL2 is hidden.
    		if(i+1 <= commodityList.size()-1){
    			
    			// 复用的行可能在之前被隐藏
    			holder.LL2.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(
                		commodityList.get(i+1).getImg(),holder.Img2, options);
                
                holder.nameTV2.setText(commodityList.get(i+1).getTitle().length() > 12 ? (commodityList.get(i+1).getTitle().subSequence(0, 10) + "..."): commodityList.get(i+1).getTitle());
        		holder.priceTV2.setText("¥" + commodityList.get(i+1).getPromotion_price() );
        		holder.oldPriceTV2.setText("¥" + commodityList.get(i+1).getPrice());
        		String[] s2 = commodityList.get(i+1).getTips().split(",");
        		String fan2 = s2[s2.length-1].replace("返", "");
        		
        		holder.fanTV2.setText(fan2);
        		if(commodityList.get(i+1).getLike().equals("1")){
        			holder.scIV2.setBackgroundResource(R.drawable.main_sc_small_1);
        		}
        		else{
        			holder.scIV2.setBackgroundResource(R.drawable.main_sc_small);
        		}
        		
        		// The right like button follows the same flow as the left one: it is disabled
        		// while the request runs and re-enabled on every reply or failure.
        		holder.scIV2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View view) {
						
						view.setEnabled(false);
						RequestParams params = new RequestParams();
						
						// i is final and captured at bind time, so the id sent is the one the row
						// showed when it was bound.
						params.put("id", commodityList.get(i+1).getId());
						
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
								
								
								// "1" means the change was accepted and "r" is the new like state;
								// "0" opens the login screen; any other value shows "r" as a
								// message.
								if (s.equals("1")){		
								
										if(r.equals("1")){
											view.setBackgroundResource(R.drawable.main_sc_small_1);
										}
										else{	
											view.setBackgroundResource(R.drawable.main_sc_small);
										}	
									
										// Writing r into the model keeps the icon right the next
										// time this row is bound.
										commodityList.get(i+1).setLike(r);
										
										view.setEnabled(true);
									}
								
								else if(s.equals("0")){
									
									view.setEnabled(true);
									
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
								// A failed request leaves the like state unchanged and only
								// re-enables the button.
								view.setEnabled(true);
							}
						});
						
					}
				});
        		
        		// Tapping the right half asks the server for the item's detail link before opening
        		// it.
        		holder.LL2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						RequestParams params = new RequestParams();
						
						params.put("id", commodityList.get(i+1).getId());
						
						// The title is read at click time and passed to the detail screen together
						// with the returned URL.
						final String title = commodityList.get(i+1).getTitle();
						
						
						AsyncHttpClientUtil.post(AppContext.mainApp, API.COMMODITY_SHOW, params, new TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								
	                            Log.d("---show-->", responseString);
								
								String s = null;
								String r = null;
								try {
									s = new JSONObject(responseString).getString("s");
									r = new JSONObject(responseString).getString("r");
								} catch (JSONException e) {
									// A reply that is not the expected JSON is only logged, and
									// nothing opens.
									e.printStackTrace();
									return;
								}
								
								// s is read as a number: 1 opens the detail screen with the link
								// in "r", 0 asks the user to log in and opens the login screen,
								// and -1 reports that the item does not exist. Any other number
								// does nothing.
								switch (Integer.parseInt(s)) {
								case 1:
									
									Intent intent = new Intent(mContext, ShowCommodityActivity.class);
									Log.d("--url-->",r);
									// The extras use the keys "URL" and "TITLE".
									intent.putExtra("URL", r);
									intent.putExtra("TITLE", title);
									
									mContext.startActivity(intent);
									
									break;
									
								case 0:
									Toast.makeText(mContext, "请先登录", 1000).show();
									Intent intent1 = new Intent(mContext, LoginActivity.class);
									mContext.startActivity(intent1);
									break;
									
								case -1:
									Toast.makeText(mContext, "抱歉，该商品不存在!", 1000).show();
									break;
	
								}
								
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString,
									Throwable throwable) {
								
								// Any network or HTTP failure only shows a toast.
								Toast.makeText(mContext, "网络链接失败！", 1000).show();
								
							}
						});					
					}
				});
    		}
    		else{
    			// INVISIBLE, unlike GONE, keeps the right half's space in the layout. The layout
    			// is shown again at the top of the branch above, because a recycled row may have
    			// hidden it.
    			holder.LL2.setVisibility(View.INVISIBLE);
    		}
            
    		
            // The left like button is set up after the right half's block; both listeners are
            // replaced on every bind.
            holder.scIV1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View view) {
					
					view.setEnabled(false);
					RequestParams params = new RequestParams();
					
					// Posts the id of item i, the left item of the row at bind time.
					params.put("id", commodityList.get(i).getId());
					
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
							
							
							if (s.equals("1")){		
							
									if(r.equals("1")){
										view.setBackgroundResource(R.drawable.main_sc_small_1);
									}
									else{	
										view.setBackgroundResource(R.drawable.main_sc_small);
									}	
								
									// Keeps the reply's like state in the model, so a rebind draws
									// the same icon.
									commodityList.get(i).setLike(r);
									
									view.setEnabled(true);
								}
							
							else if(s.equals("0")){
								
								view.setEnabled(true);
								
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
							view.setEnabled(true);
						}
					});
					
				}
			});
    		
    		// Tapping the left half runs the same detail-link request as the right half, but for
    		// item i.
    		holder.LL1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					RequestParams params = new RequestParams();
					
					params.put("id", commodityList.get(i).getId());
					
					final String title = commodityList.get(i).getTitle();
					
					
					AsyncHttpClientUtil.post(AppContext.mainApp, API.COMMODITY_SHOW, params, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							
                            Log.d("---show-->", responseString);
							
							String s = null;
							String r = null;
							try {
								s = new JSONObject(responseString).getString("s");
								r = new JSONObject(responseString).getString("r");
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							
							// The reply codes are the same as for the right half: 1 opens the
							// details, 0 opens login, -1 reports a missing item.
							switch (Integer.parseInt(s)) {
							case 1:
								
								Intent intent = new Intent(mContext, ShowCommodityActivity.class);
								Log.d("--url-->",r);
								intent.putExtra("URL", r);
								intent.putExtra("TITLE", title);
								
								mContext.startActivity(intent);
								
								break;
								
							case 0:
								Toast.makeText(mContext, "请先登录", 1000).show();
								Intent intent1 = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent1);
								break;
								
							case -1:
								Toast.makeText(mContext, "抱歉，该商品不存在!", 1000).show();
								break;

							}
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							
							Toast.makeText(mContext, "网络链接失败！", 1000).show();
							
						}
					});					
				}
			});
		
		return view;
	}
	
	
	/**
	 * Caches the child views of both halves, so a recycled row skips the findViewById calls.
	 */
	static class CommonHolder{
		
		LinearLayout LL1,LL2;
		ImageView Img1, Img2;
		ImageView scIV1, scIV2;
		TextView nameTV1, nameTV2;
		TextView priceTV1, priceTV2;
		TextView oldPriceTV1, oldPriceTV2;
		TextView fanTV1, fanTV2;
	}
}
