/*
 * Popup ad record filled through setters. Only title, url and img have getters, so id, type,
 * controller and status are stored but cannot be read back through this class.
 */
package com.dorratec.xsqclient.bean;

/**
 * 弹窗广告
 */
public class AD {
	private String id;
	private String title;
	private String type;
	private String url;
	private String controller;
	private String status;
	private String img;

	/**
	 * Every field starts null and is set one by one through its setter.
	 */
	public AD() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
