/*
 * Builds one page of a multi-page tour, inflating whichever layout id it was given and filling
 * that layout's text views with strings read from shared preferences. newInstance stores the
 * layout id in the arguments, onCreate reads it back (falling back to the main tour layout) and
 * opens the preferences, and onCreateView inflates the layout and then calls setupGUI while an
 * activity is attached. setupGUI branches first on the layout id and then on the deployment model
 * string from AppMvsTrv. Those checks choose typefaces, hide or show views, underline headings,
 * and load preference HTML into web views. A single static listener, shared by every instance,
 * receives taps on the tariff link.
 */
package com.fs.android.mvstrv.library.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.utilities.FsUtil;

/**
 * Each instance renders exactly one layout, identified by fragViewId, so the same class serves
 * every tour page.
 */
public class FragTourView extends Fragment implements FsInterfaceData {

	/**
	 * Read only by loadWebContent; the WebView that setupGUI fills is a local variable of the same
	 * name, so assignments there never reach this field.
	 */
	WebView webView1;
	/**
	 * Root view inflated in onCreateView; every findViewById in setupGUI goes through it, so
	 * setupGUI must run after inflation. onDestroy sets it back to null.
	 */
	View fragmentView;
	/**
	 * Static, so one reference is shared by all instances: it is set in onAttach and again in
	 * onCreateView, and cleared in onDetach.
	 */
	static Activity mActivity;
	/**
	 * Layout resource id to inflate, also the key setupGUI branches on; an id matching none of the
	 * four layouts it checks gets an inflated view with no text filled in.
	 */
	int  fragViewId;
	/**
	 * Source of every string shown; a missing key yields an empty string, so the view shows no
	 * text rather than failing.
	 */
	private SharedPreferences prefs;
	

