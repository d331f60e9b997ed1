/*
 * Shows the account page: a header with two alternative panels, one for a logged-in user and one
 * prompting login, plus rows that open account screens. Login state comes from AppContext.
 * initView sets the panels once, and onResume sets them again on every resume; when a user is
 * logged in, onResume loads the stored User from XSUserService to fill the name, two balance
 * fields and the avatar, which ImageLoader draws with the options built in initView. onClick
 * routes each view id to an activity and sends a logged-out user to the login screen from the two
 * balance entries.
 */
package com.dorratec.xsqclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.fb.FeedbackAgent;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.activity.HelpActivity;
import com.dorratec.xsqclient.activity.JFBActivity;
import com.dorratec.xsqclient.activity.LXKFActivity;
import com.dorratec.xsqclient.activity.LoginActivity;
import com.dorratec.xsqclient.activity.SelectPicPopupWindow;
import com.dorratec.xsqclient.activity.SetActivity;
import com.dorratec.xsqclient.activity.WDFLActivity;
import com.dorratec.xsqclient.activity.WDSCActivity;
import com.dorratec.xsqclient.activity.WDYEActivity;
import com.dorratec.xsqclient.activity.WDYQActivity;
import com.dorratec.xsqclient.activity.ZHMXActivity;
import com.dorratec.xsqclient.activity.ZHSZActivity;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.service.db.XSUserService;
import com.dorratec.xsqclient.ui.weight.cornerImg.CornerImageView;

public class FragmentD extends BaseFragment implements View.OnClickListener {

	public CornerImageView user_Img;
	private ImageView VIP_Img;
	private ImageView set_Img;
	private ImageView go_Login_Img;
	private TextView userName_TV;
	private LinearLayout jfb_LL;
	private LinearLayout wdye_LL;
	private TextView jfb_TV;
	private TextView wdye_TV;
	private RelativeLayout wdfl_RL;
	private RelativeLayout zhmx_RL;
	private RelativeLayout wdsc_RL;
	private RelativeLayout wdyq_RL;
	private RelativeLayout lxkf_RL;
	private RelativeLayout bzzx_RL;
	private RelativeLayout isLoginRL;
	private RelativeLayout unLoginRL;
	private ImageView topSetIV;

	/**
	 * Avatar display options: the default avatar drawable shows while loading, for an empty URI
	 * and on failure; images are cached on disk only and decoded as RGB_565.
	 */
	public DisplayImageOptions option = null;

	/**
	 * Host activity captured in initView; used for intents, the user service and image loader
	 * setup.
	 */
	private Context mContext;

	@Override
	public int getMainLayout() {
		return R.layout.fragment_d;
	}

