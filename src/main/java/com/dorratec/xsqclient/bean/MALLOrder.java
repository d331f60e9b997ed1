/*
 * Mall order record set once through the constructor. Getters exist for order_code, mall_name,
 * sales, fxje, status and pic; id, mall_id, order_time and item_count are stored without getters.
 */
package com.dorratec.xsqclient.bean;

/**
 * 商城订单
 */
public class MALLOrder {
	private String id;
	private String order_code;
	private String mall_name;
	private String mall_id;
	private String sales;
	private String order_time;
	private String item_count;
	private String fxje;
	private String status;
	private String pic;

	/**
	 * Ten Strings in field order; swapping two still compiles, so the order has to be kept.
	 */
	public MALLOrder(String id, String order_code, String mall_name, String mall_id, String sales, String order_time, String item_count, String fxje, String status, String pic) {
		this.id = id;
		this.order_code = order_code;
		this.mall_name = mall_name;
		this.mall_id = mall_id;
		this.sales = sales;
		this.order_time = order_time;
		this.item_count = item_count;
		this.fxje = fxje;
		this.status = status;
		this.pic = pic;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getMall_name() {
		return mall_name;
	}

	public String getSales() {
		return sales;
	}

	public String getFxje() {
		return fxje;
	}

	public String getStatus() {
		return status;
	}

	public String getPic() {
		return pic;
	}
}
