/*
 * Order record with ten strings set by the constructor and never changed. Getters cover pay_price,
 * jifenbao, trade_id, status and pic; id, item_title, num_iid, pay_time and create_time are stored
 * without getters.
 */
package com.dorratec.xsqclient.bean;

/**
 * 淘宝订单
 */
public class TBOrder {
	private String id;
	private String item_title;
	private String num_iid;
	private String pay_price;
	private String jifenbao;
	private String trade_id;
	private String pay_time;
	private String create_time;
	private String status;
	private String pic;

	/**
	 * Arguments follow field order; all are Strings, so a swap still compiles.
	 */
	public TBOrder(String id, String item_title, String num_iid, String pay_price, String jifenbao, String trade_id, String pay_time, String create_time, String status, String pic) {
		this.id = id;
		this.item_title = item_title;
		this.num_iid = num_iid;
		this.pay_price = pay_price;
		this.jifenbao = jifenbao;
		this.trade_id = trade_id;
		this.pay_time = pay_time;
		this.create_time = create_time;
		this.status = status;
		this.pic = pic;
	}

	public String getPay_price() {
		return pay_price;
	}

	public String getJifenbao() {
		return jifenbao;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public String getStatus() {
		return status;
	}

	public String getPic() {
		return pic;
	}
}
