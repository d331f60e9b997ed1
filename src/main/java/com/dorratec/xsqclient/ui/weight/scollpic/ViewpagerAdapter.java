/*
 * Builds a looping image slider for a ViewPager from the TaskActivity list in the app config. When
 * no list is stored it falls back to two fixed pictures. The pages are the real slides plus a copy
 * of the last picture at the front and a copy of the first at the end, so page i (1..len) maps to
 * activity i-1. Each picture comes from a file cache on external storage or from AsynImageLoader.
 * Tapping a real slide whose activity id is "55" or "56" opens the tutorial or the feedback
 * screen.
 */
package com.dorratec.xsqclient.ui.weight.scollpic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.activity.CommonActivity;
import com.dorratec.xsqclient.activity.TeachActivity;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.TaskActivity;
import com.dorratec.xsqclient.util.AsynImageLoader;
import com.dorratec.xsqclient.util.ImageUtils;
import com.dorratec.xsqclient.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewpagerAdapter extends PagerAdapter {
	public static final int FIRST = 0;
	public static final int LAST = 1;
	public static final int NORMAL = 2;
	private Context context;
    private List<ImageView> images;
	Handler handler=null;
	AsynImageLoader asynImageLoader = null;


	public ViewpagerAdapter (){
		
	}
	public ViewpagerAdapter (Context context){
		this.context=context;
		images=new ArrayList<ImageView>();
		initImageView();
	}
	public ViewpagerAdapter (Context context,Handler handler){
		this.context=context;
		images=new ArrayList<ImageView>();
		this.handler=handler;
		initImageView();
	}
	@Override
	public int getCount() {
		return images.size();
	}

	/**
	 * Example: with activities A, B and C the list becomes [C', A, B, C, A'], so getCount returns
	 * 5.
	 */
	public void initImageView(){
		AppContext app = (AppContext) context.getApplicationContext();
		List<TaskActivity> taskActivities = new ArrayList<TaskActivity>();
		if(app.getAppConfig().getObject("taskActivity")!=null){
			taskActivities.addAll((ArrayList<TaskActivity>)app.getAppConfig()
					.getObject("taskActivity"));
		}

		//判断是否为空，如果为空，本地设为两个默认
		int len=0;
		if(taskActivities.size()==0){
			Log.d("---slide-->", "slide=null");
			TaskActivity tt = new TaskActivity();
			tt.setPicture("http://www.slides.example/upload/2014/0312/01495725249.jpg");
			taskActivities.add(tt);
			TaskActivity tt2 = new TaskActivity();
			tt2.setPicture("http://www.slides.example/upload/2014/0312/01362093020.jpg");
			taskActivities.add(tt2); 
			len = 2;
			
		}else{
			len=taskActivities.size();
		}
		// The slide count is recorded on the application as well as passed to the loader below.
		AppContext.mainApp.setSLIDE_COUNT(len);
		// The loader is told how many real slides to expect.
		asynImageLoader=new AsynImageLoader(handler, len);
		ImageView imageTemp2;
		//添加各图
		for (TaskActivity taskActivity : taskActivities) {
			imageTemp2=new ImageView(context);
			// Real slides pass false so that they count toward the loader's progress. The two edge
			// copies below pass true and are not counted.
			getWebImage(taskActivity.getPicture(), imageTemp2, false);
			images.add(imageTemp2);

		}
		//添加首、尾两图
		imageTemp2=new ImageView(context);
		ImageView imageTemp3=new ImageView(context);
		images.add(0, imageTemp2);
		images.add(images.size(), imageTemp3);
		getWebImage(taskActivities.get(len-1).getPicture(), imageTemp2, true);
		getWebImage(taskActivities.get(0).getPicture(), imageTemp3, true);

	}
	/**
	 * The cache file name is derived from the URL under <external storage>/xsqclient/images. If
	 * the file is missing, the image loads asynchronously with main_wait as a placeholder. If it
	 * exists, the file is decoded and set as the view's background.
	 */
	public void getWebImage(String url,ImageView imageView,boolean isAdd){
		String saveName= UrlUtil.getFileName(url);
		String sdPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
		File FileImages=new File(sdPath+"xsqclient"+"/images");
		// mkdir creates only the final images directory, not a missing xsqclient parent.
		if(!FileImages.exists())
			FileImages.mkdir();
		File file=new File(sdPath+"xsqclient"+"/images/"+saveName);
		if(!file.exists()){
			asynImageLoader.showImageAsyn(imageView, url, R.drawable.main_wait);
		}
		else{
			Bitmap bm = ImageUtils.getBitmapByFile(file);
			imageView.setBackgroundDrawable(new BitmapDrawable(bm));
			if(!isAdd){
				asynImageLoader.setIncrease();
				// The handler gets an empty message 0 when the loader's isAdd() returns true after
				// this increment.
				if(asynImageLoader.isAdd()){
					handler.sendEmptyMessage(0);
				}
			}
		
		}
		
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(images.get(position));
		// The page position is stored as the view id so that the click handler can map it back to
		// an activity.
		images.get(position).setId(position);
		images.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext app = (AppContext) context.getApplicationContext();
				// The list is read again at tap time. When nothing is stored, for example with the
				// default slides, the tap is ignored.
				List<TaskActivity> taskActivities = (List<TaskActivity>) app.getAppConfig()
						.getObject("taskActivity");
				if (taskActivities == null) {
					return;
				}
				// Example: with 3 activities, page 1 maps to index 0. The edge pages 0 and 4 give
				// -1 and 3, which fall outside the range, so tapping them does nothing.
				int len = taskActivities.size();
				// 首尾两图是额外添加的，id 减一对应活动下标
				if (v.getId() - 1 < len
						&& v.getId() - 1 >= 0) {
					TaskActivity slide = taskActivities.get(v.getId() - 1);
					String slideId = slide.getId();
					// Any id other than these two is ignored.
					if(slideId.equals("55")){
						//进入教程的地址
						context.startActivity(new Intent(context, TeachActivity.class));
					}else if(slideId.equals("56")){
						//进入意见反馈
						Intent feedback = new Intent(context, CommonActivity.class);
						// CommonActivity is opened with titleName set to 1.
						feedback.putExtra("titleName", 1);
						context.startActivity(feedback);
					}
				}
			}

		});
		// The view itself is the page key, which isViewFromObject matches by identity.
		return images.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The views are built once in initImageView and are only detached here, never recreated.
		container.removeView(images.get(position));
	}
	}
