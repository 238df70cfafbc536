/*
 * Holds a search result list plus a brand story, like its sibling bean, but its list items are
 * GoodsInfoBeanSon. Its BrandStoryBean is a separate nested class with the same fields, distinct
 * from SearchFilterInfoV220Bean.BrandStoryBean. An instance of one therefore cannot be assigned
 * where the other is expected without copying field by field. All members are plain accessors with
 * no logic.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class SearchFilterInfoV220Bean2 extends BaseDataBean
{
	private static final long			serialVersionUID	= -1754358321740205912L;
	private ArrayList<GoodsInfoBeanSon>	result;
	/**
	 * This field holds the nested BrandStoryBean object, whose own brandStory field is a String.
	 * The text is reached as getBrandStory().getBrandStory().
	 */
	private BrandStoryBean				brandStory;

	public ArrayList<GoodsInfoBeanSon> getResult()
	{
		return result;
	}

	public void setResult(ArrayList<GoodsInfoBeanSon> result)
	{
		this.result = result;
	}

	public BrandStoryBean getBrandStory()
	{
		return brandStory;
	}

	public void setBrandStory(BrandStoryBean brandStory)
	{
		this.brandStory = brandStory;
	}

	public static class BrandStoryBean
	{
		private String	brandId;
		private String	name;
		private String	cnName;
		private String	py;
		private String	logo;
		/**
		 * getIsFocus/setIsFocus and getFocus/setFocus both read and write this one field, so
		 * either pair sees a value set through the other.
		 */
		private int		isFocus;
		private String	countryId;
		private String	brandStory;
		private String	brandImage;
		private int		brandIv;
		private int		logoRes;

		public int getIsFocus()
		{
			return isFocus;
		}

		public void setIsFocus(int isFocus)
		{
			this.isFocus = isFocus;
		}

		public int getLogoRes()
		{
			return logoRes;
		}

		public void setLogoRes(int logoRes)
		{
			this.logoRes = logoRes;
		}

		public int getBrandIv()
		{
			return brandIv;
		}

		public void setBrandIv(int brandIv)
		{
			this.brandIv = brandIv;
		}

		public String getBrandId()
		{
			return brandId;
		}

		public void setBrandId(String brandId)
		{
			this.brandId = brandId;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getCnName()
		{
			return cnName;
		}

		public void setCnName(String cnName)
		{
			this.cnName = cnName;
		}

		public String getPy()
		{
			return py;
		}

		public void setPy(String py)
		{
			this.py = py;
		}

		public String getLogo()
		{
			return logo;
		}

		public void setLogo(String logo)
		{
			this.logo = logo;
		}

		public int getFocus()
		{
			return isFocus;
		}

		public void setFocus(int focus)
		{
			isFocus = focus;
		}

		public String getCountryId()
		{
			return countryId;
		}

		public void setCountryId(String countryId)
		{
			this.countryId = countryId;
		}

		public String getBrandStory()
		{
			return brandStory;
		}

		public void setBrandStory(String brandStory)
		{
			this.brandStory = brandStory;
		}

		public String getBrandImage()
		{
			return brandImage;
		}

		public void setBrandImage(String brandImage)
		{
			this.brandImage = brandImage;
		}
	}
}
