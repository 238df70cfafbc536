/*
 * Holds two products side by side, a left one and a right one, each with ID, image, degree,
 * description, brand, price, favour, state, property, tags, a brush description, discount and
 * original price. All values are Strings or String lists, stored and returned unchanged. It
 * extends SpecialDetailBean and adds only these paired fields and their getters and setters.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Each left field has a matching right field with the same role, so a change to one side usually
 * needs the same change on the other.
 */
public class ProductBean extends SpecialDetailBean {

  /**
   * A fixed ID for Java serialization of this subclass.
   */
  private static final long serialVersionUID = 3858382151734347242L;

  /**
   * Left product fields; any of them may be null when that side has no data.
   */
  private String leftProductId;
  
  private String leftImgUrl;
  
  private String leftDegree;
  
  private String leftDesc;
  
  private String leftBrand;
  
  /**
   * Prices are Strings, so comparing or adding them needs parsing; "9.9" and "10" would sort
   * wrongly as text.
   */
  private String leftPrice;
  
  private String leftFavor;
  
  private String leftStateId;
  
  private String leftPropertyId;
  
  /**
   * Right product fields mirror the left set one for one.
   */
  private String rightProductId;
  
  private String rightImgUrl;
  
  private String rightDegree;
  
  private String rightDesc;
  
  private String rightBrand;
  
  private String rightPrice;
  
  private String rightFavor;
  
  private String rightStateId;
  
  private String rightPropertyId;
  
  /**
   * Four tag lists, corner and customer per side, with no default, so each reads null until set.
   */
  private ArrayList<String> leftCornerTags;
  
  private ArrayList<String> leftCustomerTags;
  
  private ArrayList<String> rightCornerTags;
  
  private ArrayList<String> rightCustomerTags;
  
  /**
   * Brush descriptions, one per side, stored as plain text.
   */
  private String leftBrushDesc;
  
  private String rightBrushDesc;


  /**
   * Returns the stored list itself, not a copy, so a caller's edits change this bean.
   */
  public ArrayList<String> getLeftCornerTags() {
    return leftCornerTags;
  }

  public void setLeftCornerTags(ArrayList<String> leftCornerTags) {
    this.leftCornerTags = leftCornerTags;
  }

  public ArrayList<String> getLeftCustomerTags() {
    return leftCustomerTags;
  }

  public void setLeftCustomerTags(ArrayList<String> leftCustomerTags) {
    this.leftCustomerTags = leftCustomerTags;
  }

  public ArrayList<String> getRightCornerTags() {
    return rightCornerTags;
  }

  public void setRightCornerTags(ArrayList<String> rightCornerTags) {
    this.rightCornerTags = rightCornerTags;
  }

  public ArrayList<String> getRightCustomerTags() {
    return rightCustomerTags;
  }

  public void setRightCustomerTags(ArrayList<String> rightCustomerTags) {
    this.rightCustomerTags = rightCustomerTags;
  }

  public String getLeftBrushDesc() {
    return leftBrushDesc;
  }

  public void setLeftBrushDesc(String leftBrushDesc) {
    this.leftBrushDesc = leftBrushDesc;
  }

  public String getRightBrushDesc() {
    return rightBrushDesc;
  }

  public void setRightBrushDesc(String rightBrushDesc) {
    this.rightBrushDesc = rightBrushDesc;
  }

  /**
   * Discount and original-price fields are declared after some methods but pair up left and right
   * like the rest.
   */
  private String leftDiscount;
   
  private String leftOriginalPrice;
  

	private String rightDiscount;
	
	private String rightOriginalPrice;
  
  /**
   * Discount is kept as text, separate from price and original price; nothing here derives one
   * from the others.
   */
  public String getLeftDiscount() {
	    return leftDiscount;
	  }

	  public void setLeftDiscount(String leftDiscount) {
	    this.leftDiscount = leftDiscount;
	  }

	  public String getLeftOriginalPrice() {
	    return leftOriginalPrice;
	  }

