/*
 * Runs the home tab of the shop client: a search box, four category shortcut buttons and a looping
 * slide carousel in a header view, and a pull-to-refresh list of commodities loaded page by page.
 * GetCommodity posts a page request and merges the parsed commodities into commodityList, with the
 * isFresh and isMore flags choosing between a reset, an append and a first load. Both list
 * adapters share that one list, and the toggle button keeps exactly one of them live. The carousel
 * pads its pages with one extra page at each end; a Timer advances it, and a page-state listener
 * wraps it around and restarts that Timer. Taps on a list item or a search first ask the server
 * and then open a web-page activity with the URL that comes back.
 */
package com.dorratec.xsqclient.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.dorratec.xsqclient.activity.CommonActivity;
import com.dorratec.xsqclient.activity.LoginActivity;
import com.dorratec.xsqclient.activity.SearchWebActivity;
import com.dorratec.xsqclient.activity.ShowCommodityActivity;
import com.dorratec.xsqclient.activity.YAOActivity;
import com.dorratec.xsqclient.adapter.CommonAdapter;
import com.dorratec.xsqclient.adapter.CommonTwoAdapter;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.Commodity;
import com.dorratec.xsqclient.ui.weight.prodialog.CustomProgressDialog;
import com.dorratec.xsqclient.ui.weight.scollpic.ViewPagerScroller;
import com.dorratec.xsqclient.ui.weight.scollpic.ViewpagerAdapter;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主模块
 */
public class FragmentA extends BaseFragment implements OnClickListener {

	/**
	 * Set from getActivity() in initView and used as the context for intents, toasts, dialogs and
	 * adapters.
	 */
	private Context mContext;
	private View view = null;

	/**
	 * 顶部搜索
	 * searchET 搜索框、searchIV搜索按钮
	 */
	private EditText searchET;
	private ImageView searchIV;

	/**
	 * 主界面工具
	 * toTopIV 回顶部、tabBigSmall 显示制定、tabLL工具栏
	 */
	private ImageView toTopIV, tabBigSmallIV;
	private LinearLayout tabLL;

	/**
	 * 头布局 4个按钮 和 轮播图
	 * v 轮播图
	 */
	private View headView;
	private ViewPager vp;
	/**
	 * The four shortcut images live in headView, not in the fragment layout, so initView must look
	 * them up there.
	 */
	private ImageView BtnIV1,BtnIV2,BtnIV3,BtnIV4;

	/**
	 * 商品adapter 大小两种显示方式
	 */
	private CommonAdapter commonAdapter;
	private CommonTwoAdapter commonAdapterTwo;

	/**
	 * pullToRefreshLV 刷新视图、listview 用于回顶部
	 */
	private PullToRefreshListView pullToRefreshLV;
	private ListView listView;

	/**
	 * 轮播图 vp viewpager、adapter 轮播adapter、dots 轮播小点
	 */
	private Timer timer;
	private ViewpagerAdapter adapter;
	/**
	 * Carousel page count including the two padding pages, so it is always at least 2; the page
	 * listener and the dot code index against it.
	 */
	private int adapterCount;
	/**
	 * One dot per real slide (adapterCount - 2 of them); the enabled dot marks the current slide.
	 */
	private ImageView[] dots;

	/**
	 * 图片加载工具
	 */
	private DisplayImageOptions option;

	/**
	 * 滚动标志-用于底部工具栏的隐藏与显示
	 */
	private boolean scrollFlag = false;

	/**
	 * 用来存放上一个选中的 position -用于底部工具栏的隐藏与显示
	 */
	private int lastVisibleItemPosition = 0;

	/**
	 * 商品列表
	 */
	private ArrayList<Commodity> commodityList = new ArrayList<Commodity>();

	/**
	 * 进度条
	 */
	private CustomProgressDialog dialog;
	
