/*
 * Runs the password-recovery screen, where the user enters an email address and the code from a
 * captcha image, then asks the server to continue. initGui sets up the global image loader and
 * display options, then loads the captcha. On "next", click checks the input locally before
 * posting email and code. It then shows the server's message or moves on to ResetPasswordActivity,
 * depending on the status field in the JSON reply.
 */
package com.dorratec.xsqclient.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity
{
	/**
	 * The captcha image is loaded from CODE_URL, and the email and code are posted to COMMIT_URL.
	 */
	private static final String CODE_URL = API.FORGET_GET_CODE;
	private static final String COMMIT_URL = API.FORGET_NEXT;
	/**
	 * Holds the most recently created instance; it is assigned in initGui.
	 */
	public static ForgetActivity forgetActivity;
	
	private ImageView codeIV;
	private EditText emailET;
	private EditText codeET;
	/**
	 * Filled from the input fields each time "next" is pressed.
	 */
	private String email;
	private String code;
	private DisplayImageOptions options;
	protected void initGui()
	{
		forgetActivity = this;
		codeIV = (ImageView) findViewById(R.id.forget_code_IV);
		emailET = (EditText) findViewById(R.id.forget_email_ET);
		codeET = (EditText) findViewById(R.id.forget_code_ET);
		
		// The loader must be initialized before displayImage is used, and options must be built
		// before showCode runs, so this order matters.
		initImageLoader(this);
		// Memory and disc caching are both off, so every showCode call fetches a fresh captcha
		// from the network. The forget_code drawable appears when the URI is empty or the load
		// fails.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.forget_code)
				.showImageOnFail(R.drawable.forget_code).cacheInMemory(false)
				.cacheOnDisc(false).displayer(new SimpleBitmapDisplayer())
				.build();
		
		showCode();
	}
	
	/**
	 * Configures the process-wide ImageLoader singleton with thread priority NORM_PRIORITY - 2,
	 * that is 5 - 2 = 3.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	protected void initAction()
	{
		
	}
	
	protected void initData()
	{
		
	}
	
	@Override
	protected int getContentLayout()
	{
		return R.layout.activity_forget;
	}
	
	// 单击事件的回调方法
	public void click(View v)
	{
		switch (v.getId())
		{
		// 返回
		case R.id.forget_back_IB:
			finish();
			break;
		// 刷新验证码
		case R.id.forget_code_IV:
			showCode();
			break;
		// 下一步
		case R.id.forget_next_IB:
			// The checks run in order: email is empty, then email format, then code is empty. The
			// first failure shows a toast and breaks out, so no request is sent.
			email = emailET.getText().toString();
			code = codeET.getText().toString();
			if(email.length()==0)
			{
				Toast.makeText(activity, "请输入邮箱！", 1000).show();
				break;
			}
			if(!checkEmail(email))
			{
				Toast.makeText(activity, "邮箱格式错误！", 1000).show();
				break;
			}
			if(code.length()==0)
			{
				Toast.makeText(activity, "请输入验证码！", 1000).show();
				break;
			}
			
			RequestParams params = new RequestParams();
			params.put("email", email);
			params.put("code", code);
			AsyncHttpClientUtil.post(AppContext.mainApp, COMMIT_URL, params, new TextHttpResponseHandler()
			{

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable)
				{
					Toast.makeText(activity, "网络请求失败！", 1000).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{

					JSONObject jo;
					try
					{
						jo = new JSONObject(responseString);
						// "s" arrives as a string and is parsed as an int. 0 shows the server text
						// in "r"; 1 shows a confirmation and opens ResetPasswordActivity. Any
						// other value only reaches the log below.
						String status = jo.getString("s");
						if(Integer.parseInt(status)==0)
						{
							Toast.makeText(activity, new JSONObject(responseString).getString("r"), 1000).show();
						}
						else if(Integer.parseInt(status)==1)
						{
							Toast.makeText(activity, "验证码已发送至您的邮箱，请查看！", 1000).show();
							Intent intent = new Intent(activity, ResetPasswordActivity.class);
							activity.startActivity(intent);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Logs the raw reply whether or not the JSON could be parsed.
					Log.d("---forget-->", responseString);
				}

			});
			break;
		default:
			break;
		}
	}

	// 显示图片验证码
	private void showCode()
	{
		// Reloads the same URL each time; the no-cache options make a tap on the image show a new
		// code.
		ImageLoader.getInstance().displayImage(
				CODE_URL, codeIV, options);
	}
	
	//检测是否为合法邮箱
	public boolean checkEmail(String email)
	   {
	       boolean flag = false;
	       try{
	              String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	              Pattern regex = Pattern.compile(check);
	              Matcher matcher = regex.matcher(email);
	              flag = matcher.matches();
	           }catch(Exception e){
	           // Pattern.matcher throws on a null argument, so a null email ends up here and
	           // returns false.
	           flag = false;
	        }
	       return flag;
	   }
}
