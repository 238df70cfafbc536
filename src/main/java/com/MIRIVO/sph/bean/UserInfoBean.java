/*
 * Gathers a user's profile, session and chat credentials, seller statistics and two local
 * selection flags in one Serializable bean. Many fields have only getters and are filled by
 * deserialization. Setters exist for the values the app changes locally, such as nickname, head
 * image, session, focus and counters. getSex2 turns the numeric sex code into display text, and
 * SellerLevelBean nests the level picture.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * User (buyer, seller, commenter...). selected / selectedForEditMode are the shopping cart state.
 */
public class UserInfoBean implements Serializable {
	private static final long serialVersionUID = 47987184670466647L;
	private int userId;
	private String nickName;
	private String headImg;
	private String easemobId;
	private String easemobPwd;
	private String sessionId;
	private String account;
	private String mobile;
	private String signature;
	/**
	 * An int code with a getter and setter; its values are not interpreted anywhere in this bean.
	 */
	private int status;
	private int sex; // 1 male, 2 female, 3 secret
	private String birth;
	private int newUser; // 1 first login
	private String promptMessage;
	private int isMerchant;
	private int official;
	private int group;
	/**
	 * An int here, unlike the String isFocus of the brand beans, so the two cannot be compared
	 * directly.
	 */
	private int isFocus;
	private int creditScore;
	private String workTime;
	private String identityName;
	private SellerLevelBean sellerLevel;
	/**
	 * These counts, scores and rates are Strings, passed through unparsed. Arithmetic on them
	 * needs a parse that can fail on empty or non-numeric text.
	 */
	private String fansNum;
	private String evalNum;
	private String descScore;
	private String serviceScore;
	private String tradeRate;
	private String onSaleNum;
	private String likeNum;
	private int merBonusNum;
	private String zoneBackground;
	/**
	 * Null until the bean is filled from data; no setter exists, so callers can only change it by
	 * mutating the returned list.
	 */
	private ArrayList<String> titleNames;
	/**
	 * Local flags that are not derived from any other field; the cart code sets them. selected and
	 * selectedForEditMode are independent, so edit mode can track its own choice.
	 */
	private boolean selected;
	private boolean selectedForEditMode;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getEasemobId() {
		return easemobId;
	}

	public String getEasemobPwd() {
		return easemobPwd;
	}

	public void setEasemobPwd(String easemobPwd) {
		this.easemobPwd = easemobPwd;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSignature() {
		return signature;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public int getNewUser() {
		return newUser;
	}

	public String getPromptMessage() {
		return promptMessage;
	}

	public int getIsMerchant() {
		return isMerchant;
	}

	public int getOfficial() {
		return official;
	}

	public int getGroup() {
		return group;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public int getCreditScore() {
		return creditScore;
	}

	public void setCreditScore(int creditScore) {
		this.creditScore = creditScore;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public String getIdentityName() {
		return identityName;
	}

	public SellerLevelBean getSellerLevel() {
		return sellerLevel;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public String getEvalNum() {
		return evalNum;
	}

	public String getDescScore() {
		return descScore;
	}

	public String getServiceScore() {
		return serviceScore;
	}

	public String getTradeRate() {
		return tradeRate;
	}

	public String getOnSaleNum() {
		return onSaleNum;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public int getMerBonusNum() {
		return merBonusNum;
	}

	public String getZoneBackground() {
		return zoneBackground;
	}

	public ArrayList<String> getTitleNames() {
		return titleNames;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelectedForEditMode() {
		return selectedForEditMode;
	}

	public void setSelectedForEditMode(boolean selectedForEditMode) {
		this.selectedForEditMode = selectedForEditMode;
	}

	/**
	 * sex as text (男, 女 or 保密), "" when unknown.
	 */
	public String getSex2() {
		// Example: sex 2 gives "女". The int default 0 of an unset bean, or any code outside 1 to
		// 3, falls to default and gives "".
		switch (sex) {
		case 1:
			return "男";
		case 2:
			return "女";
		case 3:
			return "保密";
		default:
			return "";
		}
	}

	/**
	 * Must be Serializable because UserInfoBean holds it in a non-transient field. Otherwise
	 * serializing a user with a seller level would throw.
	 */
	public static class SellerLevelBean implements Serializable {
		private static final long serialVersionUID = 2887506398815159159L;
		private String levelImg;

		public String getLevelImg() {
			return levelImg;
		}
	}
}
