/*
 * Carries the user's earnings figures and pay account as plain strings, exactly as received;
 * nothing here parses or checks them.
 */
package com.MIRIVO.sph.bean;

/**
 * Balance of the user (cash and recycle coins) and the bound pay account.
 */
public class MyEarnBean {
	/**
	 * cashBalance and payAccount have only getters, so they are set only by reflective filling and
	 * are null otherwise.
	 */
	private String cashBalance;
	/**
	 * All amounts are strings, so any arithmetic or comparison needs parsing first.
	 */
	private String income;
	private String payAccount;
	private String coinBalance;
	private String coinTotal;

	public String getCashBalance() {
		return cashBalance;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public String getCoinBalance() {
		return coinBalance;
	}

	public void setCoinBalance(String coinBalance) {
		this.coinBalance = coinBalance;
	}

	public String getCoinTotal() {
		return coinTotal;
	}

	public void setCoinTotal(String coinTotal) {
		this.coinTotal = coinTotal;
	}
}
