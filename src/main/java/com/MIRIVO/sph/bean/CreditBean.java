/*
 * Carries a user's credit data: one CreditUserBean and a list of CreditChildBean entries, both
 * stored and returned by reference.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.List;

public class CreditBean extends BaseDataBean {
	private static final long serialVersionUID = -4561615097594939304L;
	private CreditUserBean user;

	private List<CreditChildBean> result;

	public CreditUserBean getUser() {
		return user;
	}

	public void setUser(CreditUserBean user) {
		this.user = user;
	}

	public List<CreditChildBean> getResult() {
		return result;
	}

	public void setResult(List<CreditChildBean> result) {
		this.result = result;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing CreditBean, created as
	 * outer.new CreditChildBean(), and keeps a hidden reference to it. Java serialization of an
	 * entry also writes that CreditBean.
	 */
	public class CreditChildBean implements Serializable{

		private static final long serialVersionUID = 7789734374837111817L;
		private String title;
		/**
		 * Typed int, defaulting to 0 when unset.
		 */
		private  int scoreStr;
		private String createTimeStr;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getScoreStr() {
			return scoreStr;
		}

		public void setScoreStr(int scoreStr) {
			this.scoreStr = scoreStr;
		}

		public String getCreateTimeStr() {
			return createTimeStr;
		}

		public void setCreateTimeStr(String createTimeStr) {
			this.createTimeStr = createTimeStr;
		}
	}

	/**
	 * Also an inner class bound to an enclosing CreditBean, with the same creation and
	 * serialization rule as CreditChildBean.
	 */
	public class CreditUserBean implements Serializable{
		private static final long serialVersionUID = 3670394895520186335L;
		private String userId;
		/**
		 * Stored as a String, like defaultCreditScore; this class does no parsing or comparison of
		 * the two.
		 */
		private String creditScore;
		private String defaultCreditScore;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getCreditScore() {
			return creditScore;
		}

		public void setCreditScore(String creditScore) {
			this.creditScore = creditScore;
		}

		public String getDefaultCreditScore() {
			return defaultCreditScore;
		}

		public void setDefaultCreditScore(String defaultCreditScore) {
			this.defaultCreditScore = defaultCreditScore;
		}
	}

}
