/*
 * Shows a splash screen whose layout and labels depend on the deployment model, then runs a
 * background request for version data built from the language, app version, legal version and
 * wording version. A successful response is parsed as JSON and passed to RestResources. The result
 * handler then picks one path: a no-network alert, an optional or forced update dialog, the legal
 * conditions dialog, or startApp. Dialog callbacks feed back into checkNewLegalConditions or
 * startApp, which checks Google Play services before opening MainActivity and logging analytics.
 * The static preferences and the versions captured in onCreate are shared across these steps.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.classes.RestResources;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsDataBase;
import com.fs.android.mvstrv.library.dialog.AlertForceUpdateApp;
import com.fs.android.mvstrv.library.dialog.AlertNetwork;
import com.fs.android.mvstrv.library.dialog.AlertUpdateApp;
import com.fs.android.mvstrv.library.dialog.AlertUpdatePlay;
import com.fs.android.mvstrv.library.dialog.LegalDialog;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSplash extends Activity implements
		FsInterfaceData, LegalDialog.OnLegalListener,
		AlertForceUpdateApp.OnForceUpdateAppListener,
		AlertUpdatePlay.OnUpdatePlayListener, AlertUpdateApp.OnUpdateAppListener {

	private static final String TAG = "SPLASH ";

	private TextView mainLabel;
	private TextView textPoweredBy;
	private ImageView logo_app;

	// VARIABLES
	private static SharedPreferences prefs;
	/**
	 * Static and assigned in onCreate before the task starts, because onPostExecute and every
	 * dialog callback read or write them.
	 */
	private static SharedPreferences.Editor prefEdit;

	private Tracker t;

	// Dialog Legal
	private LegalDialog legalDlg;

	/**
	 * Kept so onDestroy can cancel the request.
	 */
	private AsyncTask<String, Integer, String> splashAsyncTask;

	/**
	 * These four values are read once in onCreate and sent as the request path; versionLegal and
	 * versionApp are compared with the stored preferences after the response arrives.
	 */
	private String versionLegal = "";
	private String versionApp = "";
	private String language = "";
	private String versionTextos = "";

	/**
	 * Only ever set to true, in onPostExecute, where it selects the no-network alert.
	 */
	private boolean errorNetwork = false;

	// ==============================================================
	// OVERRIDE
	// ==============================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enable Tracker
		t = ((AppMvsTrv) getApplication())
				.getTracker(AppMvsTrv.TrackerName.APP_TRACKER);

		// Any model containing "HR" (for example "HR2") gets the BR layout, while "GB" must match
		// exactly, ignoring case.
		if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("BR") || AppMvsTrv
				.getDeploymentModel().contains("HR")) {
			setContentView(R.layout.activity_splash_view_br);
		} else if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("GB")) {
			setContentView(R.layout.activity_splash_view_gb);
		} else {
			setContentView(R.layout.activity_splash_view);
		}

		
		// Must be set before execute below, since onPostExecute reads these preferences.
		prefs = AppMvsTrv.getContext().getSharedPreferences(
				"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		prefEdit = prefs.edit();

		FsDataBase.getInstance();

		setupView();

		// For example, model "GB" becomes path segment "gb".
		language = (AppMvsTrv.getDeploymentModel()).toLowerCase();
		// "0.0.0" is sent when no version has been stored yet.
		versionLegal = prefs.getString("legalVersion", "0.0.0");
		versionTextos = prefs.getString("wordingVer", "0.0.0");

		versionApp = AppMvsTrv.getInstance().getVersionName();

		
		splashAsyncTask = new AsynResources();
		splashAsyncTask.execute(language, versionApp, versionLegal,
				versionTextos);
	}

	void setupView() {
		logo_app = (ImageView) findViewById(R.id.logo_bubbles_app);

		textPoweredBy = (TextView) findViewById(R.id.textPoweredBy);
		textPoweredBy.setTypeface(AppMvsTrv.mvsTextNorm);
		// mainLabel is assigned only in this branch, so it stays null for BR and HR models.
		if (!AppMvsTrv.getDeploymentModel().equalsIgnoreCase("BR") && !AppMvsTrv
				.getDeploymentModel().contains("HR")) {
			mainLabel = (TextView) findViewById(R.id.textAppName);
			mainLabel.setVisibility(View.VISIBLE);
			mainLabel.setTypeface(AppMvsTrv.mvsHeadBold);
			ImageView dialog_icon = (ImageView) findViewById(R.id.dialog_icon);
			// Case-sensitive substring tests, unlike the equalsIgnoreCase checks above; models
			// matching none of the six codes fall through to the checks below.
			if (AppMvsTrv.getDeploymentModel().contains("AR") || AppMvsTrv
					.getDeploymentModel().contains("AX") || AppMvsTrv
					.getDeploymentModel().contains("CO") || AppMvsTrv
					.getDeploymentModel().contains("CU") || AppMvsTrv
					.getDeploymentModel().contains("EC") || AppMvsTrv
					.getDeploymentModel().contains("EE")) {
				dialog_icon.setImageResource(R.drawable.splash_bg);
			} else {
				// Reachable only for models that contain "BR" without equalling it (for example
				// "XBR"), because the outer test already excludes exact "BR" and any "HR".
				if (AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv
						.getDeploymentModel().contains("HR")) {
					logo_app.setVisibility(View.GONE);
					mainLabel.setVisibility(View.GONE);
				} else {
					if (AppMvsTrv.getDeploymentModel().contains("GB")) {
						mainLabel.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	// ==============================================================
	// CONEXIONES
	// ==============================================================
	public class AsynResources extends AsyncTask<String, Integer, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Returns "" when cancelled or given fewer than four parameters, "notnetwork" when no
		 * network is available, and otherwise the body returned by httpGET, decoded as ISO-8859-1.
		 */
		@Override
		protected String doInBackground(String... params) {
			String respuestaVersion = "";
			String lang;
			String vApp;
			String vLeg;
			String vTxt;

			if (isCancelled()) {
				return "";
			}
			if (params.length < 4) {
				return "";
			}

			if (!FsUtil.isNetworkAvailable()) {
				return "notnetwork";
			}

			lang = params[0];
			vApp = params[1];
			vLeg = params[2];
			vTxt = params[3];

			// Segments are joined without encoding, so "gb", "2.1.0", "0.0.0", "0.0.0" gives
			// .../version/gb/android/2.1.0/0.0.0/0.0.0.
			String uri = "http://api.splashhost.example:5665/1.0.0/resources/version/"
					+ lang + "/android/" + vApp + "/" + vLeg
					+ "/" + vTxt;

			FsHttpComms httpHandler = new FsHttpComms();
			respuestaVersion = httpHandler.httpGET(uri, FsHttpComms.ISO88591);

			return respuestaVersion;
		}

		@Override
		protected void onPostExecute(String result) {

			// Null, empty, "_NOK", "_NO_NET" and "notnetwork" all mark a network error; any other
			// text is parsed as JSON, and a parse failure is only printed, without setting the
			// flag.
			if (result == null || result.equals("")) {
				FsUtil.err(TAG, "ERROR: Respuesta vacia");
				errorNetwork = true;
			} else {
				if (result.equals("_NOK")) {
					FsUtil.err(TAG, "ERROR: Respuesta _NOK");
					errorNetwork = true;
				} else {
					if (result.equals("_NO_NET")) {
						FsUtil.err(TAG, "ERROR: Red no detectada");
						errorNetwork = true;
					} else if (result.equals("notnetwork")) {
						errorNetwork = true;
					} else {
						FsUtil.log(TAG, "JSON: Inicio leer json");
						try {
							JSONObject jsonResp = new JSONObject(result);
							FsUtil.log(TAG, jsonResp.toString(3));
							// Constructed only for its side effects; the instance is discarded.
							new RestResources(jsonResp);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Checks run in order. On a network error, a stored legalVersion that differs from the
			// one read in onCreate shows the alert; when nothing is stored, "0.0.0" differs from
			// "" and the alert appears. Next, a stored appVersion that differs from the running
			// one offers an update; its default is the running version, so a missing value means
			// no update.
			if (errorNetwork
					&& !versionLegal.equalsIgnoreCase(prefs.getString(
							"legalVersion", ""))) {
				showDialog();
			} else if (!versionApp.equalsIgnoreCase(prefs.getString(
					"appVersion", versionApp))) {
				// A non-numeric stored value throws NumberFormatException; "1" forces the update,
				// while the default "-1" or "0" offers an optional one.
				int appVerNew = Integer.parseInt(
						prefs.getString("appImportancy", "-1"));
				if (appVerNew > 0) {
					showForceUpdate();
				} else {
					showUpdate();
				}
			} else {
				checkNewLegalConditions();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Sleeps 50 ms in the background and does nothing when it completes.
	 */
	public class InfoInitUpdateTask extends AsyncTask<Void, Integer, Void> {
		int timeStamp = 0;

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	
	/**
	 * Request code passed along with the Play services error dialog.
	 */
	private static final int PlayServ_REQ_CODE = 1001;

	void showErrorDialog(int code) {
		GooglePlayServicesUtil
				.getErrorDialog(code, this, PlayServ_REQ_CODE).show();
	}

	void showUpdatePlay(){
		AlertUpdatePlay dialog = new AlertUpdatePlay(this);
		dialog.setOUpdatePlayListener(this);
		dialog.show();
	}
	
	/**
	 * A recoverable status offers the Play services update dialog, any other failing status shows
	 * a toast and closes the splash, and success opens MainActivity; the tracker calls after
	 * finish() still run, because finish only schedules the close.
	 */
	private void startApp() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext()); 
		if (status != ConnectionResult.SUCCESS) { 
			if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
				showUpdatePlay();
			}
			if (!GooglePlayServicesUtil.isUserRecoverableError(status)) {
				Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
				finish();
			} 
	      
	} else { 
			flurryStart(false);
			
			Intent i = new Intent(getBaseContext(),
					 MainActivity.class);
					 
			startActivity(i);
			finish();
			
			t.setScreenName("SPLASH");
			t.send(new HitBuilders.AppViewBuilder().build());
			
		} 
	}

	/**
	 * When the conditions are not yet accepted, the legal dialog opens with stored text; if they
	 * were accepted once before (pref_first_legales is false) and a legalMessage exists, a second
	 * dialog in full view (1) is shown as well.
	 */
	public void checkNewLegalConditions() {
		
		if (!prefs.getBoolean("legal_accepted", false)) {
			String title = prefs.getString("main_menu_m_item_conds", "");
			String text = prefs.getString("legalContent", "");
			showLegal(title, text);
			
			if(!(prefs.getBoolean("pref_first_legales", true)) && prefs.getString("legalMessage", "").length()>0){
				showLegal(prefs.getString("app_attention_action", "Atención"),prefs.getString("legalMessage", ""), 1);
			}
		} else {
			startApp();
		}
	}

	public void showUpdate() {

		AlertUpdateApp dialog = new AlertUpdateApp(this);
		dialog.setOUpdateAppListener(this);
		dialog.show();

	}

	public void showForceUpdate() {

		AlertForceUpdateApp dialog = new AlertForceUpdateApp(this);
		dialog.setOnUpdateAppListener(this);
		dialog.show();

	}

	/****************************************************
	 * MODALES
	 ****************************************************/
	void showDialog() {
		// Modal
		AlertNetwork dialog = new AlertNetwork(this, prefs.getString(
				"alert_no_network_title",
				getResources().getString(R.string.alert_no_network_title)),
				prefs.getString("alert_no_network_text",
						getResources().getString(R.string.alert_no_network_text)),
				1);
		dialog.show();
	}

	/**
	 * Uses view mode 0 and false as the final flag; the three-argument overload passes the given
	 * mode and true; legalDlg keeps only the latest dialog.
	 */
	void showLegal(String title, String text) {
		legalDlg = new LegalDialog(this, title, text, 0, false);
		legalDlg.setOnLegalListener(this);
		legalDlg.show();
	}
	
	void showLegal(String title, String text, int vistaCompleta) {
		legalDlg = new LegalDialog(this, title, text, vistaCompleta, true);
		legalDlg.setOnLegalListener(this);
		legalDlg.show();
	}

	@Override
	public void onLegalAcepted() {
		// commit writes synchronously, so both flags are stored before startApp runs.
		prefEdit.putBoolean("legal_accepted", true);
		prefEdit.putBoolean("pref_first_legales", false);
		prefEdit.commit();
		startApp();
	}

	@Override
	public void onUpdateAppClick() {
		market();
		finish();
	}

	/**
	 * Continuing from this dialog still passes through the legal check.
	 */
	@Override
	public void onContinuarAppClick() {
		checkNewLegalConditions();
	}

	@Override
	public void onUpdateClick() {
		market();
		finish();
	}

	/**
	 * Opens MainActivity directly, skipping both the legal check and the Play services check that
	 * startApp performs.
	 */
	@Override
	public void onContinuarClick() {
		
		flurryStart(false);
		
		Intent i = new Intent(getBaseContext(),
				 MainActivity.class);
				 
		startActivity(i);
		finish();
		
		t.setScreenName("SPLASH");
		t.send(new HitBuilders.AppViewBuilder().build());
		

		
	}

	@Override
	public void onUpdatePlayClick() {
		

	      // Tries the Play Store app first and falls back to the web page when no activity handles
	      // market links.
	      try { 
	         startActivity(new Intent(Intent.ACTION_VIEW, 
	            Uri.parse("market://details?id=com.google.android.gms"))); 
	      } catch (ActivityNotFoundException anfe) { 
	         startActivity(new Intent(Intent.ACTION_VIEW, 
	            Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms"))); 
	      } 
		finish();
	}


	/**
	 * The same three-entry map goes to Flurry as event parameters and to Analytics through setAll.
	 */
	void flurryStart(boolean idApp) {
		Map<String, String> articleParams = new HashMap<String, String>();

		articleParams.put("roaming",
				(AppMvsTrv.isNetworkRoaming() ? "YES" : "NO"));
		articleParams.put("user_country", AppMvsTrv.getDeploymentModel());
		articleParams.put("app_version",
				AppMvsTrv.getInstance().getVersionName());
		FlurryAgent.logEvent("start_sesion", articleParams);
		t.send(new HitBuilders.EventBuilder().setCategory("SPLASH").setAction("start_sesion").setAll(articleParams).build());
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The Flurry session and the Analytics activity report are opened here and closed in
		// onStop, so both cover the visible period.
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());

		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	// ==============================================================
	// LINK MARKET
	// ==============================================================

	public void market() {
		// Same store-then-web fallback as onUpdatePlayClick, using this app's package name.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + AppMvsTrv.getPackageApp())));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ AppMvsTrv.getPackageApp())));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no dialog is
		// opened for a destroyed activity.
		if (splashAsyncTask != null) {
			splashAsyncTask.cancel(true);
		}
		super.onDestroy();
	}
}
