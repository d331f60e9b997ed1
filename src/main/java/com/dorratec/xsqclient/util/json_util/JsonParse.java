/*
 * Turns JSON reply strings into the app's bean objects. Every method parses the text as an object
 * and reads its "r" member: a single object for the user and ad parsers, an array of objects for
 * each list parser. Each field is read with getString and handed to a setter or a constructor. A
 * JSONException is printed and swallowed, so the caller always gets a bean or list back, possibly
 * only partly filled. The methods are static and share no state.
 */
package com.dorratec.xsqclient.util.json_util;

import android.util.Log;

import com.dorratec.xsqclient.bean.AD;
import com.dorratec.xsqclient.bean.Commodity;
import com.dorratec.xsqclient.bean.MALLOrder;
import com.dorratec.xsqclient.bean.Mall;
import com.dorratec.xsqclient.bean.SR;
import com.dorratec.xsqclient.bean.Slide;
import com.dorratec.xsqclient.bean.TBOrder;
import com.dorratec.xsqclient.bean.TX;
import com.dorratec.xsqclient.bean.User;
import com.dorratec.xsqclient.bean.WDSC;
import com.dorratec.xsqclient.bean.WDYQ;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers cannot tell a failed parse from a successful one except by looking for unset fields or a
 * short list.
 */
public class JsonParse {
	/**
	 * 解析用户类
	 */
	public static User parseJson2User(String jsonString) {
		// Created before the try so that it can still be returned when parsing throws.
		User user = new User();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
           	// "r" must be a JSON object here; a missing or non-object "r" throws before any field
           	// is set.
           	jsonObj = jsonObj.getJSONObject("r");
           	// Fields are read in this order and getString throws on the first missing key, so
           	// every setter after that key is skipped. Numeric JSON values are coerced to their
           	// text form.
           	user.setId(jsonObj.getString("id"));
           	user.setName(jsonObj.getString("name"));
           	user.setLevel(jsonObj.getString("level"));
           	user.setPwd(jsonObj.getString("pwd"));
           	user.setJifenbao(jsonObj.getString("jifenbao"));
           	user.setMoney(jsonObj.getString("money"));
           	user.setJifen(jsonObj.getString("jifen"));
           	user.setEmail(jsonObj.getString("email"));
           	user.setMobile(jsonObj.getString("mobile"));
           	user.setQq(jsonObj.getString("qq"));
           	user.setAlipay(jsonObj.getString("alipay"));
           	user.setTbnick(jsonObj.getString("tbnick"));
           	user.setRealname(jsonObj.getString("realname"));
           	user.setSignnum(jsonObj.getString("signnum"));
           	user.setSigntime(jsonObj.getString("signtime"));
           	user.setAvatar(jsonObj.getString("avatar"));
           	user.setCode_uid(jsonObj.getString("code_uid"));
           	user.setFreeze_jifenbao(jsonObj.getString("freeze_jifenbao"));
           	user.setLive_jifenbao(jsonObj.getString("live_jifenbao"));
           	user.setFreeze_jifen(jsonObj.getString("freeze_jifen"));
           	user.setLive_jifen(jsonObj.getString("live_jifen"));
           	user.setFreeze_money(jsonObj.getString("freeze_money"));
           	user.setLive_money(jsonObj.getString("live_money"));
           	user.setMsg_num(jsonObj.getString("msg_num"));
           	user.setDengji(jsonObj.getString("dengji"));
           	user.setDengji_img(jsonObj.getString("dengji_img"));
           	user.setDefault_pwd(jsonObj.getString("default_pwd"));
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		// Returned whether or not the parse succeeded; after a failure only the fields read before
		// the missing key hold values.
		return user;

	}

	/**
	 * 解析AD对象
	 */
	public static AD parseJson2AD(String jsonString) {
		// Same contract as the user parser: the object is returned even when "r" or one of its
		// keys is missing.
		AD ad = new AD();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
           	// "r" must be an object, not an array.
           	jsonObj = jsonObj.getJSONObject("r");
           	ad.setId(jsonObj.getString("id"));
           	ad.setTitle(jsonObj.getString("title"));
           	ad.setType(jsonObj.getString("type"));
           	ad.setUrl(jsonObj.getString("url"));
           	ad.setController(jsonObj.getString("controller"));
           	ad.setStatus(jsonObj.getString("status"));
           	ad.setImg(jsonObj.getString("img"));
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return ad;

	}

