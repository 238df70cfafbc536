/*
 * Holds the settings of one swipe menu button, which createMenuView reads to build that button's
 * TextView; the setters store values unchecked.
 */
package com.MIRIVO.sph.widget.swipemenulv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: a title on a background, width in px, title size in sp. */
public class SwipeMenuItem {

	private String title;
	/**
	 * Defaults give a white title at 15 sp with no background.
	 */
	private int titleColor = Color.WHITE;
	private int titleSize = 15;
	private Drawable background;
	/**
	 * The default of 0, or any value below 1, makes the button wrap its title instead of taking a
	 * fixed width.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
