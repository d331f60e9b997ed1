/*
 * Logged-in user profile held as plain String fields, amounts included. Every field has a getter
 * and setter except realname, which only has a setter. AppContext.loginSuccess gets one from
 * JsonParse, appends the current time to avatar and saves it through XSUserService; autoLogin
 * later reads the saved name and pwd back to log in again. Nothing here checks or converts values,
 * so counts and balances stay as the text received.
 */
package com.dorratec.xsqclient.bean;

import java.io.Serializable;

/**
 * 用户, stored in the user_info table (which has no realname column).
 */
public class User implements Serializable {
	/**
	 * Fixed at 1 so serialized users stay readable; incompatible field changes need a new value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String level;
	/**
	 * autoLogin posts this saved value as the password, so it must hold what the login endpoint
	 * accepts.
	 */
	private String pwd;
	/**
	 * Balance fields are text; arithmetic on them has to parse first.
	 */
	private String jifenbao;
	private String money;
	private String jifen;
	private String email;
	private String mobile;
	private String qq;
	private String alipay;
	private String tbnick;
	/**
	 * Set but never read here: no getter exists.
	 */
	private String realname;
	private String signnum;
	private String signtime;
	/**
	 * loginSuccess turns ".../a.jpg" into ".../a.jpg?" plus a yyyy-MM-dd HH:mm:ss timestamp, so
	 * the stored value carries that suffix.
	 */
	private String avatar;
	private String code_uid;
	/**
	 * Frozen and live amounts are separate strings; nothing here keeps them consistent with the
	 * totals.
	 */
	private String freeze_jifenbao;
	private String live_jifenbao;
	private String freeze_jifen;
	private String live_jifen;
	private String freeze_money;
	private String live_money;
	/**
	 * Message count stored as text.
	 */
	private String msg_num;
	private String dengji;
	private String dengji_img;
	private String default_pwd;

	/**
	 * Fields start null and are filled by setters, as JsonParse and the stored-user load do.
	 */
	public User() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getJifenbao() {
		return jifenbao;
	}

	public void setJifenbao(String jifenbao) {
		this.jifenbao = jifenbao;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getTbnick() {
		return tbnick;
	}

	public void setTbnick(String tbnick) {
		this.tbnick = tbnick;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSignnum() {
		return signnum;
	}

	public void setSignnum(String signnum) {
		this.signnum = signnum;
	}

	public String getSigntime() {
		return signtime;
	}

	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Stores the value exactly as given; the timestamp suffix is added by the caller.
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCode_uid() {
		return code_uid;
	}

	public void setCode_uid(String code_uid) {
		this.code_uid = code_uid;
	}

	public String getFreeze_jifenbao() {
		return freeze_jifenbao;
	}

	public void setFreeze_jifenbao(String freeze_jifenbao) {
		this.freeze_jifenbao = freeze_jifenbao;
	}

	public String getLive_jifenbao() {
		return live_jifenbao;
	}

	public void setLive_jifenbao(String live_jifenbao) {
		this.live_jifenbao = live_jifenbao;
	}

	public String getFreeze_jifen() {
		return freeze_jifen;
	}

	public void setFreeze_jifen(String freeze_jifen) {
		this.freeze_jifen = freeze_jifen;
	}

	public String getLive_jifen() {
		return live_jifen;
	}

	public void setLive_jifen(String live_jifen) {
		this.live_jifen = live_jifen;
	}

	public String getFreeze_money() {
		return freeze_money;
	}

	public void setFreeze_money(String freeze_money) {
		this.freeze_money = freeze_money;
	}

	public String getLive_money() {
		return live_money;
	}

	public void setLive_money(String live_money) {
		this.live_money = live_money;
	}

	public String getMsg_num() {
		return msg_num;
	}

	public void setMsg_num(String msg_num) {
		this.msg_num = msg_num;
	}

	public String getDengji() {
		return dengji;
	}

	public void setDengji(String dengji) {
		this.dengji = dengji;
	}

	public String getDengji_img() {
		return dengji_img;
	}

	public void setDengji_img(String dengji_img) {
		this.dengji_img = dengji_img;
	}

	public String getDefault_pwd() {
		return default_pwd;
	}

	public void setDefault_pwd(String default_pwd) {
		this.default_pwd = default_pwd;
	}
}
