/*
 * Builds the roaming search screen from an embedded JSON description instead of a fixed layout.
 * createPageToJson parses page5, takes its header as the action-bar label and passes the page
 * object to the shared ViewHelperJson, which fills the LinearLayout. The helper calls
 * onViewReceiveResponse, which rebuilds the page the same way.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.ViewHelperJson;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingECJson extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener, ViewHelperJson.ViewHelperListener {
	
	private LinearLayout linear;
	private FsActionBar menuBar;
	/**
	 * Static reference to the helper singleton, which other instances share. onDestroy detaches
	 * the listener only when it still points to this activity.
	 */
	private static ViewHelperJson mViewHelper;
	private String mActionBarLabel = "";

	/**
	 * Page description keyed by "T5": a header string and a vertical layout that holds a Text item
	 * and an Autocomplete item, each with its own content object.
	 */
	private String page5 = "{\"T5\":{ \"header\": \"Tarifas de Roaming\", \"item\":\"layoutVert\", \"content\":["
			+ "            {"
			+ "                \"item\":\"Text\","
			+ "                \"content\":{"
			+ "                    \"text\": \"Navega con tranquilidad. Conéctate a Internet con las mejores tarifas desde cualquier parte del mundo.\n\n"
			+ " Ingresa y selecciona el país que quieres consultar\","
			+ "                    \"color\": \"#ff005179\","
			+ "                    \"size\": \"22\","
			+ "                    \"params\":{"
			+ "                        \"marginLeft\":0,"
			+ "                        \"marginRight \":0,"
			+ "                        \"marginTop\":0,"
			+ "                        \"marginBottom\":0,"
			+ "                        \"paddingLeft\":0,"
			+ "                        \"paddingRight\":0,"
			+ "                        \"paddingTop\":20,"
			+ "                        \"paddingBottom\":20"
			+ "                    }"
			+ "                }"
			+ "            },"
			+ "                        {"
			+ "                \"item\":\"Autocomplete\","
			+ "                \"content\":\t"
			+ "                    {"
			+ "                    \"text\": \"Introduce tu destino\","
			+ "                                        \"style\": \"custom_autocomplete\""
			+ "                       }"
			+ "                                 }"
			+ "            ]"
			+ "\t}"
			+ "}";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roaming_search_ec_json);
		
		mViewHelper = ViewHelperJson.getInstance(this);
		mViewHelper.setViewHelperListener(this);
		linear = (LinearLayout) findViewById(R.id.linearDefault);
		
		createPageToJson(page5);
	}

	/**
	 * Clearing linear before building makes repeated calls, such as from onViewReceiveResponse,
	 * replace the views instead of appending a second copy.
	 */
	private void createPageToJson(String page) {

		try {
			JSONObject mJson = new JSONObject(page);
			if (mJson != null) {
				JSONObject jsonPage = mJson.optJSONObject("T5");
				if (jsonPage != null) {
					// optString returns an empty string when "header" is absent.
					mActionBarLabel = jsonPage.optString("header");
					linear.removeAllViews();
					mViewHelper.createViewToJson(linear, jsonPage);
					menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_BACK, mActionBarLabel);
				    menuBar.setOnFsActionListener(this);
				}
			}
		} catch (JSONException e) {
			// On malformed JSON no content is built, but the action bar is still created with the
			// current label. That label is empty unless an earlier parse set it.
			menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_BACK, mActionBarLabel);
		    menuBar.setOnFsActionListener(this);
		}
	}
	
	@Override
	public void onFsActionBarBackClick() {
		super.onBackPressed();
    	overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
	}
	
	@Override
	public void onFsActionBarSearchTextChange(String text) {}
	@Override
	public void onFsActionBarSearchTextFocused() {}
	@Override
	public void onFsActionBarSearchTextFinish(String text) {}
	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer activity that registered with the same singleton from losing its
		// callback.
		if (mViewHelper != null && mViewHelper.getListener() == this) {
			mViewHelper.setViewHelperListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onViewReceiveResponse() {
		// Rebuilds the whole page from page5 each time the helper reports a response.
		createPageToJson(page5);
	}
}
