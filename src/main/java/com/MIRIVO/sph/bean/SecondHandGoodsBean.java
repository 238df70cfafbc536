/*
 * Holds one second-hand goods entry entirely as Strings, including prices, discount, quality, like
 * state and ids. Any number in those fields must be parsed by the reader, since the accessors only
 * store and return values.
 */
package com.MIRIVO.sph.bean;

public class SecondHandGoodsBean
{
	private String	brandImgUrl;
	private String	goodsDescs;
	private String	goodsPrices;
	private String	quality;
	/**
	 * These capitalized fields differ in case from their setter parameters, which is why
	 * setDiscount and the others can assign them without this. Renaming a parameter to match its
	 * field exactly would make this. necessary.
	 */
	private String	Discount;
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

	public String getProductID()
	{
		return ProductID;
	}

	public void setProductID(String productID)
	{
		this.ProductID = productID;
	}

	public String getBrandImgUrl()
	{
		return brandImgUrl;
	}

	public void setBrandImgUrl(String brandImgUrl)
	{
		this.brandImgUrl = brandImgUrl;
	}

	public String getGoodsDescs()
	{
		return goodsDescs;
	}

	public void setGoodsDescs(String goodsDescs)
	{
		this.goodsDescs = goodsDescs;
	}

	public String getGoodsPrices()
	{
		return goodsPrices;
	}

	public void setGoodsPrices(String goodsPrices)
	{
		this.goodsPrices = goodsPrices;
	}

	public String getQuality()
	{
		return quality;
	}

	public void setQuality(String quality)
	{
		this.quality = quality;
	}

}
