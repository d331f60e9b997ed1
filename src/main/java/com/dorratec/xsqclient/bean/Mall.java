/*
 * Mall entry built by the five-argument constructor and never changed; click_url is stored without
 * a getter. AppContext keeps a list of these as its mall list.
 */
package com.dorratec.xsqclient.bean;

/**
 * 商城
 */
public class Mall {
	private String title;
	private String fan;
	private String img;
	private String click_url;
	private String id;

	public Mall(String title, String fan, String img, String click_url, String id) {
		this.title = title;
		this.fan = fan;
		this.img = img;
		this.click_url = click_url;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getFan() {
		return fan;
	}

	public String getImg() {
		return img;
	}

	public String getId() {
		return id;
	}
}
