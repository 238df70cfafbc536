package com.MIRIVO.sph.listener;

/**
 * Unread badge change. isLeft picks the message badge (true) or the system message badge (false);
 * change2Show tells whether to show it, num is the count to show.
 */
public interface IRedPointListener {
	public void onChangePointState(boolean isLeft, boolean change2Show, int num);
}