	/**
	 * The layout id goes into the arguments Bundle under "IndexViewIdentifier" rather than a
	 * field, so the framework can re-create the fragment with it; onCreate reads the same key.
	 */
	public static FragTourView newInstance(final int viewId) {
		FragTourView fragment = new FragTourView();
		Bundle args = new Bundle();
		args.putInt("IndexViewIdentifier", viewId);
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override
    public void onAttach(final Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Only clears the shared reference when it still points at this fragment's activity, so
        // detaching one instance does not wipe a reference set by another attached instance.
        if (mActivity == getActivity()) {
            mActivity = null;
        }
        super.onDetach();
    }
    
   /**
    * Callback for taps on the underlined tariff link in the tariff layout.
    */
   public interface onShowTariffClick
    {
    	public void onShowTariff();
    }

   /**
    * Static, so it must be set through setOnShowTariffClick before a tariff page's link is tapped;
    * the last call wins for all instances.
    */
   private static onShowTariffClick listener;
   
	public static void setOnShowTariffClick(onShowTariffClick listenerr) {
		listener=listenerr;
		}
    
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the application context, so opening the preferences does not depend on an attached
		// activity; mode 0 is the private mode.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);
		// Arguments are absent only when the fragment was built without newInstance; then the main
		// tour layout is used.
		if (getArguments() != null) {
			fragViewId = getArguments().getInt("IndexViewIdentifier");
		} else {
			fragViewId = R.layout.fragment_tour_app;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// With no parent container there is nothing to show, so no view is inflated and setupGUI
		// is skipped.
		if (container == null) {
			return null;
		}

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		fragmentView = inflater.inflate(fragViewId, container, false);

		// The shared activity reference is refreshed here; setupGUI runs only when an activity is
		// attached, otherwise the view is returned unfilled.
		mActivity = getActivity();
		if (mActivity != null) {
			setupGUI();
		}
		return fragmentView;
	}

	/**
	 * Every view looked up in a branch is used without a null check, so each id it touches must
	 * exist in that branch's layout. The deployment model checks run after the default text and
	 * typefaces are set and override them.
	 */
	private void setupGUI() {

		// Main tour page: a title, four body texts and a terms heading, all filled from
		// preferences.
		if (fragViewId == R.layout.fragment_tour_app) {

			TextView titulo = (TextView) fragmentView.findViewById(R.id.tourViewTitle);
			titulo.setTypeface(AppMvsTrv.mvsHeadNorm);
			titulo.setText(prefs.getString("tour_main_title", "")); //$NON-NLS-1$
			TextView tourViewBody1 = (TextView) fragmentView.findViewById(R.id.tourViewBody1);
			tourViewBody1.setTypeface(AppMvsTrv.mvsTextNorm);
			tourViewBody1.setText(prefs.getString("tour_main", "")); //$NON-NLS-1$
			TextView tourViewBody2 = (TextView) fragmentView.findViewById(R.id.tourViewBody2);
			tourViewBody2.setTypeface(AppMvsTrv.mvsTextNorm);
			tourViewBody2.setText(prefs.getString("tour_main2", "")); //$NON-NLS-1$
			TextView tourViewBody3 = (TextView) fragmentView.findViewById(R.id.tourViewBody3);
			tourViewBody3.setTypeface(AppMvsTrv.mvsHeadNorm);
			tourViewBody3.setText(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
			TextView tourViewBody4 = (TextView) fragmentView.findViewById(R.id.tourViewBody4);
			tourViewBody4.setTypeface(AppMvsTrv.mvsTextNorm);
			tourViewBody4.setText(prefs.getString("tour_main3", "")); //$NON-NLS-1$
			TextView tourViewBody5 = (TextView) fragmentView.findViewById(R.id.tourViewBody5);
			tourViewBody5.setTypeface(AppMvsTrv.mvsTextNorm);
			tourViewBody5.setText(prefs.getString("tour_moreInfo", "")); //$NON-NLS-1$	
		
       // For a "GB" model, in any letter case: the title is hidden, the body texts switch to the
       // Helvet typeface, and the terms heading is re-set as underlined text.
       if(AppMvsTrv.getDeploymentModel().equalsIgnoreCase("GB") ){
    	   titulo.setTypeface(AppMvsTrv.mvsHeadNorm);
    	   titulo.setVisibility(View.GONE);
    	   tourViewBody1.setTypeface(AppMvsTrv.mvsTextNormHelvet);
		   tourViewBody2.setTypeface(AppMvsTrv.mvsTextNormHelvet);
		   tourViewBody3.setTypeface(AppMvsTrv.mvsTextNormHelvet);
		   tourViewBody4.setTypeface(AppMvsTrv.mvsTextNormHelvet);
		   tourViewBody5.setTypeface(AppMvsTrv.mvsTextNormHelvet);
		  
		   SpannableString content = new SpannableString(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
           // The span runs from 0 to the full length, so the whole string is underlined; an empty
           // preference gives a zero-length span and nothing visible.
           content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    	   tourViewBody3.setText(content); 
    	  
			

}
			
		}  else if (fragViewId == R.layout.fragment_tour_tarif) {
			
			
			// Tariff page: the header label and the title both show the same preference string.
			TextView nuevo = (TextView) fragmentView.findViewById(R.id.btnRoamingTitle);
			nuevo.setTypeface(AppMvsTrv.mvsTextNorm);
			nuevo.setText(prefs.getString("main_menu_btn_tarif_title", "")); //$NON-NLS-1$
			
			
			
			TextView titulo = (TextView) fragmentView.findViewById(R.id.tourViewTitle);
			titulo.setTypeface(AppMvsTrv.mvsHeadNorm);
			titulo.setText(prefs.getString("main_menu_btn_tarif_title", "")); //$NON-NLS-1$
	       
			// Only for "AR" or "AX" models, ignoring case: a legal heading plus an HTML body
			// loaded from preferences into a WebView.
			if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("AR") || AppMvsTrv.getDeploymentModel().equalsIgnoreCase("AX")){	
				
				TextView tourViewBody3 = (TextView) fragmentView.findViewById(R.id.tourViewBody3);
				tourViewBody3.setTypeface(AppMvsTrv.mvsHeadNorm);
				tourViewBody3.setText(prefs.getString("tour_legal", "")); //$NON-NLS-1$
				
				WebView webView1 = (WebView) fragmentView.findViewById(R.id.webView1); //get the ID of the webView
				final WebSettings settings = webView1.getSettings();
				 settings.setDefaultTextEncodingName("utf-8");
				 
							
				MyClient webViewClient = new MyClient();
				// JavaScript is enabled on this WebView before content is loaded, so scripts
				// inside the preference HTML can run.
				webView1.getSettings().setJavaScriptEnabled(true);
				webView1.setWebViewClient(webViewClient);
				String content= prefs.getString("tour_tarif_body_html_android", "");
				
				// Every "<style>" tag in the HTML gets @font-face rules pointing at fonts in the
				// assets folder; if the HTML has no "<style>" tag, no fonts are injected.
				content=content.replace("<style>", "<style>@font-face{font-family: 'MovistarText';src: url('file:///android_asset/MovistarText-Regular.otf');}@font-face{font-family: 'MovistarHeadline';src: url('file:///android_asset/MovistarHeadline-Regular.otf');}");
	   		
				webView1.loadDataWithBaseURL("file:///android_asset/",content, "text/html", "utf-8", null);
				
				// This text is set again, with the same key, in the common code below, which runs
				// for every model.
				TextView tourViewBody6 = (TextView) fragmentView.findViewById(R.id.tourViewBody6);
				tourViewBody6.setTypeface(AppMvsTrv.mvsTextNorm);
				tourViewBody6.setText(prefs.getString("tour_moreInfo", "")); //$NON-NLS-1$	
				
			}
			
			
			
		// Runs for every deployment model on the tariff page, after the AR/AX block.
		TextView tourViewBody1 = (TextView) fragmentView.findViewById(R.id.tourViewBody1);
		tourViewBody1.setTypeface(AppMvsTrv.mvsTextNorm);
		tourViewBody1.setText(prefs.getString("tour_tariff_text", "")); //$NON-NLS-1$	
		TextView textView1 = (TextView) fragmentView.findViewById(R.id.textView1); //get TextView by ID
		textView1.setTypeface(AppMvsTrv.mvsTextNorm);
		textView1.setText(prefs.getString("tour_tariff_text2", "")); //$NON-NLS-1$
		TextView tourViewBody44 = (TextView) fragmentView.findViewById(R.id.tourViewBody44); //get TextView by ID
		tourViewBody44.setTypeface(AppMvsTrv.mvsTextNorm);
	
		// The third tariff text is shown underlined and works as a tappable link.
		SpannableString content = new SpannableString(prefs.getString("tour_tariff_text3", ""));
		   
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		tourViewBody44.setText(content);
		// A tap goes to the static listener with no reference to this fragment, so the receiver
		// cannot tell which instance was tapped.
		tourViewBody44.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onShowTariff();
			
			}
		});
		TextView tourViewBody4 = (TextView) fragmentView.findViewById(R.id.tourViewBody4);
		tourViewBody4.setTypeface(AppMvsTrv.mvsHeadNorm);
		tourViewBody4.setText(prefs.getString("tour_legal", "")); //$NON-NLS-1$
		TextView tourViewBody6 = (TextView) fragmentView.findViewById(R.id.tourViewBody6);
		tourViewBody6.setTypeface(AppMvsTrv.mvsTextNorm);
		tourViewBody6.setText(prefs.getString("tour_moreInfo", "")); //$NON-NLS-1$	
		
		
		
		// The first test ignores case ("br" matches), but the second is a case-sensitive substring
		// test: "XHRX" matches, while "hr" does not.
		if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("BR") || (AppMvsTrv.getDeploymentModel().contains("HR")) ){
			
			Button buttonPre = (Button) fragmentView.findViewById(R.id.buttonPre); //get Button by ID
			buttonPre.setTypeface(AppMvsTrv.mvsHeadNorm);
			buttonPre.setText(prefs.getString("roaming_btn_pre", ""));
			
			Button buttonPost = (Button) fragmentView.findViewById(R.id.buttonPost); //get Button by ID
			buttonPost.setTypeface(AppMvsTrv.mvsHeadNorm);
			buttonPost.setText(prefs.getString("roaming_btn_post", ""));
		
			// Replaces the text set on textView1 a few lines above with a footer string, so for
			// these models the second tariff text never shows.
			textView1 = (TextView) fragmentView.findViewById(R.id.textView1); //get TextView by ID
			textView1.setTypeface(AppMvsTrv.mvsTextNorm);
			textView1.setText(prefs.getString("roaming_menu_Footer_br", "")); //$NON-NLS-1$
		
		   }
		
		
		
