/*
 * Holds one favourited product (我的收藏) as strings set once in the constructor. Getters exist for
 * id, title, credit, price, promotion price, the second image and tips; iid, pic_url,
 * coupon_price, img and discount are stored but have no getter here.
 */
package com.dorratec.xsqclient.bean;

/**
 * 我的收藏
 */
public class WDSC {
	private String id;
	private String title;
	private String iid;
	private String credit;
	private String pic_url;
	private String price;
	private String coupon_price;
	private String promotion_price;
	private String img;
	private String img2;
	private String discount;
	private String tips;

	/**
	 * Arguments are taken in field order; all twelve are Strings, so two swapped arguments still
	 * compile.
	 */
	public WDSC(String id, String title, String iid, String credit, String pic_url, String price, String coupon_price, String promotion_price, String img, String img2, String discount, String tips) {
		this.id = id;
		this.title = title;
		this.iid = iid;
		this.credit = credit;
		this.pic_url = pic_url;
		this.price = price;
		this.coupon_price = coupon_price;
		this.promotion_price = promotion_price;
		this.img = img;
		this.img2 = img2;
		this.discount = discount;
		this.tips = tips;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCredit() {
		return credit;
	}

	public String getPrice() {
		return price;
	}

	public String getPromotion_price() {
		return promotion_price;
	}

	public String getImg2() {
		return img2;
	}

	public String getTips() {
		return tips;
	}
}
