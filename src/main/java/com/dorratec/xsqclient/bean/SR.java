/*
 * Income record: four strings set at construction, each with a getter and none with a setter, so
 * an instance never changes after creation.
 */
package com.dorratec.xsqclient.bean;

/**
 * 收入记录
 */
public class SR {
	private String title;
	private String jifenbao;
	private String money;
	private String addtime;

	public SR(String title, String jifenbao, String money, String addtime) {
		this.title = title;
		this.jifenbao = jifenbao;
		this.money = money;
		this.addtime = addtime;
	}

	public String getTitle() {
		return title;
	}

	public String getJifenbao() {
		return jifenbao;
	}

	public String getMoney() {
		return money;
	}

	public String getAddtime() {
		return addtime;
	}
}
