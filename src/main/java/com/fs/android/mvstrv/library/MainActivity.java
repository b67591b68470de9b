/*
 * Hosts the app's home screen: it shows a main-menu fragment, turns menu buttons into either
 * fragment swaps or launches of other activities, and returns to the main menu on back or resume.
 * The int field fragmentId records the current destination, and replaceFragment only acts when
 * that id changes. The FRAG_* ids also serve as request codes, so onActivityResult uses them to
 * chain the explore search screens and to reset fragmentId when the user cancels. A location
 * client built in onCreate connects in onStart and disconnects in onStop, and its last known
 * position feeds a background geocode whose result is reported to Flurry and Google Analytics.
 */
package com.fs.android.mvstrv.library;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertAcercaDe;
import com.fs.android.mvstrv.library.dialog.LegalDialog;
import com.fs.android.mvstrv.library.dialog.RoamingDialog;
import com.fs.android.mvstrv.library.fragments.FragMainMenu;
import com.fs.android.mvstrv.library.fragments.FragWebViewer;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives action-bar, roaming-dialog and location-client callbacks, so the activity itself is
 * passed as the listener in setupView and buildGoogleApiClient.
 */
public class MainActivity extends FragmentActivity implements FsActionBar.OnFsActionBarListener, FsInterfaceData, RoamingDialog.OnRoamingListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "MAIN MENU";
	/**
	 * These ids are both fragmentId values and request codes for startActivityForResult; the gaps
	 * between values have no meaning in the code shown.
	 */
	private final int FRAG_MAIN_MENU = 0;
	private final int FRAG_ROAMING = 1;
	private final int FRAG_EXPLORE = 2;
	private final int FRAG_NEAR_ME = 4;
	private final int FRAG_EXTSERV = 5;
	private final int FRAG_EXPLORE_SEARCH = 12;
	private final static int TOUR = 8239;

	static final int FRAG_CTGUIDE = 13;

	RelativeLayout mainViewMenuIndex;

	Fragment locationFragment;
	Fragment cityGuideFragment;
	RelativeLayout mainMenuFooter;
	TextView textPoweredBy;
	// FIELDS
	private SharedPreferences prefs;
	private FragmentTransaction ft;
	private FragmentManager fm;

	// CURRENT VIEW SHOWED
	private int fragmentId = -1;

	private final int BTN_ID_ROAMING = R.id.btnMainMenu1;
	private final int BTN_ID_EXPLORE = R.id.btnMainMenu2;
	private final int BTN_ID_CTGUIDE = R.id.btnMainMenu3;
	private final int BTN_ID_NEAR_ME = R.id.btnMainMenu4;

	private final int BTN_ID_SERV1 = R.id.seccOther1;
	private final int BTN_ID_SERV2 = R.id.seccOther2;
	private final int BTN_ID_SERV3 = R.id.seccOther3;
	private final int BTN_ID_SERV3_EC1 = R.id.seccOther3_ec1;
	private final int BTN_ID_SERV3_EC2 = R.id.seccOther3_ec2;
	private final int BTN_ID_SERV3_EC3 = R.id.seccOther3_ec3;

	private String lang = "";
	private double mLat;
	private double mLng;
	Menu mMenu;
	MenuItem mSearchItem;
	private FsActionBar menuBar;

	String mCityGuideName = null;
	String mCityGuideUrl = null;

	/**
	 * Runs on every creation, but the first-launch work (reading the intent location, building
	 * views and requesting the main menu) happens only when there is no saved state.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The tracker must be assigned here, before any click handler or the geocode task calls
		// t.send.
		t = ((AppMvsTrv) getApplication()).getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
		t.setScreenName("HOME");
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_main);
		// The same preferences file is reopened in several handlers; all menu and dialog texts
		// come from it, each with an empty-string default.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);

		FsUtil.log(TAG, prefs.getString("legalContent", "").toString());
		
		if (savedInstanceState == null) {

			// Coordinates arrive as float extras and default to 0, which the near-me launch later
			// treats as an unknown location.
			mLat  = getIntent().getFloatExtra("location_lat", 0);
			mLng = getIntent().getFloatExtra("location_lng", 0);

			setupView();
			// loadFragment does nothing while fm is null, and fm is first assigned in onResume, so
			// the main menu is actually shown by the replaceFragment call made there.
			replaceFragment(FRAG_MAIN_MENU);

			if (mSearchItem != null) {
				mSearchItem.setVisible(false);
			}

		}
		
		// The client is only built here; onStart connects it, so it must exist before onStart
		// runs.
		buildGoogleApiClient();

		// The asset is copied only when the file is missing, so an existing file is never
		// overwritten.
		File testImageOnSdCard = new File("/mnt/sdcard", TEST_FILE_NAME);
		if (!testImageOnSdCard.exists()) {
			copyTestImageToSdCard(testImageOnSdCard);
		}
		
		// The tour opens until the tour_view preference is true; its result arrives under the TOUR
		// request code, and an OK result opens roaming.
		if(!prefs.getBoolean("tour_view", false)){
			Intent intent =new Intent(getBaseContext(), TourActivity.class);
			intent.putExtra("TOUR",true);
			startActivityForResult(intent, TOUR);
		}
		 

	}

	/**
	 * Called from onResume as well as onCreate, so every resume creates a new FsActionBar and
	 * reapplies all texts and typefaces from preferences.
	 */
	protected void setupView() {

		// The deployment code stored in lang picks the roaming screen in loadFragment.
		lang = AppMvsTrv.getDeploymentModel();
		header_title = prefs.getString("main_menu_header_title", "");
		menuBar = new FsActionBar(MainActivity.this, findViewById(R.id.mainViewMenuBar), FsActionBar.MODE_ROOT_O2, header_title);
		menuBar.setOnFsActionListener(this);

		mainMenuFooter = (RelativeLayout) findViewById(R.id.mainMenuFooter);
		textPoweredBy = (TextView) findViewById(R.id.textPoweredBy);

		textPoweredBy.setTypeface(AppMvsTrv.mvsTextNorm);
		textPoweredBy.setText(prefs.getString("app_powered_by", ""));

		mainViewMenuIndex = (RelativeLayout) findViewById(R.id.mainViewMenuIndexScreen);

		TextView menuTopIndexOpt1 = (TextView) mainViewMenuIndex.findViewById(R.id.menuTopIndexOpt1);
		TextView menuTopIndexOpt2 = (TextView) mainViewMenuIndex.findViewById(R.id.menuTopIndexOpt2);
		TextView menuTopIndexOpt3 = (TextView) mainViewMenuIndex.findViewById(R.id.menuTopIndexOpt3);

		menuTopIndexOpt1.setTypeface(AppMvsTrv.mvsTextNorm);
		menuTopIndexOpt2.setTypeface(AppMvsTrv.mvsTextNorm);
		menuTopIndexOpt3.setTypeface(AppMvsTrv.mvsTextNorm);

		menuTopIndexOpt1.setText(prefs.getString("main_menu_m_item_hello", ""));
		menuTopIndexOpt2.setText(prefs.getString("main_menu_m_item_conds", ""));
		menuTopIndexOpt3.setText(prefs.getString("main_menu_m_item_acercade", ""));

	}

	/**
	 * Skipping a repeat of the current id stops a double tap from stacking a second transaction or
	 * a second launched activity.
	 */
	private void replaceFragment(int fragId) {

		if (fragId != fragmentId) {
			loadFragment(fragId);
		}
	}

	/**
	 * Fragment ids replace the container content in place; the other ids start another activity
	 * but still record fragmentId, so the next back press or resume returns to the main menu.
	 */
	private void loadFragment(int fragId) {

		if (fm != null) {

			switch (fragId) {

			// Only this branch and FRAG_EXTSERV swap fragments, and they use opposite slide
			// directions so the main menu appears to come back from the left.
			case FRAG_MAIN_MENU:

				header_title = prefs.getString("main_menu_header_title", "");
				menuBar.setMode(FsActionBar.MODE_ROOT_O2, header_title);
				ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_animation_left, R.anim.out_animation_right).replace(R.id.container, new FragMainMenu());

				mainMenuFooter.setVisibility(RelativeLayout.VISIBLE);

				ft.commit();
				fragmentId = fragId;

				break;

			case FRAG_ROAMING: {
				fragmentId = fragId;

				// Codes are matched by substring in this order, so a value containing both AR and
				// CO opens the AR screen; a code that matches none still sets fragmentId but
				// launches nothing.
				if (lang.contains("AR") || lang.contains("AX")) {

					Intent intentR = new Intent(this, RoamingAR.class);
					startActivity(intentR);

				} else if (lang.contains("BR") || lang.contains("HR")) {

					Intent intentR = new Intent(this, RoamingBR.class);
					startActivity(intentR);

				} else if (lang.contains("CO") || lang.contains("CU")) {

					Intent intentR = new Intent(this, RoamingCONew.class);
					startActivity(intentR);

				} else if (lang.contains("EC") || lang.contains("EE")) {

					Intent intentR = new Intent(this, RoamingECNew.class);
					startActivity(intentR);

				} else if (lang.contains("GB")) {

					Intent intentR = new Intent(this, RoamingGB.class);
					startActivity(intentR);				
				}

				break;
			}
			case FRAG_EXTSERV: {

				ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_animation_right, R.anim.out_animation_left).replace(R.id.container, new FragWebViewer());

				mainMenuFooter.setVisibility(RelativeLayout.VISIBLE);

				ft.commit();
				fragmentId = fragId;
				break;
			}
			// The search screen is opened for a result so onActivityResult can pass its selection
			// on to the explore view.
			case FRAG_EXPLORE: {

				fragmentId = fragId;

				Intent i = new Intent(this, SearchActivity.class);

				startActivityForResult(i, FRAG_EXPLORE_SEARCH);

				break;
			}

			case FRAG_NEAR_ME: {

				fragmentId = fragId;

				Intent iNear = new Intent(getBaseContext(), BestAroundView.class);
				
				// Both coordinates must be nonzero for either to be sent; for example lat 0.0 with
				// lng 5.0 sends no extras at all.
				if (mLat != 0 && mLng != 0) {
					iNear.putExtra("location_lat", mLat);
					iNear.putExtra("location_lng", mLng);
				}
				startActivity(iNear);
				overridePendingTransition(R.anim.in_animation_right, R.anim.out_animation_left);

				break;
			}

			case FRAG_CTGUIDE: {

				fragmentId = fragId;
				Intent intent = new Intent(getBaseContext(), GuideActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_animation_right, R.anim.out_animation_left);

				break;
			}

			}
		}
	}

	/**
	 * Result code -1 is RESULT_OK and 0 is RESULT_CANCELED; a cancel resets fragmentId to -1 so
	 * the same menu button works again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == FRAG_EXPLORE_SEARCH) {

			// An OK search opens the explore view with the chosen place, requested under
			// FRAG_EXPLORE so that coming back from it can reopen the search.
			if (resultCode == -1) {
				
				String geoId = data.getStringExtra("locationCityId");
				FsUtil.log(TAG, "RESULT: " + geoId);
				
				String result = data.getStringExtra("resultSearch");
				FsUtil.log(TAG, "RESULT: " + result);
				
				String resultLoc = data.getStringExtra("resultLocation");
				FsUtil.log(TAG, "Location: " + resultLoc);
				
				String resultText = data.getStringExtra("saved_text");
				FsUtil.log(TAG, "Text to search: " + resultText);
				
				Intent i = new Intent(getApplicationContext(), ExploreLocationView.class);
				
				i.putExtra("locationPosition", resultLoc);
				i.putExtra("locationName", result);
				i.putExtra("saved_text", resultText);
				i.putExtra("locationCityId", geoId);

				startActivityForResult(i, FRAG_EXPLORE);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_in_out);
			}

			if (resultCode == 0) {
				fragmentId = -1;
			}

		} else if (requestCode == FRAG_EXPLORE) {
			// An OK from the explore view reopens the search with the saved text, so the user can
			// move back and forth between search and results until one side cancels.
			if (resultCode == -1) {

				String resultText = data.getStringExtra("saved_text");

				fragmentId = FRAG_EXPLORE;

				Intent i = new Intent(this, SearchActivity.class);

				i.putExtra("saved_text", resultText);

				startActivityForResult(i, FRAG_EXPLORE_SEARCH);
			}

			if (resultCode == 0) {
				fragmentId = -1;
			}
		} else if (requestCode == FRAG_NEAR_ME) {

			if (resultCode == 0) {
				fragmentId = -1;
			}

		} else if (requestCode == FRAG_ROAMING) {

			if (resultCode == 0) {
				fragmentId = -1;
			}

		} else if (requestCode == TOUR) {
			// Only an OK from the tour leads on to roaming; cancelling the tour just returns to
			// the home screen.
			if (resultCode == -1) {
				replaceFragment(FRAG_ROAMING);
			}
		}
	}

	/**
	 * Every state other than the main menu, including -1 after a cancelled screen, goes back to
	 * the main menu instead of leaving the activity.
	 */
	public void onBackPressed() {
		switch (fragmentId) {

		// Before the default back behaviour closes the activity, any running GuideActivity reader
		// task is cancelled.
		case FRAG_MAIN_MENU: {
			
			if (GuideActivity.mThreadReader != null) {
				GuideActivity.mThreadReader.cancel(true);
			}

			super.onBackPressed();
			break;
		}

		case FRAG_ROAMING: {
			replaceFragment(FRAG_MAIN_MENU);
			break;
		}

		case FRAG_EXPLORE: {
			replaceFragment(FRAG_MAIN_MENU);
			break;
		}

		case FRAG_EXPLORE_SEARCH: {
			replaceFragment(FRAG_MAIN_MENU);
			break;
		}

		case FRAG_NEAR_ME: {
			replaceFragment(FRAG_MAIN_MENU);
			break;
		}

		case FRAG_EXTSERV: {
			replaceFragment(FRAG_MAIN_MENU);
			break;
		}
		default: {
			replaceFragment(FRAG_MAIN_MENU);
			break;
		}

		}

		return;
	}

	private String header_title;

	/**
	 * Each button first sends a Google Analytics event and a Flurry event under the same label,
	 * then navigates; the clicked id is kept for onRoamingClick.
	 */
	public void onMainMenuClick(View control) {

		HashMap<String, String> mapa = new HashMap<String, String>();

		FsUtil.log(TAG, "ButonClicked: " + control.getId());

		currentBottomClicked = control.getId();
		int id = control.getId();

		if (id == BTN_ID_ROAMING) {

			t.send(new HitBuilders.EventBuilder().setCategory("Home").setAction("onMainMenuClick").setLabel("main_menu_roaming").build());
			FlurryAgent.logEvent("main_menu_roaming");

			replaceFragment(FRAG_ROAMING);

		} else if (id == BTN_ID_EXPLORE) {

			t.send(new HitBuilders.EventBuilder().setCategory("Home").setAction("onMainMenuClick").setLabel("main_menu_search").build());
			FlurryAgent.logEvent("main_menu_search");

			replaceFragment(FRAG_EXPLORE);

		} else if (id == BTN_ID_CTGUIDE) {

			t.send(new HitBuilders.EventBuilder().setCategory("Home").setAction("onMainMenuClick").setLabel("main_menu_guides").build());
			FlurryAgent.logEvent("main_menu_guides");

			replaceFragment(FRAG_CTGUIDE);

		} else if (id == BTN_ID_NEAR_ME) {

			t.send(new HitBuilders.EventBuilder().setCategory("Home").setAction("onMainMenuClick").setLabel("main_menu_around").build());
			FlurryAgent.logEvent("main_menu_around");

			replaceFragment(FRAG_NEAR_ME);

		} else if (id == BTN_ID_SERV1) {

			t.send(new HitBuilders.EventBuilder().setCategory("Home").setAction("onMainMenuClick").setLabel("main_menu_serv_1").build());
			FlurryAgent.logEvent("main_menu_serv_1");

			// When the package is missing the store listing is opened, trying the market scheme
			// first and falling back to the web store page when no app handles it.
			String appPackageName = "es.tid.gconnect";

			if (!AppMvsTrv.appInstalledOrNot("es.tid.gconnect")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			} else {

				// Otherwise the installed app is launched through its launcher intent.
				Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(appPackageName);
				startActivity(LaunchIntent);
			}

		} else if (id == BTN_ID_SERV2) {

			t.send(new HitBuilders.EventBuilder().setCategory("Home").setAction("onMainMenuClick").setLabel("main_menu_serv_2").build());
			FlurryAgent.logEvent("main_menu_serv_2");

			String url = "http://roaming-setup.example/Configura_tu_Roaming/";

			Intent web = new Intent(Intent.ACTION_VIEW);
			web.setData(Uri.parse(url));
			startActivity(web);

		} else if (id == BTN_ID_SERV3) {

		} else if (id == BTN_ID_SERV3_EC1) {

			// ACTION_CALL dials at once rather than opening the dialer, with the number taken from
			// preferences.
			Intent intent = new Intent(Intent.ACTION_CALL);

			String tel = prefs.getString("main_menu_btn_serv_ec1_tel", "+593999999123");

			intent.setData(Uri.parse("tel:" + tel));
			startActivity(intent);

		} else if (id == BTN_ID_SERV3_EC2) {

			// The send intent names a specific mail-app component, so the chooser is skipped and
			// that app opens the composer directly.
			Intent mailClient = new Intent(Intent.ACTION_SEND);
			mailClient.setType("plain/text");
			mailClient.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			String[] recipients = { "roaming-support@mail.example" };

			mailClient.putExtra(Intent.EXTRA_EMAIL, recipients);
			mailClient.setData(Uri.parse("roaming-support@mail.example"));
			mailClient.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.main_menu_serv_3_title));
			startActivity(mailClient);
		} else if (id == BTN_ID_SERV3_EC3) {
			// Opens the help page in whatever app handles web links.
			String url = "http://www.hellohelp.org/hellohelp/userlogin.php?custid=YOUR_CUSTOMER_ID&langkey=es&email=&dni=&referer=http://www.operator-site.example/site/&pwd=&rows=&un=&cc=&EN";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	}

	/**
	 * Both the back icon and its surrounding group act like the system back key.
	 */
	public void onActionBarClick(View view) {

		int identifier = view.getId();

		if (identifier == R.id.menuBackIcon || identifier == R.id.menuBackGroup) {
			onBackPressed();
		}
	}

	/**
	 * The clicked view's tag must hold an integer index: 0 reopens the tour, 1 shows the legal
	 * text and 2 shows app info; a tag that is not a number throws NumberFormatException.
	 */
	public void onClickMenuIndex(View view) {

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);

		FsUtil.log("MENU", "ViewId: " + view.getId());
		FsUtil.log(TAG, prefs.getString("legalContent", ""));
		LegalDialog dialog = null;

		String title;
		String text;

		switch (Integer.parseInt(view.getTag().toString())) {

		case 0: {
			// -----------GOOGLE ANALYTICS---------------
			t.send(new HitBuilders.EventBuilder().setCategory("Home").setAction("onClickMenuIndex").setLabel("main_menu_tour").build());
			FlurryAgent.logEvent("main_menu_tour");

		    Intent intent =new Intent(getBaseContext(), TourActivity.class);
			intent.putExtra("TOUR",false);
			// Unlike the first-launch tour, this passes TOUR false, but it uses the same request
			// code, so an OK result still opens roaming.
			startActivityForResult(intent, TOUR);
			break;

		}

		case 1: {

			// -----------GOOGLE ANALYTICS---------------
			t.send(new HitBuilders.EventBuilder().setCategory("Home").setAction("onClickMenuIndex").setLabel("main_menu_legal").build());
			FlurryAgent.logEvent("main_menu_legal");

			title = prefs.getString("main_menu_m_item_conds", "");
			text = prefs.getString("legalContent", "");
			// The legal dialog is only created here and shown after the switch, together with the
			// index panel being hidden.
			dialog = new LegalDialog(MainActivity.this, title, text, 2, false);
			break;
		}

		case 2:

			// The info text has the form header:code - version; for example header Travel with
			// deployment EE reads Travel:EC followed by the version name.
			title = prefs.getString("main_menu_m_item_acercade", "");

			// Some deployment models are shown under the country code they share
			if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("CU")) {
				text = prefs.getString("main_menu_header_title", getString(R.string.app_name)) + ":" + "CO" + " - " + AppMvsTrv.getInstance().getVersionName();
			} else {
				if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("HR")) {
					text = prefs.getString("main_menu_header_title", getString(R.string.app_name)) + ":" + "BR" + " - " + AppMvsTrv.getInstance().getVersionName();

				} else if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("AX")) {
					text = prefs.getString("main_menu_header_title", getString(R.string.app_name)) + ":" + "AR" + " - " + AppMvsTrv.getInstance().getVersionName();
				} else if (AppMvsTrv.getDeploymentModel().equalsIgnoreCase("EE")) {
					text = prefs.getString("main_menu_header_title", getString(R.string.app_name)) + ":" + "EC" + " - " + AppMvsTrv.getInstance().getVersionName();
				} else {
					text = prefs.getString("main_menu_header_title", getString(R.string.app_name)) + ":" + AppMvsTrv.getDeploymentModel() + " - " + AppMvsTrv.getInstance().getVersionName();
				}
			}

			// The info dialog is shown here directly, so dialog stays null for this case.
			AlertAcercaDe dialogInfo = new AlertAcercaDe(MainActivity.this, title, text, true);
			dialogInfo.show();
			break;

		}

		if (dialog != null) {
			dialog.show();
		}
		// Every index choice closes the index panel after handling it.
		dismissMenuIndex(null);

	}

	public void dismissMenuIndex(View view) {
		mainViewMenuIndex.setVisibility(RelativeLayout.GONE);
	}

	public void showMenuIndex(View v) {
		((RelativeLayout) findViewById(R.id.mainViewMenuIndex)).setVisibility(RelativeLayout.VISIBLE);
	}

	@Override
	public void onFsActionBarBackClick() {
		onBackPressed();

	}

	@Override
	public void onFsActionBarSearchTextChange(String text) {
		FsUtil.log(TAG, "SearchTextChange = " + text);

	}

	@Override
	public void onFsActionBarSearchTextFinish(String text) {
		FsUtil.log(TAG, "SearchTextFinish = " + text);

	}

	/**
	 * Only the menu icon is handled; it toggles the index panel between VISIBLE and GONE.
	 */
	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);

		switch (iconIdentifier) {

		case FsActionBar.ICON_MENU: {
			if (mainViewMenuIndex.getVisibility() == RelativeLayout.GONE) {
				mainViewMenuIndex.setVisibility(RelativeLayout.VISIBLE);
			} else {
				mainViewMenuIndex.setVisibility(RelativeLayout.GONE);
			}
			break;
		}
		}

	}

	/**
	 * Focusing the search box moves the action bar into its searching mode.
	 */
	@Override
	public void onFsActionBarSearchTextFocused() {
		menuBar.setMode(FsActionBar.MODE_SEARCHING);
	}

	private static final String TEST_FILE_NAME = "Universal Image Loader @#&=+-_.,!()~'%20.png";

	// Method for copying test image onto SD from assets
	private void copyTestImageToSdCard(final File testImageOnSdCard) {
		// The copy runs on its own thread to keep file I/O off the UI thread; any IOException is
		// only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = getAssets().open(TEST_FILE_NAME);
					FileOutputStream fos = null;
					// Data is copied in 8 KB chunks until read returns -1.
					byte[] buffer = new byte[8192];
					try {
						fos = new FileOutputStream(testImageOnSdCard);
						int read;
						while ((read = is.read(buffer)) != -1) {
							fos.write(buffer, 0, read);
						}
					} finally {
						// The nested finally blocks flush then close the output stream, and close
						// the input stream even when flushing or closing the output fails.
						try {
							if (fos != null) {
								try {
									fos.flush();
								} finally {
									fos.close();
								}
							}
						} finally {
							is.close();
						}
					}
				} catch (IOException e) {
					FsUtil.log(TAG, "Can't copy test image onto SD card");
				}
			}
		}).start();
	}

	protected GoogleApiClient mGoogleApiClient;
	protected Location mLastLocation;  

	/**
	 * Registers this activity for both connect and failure callbacks and asks for the location API
	 * only.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	/**
	 * Each return to this activity cancels any GuideActivity scan task, rebuilds the views and
	 * forces the main menu back, since fragmentId still holds the id of the screen just left.
	 */
	@Override
	protected void onResume() {
		FsUtil.log("TRV_MAIN", "..................................ON RESUME");
		
		if (GuideActivity.mThreadScan != null) {
			GuideActivity.mThreadScan.cancel(true);
		}		
		
		setupView();

		// fm is assigned only here, which is what lets loadFragment run at all.
		fm = getSupportFragmentManager();
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
			}
		});
		ft = fm.beginTransaction();

		// Calling replaceFragment before super.onResume means the main menu transaction is
		// committed while the activity is still resuming.
		replaceFragment(FRAG_MAIN_MENU);

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The location connection and both analytics sessions start together and are ended in
		// onStop.
		mGoogleApiClient.connect();
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// disconnect is called when the client is connected or still connecting. Its connection
		// may have failed.
		if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.disconnect();
		}
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}


	/**
	 * Holds the id of the last main-menu button clicked; it stays 0 until the first click.
	 */
	private int currentBottomClicked;

	/**
	 * Called by the roaming dialog; it continues to the city guide only if the guide button was
	 * the last one pressed.
	 */
	@Override
	public void onRoamingClick() {
		if (currentBottomClicked == BTN_ID_CTGUIDE) {
			replaceFragment(FRAG_CTGUIDE);
		}
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The last known position replaces any coordinates passed in the intent, and then a geocode
	 * task is started for analytics.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			
			if (mLastLocation != null) {
				mLat = mLastLocation.getLatitude();
				mLng = mLastLocation.getLongitude();

				new FlurryAsyncLocation().execute(mLastLocation.getLatitude(), mLastLocation.getLongitude());
			}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
	}

	/**
	 * After a suspension the client simply connects again; a failed connection is only logged and
	 * not retried.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "Connection suspended");
		mGoogleApiClient.connect();
	}

	private Tracker t;
	/**
	 * Its provider name is locInitial, and nothing in this file reads it.
	 */
	private Location locInitial = new Location("locInitial");

	/**
	 * Turns coordinates into a country name off the UI thread and reports the location with that
	 * name to both analytics services.
	 */
	private class FlurryAsyncLocation extends AsyncTask<Double, Void, String> {

		@Override
		protected String doInBackground(Double... coord) {
			double lat, lng;
			String country = "";
			String retValue = "";
			// Takes latitude and longitude as the first two arguments; with fewer than two, no
			// network, no results or an IOException the result is an empty string.
			if (coord.length >= 2) {
				lat = coord[0];
				lng = coord[1];
				if (FsUtil.isNetworkAvailable()) {
					Geocoder geocoder = new Geocoder(getBaseContext());
					List<Address> places;
					try {
						// Asks for up to 10 addresses and uses only the first one's country name.
						places = geocoder.getFromLocation(lat, lng, 10);
						if (places.size() > 0) {
							country = places.get(0).getCountryName();
						}
						retValue = country;
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			}
			return retValue;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String response) {

			// The reported lat and lng come from the activity fields, which onConnected set just
			// before starting this task, not from the task's own arguments.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("lat", String.valueOf(mLat));
			articleParams.put("lng", String.valueOf(mLng));

			articleParams.put("country", response);

			  // The same parameter map goes to Flurry as event parameters and to Google Analytics
			  // through setAll.
			  FlurryAgent.logEvent("geo", articleParams);
			  t.send(new HitBuilders.EventBuilder().setCategory("HOME").setAction("geo").setAll(articleParams).build());

			super.onPostExecute(response);
		}

	}

}