	/**
	 * 联网标志
	 */
	private boolean isFresh = false;
	/**
	 * isFresh marks a pull-down and isMore a pull-up; GetCommodity's callbacks read them when the
	 * response arrives and then clear both.
	 */
	private boolean isMore = false;

	/**
	 * 加载页数
	 */
	private int loadId = 1;
	/**
	 * The page number as text for the pull-up request URL, built from loadId.
	 */
	private String page;

	/**
	 * intent 跳转商品分类界面、key 搜索关键词
	 */
	private Intent intent;
	private String key;
	private AppContext appContext;
	
	/**
	 * Any message posted to this handler (it is handed to the ViewpagerAdapter in
	 * setImagesAdapter) attaches the slide adapter and jumps to page 1, the first real slide,
	 * without animation.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			vp.setAdapter(adapter);
			vp.setCurrentItem(1, false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both layouts are inflated here before initView runs, because initView looks up views in
		// both of them.
		view = inflater.inflate(R.layout.fragment_a, container, false);
		headView = inflater.inflate(R.layout.main_head_view, null);
		initView();
		return view;
	}

	@Override
	public int getMainLayout() {
		// Returns 0 because onCreateView inflates the layout itself.
		return 0;
	}

	@Override
	protected void initView() {
		mContext = getActivity();
		appContext = (AppContext) mContext.getApplicationContext();
		// One shared intent for the three category buttons; onClick overwrites its "titleName"
		// extra on each tap.
		intent = new Intent(mContext, CommonActivity.class);

		searchET = (EditText) view.findViewById(R.id.main_top_searchtext_ET);
		searchIV = (ImageView) view.findViewById(R.id.main_top_searchBtn_IV);
		toTopIV = (ImageView) view.findViewById(R.id.main_to_top_IV);
		tabBigSmallIV = (ImageView) view
				.findViewById(R.id.main_tab_big_small_IV);
		tabLL = (LinearLayout) view.findViewById(R.id.main_tab_LL);
		
		BtnIV1 = (ImageView) headView.findViewById(R.id.main_4btn_99_IV);
		BtnIV2 = (ImageView) headView.findViewById(R.id.main_4btn_199_IV);
		BtnIV3 = (ImageView) headView.findViewById(R.id.main_4btn_xsj_IV);
		BtnIV4 = (ImageView) headView.findViewById(R.id.main_4btn_qdyj_IV);

		pullToRefreshLV = (PullToRefreshListView) view
				.findViewById(R.id.main_pulltofresh_listview);
		
		BtnIV1.setOnClickListener(this);
		BtnIV2.setOnClickListener(this);
		BtnIV3.setOnClickListener(this);
		BtnIV4.setOnClickListener(this);

		// Sets up the global ImageLoader before any adapter asks it for an image.
		FragmentA.initImageLoader(mContext); // 实例化工具类

		// 图片加载设置
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.item_loading)
				.showImageForEmptyUri(R.drawable.item_loading_error)
				.showImageOnFail(R.drawable.item_loading_error)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		// BOTH enables both pull-down refresh and pull-up loading, which feed the two callbacks
		// set in initAction.
		pullToRefreshLV.setMode(Mode.BOTH);// 设置上拉下拉功能
		commonAdapter = new CommonAdapter(commodityList, mContext, option);// 实例化 适配器
		tabBigSmallIV.setBackgroundResource(R.drawable.main_tab_big);// 设置 选择列表
																		// 样式图标
		listView = pullToRefreshLV.getRefreshableView();
		// The header must be added before setAdapter; it shifts every item position, which
		// onItemClick takes into account.
		listView.addHeaderView(headView);// 添加头布局
		listView.setAdapter(commonAdapter);// 设置适配器

	}

	@Override
	protected void initData() {
		// Starts at page 1; with the list empty and no pull flags set, GetCommodity also shows the
		// loading dialog.
		GetCommodity(API.COMMODITY_URL + "&page=1");
		initViewPager();
		// A slide count of zero or less falls back to two slides, so adapterCount becomes 4.
		if (AppContext.mainApp.getSLIDE_COUNT() <= 0) {
			setAdapterCount(2);
		} else {
			setAdapterCount(AppContext.mainApp.getSLIDE_COUNT());
		}
		// Must follow setAdapterCount, since the number of dots is taken from adapterCount.
		initDots();

		/**
		 * 搜索按钮点击事件
		 */
		searchIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});

	}

	@Override
	protected void initAction() {

		/**
		 * 点击搜索框，消除原先搜索关键词
		 */
		searchET.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the old keyword as soon as the user taps the box.
				searchET.setText("");
			}
		});

		/**
		 * 搜索键进行搜索
		 */
		searchET.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action triggers a search; other actions are left to
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		/**
		 * 点击返回顶部
		 */
		toTopIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Position 1 rather than 0, so the list scrolls to just below its first row.
				setListViewPos(1);
			}
		});

		/**
		 * 点击切换 显示方式
		 */
		tabBigSmallIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Exactly one adapter is non-null at a time, and that null check tells which style
				// is showing; each switch builds a new adapter over the same commodityList, so no
				// data is reloaded.
				if (commonAdapter != null) {
					commonAdapterTwo = new CommonTwoAdapter(commodityList,
							mContext, option);
					listView.setAdapter(commonAdapterTwo);// 设置适配器
					commonAdapterTwo.notifyDataSetChanged();
					tabBigSmallIV
							.setBackgroundResource(R.drawable.main_tab_small);
					commonAdapter = null;
				} else if (commonAdapterTwo != null) {
					commonAdapter = new CommonAdapter(commodityList, mContext,
							option);
					listView.setAdapter(commonAdapter);// 设置适配器
					commonAdapter.notifyDataSetChanged();
					tabBigSmallIV
							.setBackgroundResource(R.drawable.main_tab_big);
					commonAdapterTwo = null;
				}

			}
		});

		/**
		 * 上拉下拉刷新监听
		 */
		pullToRefreshLV
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// 下拉发生的事件
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 again; GetCommodity resets loadId and the success callback
						// replaces the list.
						isFresh = true;
						GetCommodity(API.COMMODITY_URL + "&page=1");
					}

					// 上来刷新发生的事件
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number is raised before the request, and GetCommodity's failure
						// callback lowers it again.
						loadId += 1;
						page = loadId + "";
						isMore = true;
						GetCommodity(API.COMMODITY_URL + "&page=" + page);
					}
				});

		/**
		 * ListView的监听事件-判断listview往上滚动，往下滚动，停止滚动
		 */
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;

					// When the scroll stops at the last row the toolbar is shown; the top-of-list
					// check runs after this one, so on a list short enough to fit on screen the
					// toolbar ends up hidden.
					if (listView.getLastVisiblePosition() == listView
							.getCount() - 1) {
						tabLL.setVisibility(View.VISIBLE);
					}
					if (listView.getFirstVisiblePosition() == 0) {
						tabLL.setVisibility(View.GONE);
					}

					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;

					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only scrolls driven by a finger change the toolbar, not flings, so that
				// direction is judged from the user's drag.
				if (scrollFlag) {
					// Moving down (first visible row rising, say from 3 to 5) hides the toolbar;
					// moving back up shows it. Equal positions leave it alone.
					if (firstVisibleItem > lastVisibleItemPosition) {
						tabLL.setVisibility(View.GONE);
						lastVisibleItemPosition = firstVisibleItem;
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						tabLL.setVisibility(View.VISIBLE);
						lastVisibleItemPosition = firstVisibleItem;
					}
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Two header rows come before the goods, so position 2 maps to commodityList index
				// 0; header taps and out-of-range positions are ignored.
				int index = position - 2;// -2 跳过列表头部
				if (index < 0 || index >= commodityList.size()) {
					return;
				}
				RequestParams params = new RequestParams();
				// Only the commodity id is sent; the server answers with a status "s" and, on
				// success, a page URL in "r".
				params.put("id", commodityList.get(index).getId());
				final String title = commodityList.get(index).getTitle();

				AsyncHttpClientUtil.post(AppContext.mainApp,
						API.COMMODITY_SHOW, params,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {

								Log.d("---show-->", responseString);
								String status = null;
								String result = null;
								try {
									status = new JSONObject(responseString)
											.getString("s");
									result = new JSONObject(responseString)
											.getString("r");
								} catch (JSONException e1) {
									e1.printStackTrace();
									return;
								}
								// Status -1 means the commodity is gone, 0 means the user must log
								// in, and 1 opens the returned URL with the item's title; any
								// other status does nothing.
								switch (Integer.parseInt(status)) {
								case -1:
									Toast.makeText(mContext, "抱歉，该商品不存在!", 1000)
											.show();
									break;

								case 0:
									Toast.makeText(mContext, "请先登录", 1000).show();
									Intent intent = new Intent(mContext,
											LoginActivity.class);
									startActivity(intent);
									break;

								case 1:
									Intent intent2 = new Intent(mContext,
											ShowCommodityActivity.class);
									Log.d("--url-->", result);
									intent2.putExtra("URL", result);
									intent2.putExtra("TITLE", title);
									mContext.startActivity(intent2);
									break;
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								Toast.makeText(mContext, "网络链接失败！", 1000).show();
							}
						});

			}
		});

	}

	/**
	 * 设置listview 显示状态
	 */
	@SuppressLint("NewApi")
	private void setListViewPos(int pos) {
		// Smooth scrolling is used where the SDK supports it; older devices jump straight to the
		// row.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			listView.smoothScrollToPosition(pos);
		} else {
			listView.setSelection(pos);
		}
	}

	/**
	 * 实现监听接口的响应
	 */
	@Override
	public void onClick(View v) {
		// The first three buttons open CommonActivity with a category number from 1 to 3; the
		// fourth opens a different activity.
		switch (v.getId()) {
		case R.id.main_4btn_99_IV:
			intent.putExtra("titleName", 1);
			mContext.startActivity(intent);
			break;

		case R.id.main_4btn_199_IV:
			intent.putExtra("titleName", 2);
			mContext.startActivity(intent);
			break;

		case R.id.main_4btn_xsj_IV:
			intent.putExtra("titleName", 3);
			mContext.startActivity(intent);
			break;

		case R.id.main_4btn_qdyj_IV:
			// A separate intent, so the shared category intent's extra is left as it was.
			Intent mIntent = new Intent(mContext,YAOActivity.class);
			mContext.startActivity(mIntent);
			break;
		}
	}

	/**
	 * 设置轮播图页数（前后各多一页用于循环）
	 */
	public void setAdapterCount(int count) {
		// Adds one padding page at each end so the carousel can wrap: 3 slides give pages 0 to 4,
		// with pages 1 to 3 holding the real slides.
		if (count > 0) {
			adapterCount = count + 2;
		} else {
			adapterCount = 2;
		}
	}

	private void initViewPager() {
		// Creates the Timer before setImagesAdapter, which schedules the first automatic advance
		// on it.
		timer = new Timer();
		vp = (ViewPager) headView.findViewById(R.id.zhuan_page);
		setImagesAdapter();
	}

	private void initViewPagerScroll() {
		try {
			// Swaps ViewPager's private scroller for ViewPagerScroller by reflection; if the field
			// cannot be found or set, the exception is swallowed and the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(mContext);
			mScroller.set(vp, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	public void setImagesAdapter() {
		/**
		 * 初始化Adapter
		 */
		adapter = new ViewpagerAdapter(mContext,handler);
		// Needs vp set, so it runs after initViewPager's lookup.
		initViewPagerScroll();
		/**
		 * 开始轮播效果
		 */
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the page change is posted to the
				// view's UI thread.
				vp.post(new Runnable() {

					@Override
					public void run() {
						vp.setCurrentItem(vp.getCurrentItem() + 1);
					}
				});
			}

		}, 2000);

		// The Timer fires only once each time, so advancing continues by a chain: an advance
		// settles to idle, and idle schedules the next advance.
		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// Wrap-around with 3 slides (adapterCount 5): landing on padding page 4 jumps
					// back to page 1, and landing on page 0 jumps to page 3, both without
					// animation.
					if (vp.getCurrentItem() == adapterCount - 1) {
						vp.setCurrentItem(1, false);
					} else if (vp.getCurrentItem() == 0) {
						vp.setCurrentItem(adapterCount - 2, false);
					}
					if (timer != null) {
						timer.cancel();
					}
					// A fresh Timer is needed, because a Timer cannot schedule tasks again once
					// cancelled.
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							vp.post(new Runnable() {

								@Override
								public void run() {
									vp.setCurrentItem(vp.getCurrentItem() + 1);
								}
							});
						}

					}, 2000);
					break;

				case ViewPager.SCROLL_STATE_DRAGGING:
					// Dragging stops automatic advancing until the pager settles back to idle.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					// The dot moves while the page settles, before the idle wrap-around jump
					// happens.
					setCurrentDot(vp.getCurrentItem());
					break;

				default:
					break;
				}
			}
		});
	}

	private void initDots() {
		LinearLayout mLinearLayout = (LinearLayout) headView
				.findViewById(R.id.zhuan_lin);
		// adapterCount is at least 2, so this holds; with 2 there are no dots at all.
		if (adapterCount >= 2) {
			dots = new ImageView[adapterCount - 2];
			for (int i = 0; i < dots.length; i++) {
				dots[i] = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = 10;
				dots[i].setLayoutParams(params);
				dots[i].setBackgroundResource(R.drawable.weight_scollpic_welcome_dot);
				dots[i].setEnabled(false);
				mLinearLayout.addView(dots[i]);
			}
		}
		// Lights the first dot; with no dots the range check in setCurrentDot2 skips this.
		setCurrentDot2(0);
	}

	private void setCurrentDot(int position) {
		// Maps a pager page to a dot: padding page 0 shows the last dot, the last padding page
		// shows dot 0, and any other page p shows dot p - 1.
		if (position == 0) {
			setCurrentDot2(dots.length - 1);
		} else if (position == adapterCount - 1) {
			setCurrentDot2(0);
		} else {
			setCurrentDot2(position - 1);
		}
	}

	private void setCurrentDot2(int position) {
		// Out-of-range positions are ignored, which also covers an empty dots array.
		if (0 <= position && position <= dots.length - 1) {
			dots[position].setEnabled(true);
			for (int i = 0; i < dots.length; i++) {
				if (i != position) {
					dots[i].setEnabled(false);
				}
			}
		}
	}

	/**
	 * 请求商品数据，并解析
	 */
	private void GetCommodity(String url) {
		// The blocking dialog appears only on the first load into an empty list, never for a
		// pull-down or pull-up, and never while one is already showing.
		if(!isMore&&!isFresh&&commodityList.size() == 0&&dialog == null){
			dialog = CustomProgressDialog.createDialog(mContext);
			dialog.setCancelable(false);
			dialog.setMessage("努力加载...");
			dialog.setCancelable(false);
			dialog.show();
		}
		// every load but a pull-up is of page 1, so the next pull-up asks for page 2
		if (!isMore) {
			loadId = 1;
		}
		// The URL already carries its page number, so no parameters are sent.
		AsyncHttpClientUtil.post(AppContext.mainApp, url, null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// Parsed on each success; the dialog is dismissed whether or not any goods
						// came back.
						final ArrayList<Commodity> result = JsonParse
								.parseJsonToCommodityList(responseString);

						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}

						// An empty page leaves commodityList untouched and only ends the pull
						// animation.
						if (result.size() != 0) {
							Log.d("---result-->", result.size() + "");
							if (isFresh) {
								commodityList.clear();
								commodityList.addAll(result);
								if (commonAdapter != null){
									commonAdapter.notifyDataSetChanged();
								}
								if (commonAdapterTwo != null) {
									commonAdapterTwo.notifyDataSetChanged();
								}
							} else if (isMore) {
								commodityList.addAll(result);
								if (commonAdapter != null){
									commonAdapter.notifyDataSetChanged();
								}
								if (commonAdapterTwo != null) {
									commonAdapterTwo.notifyDataSetChanged();
								}
							} else {
								commodityList.clear();
								commodityList.addAll(result);
								if (commonAdapter != null) {
									commonAdapter.notifyDataSetChanged();
								}
								if (commonAdapterTwo != null) {
									commonAdapterTwo.notifyDataSetChanged();
								}
							}
							
							// Required after any pull, or the pull-to-refresh header or footer
							// stays in its loading state.
							pullToRefreshLV.onRefreshComplete();
						} else {
							pullToRefreshLV.onRefreshComplete();
						}
						// The flags are cleared only after the branch above has read them.
						isMore = false;
						isFresh = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						// the pull ends; a failed pull-up takes back its page
						if (isMore) {
							loadId -= 1;
						}
						isMore = false;
						isFresh = false;
						pullToRefreshLV.onRefreshComplete();
					}
				});
	}

	/**
	 * 图片加载工具类
	 */
	public static void initImageLoader(Context context) {
		// Runs with low thread priority, stores one size per image in memory, names disk cache
		// files by MD5 and loads the newest requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// The loader is a process-wide singleton, so this configures image loading for every
		// screen that uses ImageLoader.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 执行搜索
	 */
	private void search() {
		Log.d("---search--->", "search");
		// All spaces are removed, so a keyword made only of spaces is empty and sends nothing.
		key = searchET.getText().toString().replace(" ", "");
		if (!key.equals("")) {
			
			RequestParams params = new RequestParams();
			params.put("q", key);
			Log.d("---search---->", key);
			AsyncHttpClientUtil.post(appContext, API.SEARCH_ALL,
					params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							Log.d("---post---->", "Success");
							try {
								String status = new JSONObject(responseString)
										.getString("s");
								Log.d("---status---->", status);
								// Status 0 means the session has expired: if autoLogin succeeds,
								// search runs again with a new request for the same box text.
								if (Integer.parseInt(status) == 0) {
									AppContext.mainApp.showHttpProgress(mContext);
									if (AppContext.mainApp.autoLogin(mContext)) {
										search();
									}
									AppContext.mainApp.closeHttpProgress();

								} else if (Integer.parseInt(status) == 1) {
									status = new JSONObject(responseString)
											.getString("r");
									Intent mIntent = new Intent(mContext,SearchWebActivity.class);
									mIntent.putExtra("URL", status);
									if (key.length() > 7) {
										if (key.contains("http://")) {
											key = key.replace("http://", "");
										}
										if (key.length() > 7) {
											key = key.substring(0, 7) + "...";
										}
									}
									mIntent.putExtra("TITLE", "搜索--" + key);
									mContext.startActivity(mIntent);

								} else if (Integer.parseInt(status) == -1) {
									Toast.makeText(
											activity,
											new JSONObject(responseString).getString("r"),
											1000).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Log.d("---post---->", "failure");
						}
					});

		}
	}

	/**
	 * Stops the slides with the view; initViewPager starts them again with the next one.
	 */
	@Override
	public void onDestroyView() {
		// Cancels the Timer so no more page advances are posted to a view that is being destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}

	/**
	 * 界面暂停时关闭进度条
	 */
	@Override
	public void onPause() {
		// The dialog is also dropped here, so a response that arrives later finds it null and
		// skips dismissing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onPause();
	}

}
