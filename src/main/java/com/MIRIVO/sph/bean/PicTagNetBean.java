/*
 * Describes a picture received from the server: its url, its int width and height, and a list of
 * tags. Each tag has ids, a type, text, an int rotation, float x and y, and a link.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Picture of an article as sent by the server, with its tags.
 */
public class PicTagNetBean {
	private String url;
	private int width;
	/**
	 * height and tags have no setters, so they stay 0 and null unless filled reflectively.
	 */
	private int height;
	private ArrayList<PicTagNetChildBean> tags;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public ArrayList<PicTagNetChildBean> getTags() {
		return tags;
	}

	/** Tag of a picture; rotate 0 points left. */
	public static class PicTagNetChildBean {
		private int id;
		private int type;
		/**
		 * tid and rotate are read-only here. rotate is an int that defaults to 0 when missing, so
		 * a tag without the value falls into the 0 case.
		 */
		private String tid;
		private String content;
		private int rotate;
		/**
		 * Casting x or y to int truncates toward zero; for example, 12.7 becomes 12.
		 */
		private float x;
		private float y;
		private String linkUrl;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTid() {
			return tid;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getRotate() {
			return rotate;
		}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}
	}
}
