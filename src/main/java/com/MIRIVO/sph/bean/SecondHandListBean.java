/*
 * Holds one second-hand list entry as ten Strings: image, description, price, discount, title,
 * wear level, original price, like state and two ids. Besides plain accessors, it offers a
 * convenience constructor for the three display fields.
 */
package com.MIRIVO.sph.bean;

public class SecondHandListBean
{
	private String	goodsImg;
	private String	goodsDesc;
	private String	goodsPrice;
	/**
	 * The capitalized fields differ in case from their setter parameters, so the setters assign
	 * them correctly with or without this.
	 */
	private String	Discount;
	private String	ProductTitle;
	private String	OldDegree;
	private String	OriginalPrice;
	private String	LikeState;
	private String	ProductStateID;
	private String	ProductID;

	public String getDiscount()
	{
		return Discount;
	}

	public void setDiscount(String discount)
	{
		Discount = discount;
	}

	public String getOriginalPrice()
	{
		return OriginalPrice;
	}

	public void setOriginalPrice(String originalPrice)
	{
		OriginalPrice = originalPrice;
	}

	public String getLikeState()
	{
		return LikeState;
	}

	public void setLikeState(String likeState)
	{
		LikeState = likeState;
	}

	public String getProductStateID()
	{
		return ProductStateID;
	}

	public void setProductStateID(String productStateID)
	{
		this.ProductStateID = productStateID;
	}

	public String getProductTitle()
	{
		return ProductTitle;
	}

	public void setProductTitle(String productTitle)
	{
		this.ProductTitle = productTitle;
	}

	public String getProductID()
	{
		return ProductID;
	}

	public void setProductID(String productID)
	{
		this.ProductID = productID;
	}

	public String getOldDegree()
	{
		return OldDegree;
	}

	public void setOldDegree(String oldDegree)
	{
		this.OldDegree = oldDegree;
	}

	/**
	 * Leaves every field null, for code that fills the bean through its setters.
	 */
	public SecondHandListBean()
	{
	}

	/**
	 * Sets only image, description and price, and the other seven fields stay null. For example,
	 * new SecondHandListBean(img, desc, "12") gives getPrice "12" but getDiscount null.
	 */
	public SecondHandListBean(String goodsImg, String goodsDesc, String goodsPrice)
	{
		super();
		this.goodsImg = goodsImg;
		this.goodsDesc = goodsDesc;
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsImg()
	{
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg)
	{
		this.goodsImg = goodsImg;
	}

	public String getGoodsDesc()
	{
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc)
	{
		this.goodsDesc = goodsDesc;
	}

	public String getGoodsPrice()
	{
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice)
	{
		this.goodsPrice = goodsPrice;
	}

}
