/*
 * Stores the signed-in user in AppConfig's SQLite user_info table and reads it back as a User.
 * saveObject clears the table before inserting, and getObject reads only the first row;
 * deleteObject empties the table on sign-out. Each call gets the database from AppConfig and
 * closes it in finally. Every exception is printed and swallowed, so callers see null or nothing
 * rather than an error.
 */
package com.dorratec.xsqclient.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorratec.xsqclient.app.AppConfig;
import com.dorratec.xsqclient.bean.User;

/**
 * The current user, kept as the single row of AppConfig's user_info table. That table has no
 * realname column, so realname is not kept.
 */
public class XSUserService {
	/**
	 * Shared AppConfig instance; it supplies the database and closes it after each call.
	 */
	private AppConfig appConfig;

	public XSUserService(Context context) {
		appConfig = AppConfig.getAppConfig(context);
	}

	/** 读取当前用户; null when none is stored */
	public User getObject() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = appConfig.getSQLiteDatabase();
			// With select * and moveToFirst, only the first row is read if several exist.
			cursor = db.rawQuery("select * from user_info", null);
			// An empty table means no signed-in user: null is returned before anything is built,
			// and finally still closes the database.
			if (!cursor.moveToFirst()) {
				return null;
			}
			// Columns are looked up by name through getString, so the table's column order does
			// not matter.
			User user = new User();
			user.setId(getString(cursor, "id"));
			user.setName(getString(cursor, "name"));
			user.setLevel(getString(cursor, "level"));
			user.setPwd(getString(cursor, "pwd"));
			user.setJifenbao(getString(cursor, "jifenbao"));
			user.setMoney(getString(cursor, "money"));
			user.setJifen(getString(cursor, "jifen"));
			user.setEmail(getString(cursor, "email"));
			user.setMobile(getString(cursor, "mobile"));
			user.setQq(getString(cursor, "qq"));
			user.setAlipay(getString(cursor, "alipay"));
			user.setTbnick(getString(cursor, "tbnick"));
			user.setSignnum(getString(cursor, "signnum"));
			user.setSigntime(getString(cursor, "signtime"));
			user.setAvatar(getString(cursor, "avatar"));
			user.setCode_uid(getString(cursor, "code_uid"));
			user.setFreeze_jifenbao(getString(cursor, "freeze_jifenbao"));
			user.setLive_jifenbao(getString(cursor, "live_jifenbao"));
			user.setFreeze_jifen(getString(cursor, "freeze_jifen"));
			user.setLive_jifen(getString(cursor, "live_jifen"));
			user.setFreeze_money(getString(cursor, "freeze_money"));
			user.setLive_money(getString(cursor, "live_money"));
			user.setMsg_num(getString(cursor, "msg_num"));
			user.setDengji(getString(cursor, "dengji"));
			user.setDengji_img(getString(cursor, "dengji_img"));
			user.setDefault_pwd(getString(cursor, "default_pwd"));
			// Returned from inside try; the finally block still closes db and cursor first.
			return user;
		} catch (Exception ex) {
			// Any failure is printed and falls through to the null return below, the same result
			// as an empty table.
			ex.printStackTrace();
		} finally {
			appConfig.closeDb(db, cursor);
		}
		return null;
	}

	/** 保存用户: replaces the stored one */
	public void saveObject(User user) {
		SQLiteDatabase db = null;
		try {
			db = appConfig.getSQLiteDatabase();
			// Keys must match user_info column names exactly; SQLiteDatabase.insert returns -1
			// instead of throwing when a column is missing.
			ContentValues values = new ContentValues();
			values.put("id", user.getId());
			values.put("name", user.getName());
			values.put("level", user.getLevel());
			values.put("pwd", user.getPwd());
			values.put("jifenbao", user.getJifenbao());
			values.put("money", user.getMoney());
			values.put("jifen", user.getJifen());
			values.put("email", user.getEmail());
			values.put("mobile", user.getMobile());
			values.put("qq", user.getQq());
			values.put("alipay", user.getAlipay());
			values.put("tbnick", user.getTbnick());
			values.put("signnum", user.getSignnum());
			values.put("signtime", user.getSigntime());
			values.put("avatar", user.getAvatar());
			values.put("code_uid", user.getCode_uid());
			values.put("freeze_jifenbao", user.getFreeze_jifenbao());
			values.put("live_jifenbao", user.getLive_jifenbao());
			values.put("freeze_jifen", user.getFreeze_jifen());
			values.put("live_jifen", user.getLive_jifen());
			values.put("freeze_money", user.getFreeze_money());
			values.put("live_money", user.getLive_money());
			values.put("msg_num", user.getMsg_num());
			values.put("dengji", user.getDengji());
			values.put("dengji_img", user.getDengji_img());
			values.put("default_pwd", user.getDefault_pwd());
			// Delete with no where clause clears every row, so the insert below leaves just this
			// user; the two calls are not wrapped in a transaction.
			db.delete("user_info", null, null);
			db.insert("user_info", null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// No cursor was opened here, so null is passed for it.
			appConfig.closeDb(db, null);
		}
	}

	/** 删除用户(退出登录) */
	public void deleteObject() {
		SQLiteDatabase db = null;
		try {
			db = appConfig.getSQLiteDatabase();
			// A null where clause removes all rows; getObject then returns null.
			db.delete("user_info", null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			appConfig.closeDb(db, null);
		}
	}

	/**
	 * getColumnIndex returns -1 for a column the result lacks, so each name must match user_info
	 * exactly.
	 */
	private String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}
}
