/*
 * Shows a web page in a full-screen activity; the URL and the action-bar title arrive as intent
 * extras. The page loads with JavaScript on. Back navigation, from the device or the action bar,
 * steps through the page history before closing the activity. Links whose URL contains "market"
 * are passed to another app through a view intent instead of loading in place.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;

public class MyWebView extends Activity implements FsInterfaceData,
		FsActionBar.OnFsActionBarListener {

	private String mActionBarLabel = "";
	private FsActionBar menuBar;
	private WebView webView1;

	private String content = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs",
				Context.MODE_PRIVATE);

		// Setup and loading also run when the activity is restored from saved state, since the
		// page is not saved with it.
		mActionBarLabel = getIntent().getStringExtra(
				"extras_webview_title");

		content = getIntent().getStringExtra("extras_webview_content");

		// setupView must run first because it assigns webView1, which loadWebContent uses.
		setupView();

		loadWebContent(content);
	}

	private void setupView() {

		menuBar = new FsActionBar(this, this.findViewById(R.id.detailsHeader),
				FsActionBar.MODE_BACK, mActionBarLabel);
		menuBar.setOnFsActionListener(this);

		webView1 = (WebView) findViewById(R.id.webView1);

	}

	private SharedPreferences prefs;

	/**
	 * Settings and client are applied before loadUrl so the first page already runs with them.
	 * Without a WebViewClient, link clicks would leave this view for an external browser.
	 */
	protected void loadWebContent(String content) {
		WebSettings ws = webView1.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportMultipleWindows(true);
		webView1.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		MyClient client = new MyClient();
		webView1.setWebViewClient(client);

		webView1.loadUrl(content);

		Log.d("voy a ir a...", content);

	}

	/**
	 * Steps back through page history and leaves the activity only when there is none.
	 */
	@Override
	public void onBackPressed() {
		if (webView1.canGoBack()) {
			webView1.goBack();
		} else {
			super.onBackPressed();
		}
	}

	class MyClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Returning true means the WebView does not load the URL itself; a null url keeps this
			// value.
			boolean response = true;

			// Store links are handed to an external app
			if(url != null){
				if (url.contains("market")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// No store app installed; the page stays as it is
					}
				} else {
					// Any other URL loads inside this WebView.
					response = false;
				}				
			}

			Log.d("shouldOverrideUrlLoading", url);
			return response;
		}
	}

	@Override
	public void onFsActionBarBackClick() {

		// Same behaviour as onBackPressed: history first, then close.
		if (webView1.canGoBack()) {
			webView1.goBack();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onFsActionBarSearchTextChange(String text) {

	}

	@Override
	public void onFsActionBarSearchTextFinish(String text) {

	}

	@Override
	public void onFsActionBarIconClick(int actionId) {

	}

	@Override
	public void onFsActionBarSearchTextFocused() {

	}

}
