/*
 * Withdrawal rules received as ten strings and set once. Limits stay text, so any numeric check
 * must parse them first. Getters exist for seven fields; max_limit, user_level and level_limit
 * have none.
 */
package com.dorratec.xsqclient.bean;

/**
 * 提现规则
 */
public class TiXianRule {
	private String jifenbao;
	private String money;
	private String min_limit;
	private String max_limit;
	private String alipay;
	private String realname;
	private String user_level;
	private String level_limit;
	private String mobile;
	private String mobileTest;

	/**
	 * Ten Strings in field order; a swap still compiles, so the order has to be kept.
	 */
	public TiXianRule(String jifenbao, String money, String min_limit, String max_limit, String alipay, String realname, String user_level, String level_limit, String mobile, String mobileTest) {
		this.jifenbao = jifenbao;
		this.money = money;
		this.min_limit = min_limit;
		this.max_limit = max_limit;
		this.alipay = alipay;
		this.realname = realname;
		this.user_level = user_level;
		this.level_limit = level_limit;
		this.mobile = mobile;
		this.mobileTest = mobileTest;
	}

	public String getJifenbao() {
		return jifenbao;
	}

	public String getMoney() {
		return money;
	}

	public String getMin_limit() {
		return min_limit;
	}

	public String getAlipay() {
		return alipay;
	}

	public String getRealname() {
		return realname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobileTest() {
		return mobileTest;
	}
}
