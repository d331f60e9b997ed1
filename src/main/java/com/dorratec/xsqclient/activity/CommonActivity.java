/*
 * Shows a pull-to-refresh list of commodities for one of three price groups, chosen by the
 * "titleName" intent extra, and loads it page by page from API.COMMODITY_URL with type, cid, page
 * and optional order parameters. initGui binds the views, initAction wires scrolling, pulls and
 * item taps, and initData sets the type and starts the first load. Every load goes through
 * GetCommodity, whose callback replaces or extends commodityList depending on the isFresh and
 * isMore flags. Category labels in two switchable rows set cid and reload from page 1, and a sort
 * toggle adds the order parameter. Tapping an item posts its id to API.COMMODITY_SHOW and,
 * depending on the returned status, opens a detail screen, the login screen or a toast.
 */
package com.dorratec.xsqclient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.adapter.CommonAdapter;
import com.dorratec.xsqclient.adapter.CommonTwoAdapter;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.Commodity;
import com.dorratec.xsqclient.ui.weight.prodialog.CustomProgressDialog;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分9.9、19.9、学生价的三个子项
 */
public class CommonActivity extends BaseActivity {
	private TextView titleTV;
	private ListView listView;
	/**
	 * Intent extra: 1, 2 or 3 selects type in initData, and 0 when the extra is absent.
	 */
	private int titleName;
	private DisplayImageOptions option;
	private ImageView tabIV;
	private CommonAdapter adapter;
	private CommonTwoAdapter adapterTwo;
	private PullToRefreshListView pullToRefreshLV;
	private ImageView toTopIV;
	private LinearLayout tabLL;
	private CustomProgressDialog dialog;
	/**
	 * True while the sort button is selected; GetCommodity then appends "&order=1" to any url that
	 * lacks an order.
	 */
	private boolean New_Hot_Tag = false;
	/**
	 * isFresh marks a pull-down and isMore a pull-up; GetCommodity reads both to decide between
	 * dialog, replace and append, and both callbacks reset them to false.
	 */
	private boolean isFresh = false, isMore = false;
	/**
	 * Page counter used only by pull-ups; GetCommodity sets it back to 1 on any other load.
	 */
	private int loadId = 1;
	/**
	 * Current query values; page is always "1" and serves every load except pull-ups.
	 */
	private String type, cid, page;
	private LinearLayout layout1, layout2;
	private TextView fsTV1, xbTV1, psTV1, mzTV1, msTV1;
	private TextView qbTV2, fsTV2, xbTV2, psTV2, mzTV2, msTV2, myTV2, jjTV2, smTV2, qtTV2;
	/**
	 * Shared backing list for both adapters, so swapping adapters keeps the loaded items.
	 */
	private ArrayList<Commodity> commodityList = new ArrayList<Commodity>();

	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	/**
	 * The arrays are built from fields that are still null here, so they start with null slots
	 * that initGui fills by findViewById; the named fields stay null.
	 */
	private TextView[] list1 = { fsTV1, xbTV1, psTV1, mzTV1, msTV1 };
	private TextView[] list2 = { qbTV2, fsTV2, xbTV2, psTV2, mzTV2, msTV2, myTV2, jjTV2, smTV2, qtTV2 };
	/**
	 * Parallel to list1 and list2: index i of an id array is the view stored at index i of the
	 * matching TextView array.
	 */
	private int[] id1 = { R.id.common_layout1_fs_TV, R.id.common_layout1_xb_TV, R.id.common_layout1_ps_TV,
			R.id.common_layout1_mz_TV, R.id.common_layout1_ms_TV };
	private int[] id2 = { R.id.common_layout2_qb_TV, R.id.common_layout2_fs_TV, R.id.common_layout2_xb_TV,
	        R.id.common_layout2_ps_TV, R.id.common_layout2_mz_TV, R.id.common_layout2_ms_TV,
	        R.id.common_layout2_my_TV, R.id.common_layout2_jj_TV, R.id.common_layout2_sm_TV, R.id.common_layout2_qt_TV };