	@Override
	protected void initView() {
		super.initView();

		mContext = getActivity();

		topSetIV = (ImageView) contentView.findViewById(R.id.d_top_set_IV);

		user_Img = (CornerImageView) contentView
				.findViewById(R.id.d_user_img_IV);
		VIP_Img = (ImageView) contentView.findViewById(R.id.d_vip_IV);
		set_Img = (ImageView) contentView.findViewById(R.id.d_set_IV);
		go_Login_Img = (ImageView) contentView
				.findViewById(R.id.d_unLogin_login_IV);
		userName_TV = (TextView) contentView.findViewById(R.id.d_username_TV);
		jfb_LL = (LinearLayout) contentView.findViewById(R.id.d_center_jfb);
		wdye_LL = (LinearLayout) contentView.findViewById(R.id.d_center_wdye);
		jfb_TV = (TextView) contentView.findViewById(R.id.d_center_jfb_TV);
		wdye_TV = (TextView) contentView.findViewById(R.id.d_center_wdye_TV);

		wdfl_RL = (RelativeLayout) contentView.findViewById(R.id.d_wdfl_RL);
		zhmx_RL = (RelativeLayout) contentView.findViewById(R.id.d_zhmx_RL);
		wdsc_RL = (RelativeLayout) contentView.findViewById(R.id.d_wdsc_RL);
		wdyq_RL = (RelativeLayout) contentView.findViewById(R.id.d_wdyq_RL);
		lxkf_RL = (RelativeLayout) contentView.findViewById(R.id.d_lxkf_RL);
		bzzx_RL = (RelativeLayout) contentView.findViewById(R.id.d_bzzx_RL);

		isLoginRL = (RelativeLayout) contentView.findViewById(R.id.d_isLogin_RL);
		unLoginRL = (RelativeLayout) contentView.findViewById(R.id.d_unLogin_RL);

		// Configures the shared ImageLoader singleton each time the view is built, with the same
		// settings as FragmentB.
		initImageLoader(mContext);
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.d_user_img)
				.showImageForEmptyUri(R.drawable.d_user_img)
				.showImageOnFail(R.drawable.d_user_img).cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		// INVISIBLE, unlike GONE, keeps the hidden panel's space in the layout.
		if (AppContext.mainApp.getISLOGIN()) {
			isLoginRL.setVisibility(View.VISIBLE);
			unLoginRL.setVisibility(View.INVISIBLE);
		}else{
			unLoginRL.setVisibility(View.VISIBLE);
			isLoginRL.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void initAction() {
		super.initAction();
		topSetIV.setOnClickListener(this);
		user_Img.setOnClickListener(this);
		// A software layer turns off hardware acceleration for this view only, so the avatar is
		// drawn on the CPU.
		user_Img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		set_Img.setOnClickListener(this);
		go_Login_Img.setOnClickListener(this);

		jfb_LL.setOnClickListener(this);
		wdye_LL.setOnClickListener(this);
		wdfl_RL.setOnClickListener(this);
		zhmx_RL.setOnClickListener(this);
		wdsc_RL.setOnClickListener(this);
		wdyq_RL.setOnClickListener(this);
		lxkf_RL.setOnClickListener(this);
		bzzx_RL.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("--onResume--->", "" + AppContext.mainApp.getISLOGIN());

		// Logged out: zero placeholders replace any balances left from a previous user, so old
		// values do not linger after logout.
		if (!AppContext.mainApp.getISLOGIN()) {
			jfb_TV.setText("0个");
			wdye_TV.setText("0.00");
			unLoginRL.setVisibility(View.VISIBLE);
			isLoginRL.setVisibility(View.INVISIBLE);
		} else {
			isLoginRL.setVisibility(View.VISIBLE);
			unLoginRL.setVisibility(View.INVISIBLE);

			// The user is read again on each resume, so values saved while another screen was open
			// appear when the page comes back.
			user = new XSUserService(mContext).getObject();

			userName_TV.setText(user.getName().toString());
			jfb_TV.setText(user.getJifenbao().toString() + "个");
			wdye_TV.setText(user.getMoney().toString());

			Log.d("----->userimg", user.getAvatar());

			ImageLoader.getInstance().displayImage(user.getAvatar(), user_Img,
					option);
		}

	}

	/**
	 * The user as last read in onResume; only onResume uses it.
	 */
	private User user;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.d_top_set_IV:
			startActivity(new Intent(mContext, SetActivity.class));
			break;
		case R.id.d_unLogin_login_IV:
			startActivity(new Intent(mContext, LoginActivity.class));
			break;
		case R.id.d_user_img_IV:
			// Request code 1 tags the result of the picture picker when it returns to this
			// fragment.
			startActivityForResult(new Intent(mContext,
					SelectPicPopupWindow.class), 1);
			break;
		case R.id.d_set_IV:
			startActivity(new Intent(mContext, ZHSZActivity.class));
			break;
		case R.id.d_center_jfb:
			// Both balance entries check login at tap time and send a logged-out user to
			// LoginActivity instead of the detail screen.
			if (AppContext.mainApp.getISLOGIN()) {
				Intent intent1 = new Intent(mContext, JFBActivity.class);
				startActivity(intent1);
			} else {
				Intent intent2 = new Intent(mContext, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.d_center_wdye:
			if (AppContext.mainApp.getISLOGIN()) {
				Intent intent3 = new Intent(mContext, WDYEActivity.class);
				startActivity(intent3);
			} else {
				Intent intent4 = new Intent(mContext, LoginActivity.class);
				startActivity(intent4);
			}
			break;
		case R.id.d_wdfl_RL:
			startActivity(new Intent(mContext, WDFLActivity.class));
			break;
		case R.id.d_zhmx_RL:
			startActivity(new Intent(mContext, ZHMXActivity.class));
			break;
		case R.id.d_wdsc_RL:
			startActivity(new Intent(mContext, WDSCActivity.class));
			break;
		case R.id.d_wdyq_RL:
			startActivity(new Intent(mContext, WDYQActivity.class));
			break;
		case R.id.d_lxkf_RL:
			Intent intent = new Intent();
			intent.setClass(getActivity(), LXKFActivity.class);
			FeedbackAgent fba = new FeedbackAgent(getActivity());
			// The feedback library's default conversation id is passed to LXKFActivity in the
			// "conversation_id" extra.
			String id = fba.getDefaultConversation().getId();
			intent.putExtra("conversation_id", id);
			startActivity(intent);
			break;
		case R.id.d_bzzx_RL:
			startActivity(new Intent(activity,HelpActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Initializes the ImageLoader singleton: threads run two steps below normal priority, the
	 * memory cache keeps one size per image, disk files are named by the MD5 of the URI, the
	 * newest tasks are processed first, and debug logging is on.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
