/*
 * Holds one ad's HTML markup and renders it into a given WebView as UTF-8 HTML.
 */
package com.dorrania.apt.mobi.vserv.android.ads;

import android.webkit.WebView;

public class VservAd {

	private final String markup;

	public VservAd(String markup) {
		this.markup = markup;
	}

	public void overlay(WebView view) {
		view.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null);
	}
}
