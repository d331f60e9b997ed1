/*
 * Shows WDSC items as rows with a picture, credit badge, title, two prices and tips. In edit mode
 * each row can be ticked; otherwise it can be opened through a server lookup. setIsShow switches
 * every row between showing its CheckBox and showing the go-buy image. Tick states live in a
 * parallel IsCheck list, one per position, which getView grows to match wdscList and getList hands
 * to the owning activity. Tapping go-buy posts the item id to the commodity endpoint and, by the
 * returned status, shows a message, opens login or opens the commodity page.
 */
package com.dorratec.xsqclient.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dorratec.xsqclient.activity.ShowCommodityActivity;
import com.dorratec.xsqclient.activity.WDSCActivity;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.IsCheck;
import com.dorratec.xsqclient.bean.WDSC;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WDSCAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and to show toasts and start activities from the network
	 * callbacks.
	 */
	private WDSCActivity mContext;
	private ArrayList<WDSC> wdscList;
	/**
	 * Entry i holds the tick state of wdscList row i. It is created lazily in getView.
	 */
	private ArrayList<IsCheck> list;
	private DisplayImageOptions options;
	/**
	 * Shared across calls. Each getView reassigns it before use, and the listeners below read only
	 * position, never this field.
	 */
	private Holder holder = null;
	/**
	 * When true, rows show their CheckBox in place of the go-buy image.
	 */
	private boolean isShow  = false;

	public WDSCAdapter() {
		super();
	}

	public WDSCAdapter(ArrayList<WDSC> wdscList, WDSCActivity mContext,
			DisplayImageOptions options) {
		super();
		this.options = options;
		this.wdscList = wdscList;
		this.mContext = mContext;
	}
	/**
	 * Returns the rows' ticks. It is null before the first row is bound.
	 */
	public ArrayList<IsCheck> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return wdscList.size();
	}

	@Override
	public Object getItem(int position) {
		return wdscList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The ticks outlive redraws and added pages; the list is rebuilt unticked only when wdscList shrank.
		if (list == null || list.size() > wdscList.size()) {
			list = new ArrayList<IsCheck>();
		}
		// Pads with unticked entries so list.get(position) below stays in range, e.g. 20 rows and
		// 10 ticks adds 10 entries.
		for(int i = list.size() ; i < wdscList.size() ; i++){
			list.add(new IsCheck(CheckType.TYPE_NOCHECKED));
		}
		View v = convertView;
			if (v == null) {
				v = mContext.getLayoutInflater().inflate(R.layout.item_wdsc,
						parent, false);
				holder = new Holder();
				holder.img_IV = (ImageView) v.findViewById(R.id.item_wdsc_img);
				holder.creditIV = (ImageView) v.findViewById(R.id.item_wdsc_credit);
				holder.goBuy_IV = (ImageView) v.findViewById(R.id.item_wdsc_go_buy_IV);
				holder.title_TV = (TextView) v.findViewById(R.id.item_wdsc_titel_TV);
				holder.xj_TV = (TextView) v.findViewById(R.id.item_wdsc_xj_TV);
				holder.yj_TV = (TextView) v.findViewById(R.id.item_wdsc_yj_TV);
				holder.tips_TV = (TextView) v.findViewById(R.id.item_wdsc_tips_TV);
				holder.item_CB = (CheckBox) v.findViewById(R.id.item_wdsc_cb);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}
			if(isShow){
				holder.item_CB.setVisibility(View.VISIBLE);
				holder.goBuy_IV.setVisibility(View.GONE);
			}else{
				holder.item_CB.setVisibility(View.GONE);
				holder.goBuy_IV.setVisibility(View.VISIBLE);
			}
			// The listener is replaced before setChecked below, so the programmatic check writes
			// to this row's entry and not to the position the recycled view showed before.
			holder.item_CB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked==true){
						list.get(position).setIsCheck(CheckType.TYPE_CHECKED);
					}else{
						list.get(position).setIsCheck(CheckType.TYPE_NOCHECKED);
					}
					
				}
			});
			// Restores the tick from list, because a recycled CheckBox still shows the previous
			// row's state.
			if(list.get(position).getIsCheck()==CheckType.TYPE_CHECKED){
				holder.item_CB.setChecked(true);
			}else{
				holder.item_CB.setChecked(false);
			}
			
			ImageLoader.getInstance().displayImage(wdscList.get(position).getImg2(), holder.img_IV, options);
			// getCredit must hold an integer string, or parseInt throws NumberFormatException. 1
			// picks the wdsc_credit1 badge and any other number picks wdsc_credit0.
			if(Integer.parseInt(wdscList.get(position).getCredit())==1){
				holder.creditIV.setBackgroundResource(R.drawable.wdsc_credit1);
			}else{
				holder.creditIV.setBackgroundResource(R.drawable.wdsc_credit0);
			}
			holder.title_TV.setText(wdscList.get(position).getTitle());
			holder.xj_TV.setText(wdscList.get(position).getPromotion_price());
			holder.yj_TV.setText(wdscList.get(position).getPrice());
			// Commas in the tips become spaces, e.g. a,b,c shows as a b c.
			holder.tips_TV.setText(wdscList.get(position).getTips().replaceAll(",", " "));
			//去购买商品
			holder.goBuy_IV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					params.put("id", wdscList.get(position).getId());
					// Read before the request is sent, so the callback needs no further lookup
					// into wdscList.
					final String title = wdscList.get(position).getTitle();
					AsyncHttpClientUtil.post(AppContext.mainApp, API.COMMODITY_SHOW, params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									Log.d("---show-->", responseString);
									String s = null, result = null;
									try {
										// The reply must be a JSON object with a status s and a
										// result r. If the text is not JSON or either key is
										// missing, the stack trace is printed and nothing else
										// happens.
										s = new JSONObject(responseString).getString("s");
										result = new JSONObject(responseString).getString("r");
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}
									// s must be numeric: -1 shows a not-found message, 0 asks for
									// login and opens LoginActivity, 1 opens the commodity page,
									// and other values do nothing.
									switch (Integer.parseInt(s)) {
									case -1:
										Toast.makeText(mContext, "抱歉，该商品不存在!", 1000).show();
										break;
									case 0://您已退出登录
										Toast.makeText(mContext, "请先登录！", 1000).show();
										//跳转登录Activity
										Intent intent5 = new Intent(mContext,LoginActivity.class);
										mContext.startActivity(intent5);
										break;
									case 1:
										Intent intent = new Intent(mContext, ShowCommodityActivity.class);
										// The commodity screen receives the server's r value under
										// URL and the row title under TITLE.
										intent.putExtra("URL", result);
										intent.putExtra("TITLE", title);
										mContext.startActivity(intent);
										break;

									default:
										break;
									}
								}
								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									// Any HTTP failure gets the same network-error toast, whatever
									// the status code.
									Toast.makeText(mContext, "网络链接失败！", 1000).show();
								}
							});
				}
			});
		return v;
	}

	static class Holder {
		ImageView img_IV;
		ImageView creditIV;
		ImageView goBuy_IV;
		TextView title_TV;
		TextView xj_TV;
		TextView yj_TV;
		TextView tips_TV;
		CheckBox item_CB;
	}
	/**
	 * isShow is read only in getView, so rows change mode only when they are next bound, e.g.
	 * after notifyDataSetChanged.
	 */
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
	/*
	 *选中和未选中的type 
	 */
	class CheckType {
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		public int type;
		
		public CheckType(int type) {
			this.type = type;
		}
	}
}
