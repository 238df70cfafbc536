/*
 * Describes a brand choice by id, English name, sort letter and Chinese name, and passes it
 * between components as a Parcelable. writeToParcel writes the four strings in a fixed order, and
 * CREATOR reads them back in that same order into a bean made with the no-argument constructor.
 */
package com.MIRIVO.sph.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.MIRIVO.sph.util.Util;

public class ChooseBrandBean implements Parcelable {
	private String id;// 品牌id
	private String name;// 品牌英文名
	private String sortLetter;// 显示数据拼音的首字母
	private String chName;//品牌中文名

	/**
	 * Whenever Util.isEmpty accepts the stored value, an empty string is returned instead of it.
	 */
	public String getChName() {
		return Util.isEmpty(chName) ? "" : chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public ChooseBrandBean() {

	}

	public ChooseBrandBean(String id, String name, String sortLetter) {
		super();
		this.id = id;
		this.name = name;
		this.sortLetter = sortLetter;
	}

	/**
	 * sortLetter and chName stay null with this constructor.
	 */
	public ChooseBrandBean(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.sortLetter);
		dest.writeString(this.chName);
	}

	public static final Creator<ChooseBrandBean> CREATOR = new Creator<ChooseBrandBean>() {
		public ChooseBrandBean createFromParcel(Parcel source) {
			// 必须按写入的顺序读取数据，不然会出现获取数据出错
			ChooseBrandBean bean = new ChooseBrandBean();
			bean.id = source.readString();
			bean.name = source.readString();
			bean.sortLetter = source.readString();
			bean.chName = source.readString();
			return bean;
		}

		// newArray only allocates an array of the requested size whose slots are all null.
		public ChooseBrandBean[] newArray(int size) {
			return new ChooseBrandBean[size];
		}
	};
}
