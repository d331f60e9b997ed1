/*
 * Withdrawal record: status, money and addtime are set once, can all be read, and cannot be
 * changed.
 */
package com.dorratec.xsqclient.bean;

/**
 * 提现记录
 */
public class TX {
	private String status;
	private String money;
	private String addtime;

	public TX(String status, String money, String addtime) {
		this.status = status;
		this.money = money;
		this.addtime = addtime;
	}

	public String getStatus() {
		return status;
	}

	public String getMoney() {
		return money;
	}

	public String getAddtime() {
		return addtime;
	}
}
