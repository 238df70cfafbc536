/*
 * Puts a WebView inside the pull-to-refresh frame of PullToRefreshBase. createRefreshableView
 * supplies the inner view, the two isReadyFor methods tell the base when a pull may begin at the
 * top or at the bottom, and the remaining methods hand each call straight to that inner view
 * through getRefreshableView.
 */
package com.MIRIVO.sph.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A pull from the top may start only while the page is scrolled to its very top.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		WebView wv = getRefreshableView();
		// getContentHeight is in CSS pixels, so it is scaled by the screen density to compare with
		// scroll and view sizes in device px; content 1000 at density 2 gives 2000.
		float contentHeight = wv.getContentHeight() * getResources().getDisplayMetrics().density;
		// Flooring keeps a fractional scaled height from putting the bottom out of reach: scrollY
		// 1200 plus height 800 reaches floor(2000.4) = 2000.
		return wv.getScrollY() + wv.getHeight() >= Math.floor(contentHeight);
	}

	// the WebView calls the pages need, passed to the inner WebView

	public WebSettings getSettings() {
		return getRefreshableView().getSettings();
	}

	public void loadUrl(String url) {
		getRefreshableView().loadUrl(url);
	}

	public void setWebViewClient(WebViewClient client) {
		getRefreshableView().setWebViewClient(client);
	}

	public void setWebChromeClient(WebChromeClient client) {
		getRefreshableView().setWebChromeClient(client);
	}

	public void setDownloadListener(DownloadListener listener) {
		getRefreshableView().setDownloadListener(listener);
	}

	public void addJavascriptInterface(Object object, String name) {
		getRefreshableView().addJavascriptInterface(object, name);
	}
}
