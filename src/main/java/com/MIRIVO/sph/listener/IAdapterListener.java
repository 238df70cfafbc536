/*
 * Lets its implementer hand out the BaseAdapter that backs its list.
 */
package com.MIRIVO.sph.listener;

import android.widget.BaseAdapter;

public interface IAdapterListener {
	public BaseAdapter getAdapter();
}
