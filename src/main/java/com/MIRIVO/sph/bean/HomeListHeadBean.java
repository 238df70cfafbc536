/*
 * Holds one head entry of a home list (module, image, advert and product strings) and lets it move
 * between Android components as a Parcel. writeToParcel writes all thirteen string fields in a
 * fixed order, and CREATOR.createFromParcel reads them back in that same order into a new
 * instance. The two lists must therefore change together. Their shared order differs from the
 * declaration order, because TimeStamp comes before ProductPrice and ProductBrand. The getters and
 * setters only read and write fields, with no checks.
 */
package com.MIRIVO.sph.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeListHeadBean implements Parcelable{
	private String ModularType;// 模块类型
	private String Imageurl;// 图标地址
	private String AdvertType;// 广告类型
	private String Parameter;// 链接
	private String ProductId; //商品id
	private String ProductServiceID; //服务标签编号
	private String HomeDescription; //首页描述
	private String shareUrl; //分享链接
	private String ProductStateID; //成色编号
	private String AdvertID; //广告编号
	private String ProductPrice;
	private String ProductBrand;
	private String TimeStamp;

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	public String getAdvertID() {
		return AdvertID;
	}
	public void setAdvertID(String advertID) {
		AdvertID = advertID;
	}
	public String getProductStateID() {
		return ProductStateID;
	}
	public void setProductStateID(String productStateID) {
		ProductStateID = productStateID;
	}
	public String getProductPrice() {
		return ProductPrice;
	}
	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}
	public String getProductBrand() {
		return ProductBrand;
	}

	public void setProductBrand(String productBrand) {
		ProductBrand = productBrand;
	}

	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getProductServiceID() {
		return ProductServiceID;
	}
	public void setProductServiceID(String productServiceID) {
		ProductServiceID = productServiceID;
	}
	public String getHomeDescription() {
		return HomeDescription;
	}
	public void setHomeDescription(String homeDescription) {
		HomeDescription = homeDescription;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getModularType() {
		return ModularType;
	}
	public void setModularType(String modularType) {
		ModularType = modularType;
	}
	public String getImageurl() {
		return Imageurl;
	}
	public void setImageurl(String imageurl) {
		Imageurl = imageurl;
	}
	public String getAdvertType() {
		return AdvertType;
	}
	public void setAdvertType(String advertType) {
		AdvertType = advertType;
	}
	public String getParameter() {
		return Parameter;
	}
	public void setParameter(String parameter) {
		Parameter = parameter;
	}
	@Override
	public int describeContents() {
		// Returns 0 because every field is a plain String, with no file descriptor or other
		// special object to flag.
		return 0;
	}
	/**
	 * A Parcel carries values by position, not by name, so this order is the format. If the read
	 * side used another order, values would shift into the wrong fields, for example TimeStamp
	 * into ProductPrice. Null fields are written as null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ModularType);
		dest.writeString(Imageurl);
		dest.writeString(AdvertType);
		dest.writeString(Parameter);
		dest.writeString(ProductId);
		dest.writeString(ProductServiceID);
		dest.writeString(HomeDescription);
		dest.writeString(shareUrl);
		dest.writeString(ProductStateID);
		dest.writeString(AdvertID);
		// TimeStamp is written eleventh, before ProductPrice and ProductBrand, and
		// createFromParcel reads it in the same slot.
		dest.writeString(TimeStamp);
		dest.writeString(ProductPrice);
		dest.writeString(ProductBrand);
	}
/**
 * Android looks up this public static field named CREATOR to rebuild instances and arrays of this
 * Parcelable type.
 */
public static final Creator<HomeListHeadBean> CREATOR = new Creator<HomeListHeadBean>() {
		
		@Override
		public HomeListHeadBean[] newArray(int size) {
			// Returns an array of the requested size with every slot null, which the framework
			// then fills.
			return new HomeListHeadBean[size];
		}
		
		@Override
		public HomeListHeadBean createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and assigns the fields directly, since the
			// class has no constructor that takes a Parcel.
			HomeListHeadBean headBean = new HomeListHeadBean();
			headBean.ModularType = source.readString();
			headBean.Imageurl = source.readString();
			headBean.AdvertType = source.readString();
			headBean.Parameter = source.readString();
			headBean.ProductId = source.readString();
			headBean.ProductServiceID = source.readString();
			headBean.HomeDescription = source.readString();
			headBean.shareUrl = source.readString();
			headBean.ProductStateID = source.readString();
			headBean.AdvertID = source.readString();
			// TimeStamp is read eleventh to match its position in writeToParcel. Moving either
			// line alone would misassign the last three fields.
			headBean.TimeStamp = source.readString();
			headBean.ProductPrice = source.readString();
			headBean.ProductBrand = source.readString();
			return headBean;
		}
	};
	
}
