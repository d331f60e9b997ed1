/*
 * Slide record with four strings set by the constructor; img, url and id can be read, title has no
 * getter.
 */
package com.dorratec.xsqclient.bean;

/**
 * 幻灯片
 */
public class Slide {
	private String title;
	private String img;
	private String url;
	private String id;

	public Slide(String title, String img, String url, String id) {
		this.title = title;
		this.img = img;
		this.url = url;
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}
}
