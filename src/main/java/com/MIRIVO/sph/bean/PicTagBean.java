/*
 * Describes one tag placed on a picture: its id, name, type and value, an int position and width,
 * and a direction from PictureTagView. Because it is Serializable, the whole tag can be written,
 * direction included.
 */
package com.MIRIVO.sph.bean;

import com.MIRIVO.sph.widget.pictag.PictureTagView;
import java.io.Serializable;

/**
 * Tag put on a picture while publishing (kept per picture and passed in intents).
 */
public class PicTagBean implements Serializable {
	private static final long serialVersionUID = 4407355726723685611L;
	private int tagId;
	private String tagName;
	private String tagType; // brand, cate, hotTag or content
	private String tagValue;
	/**
	 * x, y and width are ints, while the server tag in PicTagNetBean uses float x and y, so
	 * converting from it drops the fraction.
	 */
	private int x;
	private int y;
	private int width;
	/**
	 * Serializing this bean writes direction too, so its type must be serializable unless the
	 * field is null.
	 */
	private PictureTagView.Direction direction;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public PictureTagView.Direction getDirection() {
		return direction;
	}

	public void setDirection(PictureTagView.Direction direction) {
		this.direction = direction;
	}
}
