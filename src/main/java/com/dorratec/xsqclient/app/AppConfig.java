/*
 * Keeps app-wide settings and device details behind one lazily built instance that holds the
 * application Context in a static field. String values go to the "sp" preference file and are
 * mirrored into a SQLite table named my_keys, so reads can fall back to the table when the
 * preference entry is empty. Serialized objects go to a separate "base64" preference file, and
 * cache entries keep their expiry under key + "_time". getAppConfig must be called before any
 * member that reads mContext, and the helpers open a fresh database on each call and close it
 * before returning.
 */
package com.dorratec.xsqclient.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dorratec.xsqclient.util.LogUtil;
import com.dorratec.xsqclient.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Singleton holding key-value storage, user_info table updates and network and phone lookups.
 */
@SuppressLint("NewApi") public class AppConfig {
	// 主要指屏幕宽度,暂时不用到屏幕密度上
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public final static int NETTYPE_WIFI = 0x01;
	public final static int NETTYPE_CMWAP = 0x02;
	public final static int NETTYPE_CMNET = 0x03;
	/**
	 * Key names for values kept in the string store; CONF_COOKIE is cleared on each first init.
	 */
	public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";
	public final static String CONF_COOKIE = "cookie";
	public static final String CONF_USERID = "id";
	public final static String CONF_JSESSIONID = "JSESSIONID";
	/**
	 * Volatile so the unsynchronized null check in getAppConfig sees a fully built instance that
	 * syncInit has published.
	 */
	private static volatile AppConfig appConfig = null;
	/**
	 * Set once in syncInit and read only by gethasIccCard.
	 */
	private TelephonyManager telephonyManager;

	/**
	 * Runs once under the class lock. mContext is set first because initKeyValueDB, createUserDb
	 * and removeString all read it. The my_keys table is created before removeString deletes from
	 * it. The cookie is cleared on every first init, so a cookie never outlives the process. The
	 * instance is published only once it is ready.
	 */
	private static synchronized void syncInit(Context context) {
		if (appConfig == null) {
			mContext = context;
			AppConfig config = new AppConfig();
			config.initKeyValueDB();
			config.createUserDb();
			config.removeString(AppConfig.CONF_COOKIE);
			config.telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			appConfig = config;
		}
	}

	/**
	 * Double-checked lazy init: the fast path skips the lock once the instance exists. The first
	 * Context passed wins; later Contexts are ignored.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			syncInit(context);
		}
		return appConfig;
	}

	/**
	 * Returns the lowercase MD5 string of the first signing certificate of the named package, with
	 * a fixed suffix appended, or null when the package or its signature cannot be read. It also
	 * writes the hash to a file under external storage and ignores write failures.
	 */
	public static String getSign() {
		Signature[] sign = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo("net.dorratec.fkzclient",
					PackageManager.GET_SIGNATURES);
			sign = info.signatures;
			String data1 = sign[0].toCharsString();
			int s = data1.length();
			LogUtil.log(s);
			sign[0].hashCode();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		String res = MD5.GetMD5Code(sign[0].toCharsString()).toLowerCase();
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/";
		String pic = "test.txt";
		File file = new File(path + "/fkz/image/" + pic);
		File filepath = new File(path + "/fkz/image");

		// mkdir creates only the last folder, so the write below succeeds only if the fkz folder
		// already exists.
		filepath.mkdir();

		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(res.getBytes());
			fos.close();
		} catch (Exception e) {

		}
		Log.e("dd", "md==" + res);

