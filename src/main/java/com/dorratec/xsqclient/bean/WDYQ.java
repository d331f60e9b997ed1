/*
 * Holds one invitee row (我的邀请): the invited username with its rebate and reward, kept as strings
 * and read through getters.
 */
package com.dorratec.xsqclient.bean;

/**
 * 我的邀请
 */
public class WDYQ {
	private String username;
	private String rebate;
	private String reward;

	public WDYQ(String username, String rebate, String reward) {
		this.username = username;
		this.rebate = rebate;
		this.reward = reward;
	}

	public String getUsername() {
		return username;
	}

	public String getRebate() {
		return rebate;
	}

	public String getReward() {
		return reward;
	}
}