		// For "GB": the title text changes, the plain more-info text view is hidden, and a
		// transparent WebView shows that same preference text as HTML instead.
		if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("GB") ){
		
			titulo.setText(prefs.getString("tour_tariff_title", "")); //$NON-NLS-1$
			TextView tourViewBody61 = (TextView) fragmentView.findViewById(R.id.tourViewBody6);
			tourViewBody61.setVisibility(View.GONE); 
			
	        
			WebView webViewtourViewBody6 = (WebView) fragmentView
	                .findViewById(R.id.webViewtourViewBody6);
			 webViewtourViewBody6.setBackgroundColor(Color.TRANSPARENT);
			 webViewtourViewBody6.setVisibility(View.VISIBLE);
	       
 
			String html = prefs.getString("tour_moreInfo", "");
			// The preference text is inserted directly after the head section, styled centered,
			// white and 14px. It is used as the document body as it stands.
			String contentWebView = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:HelveticaNeue; font-size:14px; text-align:center; color: #ffffff;}</style></head>" + html + "</html>";
	        
			   

				// The same style-tag injection as above, here declaring the Helvetica and Roboto
				// font faces from assets.
				contentWebView=contentWebView.replace("<style>", "<style>@font-face{font-family: 'HelveticaNeue';src: url('file:///android_asset/HelveticaNeue-Light.otf');}@font-face{font-family: 'Roboto-Bold';src: url('file:///android_asset/Roboto-Bold');}");
				webViewtourViewBody6.loadDataWithBaseURL("file:///android_asset/",contentWebView, "text/html", "utf-8", null);
				
				
			  
			 // tourViewBody4 receives the underlined terms heading but is hidden a few lines
			 // later, so the text is set while it is not shown.
			 SpannableString content1 = new SpannableString(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
              
			  content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
			  tourViewBody4.setText(content1);
	             
           titulo.setTypeface(AppMvsTrv.mvsTextBoldHelvet);
			tourViewBody1.setTypeface(AppMvsTrv.mvsTextNormHelvet);
			tourViewBody61.setTypeface(AppMvsTrv.mvsTextNormHelvet);
			tourViewBody4.setVisibility(View.GONE); 
			textView1.setTypeface(AppMvsTrv.mvsTextNormHelvet);
			tourViewBody44.setTypeface(AppMvsTrv.mvsTextNormHelvet);;
			
	           
			tourViewBody4.setTypeface(AppMvsTrv.mvsTextNormHelvet);
			
		}
			
		} else if (fragViewId == R.layout.fragment_tour_expl) {
			// Explore page: title, one body text, terms heading and a location button description.
			TextView titulo = (TextView) fragmentView.findViewById(R.id.tourViewTitle); 
			titulo.setTypeface(AppMvsTrv.mvsHeadNorm);
			titulo.setText(prefs.getString("main_menu_btn_locat_title", "")); //$NON-NLS-1$
			TextView tourViewBody1 = (TextView) fragmentView.findViewById(R.id.tourViewBody1); //get TextView by ID
			tourViewBody1.setTypeface(AppMvsTrv.mvsTextNorm);
			tourViewBody1.setText(prefs.getString("tour_explore_text", "")); //$NON-NLS-1$
			
			TextView tourViewBody3 = (TextView) fragmentView.findViewById(R.id.tourViewBody3); //get TextView by ID
			tourViewBody3.setTypeface(AppMvsTrv.mvsHeadNorm);
			tourViewBody3.setText(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
			
			
			
			((TextView)fragmentView.findViewById(R.id.btnLocDesc)).setTypeface(AppMvsTrv.mvsTextNorm);
			((TextView)fragmentView.findViewById(R.id.btnLocDesc)).setText(prefs.getString("main_menu_btn_locat_desc", "")); //$NON-NLS-1$
		
			
	       // For "GB": Helvet typefaces throughout and the terms heading rewritten as underlined
	       // text.
	       if(AppMvsTrv.getDeploymentModel().equalsIgnoreCase("GB") ){
			
				titulo.setTypeface(AppMvsTrv.mvsTextBoldHelvet);
				tourViewBody1.setTypeface(AppMvsTrv.mvsTextNormHelvet);
				tourViewBody3.setTypeface(AppMvsTrv.mvsTextNormHelvet);
				((TextView)fragmentView.findViewById(R.id.btnLocDesc)).setTypeface(AppMvsTrv.mvsTextNormHelvet);
				SpannableString content = new SpannableString(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				tourViewBody3.setText(content);
		        
			 }
	       
		} else if (fragViewId == R.layout.fragment_tour_guide) {
			// Guide page: title, two body texts, terms heading and two button title/description
			// pairs.
			TextView titulo = (TextView) fragmentView.findViewById(R.id.tourViewTitle);
			titulo.setTypeface(AppMvsTrv.mvsHeadNorm);
			titulo.setText(prefs.getString("main_menu_btn_guide_title", "")); //$NON-NLS-1$
			TextView tourViewBody1 = (TextView) fragmentView.findViewById(R.id.tourViewBody1); 
			tourViewBody1.setTypeface(AppMvsTrv.mvsTextNorm);
			tourViewBody1.setText(prefs.getString("tour_guide_text", "")); //$NON-NLS-1$
			
			// For "EC" or "EE" models the preference text is overwritten with a fixed literal, so
			// the "tour_guide_text" preference has no effect for them; the same applies to the
			// second body text below.
			if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("EC") || AppMvsTrv.getDeploymentModel().equalsIgnoreCase("EE")){	
				tourViewBody1.setText(("Navega y consulta en tu celular los mapas y guías de la ciudad que visitas.")); 
			}
			TextView tourViewBody2 = (TextView) fragmentView.findViewById(R.id.tourViewBody2);
			tourViewBody2.setTypeface(AppMvsTrv.mvsTextNorm);
			tourViewBody2.setText(prefs.getString("tour_guide_text2", "")); //$NON-NLS-1$
			
			if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("EC") || AppMvsTrv.getDeploymentModel().equalsIgnoreCase("EE")){	
				tourViewBody2.setText(("Con este paquete podrás consultar en tu celular las guías que necesitas para tu viaje."));
			}
			TextView tourViewBody3 = (TextView) fragmentView.findViewById(R.id.tourViewBody3); 
			tourViewBody3.setTypeface(AppMvsTrv.mvsHeadNorm);
			tourViewBody3.setText(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
			
			
			((TextView)fragmentView.findViewById(R.id.btnGuidesTitle)).setTypeface(AppMvsTrv.mvsTextNorm);
			((TextView)fragmentView.findViewById(R.id.btnGuidesTitle)).setText(prefs.getString("main_menu_btn_guide_title", "")); //$NON-NLS-1$
			((TextView)fragmentView.findViewById(R.id.btnGuidesDesc)).setTypeface(AppMvsTrv.mvsTextNorm);
			((TextView)fragmentView.findViewById(R.id.btnGuidesDesc)).setText(prefs.getString("main_menu_btn_guide_desc", "")); //$NON-NLS-1$
			((TextView)fragmentView.findViewById(R.id.btnAroundTitle)).setTypeface(AppMvsTrv.mvsTextNorm);
			((TextView)fragmentView.findViewById(R.id.btnAroundTitle)).setText(prefs.getString("main_menu_btn_around_title", "")); //$NON-NLS-1$
			((TextView)fragmentView.findViewById(R.id.btnAroundDesc)).setTypeface(AppMvsTrv.mvsTextNorm);
			((TextView)fragmentView.findViewById(R.id.btnAroundDesc)).setText(prefs.getString("main_menu_btn_around_desc", "")); //$NON-NLS-1$
			
	       // For "GB": Helvet typefaces on every text view and an underlined terms heading.
	       if(AppMvsTrv.getDeploymentModel().equalsIgnoreCase("GB") ){
			
				 titulo.setTypeface(AppMvsTrv.mvsTextBoldHelvet);
				 tourViewBody1.setTypeface(AppMvsTrv.mvsTextNormHelvet);
				 tourViewBody2.setTypeface(AppMvsTrv.mvsTextNormHelvet);
				 tourViewBody3.setTypeface(AppMvsTrv.mvsTextNormHelvet);
				 tourViewBody3.setTypeface(AppMvsTrv.mvsTextNormHelvet);
				 ((TextView)fragmentView.findViewById(R.id.btnGuidesTitle)).setTypeface(AppMvsTrv.mvsTextNormHelvet);
				 ((TextView)fragmentView.findViewById(R.id.btnGuidesDesc)).setTypeface(AppMvsTrv.mvsTextNormHelvet);
				 ((TextView)fragmentView.findViewById(R.id.btnAroundTitle)).setTypeface(AppMvsTrv.mvsTextNormHelvet);
				 ((TextView)fragmentView.findViewById(R.id.btnAroundDesc)).setTypeface(AppMvsTrv.mvsTextNormHelvet);
				 
				 
				SpannableString content = new SpannableString(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				tourViewBody3.setText(content);
		        
			 }
		} else if (fragViewId == R.layout.fragment_tour_nearme) {
			
			// These are case-sensitive substring tests, unlike the equalsIgnoreCase checks
			// elsewhere. A model of "gb" skips this block, but the GB block below still matches it
			// because that check ignores case.
			if (AppMvsTrv.getDeploymentModel().contains("BR") || (AppMvsTrv.getDeploymentModel().contains("GB")) || (AppMvsTrv.getDeploymentModel().contains("HR")) ){
				TextView tourViewBody3 = (TextView) fragmentView.findViewById(R.id.tourViewBody3);
				tourViewBody3.setTypeface(AppMvsTrv.mvsHeadNorm);
				tourViewBody3.setText(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
				
			}
			
			// Performs the same work as the block above, for models containing "AR" or "AX".
			if (AppMvsTrv.getDeploymentModel().contains("AR") || (AppMvsTrv.getDeploymentModel().contains("AX")) ){
				TextView tourViewBody3 = (TextView) fragmentView.findViewById(R.id.tourViewBody3);
				tourViewBody3.setTypeface(AppMvsTrv.mvsHeadNorm);
				tourViewBody3.setText(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
				
			}
			
			// Shared by all models on this page: the title, two body texts and the guide and
			// around button labels.
			TextView titulo = (TextView) fragmentView.findViewById(R.id.tourViewTitle);
			titulo.setTypeface(AppMvsTrv.mvsHeadNorm);
			titulo.setText(prefs.getString("main_menu_btn_around_title", "")); //$NON-NLS-1$
			TextView tourViewBody1 = (TextView) fragmentView.findViewById(R.id.tourViewBody1); 
			tourViewBody1.setTypeface(AppMvsTrv.mvsTextNorm);
			tourViewBody1.setText(prefs.getString("tour_around_text", "")); //$NON-NLS-1$
			TextView tourViewBody2 = (TextView) fragmentView.findViewById(R.id.tourViewBody2); 
			tourViewBody2.setTypeface(AppMvsTrv.mvsTextNorm);
			tourViewBody2.setText(prefs.getString("tour_around_text2", "")); //$NON-NLS-1$
			
			
			((TextView)fragmentView.findViewById(R.id.btnGuidesTitle)).setTypeface(AppMvsTrv.mvsTextNorm);
			((TextView)fragmentView.findViewById(R.id.btnGuidesTitle)).setText(prefs.getString("main_menu_btn_guide_title", "")); //$NON-NLS-1$
			((TextView)fragmentView.findViewById(R.id.btnGuidesDesc)).setTypeface(AppMvsTrv.mvsTextNorm);
			((TextView)fragmentView.findViewById(R.id.btnGuidesDesc)).setText(prefs.getString("main_menu_btn_guide_desc", "")); //$NON-NLS-1$
			((TextView)fragmentView.findViewById(R.id.btnAroundTitle)).setTypeface(AppMvsTrv.mvsTextNorm);
			((TextView)fragmentView.findViewById(R.id.btnAroundTitle)).setText(prefs.getString("main_menu_btn_around_title", "")); //$NON-NLS-1$
			((TextView)fragmentView.findViewById(R.id.btnAroundDesc)).setTypeface(AppMvsTrv.mvsTextNorm);
			((TextView)fragmentView.findViewById(R.id.btnAroundDesc)).setText(prefs.getString("main_menu_btn_around_desc", "")); //$NON-NLS-1$
		
			
					   
	       // The terms heading is looked up again here because the earlier lookups are local to
	       // their own blocks; this block makes it underlined whatever the checks above did.
	       if(AppMvsTrv.getDeploymentModel().equalsIgnoreCase("GB") ){
		
				TextView tourViewBody3 = (TextView) fragmentView.findViewById(R.id.tourViewBody3); 
				tourViewBody3.setTypeface(AppMvsTrv.mvsTextNormHelvet);
				SpannableString content = new SpannableString(prefs.getString("tour_terminos_conditions_title", "")); //$NON-NLS-1$
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				tourViewBody3.setText(content);
				
				titulo.setTypeface(AppMvsTrv.mvsTextBoldHelvet);
				tourViewBody1.setTypeface(AppMvsTrv.mvsTextNormHelvet);
				tourViewBody2.setTypeface(AppMvsTrv.mvsTextNormHelvet);
				
				
				
				((TextView)fragmentView.findViewById(R.id.btnGuidesTitle)).setTypeface(AppMvsTrv.mvsTextNormHelvet);
				((TextView)fragmentView.findViewById(R.id.btnGuidesDesc)).setTypeface(AppMvsTrv.mvsTextNormHelvet);
				((TextView)fragmentView.findViewById(R.id.btnAroundTitle)).setTypeface(AppMvsTrv.mvsTextNormHelvet);
				((TextView)fragmentView.findViewById(R.id.btnAroundDesc)).setTypeface(AppMvsTrv.mvsTextNormHelvet);
				
				
	        }
	} 
		
	}

	/**
	 * Loads the given HTML into the webView1 field with a null base URL, so asset and relative
	 * URLs in it do not resolve the way they do in setupGUI. It then requests focus and installs
	 * the client after starting the load.
	 */
	protected void loadWebContent(final String content) {
		webView1.getSettings().setDefaultTextEncodingName("utf-8"); //$NON-NLS-1$

		
	  String aux = content;
	  webView1.loadDataWithBaseURL(null, aux, "text/html", "utf-8", null);
	  webView1.requestFocus(View.FOCUS_DOWN);
	
	  MyClient webViewClient = new MyClient();
		  
	  webView1.setWebViewClient(webViewClient); 
	
	  // The view is made visible only when FsUtil reports network access; otherwise its visibility
	  // stays as the layout defines it.
	  if (FsUtil.isNetworkAvailable() == true) { // verificamos si tenemos acceso a internet para cargar los links	
			 webView1.setVisibility(android.view.View.VISIBLE);
		
	  }

	}

	/**
	 * Only passes onPageStarted on to the superclass, so it behaves like a plain WebViewClient.
	 * Setting any client makes link navigation load inside the WebView instead of being handed to
	 * another app.
	 */
	class MyClient extends WebViewClient
	{
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	super.onPageStarted(view, url, favicon);
	}
	}
@Override
public void onDestroy()
{
// Releases the inflated view tree held in the field when the fragment is destroyed.
fragmentView = null;
super.onDestroy();
}
}
