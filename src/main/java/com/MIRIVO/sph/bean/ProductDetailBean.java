/*
 * Carries a product's ID, price, thumbnail, quality, title, state, origin, business type and goods
 * state, and can pass through an Android Parcel. writeToParcel writes nine Strings in a fixed
 * order, and CREATOR reads them back in that same order into a bean from the no-arg constructor.
 * All fields are Strings, and any of them may be null.
 */
package com.MIRIVO.sph.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable so an instance can be packed into a Parcel, for example in an Intent
 * extra.
 */
public class ProductDetailBean implements Parcelable {
  
  /**
   * Records where the product was picked from; written seventh in the parcel.
   */
  private String productFrom; // 商品从哪挑过去的

  private String productId;

  private String productPrice;

  private String productThumbnail;

  private String productQuality;

  private String productTitle;

  private String productStateId;
  
  private String bizType; // 标识商品类型
  private String goodsState;


    public String getGoodsState() {
    return goodsState;
  }

  public void setGoodsState(String goodsState) {
    this.goodsState = goodsState;
  }

  public String getBizType() {
    return bizType;
  }

  public void setBizType(String bizType) {
    this.bizType = bizType;
  }

  /**
   * Takes productForm first and stores it in productFrom; the parcel order differs from this
   * parameter order.
   */
  public ProductDetailBean(String productForm, String productId, String productPrice,
      String productThumbnail, String productQuality, String productTitle, String productStateId,
      String bizType, String goodsState) {
    super();
    this.productFrom = productForm;
    this.productId = productId;
    this.productPrice = productPrice;
    this.productThumbnail = productThumbnail;
    this.productQuality = productQuality;
    this.productTitle = productTitle;
    this.productStateId = productStateId;
    this.bizType = bizType;
    this.goodsState = goodsState;
    }

  public String getProductFrom() {
    return productFrom;
  }

  public void setProductFrom(String productFrom) {
    this.productFrom = productFrom;
  }

  /**
   * The no-arg constructor lets CREATOR build an empty bean before filling its fields.
   */
  public ProductDetailBean() {
  };

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getProductPrice() {
    return productPrice;
  }

  public void setProductPrice(String productPrice) {
    this.productPrice = productPrice;
  }

  public String getProductThumbnail() {
    return productThumbnail;
  }

  public void setProductThumbnail(String productThumbnail) {
    this.productThumbnail = productThumbnail;
  }

  public String getProductQuality() {
    return productQuality;
  }

  public void setProductQuality(String productQuality) {
    this.productQuality = productQuality;
  }

  public String getProductTitle() {
    return productTitle;
  }

  public void setProductTitle(String productTitle) {
    this.productTitle = productTitle;
  }

  public String getProductStateId() {
    return productStateId;
  }

  public void setProductStateId(String productStateId) {
    this.productStateId = productStateId;
  }

  /**
   * Android looks up this static CREATOR field to rebuild instances from a Parcel.
   */
  public static final Creator<ProductDetailBean> CREATOR = new Creator<ProductDetailBean>() {

    @Override
    public ProductDetailBean[] newArray(int size) {
      // Returns an array of nulls of the requested size.
      return new ProductDetailBean[size];
    }

    @Override
    public ProductDetailBean createFromParcel(Parcel source) {
      // Reads must follow the writeToParcel order exactly; swapping two lines would move values
      // into the wrong fields without any error.
      ProductDetailBean result_bean = new ProductDetailBean();
      result_bean.productId = source.readString();
      result_bean.productPrice = source.readString();
      result_bean.productThumbnail = source.readString();
      result_bean.productQuality = source.readString();
      result_bean.productTitle = source.readString();
      result_bean.productStateId = source.readString();
      // productFrom is read seventh, after productStateId, matching where writeToParcel puts it.
      result_bean.productFrom = source.readString();
      result_bean.bizType = source.readString();
      result_bean.goodsState = source.readString();
      return result_bean;
    }

  };

  /**
   * Returns 0 because the bean holds only Strings and no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Order here is productId, price, thumbnail, quality, title, stateId, from, bizType, goodsState;
   * a field added later must be added at the same spot in createFromParcel.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(productId);
    dest.writeString(productPrice);
    dest.writeString(productThumbnail);
    dest.writeString(productQuality);
    dest.writeString(productTitle);
    dest.writeString(productStateId);
    // Seventh write, matching the seventh read in createFromParcel.
    dest.writeString(productFrom);
    dest.writeString(bizType);
    dest.writeString(goodsState);

  }
}
