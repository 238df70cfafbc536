/*
 * Holds a merchant's real name, ID number and ID photos, license, social ids, shop link, address,
 * review remark, review state and a list of adverts. Being Serializable, it can be carried whole
 * in an intent extra. authId and approveRemark can only be read.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Merchant authentication data; passed to AuthenticateInfoAct in the intent.
 */
public class AuthBean implements Serializable {
	/**
	 * Keeping this value lets serialized copies written earlier still deserialize; a new value
	 * rejects them.
	 */
	private static final long serialVersionUID = 3152740258563425593L;
	private String authId;
	private String realName;
	private String idcard;
	private String idcardFront;
	private String idcardBack;
	private String license;
	private String wechatId;
	private String sinaId;
	private String tbLink;
	private String address;
	private String approveRemark;
	/**
	 * An unset int is 0, which in this scale means "checking", so a bean never given a state reads
	 * as under review rather than as "none".
	 */
	private int state; // -1 none, 0 checking, 1 refused, 2 passed
	/**
	 * AdvBean is Serializable, so the list serializes along with the bean; a null list is written
	 * and read back as null.
	 */
	private ArrayList<AdvBean> advList;

	/**
	 * No setter exists for authId, so it keeps whatever value the bean was built with.
	 */
	public String getAuthId() {
		return authId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIdcardFront() {
		return idcardFront;
	}

	public void setIdcardFront(String idcardFront) {
		this.idcardFront = idcardFront;
	}

	public String getIdcardBack() {
		return idcardBack;
	}

	public void setIdcardBack(String idcardBack) {
		this.idcardBack = idcardBack;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getWechatId() {
		return wechatId;
	}

	public void setWechatId(String wechatId) {
		this.wechatId = wechatId;
	}

	public String getSinaId() {
		return sinaId;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getTbLink() {
		return tbLink;
	}

	public void setTbLink(String tbLink) {
		this.tbLink = tbLink;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * approveRemark is read-only here, with no setter.
	 */
	public String getApproveRemark() {
		return approveRemark;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ArrayList<AdvBean> getAdvList() {
		return advList;
	}

	public void setAdvList(ArrayList<AdvBean> advList) {
		this.advList = advList;
	}
}