	/**
	 * 解析商城列表
	 */
	public static ArrayList<Mall> parseJsonToMallList(String jsonDataString) {
		// Built before the try, so a failure part-way returns the items already added; a failure
		// on "r" itself returns an empty list.
		ArrayList<Mall> list = new ArrayList<Mall>();
		JSONObject jsonObj;
		try {
			JSONObject jsonObjs = new JSONObject(jsonDataString);
			// "r" must be an array; an object or a missing "r" throws JSONException and yields an
			// empty list.
			JSONArray jsonArray = jsonObjs.getJSONArray("r");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element must be a JSON object. Any other element, including JSON null,
				// fails the cast with ClassCastException, which the JSONException handler below
				// does not catch.
				jsonObj = (JSONObject) jsonArray.opt(i);
				String title = jsonObj.getString("title");
				String fan = jsonObj.getString("fan");
				String img = jsonObj.getString("img");
				String click_url = jsonObj.getString("click_url");
				String id = jsonObj.getString("id");
				// Arguments go in the constructor's order, which differs from the order the keys
				// are read.
				list.add(new Mall(title, fan, img, click_url, id));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;

	}
	
	/**
	 * 解析商品信息列表
	 */
	public static ArrayList<Commodity> parseJsonToCommodityList(String jsonDataString) {
		// An empty "r" array gives an empty list, and a missing key in item k keeps items 0 to
		// k-1.
		ArrayList<Commodity> list = new ArrayList<Commodity>();
		JSONObject jsonObj;
		try {
			JSONObject jsonObjs = new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObjs.getJSONArray("r");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.opt(i);
				String id = jsonObj.getString("id");
				String title = jsonObj.getString("title");
				String nick = jsonObj.getString("nick");
				String iid = jsonObj.getString("iid");
				String pic_url = jsonObj.getString("pic_url");
				String price = jsonObj.getString("price");
				String coupon_price = jsonObj.getString("coupon_price");
				String promotion_price = jsonObj.getString("promotion_price");
				String img = jsonObj.getString("img");
				String img2 = jsonObj.getString("img2");
				String discount = jsonObj.getString("discount");
				String tips = jsonObj.getString("tips");
				String like = jsonObj.getString("like");
				
				// All thirteen values are passed in the same order they were read.
				list.add(new Commodity(id,title, nick, iid, pic_url, price, coupon_price, promotion_price, img, img2, discount, tips, like));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;

	}
	
	/**
	 * 解析淘宝订单列表
	 */
	public static ArrayList<TBOrder> parseJsonToTBOrderList(String jsonDataString) {
		ArrayList<TBOrder> list = new ArrayList<TBOrder>();
		// The raw reply text is written to the debug log before parsing.
		JSONObject jsonObj;Log.d("---json--->",jsonDataString);
		try {
			JSONObject jsonObjs = new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObjs.getJSONArray("r");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.opt(i);
				String id = jsonObj.getString("id");
				String item_title = jsonObj.getString("item_title");
				String num_iid = jsonObj.getString("num_iid");
				String pay_price = jsonObj.getString("pay_price");
				String jifenbao = jsonObj.getString("jifenbao");
				String trade_id = jsonObj.getString("trade_id");
				String pay_time = jsonObj.getString("pay_time");
				String create_time = jsonObj.getString("create_time");
				String status = jsonObj.getString("status");
				String pic = jsonObj.getString("pic");
				
				// A missing key in any element stops the loop there, so the list holds only the
				// earlier orders.
				list.add(new TBOrder(id,item_title,num_iid,pay_price,jifenbao,trade_id,pay_time,create_time,status, pic));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;

	}
	/**
	 * 解析商城订单列表
	 */
	public static ArrayList<MALLOrder> parseJsonToMALLOrderList(String jsonDataString) {
		ArrayList<MALLOrder> list = new ArrayList<MALLOrder>();
		// Logs the raw reply, then follows the same parse-until-first-error pattern as the other
		// list parsers.
		JSONObject jsonObj;Log.d("---json--->",jsonDataString);
		try {
			JSONObject jsonObjs = new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObjs.getJSONArray("r");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.opt(i);
				String id = jsonObj.getString("id");
				String order_code = jsonObj.getString("order_code");
				String mall_name = jsonObj.getString("mall_name");
				String mall_id = jsonObj.getString("mall_id");
				String sales = jsonObj.getString("sales");
				String order_time = jsonObj.getString("order_time");
				String item_count = jsonObj.getString("item_count");
				String fxje = jsonObj.getString("fxje");
				String status = jsonObj.getString("status");
				String pic = jsonObj.getString("pic");
				
				// Ten values in read order; "pic" comes last.
				list.add(new MALLOrder(id,order_code,mall_name,mall_id,sales,order_time,item_count,fxje,status, pic));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;

	}
	
	/**
	 * 解析轮播图片
	 */
	public static ArrayList<Slide> parseJsonToSlideList(String jsonDataString) {
		// Each slide needs all four keys, or the list stops before that slide.
		ArrayList<Slide> list = new ArrayList<Slide>();
		JSONObject jsonObj;
		try {
			JSONObject jsonObjs = new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObjs.getJSONArray("r");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.opt(i);
				String img = jsonObj.getString("img");
				String url = jsonObj.getString("url");
				String title = jsonObj.getString("title");
				String id = jsonObj.getString("id");
				// The constructor takes title first, so the argument order differs from the read
				// order.
				list.add(new Slide(title,img,url, id));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;

	}
	
	/**
	 * 解析收入结构
	 */
	public static ArrayList<SR> parseJsonToSRList(String jsonDataString) {
		ArrayList<SR> list = new ArrayList<SR>();
		// The raw reply is logged at debug level before parsing.
		JSONObject jsonObj;Log.d("---json--->",jsonDataString);
		try {
			JSONObject jsonObjs = new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObjs.getJSONArray("r");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.opt(i);
				String title = jsonObj.getString("title");
				String jifenbao = jsonObj.getString("jifenbao");
				String money = jsonObj.getString("money");
				String addtime = jsonObj.getString("addtime");
				// Each entry keeps its four values as strings; amounts are not converted to
				// numbers.
				list.add(new SR(title, jifenbao, money, addtime));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 提现记录
	 */
	public static ArrayList<TX> parseJsonToTXList(String jsonDataString) {
		ArrayList<TX> list = new ArrayList<TX>();
		// Same logging and partial-list behaviour as the income parser.
		JSONObject jsonObj;Log.d("---json--->",jsonDataString);
		try {
			JSONObject jsonObjs = new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObjs.getJSONArray("r");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.opt(i);
				String status = jsonObj.getString("status");
				String money = jsonObj.getString("money");
				String addtime = jsonObj.getString("addtime");
				// A status, amount and time triple, in read order.
				list.add(new TX(status, money, addtime));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;

	}
	
	/**
	 * 我的收藏
	 */
	public static ArrayList<WDSC> parseJsonToWDSCList(String jsonDataString) {
		ArrayList<WDSC> list = new ArrayList<WDSC>();
		// Same shape as the commodity parser but with "credit" in place of "nick" and no "like"
		// key.
		JSONObject jsonObj;Log.d("---json--->",jsonDataString);
		try {
			JSONObject jsonObjs = new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObjs.getJSONArray("r");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.opt(i);
				String id = jsonObj.getString("id");
				String title = jsonObj.getString("title");
				String iid = jsonObj.getString("iid");
				String credit = jsonObj.getString("credit");
				String pic_url = jsonObj.getString("pic_url");
				String price = jsonObj.getString("price");
				String coupon_price = jsonObj.getString("coupon_price");
				String promotion_price = jsonObj.getString("promotion_price");
				String img = jsonObj.getString("img");
				String img2 = jsonObj.getString("img2");
				String discount = jsonObj.getString("discount");
				String tips = jsonObj.getString("tips");
				// Twelve values in read order.
				list.add(new WDSC(id,title,iid,credit,pic_url,price,coupon_price,promotion_price,img,img2,discount,tips));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;

	}
	
	/**
	 * 我的邀请
	 */
	public static ArrayList<WDYQ> parseJsonToWDYQList(String jsonDataString) {
		ArrayList<WDYQ> list = new ArrayList<WDYQ>();
		// Logs the raw reply, then reads three string keys from each element.
		JSONObject jsonObj;Log.d("---json--->",jsonDataString);
		try {
			JSONObject jsonObjs = new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObjs.getJSONArray("r");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.opt(i);
				String username = jsonObj.getString("username");
				String rebate = jsonObj.getString("rebate");
				String reward = jsonObj.getString("reward");
				// An element missing any of the three keys ends the list at that point.
				list.add(new WDYQ(username, rebate, reward));
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;

	}

	
}
