package com.MIRIVO.sph.listener;

/**
 * Click on an accessory cell of ChooseFittingAdapter: its position and its new selected state.
 */
public interface FittingOnCliCkListener {
	public void onFittingOnClick(int position, boolean isSelected);
}
