/*
 * Mutable holder for one int flag, so a list item's checked state can change in place.
 */
package com.dorratec.xsqclient.bean;

/**
 * 收藏列表的选中状态: 0 未选, 1 选中
 */
public class IsCheck {
	private int isCheck;

	public IsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
}
