/*
 * Product record whose thirteen values, all strings, are set in one constructor call. Only like
 * can change afterwards, through setLike; nick, iid, coupon_price and img2 are stored without
 * getters.
 */
package com.dorratec.xsqclient.bean;

/**
 * 商品
 */
public class Commodity {
	private String id;
	private String title;
	private String nick;
	private String iid;
	private String pic_url;
	/**
	 * Prices and discount are kept as the text received; nothing here parses them.
	 */
	private String price;
	private String coupon_price;
	private String promotion_price;
	private String img;
	private String img2;
	private String discount;
	private String tips;
	private String like;

	/**
	 * Arguments follow field order; since all are Strings, swapping two still compiles, so callers
	 * must keep the order.
	 */
	public Commodity(String id, String title, String nick, String iid, String pic_url, String price, String coupon_price, String promotion_price, String img, String img2, String discount, String tips, String like) {
		this.id = id;
		this.title = title;
		this.nick = nick;
		this.iid = iid;
		this.pic_url = pic_url;
		this.price = price;
		this.coupon_price = coupon_price;
		this.promotion_price = promotion_price;
		this.img = img;
		this.img2 = img2;
		this.discount = discount;
		this.tips = tips;
		this.like = like;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPrice() {
		return price;
	}

	public String getPromotion_price() {
		return promotion_price;
	}

	public String getImg() {
		return img;
	}

	public String getDiscount() {
		return discount;
	}

	public String getTips() {
		return tips;
	}

	public String getLike() {
		return like;
	}

	/**
	 * The only setter, so the like value can be updated in place after construction.
	 */
	public void setLike(String like) {
		this.like = like;
	}
}