		return res + "SIGN_SALT_PLACEHOLDER";
	}

	/**
	 * 获得屏幕分辩率大小
	 */
	public void getValueAtScreen(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 获得屏幕的宽
		screenHeight = dm.heightPixels;// 获得屏幕的高
	}

	/**
	 * Uses the default preference file, which is separate from the "sp" file used by the typed
	 * getters and setters below.
	 */
	public SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	/**
	 * Flag in the default preferences that defaults to false until setIsStart has run.
	 */
	public boolean isStart(Context activity) {
		SharedPreferences sp = this.getSharedPreferences(activity);
		return sp.getBoolean("isStart", false);// 默认为false,未启动
	}

	public void setIsStart(Context activity) {
		SharedPreferences sp = this.getSharedPreferences(activity);
		sp.edit().putBoolean("isStart", true).commit();
	}

	public String getCookie() {
		return getString(CONF_COOKIE);
	}

	public void setCookie(String cookie) {
		setString(CONF_COOKIE, cookie);
	}

	public String getSessionId() {
		return getString(CONF_JSESSIONID);
	}

	public void setSessionId(String s) {
		setString(CONF_JSESSIONID, s);
	}

	/**
	 * The expiry is stored under key + "_time" as absolute milliseconds. For example, 60 seconds
	 * at a clock of 1,000,000 ms stores 1,060,000.
	 */
	public void setCache(String key, String value, int seconds) {
		setString(key, value);
		setLong(key + "_time", System.currentTimeMillis() + seconds * 1000L);
	}

	/**
	 * A key with no expiry reads 0 from getLong, so it counts as expired and is removed. For
	 * example, an expiry of 1,060,000 read at 1,070,000 removes the key and returns "".
	 */
	public String getCache(String key) {
		String val = "";
		long time = getLong(key + "_time");
		long cur = System.currentTimeMillis();
		if (time < cur) {
			removeString(key);
		} else {
			val = getString(key);
		}
		return val;
	}

	public void setCacheObject(String key, Object val, int seconds) {
		setObject(key, val);
		setLong(key + "_time", System.currentTimeMillis() + seconds * 1000L);
	}

	/**
	 * Same expiry rule as getCache, but it drops the entry from the "base64" file and returns null
	 * when expired.
	 */
	public Object getCacheObject(String key) {
		Object val = null;
		long time = getLong(key + "_time");
		long cur = System.currentTimeMillis();
		if (time < cur) {
			removeObject(key);
		} else {
			val = getObject(key);
		}
		return val;
	}

	/**
	 * Writes the preference and mirrors a non-null value into my_keys, so getString can recover it
	 * later from the table.
	 */
	public void setString(String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		try {
			Editor et = sp.edit();
			et.putString(key, value);
			et.commit();
			if (value != null) {
				insertKeyValue(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLong(String key, long value) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		try {
			Editor et = sp.edit();
			et.putLong(key, value);
			et.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 for a missing key or a read error, which getCache treats as already expired.
	 */
	public long getLong(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		long res = 0;
		try {
			res = sp.getLong(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public void setInt(String key, int value) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		try {
			Editor et = sp.edit();
			et.putInt(key, value);
			et.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds value to the stored int and saves an MD5 of the new total, so getPoint can verify it.
	 * For example, a stored 10 plus 5 saves 15 and the MD5 of "15".
	 */
	public void setPoint(String key, int value) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		try {
			int oldVal = this.getInt(key);
			int val = oldVal + value;
			// MD5 of the value, checked in getPoint to detect tampering
			setString(key + "_ser", MD5.GetMD5Code(String.valueOf(val)));
			Editor et = sp.edit();
			et.putInt(key, val);
			et.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes the total and its hash from both the preferences and my_keys.
	 */
	public void removePoint(String key) {
		try {
			this.removeString(key);
			this.removeString(key + "_ser");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the stored total only if its MD5 matches the saved hash. A missing key reads as 0,
	 * and an empty hash does not match the MD5 of "0", so the result is 0 and the key is removed.
	 */
	public int getPoint(String key) {
		int re = 0;
		String ser = this.getString(key + "_ser");
		int val = this.getInt(key);
		if (ser.equals(MD5.GetMD5Code(String.valueOf(val)))) {
			re = val;
		} else {
			// Only the total is removed here. The "_ser" entry stays in place.
			this.removeString(key);
		}
		return re;

	}

	public int getInt(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		int res = 0;
		try {
			res = sp.getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * An empty string counts as absent and triggers the lookup in my_keys. The method returns ""
	 * when neither store has the key, and null if an exception is caught.
	 */
	public String getString(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		String res = null;
		try {
			res = sp.getString(key, "");
			if ("".equals(res)) {
				res = this.getKeyValue(key);
			}

		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}

	/**
	 * Deletes from both stores; otherwise getString would bring the value back from my_keys.
	 */
	public void removeString(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.remove(key);
		et.commit();
		this.removeKeyValue(key);
	}

	public void setBoolean(String key, boolean value) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		try {
			Editor et = sp.edit();
			et.putBoolean(key, value);
			et.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getBoolean(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		boolean res = false;
		try {
			res = sp.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Clears only the "sp" file. Values mirrored in my_keys can still be returned by getString
	 * afterwards.
	 */
	public void clearString() {
		SharedPreferences sp = mContext.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.clear();
		et.commit();
	}

	/**
	 * Uses Java serialization, so ser must be Serializable. Otherwise the IOException is caught
	 * and nothing is stored.
	 */
	public void setObject(String key, Object ser) {
		SharedPreferences sp = mContext.getSharedPreferences("base64",
				Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(ser);
			String objectBase64 = Base64.encodeToString(
					baos.toByteArray(), Base64.DEFAULT);
			Editor et = sp.edit();
			et.putString(key, objectBase64);
			et.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A missing key decodes "" to zero bytes, so the ObjectInputStream constructor throws an
	 * IOException and the method returns null.
	 */
	public Object getObject(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("base64",
				Context.MODE_PRIVATE);
		Object obj = null;
		String objectBase64 = sp.getString(key, "");
		byte[] base64 = Base64.decode(objectBase64.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream bis = null;
		try {
			bis = new ObjectInputStream(bais);
			obj = bis.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bais != null)
					bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	public void removeObject(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("base64",
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.remove(key);
		et.commit();
	}

	public void clearObject() {
		SharedPreferences sp = mContext.getSharedPreferences("base64",
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.clear();
		et.commit();
	}

	/**
	 * Each call builds a new helper and opens a connection. The caller owns it and must close it,
	 * as closeDb does.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		return new DatabaseHelper(mContext).getWritableDatabase();
	}

	/**
	 * Accepts null for either argument so that finally blocks can call it after a failed open.
	 */
	public void closeDb(SQLiteDatabase db, Cursor cursor) {
		if (null != cursor)
			cursor.close();
		if (null != db)
			db.close();
	}

	@SuppressLint("NewApi")
	private static Context mContext;

	/**
	 * Returns "" both when no row matches and when the query fails, the same value getString
	 * treats as absent.
	 */
	public String getKeyValue(String key) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getSQLiteDatabase();
			cursor = db.rawQuery("select content from my_keys  where key_id=?",
					new String[] { key });
			if (!cursor.moveToFirst()) {
				return "";
			}
			return cursor.getString(cursor.getColumnIndex("content"));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, cursor);
		}
		return "";
	}

	/**
	 * Upsert: it updates the existing row first and inserts only when the update touched zero
	 * rows, which keeps key_id unique.
	 */
	public void insertKeyValue(String key, String value) {
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase();
			ContentValues values = new ContentValues();
			values.put("content", value);
			int r = db.update("my_keys", values, "key_id=?",
					new String[] { key });
			if (r == 0) {
				ContentValues values2 = new ContentValues();
				values2.put("content", value);
				values2.put("key_id", key);
				db.insert("my_keys", null, values2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, null);
		}
	}

	/**
	 * key_id is the primary key, so each key has at most one row. IF NOT EXISTS makes repeated
	 * calls harmless.
	 */
	public void initKeyValueDB() {
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase();
			db.execSQL("create TABLE IF NOT EXISTS my_keys (key_id varchar(64)    PRIMARY KEY ,"
					+ "  content  varchar(3000)  ) ");

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, null);
		}
	}

	/**
	 * A null key returns before opening the database; the finally block still runs closeDb with a
	 * null db.
	 */
	public void removeKeyValue(String key) {
		SQLiteDatabase db = null;
		try {
			if (key == null)
				return;
			db = getSQLiteDatabase();
			db.execSQL("delete from my_keys where  key_id=? ",
					new Object[] { key });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, null);
		}
	}

	/**
	 * Creates the user_info table with every column as varchar(32). IF NOT EXISTS leaves an
	 * existing table unchanged.
	 */
	public void createUserDb() {
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase();
			db.execSQL("create TABLE IF NOT EXISTS user_info ( id  varchar(32),"
					+ "name  varchar(32),"
					+ "level  varchar(32),"
					+ "pwd varchar(32),"
					+ "jifenbao varchar(32),"
					+ "money varchar(32),"
					+ "jifen  varchar(32),"
					+ "email  varchar(32),"
					+ "mobile  varchar(32),"
					+ "qq  varchar(32),"
					+ "alipay  varchar(32),"
					+ "tbnick  varchar(32),"
					+ "signnum  varchar(32),"
					+ "signtime  varchar(32),"
					+ "avatar  varchar(32),"
					+ "code_uid  varchar(32),"
					+ "freeze_jifenbao  varchar(32),"
					+ "live_jifenbao  varchar(32),"
					+ "freeze_jifen  varchar(32),"
					+ "live_jifen  varchar(32),"
					+ "freeze_money  varchar(32),"
					+ "live_money  varchar(32),"
					+ "msg_num  varchar(32)," + "dengji  varchar(32),"
					+ "dengji_img  varchar(32)," + "default_pwd  varchar(32)"

					+ " ) ");

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, null);
		}
	}

	/**
	 * Runs any SQL text as given, with no bound arguments, and logs and discards failures.
	 */
	public void execuSql(String sql) {
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase();
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, null);
		}
	}

	/**
	 * point is bound twice, once added to the exchanged total and once subtracted from the
	 * available total. The "addExchange" flag is set only if execSQL did not throw.
	 */
	public void updateExchangedPoints(int point, String userId) {
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase();
			db.execSQL(
					"update user_info set exchangedCount=exchangedCount+1 ,"
							+ "exchangedPointsCount=exchangedPointsCount+?, availablePointsCount=availablePointsCount-? "
							+ "where id=? ", new Object[] { point, point,
							userId });
			this.setBoolean("addExchange", true);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, null);
		}
	}

	/**
	 * Reverses the point move made by updateExchangedPoints but leaves exchangedCount unchanged,
	 * and sets the same flag.
	 */
	public void updateExchangedCancel(int point, String userId) {
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase();
			db.execSQL(
					"update user_info set  "
							+ "exchangedPointsCount=exchangedPointsCount-?, availablePointsCount=availablePointsCount+? "
							+ "where id=? ", new Object[] { point, point,
							userId });
			this.setBoolean("addExchange", true);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, null);
		}
	}

	/**
	 * Adds point to both the total and the available count, then sets the "addTask" flag if the
	 * update ran.
	 */
	public void updatePoint(int point, String userId) {
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase();
			db.execSQL("update user_info set pointsCount=pointsCount+? , availablePointsCount=availablePointsCount+? "
					+ "where id=? ", new Object[] { point, point, userId });
			this.setBoolean("addTask", true);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, null);
		}
	}

	public void updateBindTel(String bindTel, String userId) {
		SQLiteDatabase db = null;
		try {
			db = getSQLiteDatabase();
			db.execSQL("update user_info set bindTel= ?  " + "where id=? ",
					new Object[] { bindTel, userId });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDb(db, null);
		}
	}

	/**
	 * Looks up the telephony service on each call instead of reusing the cached field.
	 */
	public String getImei() {

		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		return mTelephonyMgr.getDeviceId();
	}

	public String getImsi() {

		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}

	public String getPhoneModel() {

		return Build.MODEL;
	}

	public String getAndroidId() {

		return Settings.Secure.getString(
				mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Wi-Fi gives "WIFI"; mobile data gives "CMWAP" on the cmwap access point, else "CMNET". Any
	 * other type, or no active network, gives "none".
	 */
	public String getNetType() {
		String netType = "none";
		ConnectivityManager connectionManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = "WIFI";
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				netType = "cmwap".equalsIgnoreCase(networkInfo.getExtraInfo()) ? "CMWAP" : "CMNET";
			}
		}
		return netType;
	}

	/**
	 * Joins the network type with the MAC address and SSID and strips the double quotes that
	 * WifiInfo puts around an SSID. For example, WIFI,mac,"home" becomes WIFI,mac,home.
	 */
	public String getNetAll() {
		String all = this.getNetType() + "," + this.getMacAddress();
		return all.replaceAll("\"", "");
	}

	/**
	 * Relies on the manager cached in syncInit, so it is only valid after getAppConfig has run.
	 */
	public boolean gethasIccCard() {

		return telephonyManager.hasIccCard();
	}

	/**
	 * Returns "MAC,SSID" when the Wi-Fi service is available. It returns "" if the service is
	 * absent or an exception is caught.
	 */
	public String getMacAddress() {
		String result = "";
		try {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				result = wifiInfo.getMacAddress();
				result = result + "," + wifiInfo.getSSID();
			}
		} catch (Exception e) {

		}
		return result;

	}
}
