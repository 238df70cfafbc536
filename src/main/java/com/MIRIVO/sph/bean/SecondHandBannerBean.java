/*
 * Holds one banner entry as seven Strings: an id, share and image URLs, a description, a parameter
 * and two type strings. Nothing is parsed or checked, and each getter returns exactly what its
 * setter stored.
 */
package com.MIRIVO.sph.bean;

public class SecondHandBannerBean
{
	/**
	 * AdvertID starts with a capital letter, so setAdvertID can assign it without this. The
	 * lowercase parameter advertID is a different name and does not shadow the field.
	 */
	private String AdvertID;
	private String shareUrl;
	private String homeDescription;
	private String imgUrl;
	private String parameter;
	private String advertType;
	private String modularType;

	public String getAdvertID()
	{
		return AdvertID;
	}

	public void setAdvertID(String advertID)
	{
		AdvertID = advertID;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getHomeDescription()
	{
		return homeDescription;
	}

	public void setHomeDescription(String homeDescription)
	{
		this.homeDescription = homeDescription;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public String getParameter()
	{
		return parameter;
	}

	public void setParameter(String parameter)
	{
		this.parameter = parameter;
	}

	public String getAdvertType()
	{
		return advertType;
	}

	public void setAdvertType(String advertType)
	{
		this.advertType = advertType;
	}

	public String getModularType()
	{
		return modularType;
	}

	public void setModularType(String modularType)
	{
		this.modularType = modularType;
	}

}
