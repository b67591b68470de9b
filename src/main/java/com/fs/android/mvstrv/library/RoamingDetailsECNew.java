/*
 * Shows roaming tariffs for one group of countries as an accordion of headers and HTML bodies.
 * onCreate reads the country name and a "location_id" type from the intent and builds a back
 * action bar titled with the country. setupView then parses the "roaming_json" preference into a
 * Tariff and keeps only entries whose type matches. For each body it adds a header row, plus a
 * WebView when stored HTML exists, and records the pair as a Panel. Given a header view,
 * toogleRoamingData opens that panel and collapses the rest. Links inside the HTML never navigate:
 * MyClient turns them into prefilled SMS intents whose text depends on type.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.classes.Tariff;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingDetailsECNew extends Activity implements FsInterfaceData,
		FsActionBar.OnFsActionBarListener {

	/**
	 * Compared as strings with type (the "location_id" extra); RESTO_MUNDO and MUNDO_MOVISTAR
	 * switch smsBasic and smsFull to their alternate messages.
	 */
	private final static String RESTO_MUNDO = "2";
	private final static String MUNDO_MOVISTAR = "3";
	private final static String MOVISTAR = "1";
	/** PREFS. */
	private SharedPreferences prefs;

	/** Action bar. */
	private FsActionBar menuBar;

	/** country */
	private String country = "";



	/**
	 * Matched against each Tariff entry's numeric type through String.valueOf, so "2" matches 2
	 * but "02" does not.
	 */
	private String type = "";

	private LinearLayout roaming_ec_linear;

	private TelephonyManager tm = null;

	/**
	 * Set by setupTraffic to one of two values, depending on whether the SIM country matches the
	 * network country.
	 */
	String telNum = "";

	/**
	 * One Panel per header added by setupView, in display order; toogleRoamingData scans it to
	 * find the clicked header.
	 */
	private ArrayList<Panel> panels = new ArrayList<Panel>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roaming_menu_ec_new);

		// Mode 0 is private; this file supplies the tariff JSON, the shared head/CSS prefix and
		// every section's HTML read below.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs",
				0);

		Intent bundle = getIntent();

		if (bundle.getExtras() != null) {
			country = bundle.getExtras().getString("country");
			type = bundle.getExtras().getString("location_id");
		}

		menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
				FsActionBar.MODE_BACK, country);
		menuBar.setOnFsActionListener(this);

		// setupView depends on prefs, type and country, all set above.
		setupView();
		setupTraffic();
	}

	/**
	 * Inflates a header row, styles it through createHeaderView, gives it weight 1 with top and
	 * bottom margins of 10 dp and no side margins, then appends it to the container.
	 */
	private Header createHeader(Tariff.BodyTariff body) {
		View headerView = getLayoutInflater()
				.inflate(R.layout.item_header_roaming, null);

		Header header = createHeaderView(headerView, body);

		// Converts 10 dp to pixels, truncated: density 1.5 gives 15 px and density 2.625 gives 26
		// px.
		float mL = (10 * getResources().getDisplayMetrics().density);
		int left = (int) mL;

		float mT = (10 * getResources().getDisplayMetrics().density);
		int top = (int) mT;

		float mR = (10 * getResources().getDisplayMetrics().density);
		int right = (int) mR;

		float mB = (10 * getResources().getDisplayMetrics().density);
		int bottom = (int) mB;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

		params.setMargins(0, top, 0, bottom);

		headerView.setLayoutParams(params);

		// header.getHeaderView() is the same view as headerView, so the params set above apply.
		// Because the header is appended before createBody runs, each body lands under its own
		// header.
		roaming_ec_linear.addView(header.getHeaderView());

		return header;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a colour string it cannot read, such as
	 * an empty one, and neither this method nor setupView catches it; setupView catches only
	 * JSONException.
	 */
	private Header createHeaderView(View header, Tariff.BodyTariff body) {
		TextView item_roaming_textView = (TextView) header
				.findViewById(R.id.item_roaming_textView);
		ImageView item_roaming_arrow_ImageView = (ImageView) header
				.findViewById(R.id.item_roaming_arrow_ImageView);

		Header headers = new Header(header, item_roaming_textView,
				item_roaming_arrow_ImageView);
		headers.getHeaderView().setBackgroundColor(
				Color.parseColor(body.getBackground()));
		headers.getTextView().setText(body.getTitle());
		headers.getTextView().setTextColor(Color.parseColor(body.getColor()));
		return headers;
	}

	/**
	 * Maps the body key to a preference key; only "roaming_llamadas_html" also depends on country,
	 * with COLOMBIA using its own key. "roaming_condiciones_html" and unknown keys leave the HTML
	 * empty, so no WebView is added and null is returned.
	 */
	private WebView createBody(Tariff.BodyTariff body) {
		final String head_css = prefs.getString("head_and_css_android", "");

		String mSaldUrlHtml = "";
		if (body.getBody().equalsIgnoreCase("roaming_datos_html")) {
			mSaldUrlHtml = prefs.getString("roaming_datos_html", "");
		} else if (body.getBody().equalsIgnoreCase("roaming_datos_html2")) {
			mSaldUrlHtml = prefs.getString("roaming_datos_html2", "");
		} else if (body.getBody().equalsIgnoreCase("roaming_datos_html3")) {
			mSaldUrlHtml = prefs.getString("roaming_datos_html3", "");
		} else if (body.getBody().equalsIgnoreCase("roaming_llamadas_html")) {
			if(country.equalsIgnoreCase("COLOMBIA")) {
				mSaldUrlHtml = prefs.getString("roaming_llamadas_colombia_html", "");
			}else{
				mSaldUrlHtml = prefs.getString("roaming_llamadas_html", "");	
			}
		} else if (body.getBody().equalsIgnoreCase("roaming_mensajes_html")) {
			mSaldUrlHtml = prefs.getString("roaming_mensajes_html", "");
		} else if (body.getBody().equalsIgnoreCase("roaming_condiciones_html")) {
		}

		// Collapses doubled single quotes, e.g. "it''s" becomes "it's".
		mSaldUrlHtml = mSaldUrlHtml.replace("''", "'");

		MyClient webViewClient = new MyClient();
		WebView mWebView = new WebView(getBaseContext());
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(webViewClient);
		if (!mSaldUrlHtml.equalsIgnoreCase("")) {
			String contentHtml = head_css + mSaldUrlHtml + "</html>";
			mWebView.loadDataWithBaseURL("file:///android_asset/", contentHtml,
					"text/html", "utf-8", null);
			roaming_ec_linear.addView(mWebView);
		} else {
			// Callers treat a null body as a panel that opens the external conditions page.
			mWebView = null;
		}

		return mWebView;
	}

	private void setupView() {
		roaming_ec_linear = (LinearLayout) findViewById(R.id.roaming_ec_linear);
		// An empty or malformed string makes the JSONObject constructor throw; the catch below
		// leaves the container with no panels.
		String roaming_json = prefs.getString("roaming_json", "");
		try {
			JSONObject json = new JSONObject(roaming_json);
			Tariff roaming = new Tariff(json);

			if (roaming != null) {
				// Clearing the list and the views together keeps panels aligned with what is on
				// screen.
				panels.clear();
				roaming_ec_linear.removeAllViews();

				// The index walks getTariff() but reads the type from getList() at the same
				// position, so both lists must have the same length and order.
				for (int i = 0; i < roaming.getTariff().size(); i++) {
					int s = ((Tariff.TypeCountries) roaming.getList().get(i)).getType();
					if (String.valueOf(s).equalsIgnoreCase(type)) {
						ArrayList<Tariff.BodyTariff> at = ((Tariff.ListTariff) roaming.getTariff().get(i))
								.getArrayTariff();
						for (int j = 0; j < at.size(); j++) {
							Tariff.BodyTariff body = at.get(j);
							Header header = createHeader(body);
							WebView webView = createBody(body);
							int isOpen = body.getOpen();
							// Panels with open 0 start collapsed with the right arrow, and the
							// rest keep the inflated look; collapse(null) does nothing for panels
							// without a body.
							if (isOpen == 0) {
								collapse(webView);
								header.getImageView().setImageResource(
										R.drawable.ic_arrow_right);
							}

							Panel panel = new Panel(header, webView, isOpen);
							panels.add(panel);

						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On back press.
	 */
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Action bar back click.
	 */
	public void onFsActionBarBackClick() {
		onBackPressed();
		overridePendingTransition(R.anim.in_animation_left,
				R.anim.out_animation_right);
	}

	/**
	 * Action bar search text change.
	 */
	public void onFsActionBarSearchTextChange(String searchString) {
		// Do nothing.
	}

	/**
	 * Action bar search text focused.
	 */
	public void onFsActionBarSearchTextFocused() {
		// Do nothing.
	}

	/**
	 * Action bar search text finished.
	 */
	public void onFsActionBarSearchTextFinish(String searchString) {
		// Do nothing.
	}

	/**
	 * Action bar icon click.
	 */
	public void onFsActionBarIconClick(int identifier) {
		// Do nothing.
	}

	/**
	 * Accordion toggle over all panels. Example: with three panels and the closed second one
	 * clicked, the second expands with a down arrow while the first and third collapse. Clicking
	 * an open panel collapses it. Clicking a panel without a WebView opens the conditions page,
	 * its isOpen stays unchanged, and the others still collapse.
	 */
	public void toogleRoamingData(View v) {
		for (Panel panel : panels) {
			if (v == panel.getHeader().getHeaderView()) {
				if (panel.isOpen() == 1) {
					if (panel.getWebView() != null) {
						collapse(panel.getWebView());
						panel.getHeader().getImageView()
								.setImageResource(R.drawable.ic_arrow_right);
						panel.setOpen(0);
					}
				} else {
					if (panel.getWebView() != null) {
						expand(panel.getWebView());
						panel.setOpen(1);
						panel.getHeader().getImageView()
								.setImageResource(R.drawable.ic_arrow_down);
					} else {
						condicionesLegales();
					}
				}
			} else {
				if (panel.getWebView() != null) {
					collapse(panel.getWebView());
					panel.setOpen(0);
					panel.getHeader().getImageView()
							.setImageResource(R.drawable.ic_arrow_right);
				}
			}
		}
	}

	/** Turns links in the page into the SMS actions; no link is followed. */
	class MyClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Checked in order, so a URL containing both "sendSMS" and "smsBasic" triggers
			// sendSMS. Returning true for every URL keeps the WebView on the loaded content.
			if (url.contains("sendSMS")) {
				sendSMS();
			} else if (url.contains("smsBasic")) {
				smsBasic();
			} else if (url.contains("smsFull")) {
				smsFull();
			}

			return true;
		}
	}

	/**
	 * ACTION_SENDTO with an smsto: URI opens a messaging app prefilled with the fixed recipient
	 * and msg; sending is left to the user, and a missing app is ignored.
	 */
	private void sendSMS(String msg) {
		Uri sms_uri = Uri.parse("smsto:333");
		Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
		sms_intent.putExtra("sms_body", msg);
		try {
			startActivity(sms_intent);
		} catch (ActivityNotFoundException e) {
			// No messaging app available; nothing to open
		}
	}

	/**
	 * Sends "Chat" by default, or "USA30" when type is "2" or "3".
	 */
	public void smsBasic() {
		String msg = "Chat";
		if (type.equalsIgnoreCase(RESTO_MUNDO)
				|| type.equalsIgnoreCase(MUNDO_MOVISTAR)) {
			msg = "USA30";
		}
		sendSMS(msg);
	}

	/**
	 * Sends "Full" by default, or "USA50" when type is "2" or "3".
	 */
	public void smsFull() {
		String msg = "Full";
		if (type.equalsIgnoreCase(RESTO_MUNDO)
				|| type.equalsIgnoreCase(MUNDO_MOVISTAR)) {
			msg = "USA50";
		}
		sendSMS(msg);
	}

	public void sendSMS() {
		String msg = "VIAJE";
		sendSMS(msg);
	}

	/**
	 * Example: SIM country "ec" on an "ec" network gives "500", any mismatch gives the other
	 * number. With no manager both getters return "Ninguno", which also gives "500".
	 */
	public void setupTraffic() {
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (getHomeProvider().equalsIgnoreCase(getActualProvider())) {
			telNum = "500";
		} else {
			telNum = "+570000000000";
		}
	}

	/** Getter para obtener del proveedor principal. */
	String getHomeProvider() {
		// Returns "Ninguno" when no manager was obtained.
		return (tm != null) ? tm.getSimCountryIso() : "Ninguno";
	}

	/** Getter de obtener el proveedor */
	String getActualProvider() {
		// GSM and SIP phones report the network country ISO. Other phone types return "Ninguno:"
		// plus the operator name, which cannot equal a SIM country code, so setupTraffic treats
		// them as not at home.
		if (tm != null) {
			int phoneType = tm.getPhoneType();
			switch (phoneType) {
			case (TelephonyManager.PHONE_TYPE_GSM):
			case (TelephonyManager.PHONE_TYPE_SIP): {
				return tm.getNetworkCountryIso();
			}
			default:
				return "Ninguno:" + tm.getNetworkOperatorName();
			}
		} else {
			return "Ninguno";
		}
	}

	/**
	 * Used by toogleRoamingData when the clicked panel has no body; it opens a fixed web page with
	 * ACTION_VIEW.
	 */
	public void condicionesLegales() {
		String url2 = "https://www2.operator.example/site/movil-personas/servicios/roaming/extranjero.html";
		Intent i1 = new Intent(Intent.ACTION_VIEW);
		i1.setData(Uri.parse(url2));
		startActivity(i1);
	}

	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Measures the view at its parent's exact width with unspecified height to get the full
	 * content height, starts it at 0 and visible, then grows it over 100 ms. Example: a 400 px
	 * target is 200 px at 0.5. At the end it switches to WRAP_CONTENT so the content can resize
	 * later. The view must already have a parent and layout params.
	 */
	public static void expand(final View v) {
		if (v != null) {
			v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			final int targetHeight = v.getMeasuredHeight();
			v.getLayoutParams().height = 0;
			v.setVisibility(View.VISIBLE);
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					v.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT
							: (int) (targetHeight * interpolatedTime);
					v.requestLayout();
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			a.setDuration(100);
			v.startAnimation(a);
		}
	}

	/**
	 * Shrinks from the last measured height to 0 over 100 ms, then sets GONE. Example: 400 px is
	 * 300 px at 0.25. Called right after the view is added, as in setupView, the measured height
	 * is still 0, so the view simply ends up GONE.
	 */
	public static void collapse(final View v) {
		if (v != null) {
			final int initialHeight = v.getMeasuredHeight();
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					if (interpolatedTime == 1) {
						v.setVisibility(View.GONE);
					} else {
						v.getLayoutParams().height = initialHeight
								- (int) (initialHeight * interpolatedTime);
						v.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			a.setDuration(100);
			v.startAnimation(a);
		}
	}

	/**
	 * Keeps the inflated header row with its title and arrow views, so toogleRoamingData can match
	 * the clicked row by identity and swap the arrow.
	 */
	public class Header {
		private View headerView;
		private TextView textView;
		private ImageView imageView;

		public Header(View headerView, TextView textView, ImageView imageView) {
			this.headerView = headerView;
			this.textView = textView;
			this.imageView = imageView;
		}

		public View getHeaderView() {
			return headerView;
		}

		public void setHeaderView(View headerView) {
			this.headerView = headerView;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}

		public ImageView getImageView() {
			return imageView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

	}

	/**
	 * Pairs a header with its body, which may be null; isOpen is 1 when open and 0 when closed, as
	 * toogleRoamingData tests.
	 */
	public class Panel {
		private Header header;
		private WebView webView;
		private int isOpen = 0;

		public Panel(Header header, WebView webView, int open) {
			this.header = header;
			this.webView = webView;
			this.isOpen = open;
		}

		public Header getHeader() {
			return header;
		}

		public void setHeader(Header header) {
			this.header = header;
		}

		public WebView getWebView() {
			return webView;
		}

		public void setWebView(WebView webView) {
			this.webView = webView;
		}

		public int isOpen() {
			return isOpen;
		}

		public void setOpen(int open) {
			this.isOpen = open;
		}

	}
}
