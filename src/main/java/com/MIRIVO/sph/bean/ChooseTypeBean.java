package com.MIRIVO.sph.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Category (id, name) with its sub categories; passed between the choose screens as Parcelable.
 */
public class ChooseTypeBean implements Parcelable {
	private String					id;
	private String					name;
	private List<ChooseTypeBean>	categoryList;	// sub categories, null for a last level

	public ChooseTypeBean() {
	}

	public ChooseTypeBean(String id, String name) {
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

	public List<ChooseTypeBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<ChooseTypeBean> categoryList) {
		this.categoryList = categoryList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeTypedList(categoryList);
	}

	public static final Creator<ChooseTypeBean> CREATOR = new Creator<ChooseTypeBean>() {
		public ChooseTypeBean createFromParcel(Parcel source) {
			ChooseTypeBean bean = new ChooseTypeBean();
			bean.id = source.readString();
			bean.name = source.readString();
			// read back as an ArrayList (ChooseTypeAct puts it in a parcelable array list extra)
			bean.categoryList = source.createTypedArrayList(ChooseTypeBean.CREATOR);
			return bean;
		}

		public ChooseTypeBean[] newArray(int size) {
			return new ChooseTypeBean[size];
		}
	};
}