	public static void initImageLoader(Context context) {
		// The disk cache names files by MD5 of the image url, and LIFO order loads the most
		// recently requested images first, which favours rows just scrolled into view.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_common;
	}

	@Override
	protected void initGui() {
		layout1 = (LinearLayout) findViewById(R.id.common_linearLayout_1);
		layout2 = (LinearLayout) findViewById(R.id.common_linearLayout_2);
		titleTV = (TextView) findViewById(R.id.common_title_TV);
		tabIV = (ImageView) findViewById(R.id.common_tab_IV);
		toTopIV = (ImageView) findViewById(R.id.common_to_top_IV);
		tabLL = (LinearLayout) findViewById(R.id.common_tab_LL);
		pullToRefreshLV = (PullToRefreshListView) findViewById(R.id.common_pulltofresh_listview);
		pullToRefreshLV.setMode(PullToRefreshBase.Mode.BOTH);
		// The inner ListView gets the scroll, click and adapter listeners, while pull events go to
		// the wrapper.
		listView = pullToRefreshLV.getRefreshableView();
		for (int i = 0; i < list1.length; i++) {
			list1[i] = (TextView) findViewById(id1[i]);
		}
		for (int i = 0; i < list2.length; i++) {
			list2[i] = (TextView) findViewById(id2[i]);
		}
		titleName = getIntent().getIntExtra("titleName", 0);
		// Runs on each creation of this screen and configures the process-wide ImageLoader
		// singleton.
		initImageLoader(this);
		// 选项配置：显示图片的显示配置
		option = new DisplayImageOptions.Builder().showStubImage(R.drawable.item_loading)// 可以是一张logo
		.showImageForEmptyUri(R.drawable.item_loading_error).showImageOnFail(// 显示加载失败图片
				R.drawable.item_loading_error).cacheInMemory(false)// 是否放在内存
				.cacheOnDisc(true)// 是否放在文件缓存
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片质量
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	protected void initAction() {
		toTopIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListViewPos(1);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					// On a short list where the first and last rows are both visible, the second
					// check runs later and hides the tab.
					if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
						tabLL.setVisibility(View.VISIBLE);
					}
					if (listView.getFirstVisiblePosition() == 0) {
						tabLL.setVisibility(View.GONE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only finger-driven scrolls toggle the tab; flings and programmatic scrolls leave
				// it as it is.
				if (scrollFlag) {
					if (firstVisibleItem > lastVisibleItemPosition)// 上移
					{
						tabLL.setVisibility(View.GONE);
					} else if (firstVisibleItem < lastVisibleItemPosition)// 下移
					{
						tabLL.setVisibility(View.VISIBLE);
					} else {
						// An unchanged first row needs no update, so lastVisibleItemPosition stays
						// the same.
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
		pullToRefreshLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set first, so GetCommodity shows no dialog for the pull and its callback
				// replaces the list.
				isFresh = true;
				GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
						+ "&page=" + 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-up asks for the next page: after the first page loadId goes from 1 to
				// 2 and the request carries "&page=2".
				loadId++;
				isMore = true;
				Log.d("---more--->", API.COMMODITY_URL + "&type=" + type + "cid=" + cid
						+ "page=" + loadId);
				GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
						+ "&page=" + loadId);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				RequestParams params = new RequestParams();
				// Subtracts one from the list position, so position 1 maps to the first commodity
				// at index 0.
				params.put("id", commodityList.get(position - 1).getId());
				final String title = commodityList.get(position - 1).getTitle();
				AsyncHttpClientUtil.post(AppContext.mainApp,
						API.COMMODITY_SHOW, params,
						new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								Log.d("---show-->", responseString);
								String status = null;
								String result = null ;
								try {
									// The JSON object is parsed twice, once for each field; a
									// missing "s" or "r" returns with no message to the user.
									status = new JSONObject(responseString).getString("s");
									result = new JSONObject(responseString).getString("r");
								} catch (JSONException e) {
									e.printStackTrace();
									return;
								}
								// Status -1 means the item is missing, 1 opens the page url in
								// "r", and 0 sends the user to login; other values do nothing.
								switch (Integer.parseInt(status)) {
								case -1:
									Toast.makeText(CommonActivity.this, "抱歉，该商品不存在!", 1000).show();
									break;
								case 1:
									Intent intent = new Intent(CommonActivity.this, ShowCommodityActivity.class);
									intent.putExtra("URL", result);
									intent.putExtra("TITLE", title);
									startActivity(intent);
									break;
								case 0:
									Toast.makeText(CommonActivity.this, "请登陆账号", 1000).show();
									Intent intent2 = new Intent(CommonActivity.this, LoginActivity.class);
									startActivity(intent2);
									break;
								default:
									break;
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								Toast.makeText(CommonActivity.this, "网络链接失败！", 1000).show();
							}
						});
			}
		});
	}

	@Override
	protected void initData() {
		// Needs option, listView and tabIV from initGui. The large-item adapter is the starting
		// view and matches the main_tab_big image.
		adapter = new CommonAdapter(commodityList, this, option);
		tabIV.setBackgroundResource(R.drawable.main_tab_big);
		listView.setAdapter(adapter);
		// A titleName other than 1, 2 or 3 makes no request and leaves type, cid and page null.
		switch (titleName) {
		case 1: {
			type = "1";
			cid = "0";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			titleTV.setText("9.9");
			break;
		}
		case 2: {
			type = "2";
			cid = "0";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			titleTV.setText("19.9");
			break;
		}
		case 3: {
			type = "3";
			cid = "0";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			titleTV.setText("学生价");
			break;
		}
		}
		tabIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exactly one of adapter and adapterTwo is non-null after initData, and each tap
				// swaps which one it is, so GetCommodity notifies only the adapter in use.
				if (adapter != null) {
					adapterTwo = new CommonTwoAdapter(commodityList, activity, option);
					listView.setAdapter(adapterTwo);
					adapterTwo.notifyDataSetChanged();
					tabIV.setBackgroundResource(R.drawable.main_tab_small);
					adapter = null;
				} else if (adapterTwo != null) {
					adapter = new CommonAdapter(commodityList, activity, option);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					tabIV.setBackgroundResource(R.drawable.main_tab_big);
					adapterTwo = null;
				}
			}
		});
	}

	/**
	 * Enlarges the label whose id matches to size 20 and sets every other label in the same row to
	 * 15; labels in the other row keep their sizes.
	 */
	private void changeColorSize(int id, int[] ids, TextView[] lists) {
		for (int i = 0; i < ids.length; i++) {
			if (id == ids[i]) {
				lists[i].setTextSize(20);
			} else {
				lists[i].setTextSize(15);
			}
		}
	}

	/**
	 * Dispatches on the tapped view's id. Category taps set cid and reload from page 1, and the
	 * sort button flips New_Hot_Tag and reloads with an explicit order.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.common_back_IV:
			finish();
			break;
		case R.id.common_new_hot_IV:
			if (!New_Hot_Tag) {
				New_Hot_Tag = true;
				findViewById(R.id.common_new_hot_IV).setSelected(New_Hot_Tag);
				// The explicit "&order=1" or "&order=0" stops GetCommodity from appending its own
				// order parameter.
				GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
						+ "&page=" + page + "&order=" + 1);
			} else {
				New_Hot_Tag = false;
				findViewById(R.id.common_new_hot_IV).setSelected(New_Hot_Tag);
				GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
						+ "&page=" + page + "&order=" + 0);
			}
			break;
		case R.id.common_layout1_fs_TV:
			changeColorSize(R.id.common_layout1_fs_TV, id1, list1);
			cid = "1";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout1_xb_TV:
			changeColorSize(R.id.common_layout1_xb_TV, id1, list1);
			cid = "2";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout1_ps_TV:
			changeColorSize(R.id.common_layout1_ps_TV, id1, list1);
			cid = "3";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout1_mz_TV:
			changeColorSize(R.id.common_layout1_mz_TV, id1, list1);
			cid = "4";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout1_ms_TV:
			changeColorSize(R.id.common_layout1_ms_TV, id1, list1);
			cid = "5";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;

		case R.id.common_layout1_more_IV:
			// INVISIBLE keeps the first row's space while the second row shows; the collapse below
			// uses GONE for the second row.
			layout1.setVisibility(View.INVISIBLE);
			layout2.setVisibility(View.VISIBLE);
			break;
		case R.id.common_layout2_less_IV:
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			break;
		// Choosing any label in the expanded row also collapses it back to the first row. The "qb"
		// label resets cid to "0", the value initData uses for the unfiltered list.
		case R.id.common_layout2_qb_TV:
			changeColorSize(R.id.common_layout2_qb_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "0";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout2_mz_TV:
			changeColorSize(R.id.common_layout2_mz_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "4";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout2_fs_TV:
			changeColorSize(R.id.common_layout2_fs_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "1";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout2_xb_TV:
			changeColorSize(R.id.common_layout2_xb_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "2";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout2_ps_TV:
			changeColorSize(R.id.common_layout2_ps_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "3";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout2_ms_TV:
			changeColorSize(R.id.common_layout2_ms_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "5";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout2_my_TV:
			changeColorSize(R.id.common_layout2_my_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "6";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout2_jj_TV:
			changeColorSize(R.id.common_layout2_jj_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "7";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout2_sm_TV:
			changeColorSize(R.id.common_layout2_sm_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "8";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		case R.id.common_layout2_qt_TV:
			changeColorSize(R.id.common_layout2_qt_TV, id2, list2);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			cid = "9";
			page = "1";
			GetCommodity(API.COMMODITY_URL + "&type=" + type + "&cid=" + cid
					+ "&page=" + page);
			break;
		}

	}

	/**
	 * Posts the url and routes the parsed result by flag: a pull-down or a normal load replaces
	 * commodityList, and a pull-up appends to it. The blocking dialog shows only for normal loads,
	 * and only if none is already open, so overlapping requests share one dialog.
	 */
	private void GetCommodity(String url) {
		if (!isMore && !isFresh && dialog == null) {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage("努力加载...");
			dialog.show();
		}
		// every load but a pull-up is of page 1, so the next pull-up asks for page 2
		if (!isMore) {
			loadId = 1;
		}
		// while the sort button is on, every load of the list keeps its order
		if (New_Hot_Tag && !url.contains("&order=")) {
			url += "&order=1";
		}
		AsyncHttpClientUtil.post(AppContext.mainApp, url, null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ArrayList<Commodity> result = JsonParse.parseJsonToCommodityList(responseString);
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// An empty page, such as a pull-up past the last page, leaves the list unchanged
				// and still ends the pull animation. loadId keeps the advanced value here.
				if (result.size() != 0) {
					Log.d("---result-->", result.size() + "");
					if (isFresh) {
						commodityList.clear();
						commodityList.addAll(result);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (adapterTwo != null) {
							adapterTwo.notifyDataSetChanged();
						}
					} else {
						if (isMore) {
							commodityList.addAll(result);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (adapterTwo != null) {
								adapterTwo.notifyDataSetChanged();
							}
						} else {
							commodityList.clear();
							commodityList.addAll(result);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (adapterTwo != null) {
								adapterTwo.notifyDataSetChanged();
							}
						}
					}
					pullToRefreshLV.onRefreshComplete();
				} else {
					Toast.makeText(CommonActivity.this, "抱歉，没有相关数据！", 1000).show();
					pullToRefreshLV.onRefreshComplete();
				}
				// The flags reset after every response, so the next request counts as a normal
				// load unless a pull sets them again.
				isMore = false;
				isFresh = false;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// the pull ends; a failed pull-up takes back its page
				if (isMore) {
					// For example, a failed pull-up for page 3 returns loadId to 2, so the next
					// pull-up asks for page 3 again.
					loadId--;
				}
				isMore = false;
				isFresh = false;
				pullToRefreshLV.onRefreshComplete();
			}
		});
	}

	private void setListViewPos(int pos) {
		// Smooth scrolling needs API level 8 (Froyo); older devices jump straight to the row.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			listView.smoothScrollToPosition(pos);
		} else {
			listView.setSelection(pos);
		}
	}

	@Override
	public void onPause() {
		// Clearing the reference lets the next GetCommodity create a new dialog when the screen
		// resumes.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onPause();
	}
}
