/*
 * Treats each item's text, as-is, as the picture URL in the full-screen pager, with no file-path
 * or PicBean handling. No context is passed, so pages inflate from the pager's own context.
 */
package com.MIRIVO.sph.adapter;

import java.util.List;

/**
 * Full-screen pager over network pictures (URLs).
 */
public class ScanNetAdapter<T> extends ScanAdapter<T> {

	public ScanNetAdapter(List<T> data, boolean clickable) {
		super(data, clickable, null);
	}

	@Override
	protected String getPicUri(T item) {
		return String.valueOf(item);
	}
}
