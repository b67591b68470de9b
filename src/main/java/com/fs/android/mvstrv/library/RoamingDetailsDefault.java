/*
 * Builds one of two fixed roaming pages from JSON strings held in the class. The roamingButton
 * extra picks the page: 0 gives page2, under key T2, and 1 gives page3, under key T3.
 * createPageToJson parses the chosen string, uses its header as the action bar title, clears the
 * container and has ViewHelperJson build views from the JSON tree. The activity registers as that
 * helper's listener so onViewReceiveResponse can rebuild the same page, and it clears the
 * registration in onDestroy only if it is still the listener. callRequest opens the messaging app
 * with preset text.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.ViewHelperJson;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingDetailsDefault extends Activity implements
		FsInterfaceData, FsActionBar.OnFsActionBarListener, ViewHelperJson.ViewHelperListener {

	/**
	 * Static, so it is shared by every instance of this activity; this is why onDestroy checks
	 * that the listener is still this instance before clearing it.
	 */
	private static ViewHelperJson mViewHelper;
	private FsActionBar menuBar;
	/**
	 * Action bar title taken from the page's header; it stays "" if parsing never succeeds, so the
	 * error path shows an empty title.
	 */
	private String mActionBarLabel = "";
	private LinearLayout linear;

	/**
	 * Defaults to 0; any value other than 0 or 1 builds no page and, because no action bar is
	 * created either, leaves the screen blank.
	 */
	private int typeButton = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_roaming_default_details);

		Intent intent = getIntent();

		// Without extras setupView is never called, so neither the page nor the action bar is
		// created.
		if (intent.getExtras() != null) {
			// Obtenemos el bundle con los datos a mostrar
			typeButton = intent.getExtras().getInt("roamingButton");

			// Obtenemos los datos del Json
			setupView();
		}
	}

	private void setupView() {
		// The helper is obtained with this activity and told to report back to it before any page
		// is built, so onViewReceiveResponse can arrive at any time afterwards.
		mViewHelper = ViewHelperJson.getInstance(this);
		mViewHelper.setViewHelperListener(this);
		linear = (LinearLayout) findViewById(R.id.linearDefault);
		
		// Only 0 and 1 lead to a page; createPageToJson then looks up T2 or T3 from the same
		// field.
		if(typeButton == 0)
			createPageToJson(page2);
		else if(typeButton == 1)
			createPageToJson(page3);

	}
	
	/**
	 * Nested vertical layouts holding one Accordion entry, which points at an HTML file with
	 * status 1, and a button whose action object carries an sms type, a number and a message body.
	 * How each key is rendered depends on ViewHelperJson; whitespace inside the string does not
	 * affect parsing.
	 */
	private String page2 = "{\"T2\":{" 
			+ "\"header\": \"PR\u00c9-PAGO\","
			+"\"item\":\"layoutVert\","
			+"\"content\":["
			+"           {"
			+"               \"item\":\"layoutVert\","
			+"               \"content\":["
			+"                          {"
			+"                              \"item\":\"layoutVert\","
			+"                              \"content\":["
			+"                                         {"
			+"                                             \"item\":\"Accordion\","
			+"                                             \"content\":{"
			+"                                                 \"text\": \"Clientes de todos os Estados\","
			+"                                                 \"color\": \"#ffffff\","
			+"                                                 \"background\":\"#ff005c84\","
			+"                                                 \"size\": \"18\","
			+"                                                 \"url\": \"prepago.html\","
			+"                                                 \"status\": 1"
			+"                                                                                                                               }"
			+"                                                          }                                                                                                                           ]"
			+"                          }, {"
			+"                              \"item\":\"button\","
			+"                              \"content\":{"
			+"                                   \"text\":\"Activar servicio\","
			+"                                  \"height\":42,"
			+"                                  \"style\":\"btnGreen\","
			+"                                  \"align\":\"bottom\","
			+"                                  \"action\":{"
			+"                                      \"id\":\"int\","
			+"                                      \"type\":\"sms\","
			+"                                      \"url\":\"String\","
			+"                                      \"tel\":\"333\","
			+"                                      \"body\":\"VIAJE\","
			+"                                      \"align\":\"String\""
			+"                                  }}"
			+"                          }                            ]"
			+"           }           ]"
			+"\t}}"
		;	
	
	/**
	 * The same layout as page2, but with five Accordion entries, each pointing to its own HTML
	 * file; only the first has status 1 and the other four have 0.
	 */
	private String page3 = "{\"T3\":{" 
					+"\"header\": \"POST-PAGO\","	
					+"\"item\":\"layoutVert\","		
					+"\"content\":["		
					+"           {"		
					+"               \"item\":\"layoutVert\"," 		
					+"               \"content\":["		
					+"                          {"		
					+"                              \"item\":\"layoutVert\","		
					+"                              \"content\":["		
					+"                                         {"		
					+"                                             \"item\":\"Accordion\","		
					+"                                             \"content\":{"		
					+"                                                 \"text\": \"Pacote Voz 50 Minutos\","		
					+"                                                 \"color\": \"#ffffff\","		
					+"                                                 \"background\":\"#ff005c84\","		
					+"                                                 \"size\": \"18\","		
					+"                                                 \"url\": \"postpago.html\","		
					+"                                                 \"status\": 1"		
					+"                                                                                              }},{"		
					+"                                                 \"item\":\"Accordion\","		
					+"                                                 \"content\":{"		
					+"                                                     \"text\": \"Vivo Internet\","		
					+"                                                     \"color\": \"#ffffff\","		
					+"                                                     \"background\":\"#ff005c84\","		
					+"                                                     \"size\": \"18\","		
					+"                                                     \"url\": \"postpago2.html\","		
					+"                                                     \"status\": 0"		
					+"                                                                                                      }},{"		
					+"                                                     \"item\":\"Accordion\","		
					+"                                                     \"content\":{"		
					+"                                                         \"text\": \"Tarifas avulsas de voz\","		
					+"                                                         \"color\": \"#ffffff\","		
					+"                                                         \"background\":\"#ff005c84\","		
					+"                                                         \"size\": \"18\","		
					+"                                                         \"url\": \"postpago3.html\","		
					+"                                                         \"status\": 0"		
					+"                                                                                                              }},{"		
					+"                                                         \"item\":\"Accordion\","		
					+"                                                         \"content\":{"		
					+"                                                             \"text\": \"Roaming A\u00e9reo e Mar\u00edtmo\","		
					+"                                                             \"color\": \"#ffffff\","		
					+"                                                             \"background\":\"#ff005c84\","		
					+"                                                              \"size\": \"18\","		
					+"                                                              \"url\": \"postpago4.html\","		
					+"                                                             \"status\": 0"	
					+"                                                                                                                      }},{"		
					+"                                                                                                                          \"item\":\"Accordion\","		
					+"                                                             \"content\":{"		
					+"                                                                 \"text\": \"Vivo Torpedo SMS\","		
					+"                                                                 \"color\": \"#ffffff\","		
					+"                                                                 \"background\":\"#ff005c84\","		
					+"                                                                  \"size\": \"18\","		
					+"                                                                  \"url\": \"postpago5.html\","		
					+"                                                                 \"status\": 0"		
					+"                                                                                                                              }"	
					+"                                                                        }                                                                                                                           ]"		
					+"                          }, {"		
					+"                                                            \"item\":\"button\","		
					+"                               \"content\":{"		
					+"                                  \"text\": \"Activar servicio\","		
					+"                                  \"height\": 42,"		
					+"                                  \"style\": \"btnGreen\","		
					+"                                  \"align\": \"bottom\","		
					+"                                  \"action\": {"		
					+"                                      \"id\": \"int\","		
					+"                                      \"type\": \"sms\","		
					+"                                      \"url\": \"String\","		
					+"                                      \"tel\": \"333\","		
					+"                                      \"body\": \"VIAJE\","		
					+"                                      \"align\": \"String\""		
					+"                                  }"		
					+"                              }"		
					+"                          }                            ]"		
					+"           }           ]"		
					+"\t}}"		
		;	

	/**
	 * The key is chosen from typeButton, not from the string passed in, so the argument must be
	 * the page that matches typeButton. For example, typeButton 2 with page2 parses fine but finds
	 * no T2 lookup, and nothing is built.
	 */
	private void createPageToJson(String page) {

		JSONObject mJson;
		try {
			mJson = new JSONObject(page);

			if (mJson != null) {
				JSONObject jsonPage = null;
				
				if(typeButton == 0)
					jsonPage =  mJson.optJSONObject("T2");
				else if(typeButton == 1)
					jsonPage =  mJson.optJSONObject("T3");

				if (jsonPage != null) {
					// The title is read before building and the action bar is created afterwards,
					// so each successful build binds a new FsActionBar to the same header view.
					mActionBarLabel = jsonPage.optString("header");
					// Clearing first means a rebuild from onViewReceiveResponse replaces the
					// earlier views instead of appending a second copy.
					linear.removeAllViews();
					mViewHelper.createViewToJson(linear, jsonPage);

					// Creamos el menu bar
					menuBar = new FsActionBar(this,
							findViewById(R.id.menuBarHeader), FsActionBar.MODE_BACK,
							mActionBarLabel);
					menuBar.setOnFsActionListener(this);

				}
			}

		} catch (JSONException e) {
			// Creamos el menu bar
			menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
					FsActionBar.MODE_BACK, mActionBarLabel);
			// On a JSONException the body is left as it was, but the back bar is still set up,
			// using the label from an earlier successful parse or an empty one.
			menuBar.setOnFsActionListener(this);
		}

	}

	@Override
	public void onFsActionBarBackClick() {
		// Calls the base back handling directly, and the slide animation then overrides the
		// default exit transition.
		super.onBackPressed();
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
	 * The view argument is not read; every tap sends the same fixed text through sendSMS, whatever
	 * the button's JSON action says.
	 */
	public void callRequest(View v) {
		sendSMS("VIAJE");
	}
	
	/**
	 * ACTION_SENDTO with an smsto URI opens a messaging composer addressed to the fixed number
	 * with the body prefilled; the user still has to send it, and nothing is sent from here.
	 */
	private void sendSMS(String bodySMS) {
		Uri sms_uri = Uri.parse("smsto:333");
		Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
		sms_intent.putExtra("sms_body", bodySMS);
		try {
			startActivity(sms_intent);
		} catch (ActivityNotFoundException e) {
			// No messaging app available; nothing to open
		}
	}
	
	// Flurry Start Session
	@Override
	protected void onStart() {
		super.onStart();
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

	@Override
	protected void onDestroy() {
		// Clears the shared helper's listener only if it still points here, so an instance that
		// registered later keeps its registration and this activity is not held after it is
		// destroyed.
		if (mViewHelper != null && mViewHelper.getListener() == this) {
			mViewHelper.setViewHelperListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onViewReceiveResponse() {

		// Any typeButton other than 1 passes page2, but createPageToJson only finds the T2 page
		// when typeButton is 0.
		createPageToJson(typeButton == 1 ? page3 : page2);
	}

}
