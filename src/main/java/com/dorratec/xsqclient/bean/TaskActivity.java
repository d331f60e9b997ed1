/*
 * Slide activity entry that AppConfig stores as a serialized list, hence Serializable. The
 * no-argument constructor leaves every field null; only picture has a setter.
 */
package com.dorratec.xsqclient.bean;

import java.io.Serializable;

/**
 * 幻灯活动, saved in AppConfig as a serialized list.
 */
public class TaskActivity implements Serializable {
	/**
	 * Fixed at 1 so lists saved earlier still deserialize; incompatible field changes need a new
	 * value.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String picture;
	private String id;

	public TaskActivity() {
	}

	public TaskActivity(String url, String picture, String id) {
		this.url = url;
		this.picture = picture;
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getId() {
		return id;
	}
}
