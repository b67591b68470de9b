/*
 * Builds this screen from a JSON page description held in page6. When the launching intent carries
 * extras, onCreate takes the shared ViewHelperJson, registers itself as its listener and passes
 * page6 to createPageToJson. That method reads the "T6" object, clears the container, has the
 * helper inflate views into it, then attaches a back-mode action bar titled from "header". Each
 * onViewReceiveResponse callback rebuilds the page from the same string. Because the helper sits
 * in a static field shared by every instance, onDestroy detaches this activity only while it is
 * still the registered listener.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.ViewHelperJson;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingDetailsECJson extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener, ViewHelperJson.ViewHelperListener {
	
    
    /**
     * Static, so it outlives this activity; it is assigned only in onCreate when the intent has
     * extras, and createPageToJson and onViewReceiveResponse rely on it being set by then.
     */
    private static ViewHelperJson mViewHelper ;
    
    /**
     * Container that the JSON views are inflated into; it is looked up in onCreate before the
     * first build.
     */
    private 	  LinearLayout linear;
    
    /**
     * Under the top-level key "T6" sit the header text and nested vertical layouts with accordion
     * entries (text, colours, size, url, status), the first holding a container with a webView and
     * two buttons; ViewHelperJson interprets this structure.
     */
    private String page6 = "{\"T6\":{ \"header\": \"Tarifas de Roaming\", \"item\":\"layoutVert\", \"content\":[            {                \"item\":\"layoutVert\",                \"content\":[                           {                               \"item\":\"layoutVert\",                               \"content\":[                                          {                                              \"item\":\"Accordion\",                                              \"content\":{                                                  \"text\": \"Datos\",                                                  \"color\": \"#ffffff\",                                                  \"background\":\"#ff005c84\",                                                  \"size\": \"18\",                                                  \"url\": \"\",                                                  \"status\": 1,                                                                                                    \"container\":[                                                               {                                                                   \"item\":\"webView\",                                                                   \"content\":{                                                                       \"url\": \"\"                                                                   }                                                               },                                                               {                                                                   \"item\":\"Button\",                                                                   \"content\":{                                                                       \"text\": \"Contratar Paquete chat\",                                                                       \"style\": \"btn\"                                                                   }                                                               },                                                               {                                                                   \"item\":\"Button\",                                                                   \"content\":{                                                                       \"text\": \"Contratar Paquete full\",                                                                       \"style\": \"btn\"                                                                   }                                                               }                                                               ]                                                                                                                                                  }},{                                                  \"item\":\"Accordion\",                                                  \"content\":{                                                      \"text\": \"Llamadas\",                                                      \"color\": \"#ffffff\",                                                      \"background\":\"#ff005c84\",                                                       \"size\": \"18\",                                                       \"url\": \"postpago2.html\",                                                      \"status\": 0                                                                                                        }},{                                                      \"item\":\"Accordion\",                                                      \"content\":{                                                          \"text\": \"Mensajes de texto\",                                                          \"color\": \"#ffffff\",                                                          \"background\":\"#ff005c84\",                                                           \"size\": \"18\",                                                           \"url\": \"postpago3.html\",                                                          \"status\": 0                                                                                                                }},{                                                                                                                    \"item\":\"Accordion\",                                                          \"content\":{                                                              \"text\": \"Revisa condiciones Aquí\",                                                              \"color\": \"#ffffff\",                                                              \"background\":\"#ff005c84\",                                                               \"size\": \"18\",                                                               \"url\": \"postpago5.html\",                                                              \"status\": 0                                                                                                                        }                                                                     }                                                                                                                              ]                           }                                                                                 ]            }            ]\t}}";
      
    /**
     * Action bar title; it stays "" when "T6" is missing or parsing fails before the header is
     * read.
     */
    private String mActionBarLabel = "";
    
    /** Action bar. */
	private FsActionBar menuBar;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roaming_menu_ec);

		Intent bundle = getIntent();
		
		
				
		// Without extras nothing is built: no helper, no views and no action bar, since menuBar is
		// created only inside createPageToJson.
		if (bundle.getExtras() != null) {
			
			mViewHelper = ViewHelperJson.getInstance(this);
			
			// Registering before the first build lets the helper call onViewReceiveResponse later,
			// which rebuilds the page.
			mViewHelper.setViewHelperListener(this);
			
	
			
			linear = (LinearLayout) findViewById(R.id.linearDefault);
			
			createPageToJson(page6);
			
		}
	}
		
	
	/**
	 * Creates the views from the json page.
	 */
	private void createPageToJson(String json) {
		try {

		 	JSONObject mJson = new JSONObject(json);
			
		    if(mJson != null){
		    	
		    	// optJSONObject returns null instead of throwing when the key is absent, so a page
		    	// without "T6" leaves the container untouched and creates no action bar.
		    	JSONObject jsonPage = mJson.optJSONObject("T6");
		    	
		    	if(jsonPage != null){
		    		
		    		mActionBarLabel = jsonPage.optString("header");
		    	
		    		// Clearing first matters because this method runs again from
		    		// onViewReceiveResponse; without it every rebuild would append another copy of
		    		// the page.
		    		linear.removeAllViews();	
			    	
			    	mViewHelper.createViewToJson(linear, jsonPage);
	
					// Created after the views on every build, so each rebuild binds a new
					// FsActionBar to the same header view.
					menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
							FsActionBar.MODE_BACK, mActionBarLabel);
					menuBar.setOnFsActionListener(this);
		    		
		    	}
		    }

		} catch (JSONException e1) {
			
			// On malformed JSON the screen still gets back navigation, titled with whatever
			// mActionBarLabel already held: empty on the first call, the earlier header on a
			// rebuild.
			menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
					FsActionBar.MODE_BACK, mActionBarLabel);
			menuBar.setOnFsActionListener(this);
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
		// Called right after the back press so the closing transition uses the left-in, right-out
		// slide.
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
	
	protected void onStart()	{
		super.onStart();
		// Starts the Flurry session with the app-level key; onStop ends it, and the Google
		// Analytics start and stop calls pair the same way.
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	protected void onStop()	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Another instance may have registered itself on the shared helper since; clearing only
		// when this activity is the listener leaves that one hooked while dropping the reference
		// to this destroyed activity.
		if (mViewHelper != null && mViewHelper.getListener() == this) {
			mViewHelper.setViewHelperListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onViewReceiveResponse() {
		// Rebuilds the whole page from the same string; createPageToJson clears the old views
		// first.
		createPageToJson(page6);
	}
	
}
