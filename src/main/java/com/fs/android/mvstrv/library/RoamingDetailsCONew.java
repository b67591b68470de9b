/*
 * Shows one country's roaming tariff as a stack of accordion panels built from data stored in
 * shared preferences. setupView parses the stored tariff JSON and keeps only the groups whose
 * numeric type equals the location_id extra. For each entry in those groups it adds a coloured
 * header and, when the entry's body key maps to stored HTML, a WebView below it, and records the
 * pair as a Panel. toogleRoamingData walks that list so that opening one panel collapses the rest;
 * a panel without a WebView opens the legal-conditions dialog instead. A link containing "call" in
 * any WebView runs callRequest, which shows a dialog or dials telNum, chosen by setupTraffic.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.classes.Tariff;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertContratarTarifa;
import com.fs.android.mvstrv.library.dialog.AlertWebView;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingDetailsCONew extends Activity implements FsInterfaceData,
		FsActionBar.OnFsActionBarListener {
		
	/**
	 * Container that setupView clears and refills; createHeader and createBody each append to it,
	 * so every body sits directly under its header.
	 */
	private LinearLayout roaming_co_linear;
	private FsActionBar menuBar;
	private SharedPreferences prefs;
	/**
	 * Extra used as the action bar title; it stays "" when the activity starts without extras.
	 */
	private String country = "";
	/**
	 * Compared as text with each group's int type; with no extras it stays "" and no group can
	 * match, and if the key is absent getString gives null, which equalsIgnoreCase also never
	 * matches, so the screen stays empty.
	 */
	private String type = "";
	private Tracker t;

	/**
	 * Set in setupTraffic; while it is null both provider getters return the same placeholder.
	 */
	private TelephonyManager tm = null;
	String telNum = "";
	
	/**
	 * One Panel per displayed tariff entry, in display order; setupView clears it together with
	 * the views so the two stay in step.
	 */
	private ArrayList<Panel>  panels = new ArrayList<Panel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Analitycs Google
		t = ((AppMvsTrv) getApplication()).getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
		// The screen name must be set before the hit so the view is reported under it; the hit is
		// sent again on every onCreate, including recreation.
		t.setScreenName("ROAMING_CO");
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_roaming_menu_co_new);

		// The same preferences file must already hold roaming_json, head_and_css_android and the
		// HTML keys; any missing key reads as an empty string.
		prefs = AppMvsTrv.getContext().getSharedPreferences(
				"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		Intent intent = getIntent();

		if (intent.getExtras() != null) {
			// Obtenemos el bundle con los datos a mostrar
			country = intent.getExtras().getString("country");
			type = intent.getExtras().getString("location_id");
		}
		
		menuBar = new FsActionBar( this, findViewById(R.id.menuBarHeader),FsActionBar.MODE_BACK, country);
		menuBar.setOnFsActionListener(this);
		
		// Views are built before setupTraffic runs, so telNum is still "" during setupView; it is
		// only read later, when a link is tapped.
		setupView();
		setupTraffic();
	}
	
	/**
	 * Pairs a header with its WebView and an open flag that is 1 when expanded and 0 when
	 * collapsed. The WebView is null for entries with no HTML, such as the conditions entry, and
	 * toogleRoamingData relies on that null.
	 */
	public class Panel{
		private Header 	header;
		private WebView webView;
		private int	isOpen = 0;
		
		public Panel(Header header, WebView webView, int isOpen){
			this.header = header;
			this.webView = webView;
			this.isOpen = isOpen;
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

		public void setOpen(int isOpen) {
			this.isOpen = isOpen;
		}
	}
	
	/**
	 * Holds the inflated header row with its title text and its arrow image, which
	 * toogleRoamingData swaps between right and down arrows.
	 */
	public class Header {
		private View 		headerView;
		private TextView 	textView;
		private ImageView 	imageView;
		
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
	 * Inflates a header row, fills it through createHeaderView, sets match-parent size with weight
	 * 1 and 10dp top and bottom margins, and appends it to the container. At density 2.0 each
	 * margin is 20px.
	 */
	private Header createHeader(Tariff.BodyTariff body){
		LayoutInflater inflater = getLayoutInflater();
		View headerView = inflater.inflate(R.layout.item_header_roaming, null);
		Header header = createHeaderView(headerView, body);
		
		float density = getResources().getDisplayMetrics().density;
		
		int paddingLeft = (int)(10 * density);
		int paddingRight = (int)(10 * density);
		int marginTop = (int)(10 * density);
		int marginBottom = (int)(10 * density);
		
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
		params.setMargins(0, marginTop, 0, marginBottom);
		
		headerView.setLayoutParams(params);
		
		roaming_co_linear.addView(header.getHeaderView());
		
		return header;
	}
	
	private Header createHeaderView(View headerView, Tariff.BodyTariff body){
		TextView itemRoamingTextView = (TextView)headerView.findViewById(R.id.item_roaming_textView);
		ImageView itemRoamingArrowImageView = (ImageView)headerView.findViewById(R.id.item_roaming_arrow_ImageView);
		
		Header header = new Header(headerView, itemRoamingTextView, itemRoamingArrowImageView);
		// Color.parseColor throws IllegalArgumentException on a colour string it cannot read, and
		// setupView's handler only catches JSONException.
		header.getHeaderView().setBackgroundColor(Color.parseColor(body.getBackground()));
		header.getTextView().setText(body.getTitle());
		header.getTextView().setTextColor(Color.parseColor(body.getColor()));
		
		return header;
	}
	
	/**
	 * Maps the entry's body key, ignoring case, to a stored HTML fragment, wraps it as the stored
	 * head and CSS plus the fragment plus a closing html tag, and loads it. Unknown keys and the
	 * conditions key leave the fragment empty, so nothing is added and null is returned.
	 */
	private WebView createBody(Tariff.BodyTariff body){
		String head_css    = prefs.getString("head_and_css_android","");
		String htmlBody = "";
		
		if(body.getBody().equalsIgnoreCase("roaming_datos_html")){
			htmlBody = prefs.getString("roaming_datos_html","");
			
		}
		else if(body.getBody().equalsIgnoreCase("roaming_llamadas_html")){
			htmlBody = prefs.getString("roaming_llamadas_html","");
		}
		else if(body.getBody().equalsIgnoreCase("roaming_mensajes_html")){
			htmlBody = prefs.getString("roaming_mensajes_html","");
		}
		else if(body.getBody().equalsIgnoreCase("roaming_condiciones_html")){
			// Conditions have no web view; they are shown in a dialog
			htmlBody = "";
			
		}
		else if(body.getBody().equalsIgnoreCase("roaming_llamadas_cruceros_html")){
			htmlBody = prefs.getString("roaming_llamadas_cruceros_html","");
		}
		else if(body.getBody().equalsIgnoreCase("roaming_mensajes_cruceros_html")){
			htmlBody = prefs.getString("roaming_mensajes_cruceros_html","");
		}
		
		
		// Paragraphs from json has single quotes, so scape this string
		htmlBody = htmlBody.replace("''", "'");
		
		MyClient webViewClient = new MyClient();
		WebView mWebView = new WebView(getBaseContext());
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
		mWebView.setWebViewClient(webViewClient);
		
		// An empty fragment means the WebView is never attached; returning null marks the panel as
		// the conditions entry.
		if (!htmlBody.equalsIgnoreCase("")){
			String contentHtml =  head_css + htmlBody + "</html>";
			
			// The asset base URL makes relative links in the stored HTML resolve against the app's
			// assets folder.
			mWebView.loadDataWithBaseURL("file:///android_asset/", contentHtml, "text/html", "utf-8", null);
			roaming_co_linear.addView(mWebView);
		}
		else
			mWebView = null;		
		
		return mWebView;
		
	}	
	
	private void setupView() {
		
		roaming_co_linear = (LinearLayout)findViewById(R.id.roaming_co_linear);
		String roaming_json = "";
		// A missing key gives "", which makes the JSONObject constructor throw; the catch below
		// then leaves an empty screen.
		roaming_json = prefs.getString("roaming_json", "");
		
		try {
			JSONObject json = new JSONObject(roaming_json);
			
			Tariff tariff = new Tariff(json);
			
			if(tariff != null){
				
				panels.clear();
				roaming_co_linear.removeAllViews();
				
				// The group's type is read from getList() at the same index i used for
				// getTariff(), so both lists must be the same length and in the same order.
				for(int i=0; i < tariff.getTariff().size(); i++){
					
					int type = ((Tariff.TypeCountries) tariff.getList().get(i)).getType();
					
					// For example, a group with type 3 is shown when location_id is "3".
					if( String.valueOf(type).equalsIgnoreCase(this.type) ){
					
						ArrayList<Tariff.BodyTariff> bodyTariff = ((Tariff.ListTariff) tariff.getTariff().get(i)).getArrayTariff();
						
						for(int j=0; j < bodyTariff.size(); j++){
							Tariff.BodyTariff body = bodyTariff.get(j);
							// Creamos el header
							Header header = createHeader(body);
							// Creamos el cuerpo
							WebView bodyContent = createBody(body);
							
							// Ocultamos el panel y seteamos la imagen
							int isOpen = body.getOpen();
							
							// Only 0 starts collapsed; any other value leaves the panel expanded
							// with the arrow from the layout. A new view has a measured height of
							// 0 here, so collapse just keeps it at 0 and hides it when the
							// animation ends; it does nothing for a null body.
							if(isOpen == 0){
								collapse(bodyContent);
								header.getImageView().setImageResource(R.drawable.ic_arrow_right);
							}
							
							// Creamos el objeto y lo agregamos al array de paneles
							Panel panel = new Panel(header, bodyContent, isOpen);
							panels.add(panel);
						}
						
					}
					
				}
								
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////
	//  OVERRIDES FROM FSACTIONBAR	 //
	///////////////////////////////////

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onFsActionBarBackClick() {
		// onBackPressed finishes the activity first, and the slide animation then replaces the
		// default exit transition.
		onBackPressed();
		overridePendingTransition(R.anim.in_animation_left,
				R.anim.out_animation_right);
	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
	}

	@Override
	public void onFsActionBarSearchTextChange(String searchText) {
	}

	@Override
	public void onFsActionBarSearchTextFinish(String searchText) {
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
	}

	/**
	 * Returns true for every URL, so the WebView never navigates away from the loaded HTML. Any
	 * URL containing "call" is tested first and dials, even if it also contains the other markers.
	 */
	class MyClient extends WebViewClient {

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	    }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	
	        if(url.contains("call")){	        		        	
	        	callRequest();
	        }
	        else if(url.contains("Vivo%20Travel%20Internet")){

	        }
	        else if(url.contains("legal_cond_data")){

	        }

	        return true;
	    }
	}
	
	/**
	 * Logs the tap to Flurry and to Google Analytics with a YES or NO roaming label. Then, when
	 * telNum is "500", it shows the tariff dialog instead of dialing; otherwise it starts
	 * ACTION_CALL, which needs the CALL_PHONE permission or startActivity throws
	 * SecurityException.
	 */
	public void callRequest() {

		// Flurry
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("roaming",AppMvsTrv.isNetworkRoaming() ? "YES" : "NO");
		FlurryAgent.logEvent("tarif_dial", articleParams);

		t.send(new HitBuilders.EventBuilder()
				.setCategory("ROAMING_CO")
				.setAction("tarif_dial")
				.setLabel(articleParams.get("roaming"))
				.build());

		// call native dialer
		if (telNum.equalsIgnoreCase("500")) {
			AlertContratarTarifa d = new AlertContratarTarifa(this);
			d.show();
		} else {

			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + this.telNum));
			startActivity(intent);
		}
	}
	
	/**
	 * Picks the number by comparing the SIM country ISO with the current network's. For example,
	 * "co" and "co" give "500", while "co" and "us" give the other number. If the telephony
	 * service is unavailable, both getters return "Ninguno", which match, so "500" is chosen.
	 */
	public void setupTraffic() {

		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		if( this.getHomeProvider().equalsIgnoreCase(this.getActualProvider())) {
			this.telNum = "500";
		} else {
			this.telNum = "+575550000000";
		}
	}

	String getHomeProvider() {

		if (tm == null)
			return "Ninguno";
		return tm.getSimCountryIso();
	}

	/**
	 * Only SIP and GSM phones return the network country ISO. Other phone types return "Ninguno:"
	 * plus the operator name, which never equals a SIM ISO code, so setupTraffic picks the
	 * non-"500" number.
	 */
	String getActualProvider() {

		if (tm == null)
			return "Ninguno";
		String countryCode = "";
		switch (tm.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_SIP:
			countryCode = tm.getNetworkCountryIso();
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			countryCode = tm.getNetworkCountryIso();
			break;
		default:
			countryCode = "Ninguno:" + tm.getNetworkOperatorName();
			break;
		}
		return countryCode;
	}
	
	/**
	 * Shows the stored conditions HTML in a dialog; if the key is missing, the dialog opens with
	 * empty content.
	 */
	public void condicionesLegales() {

		String msj = prefs.getString("condicionesServicio", "");
		AlertWebView d = new AlertWebView(this, getString(R.string.roaming_conditions), msj, false);
		d.show();
	}

	// Flurry Start Session
	@Override
	protected void onStart() {
		super.onStart();
		// Opens the Flurry session and Analytics activity tracking; onStop closes both, so each
		// start is paired with a stop.
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {

		super.onStop();

		// End the Flurry session.
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * Accordion click handler: the panel whose header view is v toggles, and every other panel
	 * that has a WebView collapses, so at most one body is open. With A open and B closed,
	 * clicking B collapses A and expands B. Clicking a panel with no WebView opens the conditions
	 * dialog whatever its flag says.
	 */
	public void toogleRoamingData(View v){
		for(Panel panel: panels){
			if(v == panel.getHeader().getHeaderView()){
				if(panel.isOpen() == 1){
					if(panel.getWebView() != null){
						collapse(panel.getWebView());
						panel.getHeader().getImageView().setImageResource(R.drawable.ic_arrow_right);
						panel.setOpen(0);
					}
					// Condiciones del servicio
					else{
						condicionesLegales();
					}
				}
				else{
					if(panel.getWebView() != null){
						expand(panel.getWebView());
						panel.setOpen(1);
						panel.getHeader().getImageView().setImageResource(R.drawable.ic_arrow_down);
					}
					// Condiciones del servicio
					else{
						condicionesLegales();
					}
						
				}
			}
			else{
				if(panel.getWebView() != null){
					collapse(panel.getWebView());
					panel.setOpen(0);
					panel.getHeader().getImageView().setImageResource(R.drawable.ic_arrow_right);
				}
			}
		}
	}
	
	/**
	 * Measures v at its parent's exact width with unbounded height to find the target, sets the
	 * height to 0 and makes v visible, then grows it linearly over 100ms. With a target of 300px,
	 * height is 150 halfway through. At the end the height becomes WRAP_CONTENT, so later content
	 * changes can still resize it. The parent must already be laid out, or the width is 0.
	 */
	public static void expand(final View v) {
		if(v != null){
	        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
	                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	        final int targetHeight = v.getMeasuredHeight();

	        v.getLayoutParams().height = 0;
	        v.setVisibility(View.VISIBLE);
	        Animation a = new Animation()
	        {
	            @Override
	            protected void applyTransformation(float interpolatedTime, Transformation t) {
	                v.getLayoutParams().height = interpolatedTime == 1
	                        ? LayoutParams.WRAP_CONTENT
	                        : (int)(targetHeight * interpolatedTime);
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
	 * Shrinks v linearly from its current measured height over 100ms; starting from 300px, it is
	 * 225 at a quarter of the way. At the end it sets GONE rather than height 0, and expand resets
	 * the height before it shows v again.
	 */
	public static void collapse(final View v) {
		if(v != null){
	        final int initialHeight = v.getMeasuredHeight();

	        Animation a = new Animation()
	        {
	            @Override
	            protected void applyTransformation(float interpolatedTime, Transformation t) {
	                if(interpolatedTime == 1){
	                    v.setVisibility(View.GONE);
	                }else{
	                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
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

}
