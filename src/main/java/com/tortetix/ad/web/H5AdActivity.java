/*
 * open starts this activity in a new task with the url as an extra; onCreate shows that url in a
 * full-screen WebView with JavaScript on.
 */
package com.tortetix.ad.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an H5 ad's page.
 */
public class H5AdActivity extends Activity {

	private static final String EXTRA_URL = "url";

	public static boolean open(Context context, String url) {
		if (url == null || url.isEmpty()) {
			return false;
		}
		// The new-task flag lets a context that is not an activity start this activity.
		context.startActivity(new Intent(context, H5AdActivity.class).putExtra(EXTRA_URL, url)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
