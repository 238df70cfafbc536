/*
 * Carries a list of GoodsInfoBean search results together with an optional brand story block. The
 * nested BrandStoryBean holds brand identity, logo, a focus flag and story text. All members are
 * plain fields behind getters and setters with no logic, and every reference stays null until it
 * is set.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class SearchFilterInfoV220Bean extends BaseDataBean
{
	private static final long		serialVersionUID	= -7603012784488215824L;
	private ArrayList<GoodsInfoBean>	result;
	/**
	 * This field holds a BrandStoryBean object, while BrandStoryBean has its own brandStory String
	 * for the text. A caller therefore reaches the text as getBrandStory().getBrandStory().
	 */
	private BrandStoryBean			brandStory;

	public ArrayList<GoodsInfoBean> getResult()
	{
		return result;
	}

	public void setResult(ArrayList<GoodsInfoBean> result)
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
		 * isFocus is exposed through two accessor pairs, getIsFocus/setIsFocus and
		 * getFocus/setFocus. Both pairs read and write this same field, so a value set through
		 * either pair is seen by both.
		 */
		private int		isFocus;
		private String	countryId;
		private String	brandStory;
		private String	brandImage;
		/**
		 * brandIv and logoRes are ints with no link to the logo or brandImage Strings, and nothing
		 * here fills them.
		 */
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
