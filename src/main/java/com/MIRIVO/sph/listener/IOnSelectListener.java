/*
 * Callback passing a single boolean selection state to its implementer.
 */
package com.MIRIVO.sph.listener;

public interface IOnSelectListener {

	public void onSelect(boolean isSelected);
}