	  public void setLeftOriginalPrice(String leftOriginalPrice) {
	    this.leftOriginalPrice = leftOriginalPrice;
	  }

	  public String getRightDiscount() {
	    return rightDiscount;
	  }

	  public void setRightDiscount(String rightDiscount) {
	    this.rightDiscount = rightDiscount;
	  }

	  public String getRightOriginalPrice() {
	    return rightOriginalPrice;
	  }

	  public void setRightOriginalPrice(String rightOriginalPrice) {
	    this.rightOriginalPrice = rightOriginalPrice;
	  }
  
  /**
   * Getters and setters below only read or write one field, with no checks.
   */
  public String getLeftProductId() {
    return leftProductId;
  }
  
  public void setLeftProductId(String leftProductId) {
    this.leftProductId = leftProductId;
  }
  
  public String getLeftImgUrl() {
    return leftImgUrl;
  }
  
  public void setLeftImgUrl(String leftImgUrl) {
    this.leftImgUrl = leftImgUrl;
  }
  
  public String getLeftDegree() {
    return leftDegree;
  }
  
  public void setLeftDegree(String leftDegree) {
    this.leftDegree = leftDegree;
  }
  
  public String getLeftDesc() {
    return leftDesc;
  }
  
  public void setLeftDesc(String leftDesc) {
    this.leftDesc = leftDesc;
  }
  
  public String getLeftBrand() {
    return leftBrand;
  }
  
  public void setLeftBrand(String leftBrand) {
    this.leftBrand = leftBrand;
  }
  
  /**
   * Returns the left price text unchanged, or null.
   */
  public String getLeftPrice() {
    return leftPrice;
  }
  
  public void setLeftPrice(String leftPrice) {
    this.leftPrice = leftPrice;
  }
  
  public String getLeftFavor() {
    return leftFavor;
  }
  
  public void setLeftFavor(String leftFavor) {
    this.leftFavor = leftFavor;
  }
  
  public String getLeftStateId() {
    return leftStateId;
  }
  
  public void setLeftStateId(String leftStateId) {
    this.leftStateId = leftStateId;
  }
  
  public String getLeftPropertyId() {
    return leftPropertyId;
  }
  
  public void setLeftPropertyId(String leftPropertyId) {
    this.leftPropertyId = leftPropertyId;
  }
  
  public String getRightProductId() {
    return rightProductId;
  }
  
  public void setRightProductId(String rightProductId) {
    this.rightProductId = rightProductId;
  }
  
  public String getRightImgUrl() {
    return rightImgUrl;
  }
  
  public void setRightImgUrl(String rightImgUrl) {
    this.rightImgUrl = rightImgUrl;
  }
  
  public String getRightDegree() {
    return rightDegree;
  }
  
  public void setRightDegree(String rightDegree) {
    this.rightDegree = rightDegree;
  }
  
  public String getRightDesc() {
    return rightDesc;
  }
  
  public void setRightDesc(String rightDesc) {
    this.rightDesc = rightDesc;
  }
  
  public String getRightBrand() {
    return rightBrand;
  }
  
  public void setRightBrand(String rightBrand) {
    this.rightBrand = rightBrand;
  }
  
  /**
   * Returns the right price text unchanged, or null.
   */
  public String getRightPrice() {
    return rightPrice;
  }
  
  public void setRightPrice(String rightPrice) {
    this.rightPrice = rightPrice;
  }
  
  public String getRightFavor() {
    return rightFavor;
  }
  
  public void setRightFavor(String rightFavor) {
    this.rightFavor = rightFavor;
  }
  
  public String getRightStateId() {
    return rightStateId;
  }
  
  public void setRightStateId(String rightStateId) {
    this.rightStateId = rightStateId;
  }
  
  /**
   * Last accessor of the right set, matching getLeftPropertyId.
   */
  public String getRightPropertyId() {
    return rightPropertyId;
  }
  
  public void setRightPropertyId(String rightPropertyId) {
    this.rightPropertyId = rightPropertyId;
  }
  
}
