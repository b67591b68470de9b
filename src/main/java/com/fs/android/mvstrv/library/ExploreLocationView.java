/*
 * Shows the places found for a searched location, split into attractions, hotels and restaurants,
 * either as one list fragment per category or as a map. The launching Intent supplies a place name
 * and an optional location id. SearchLocation then either runs a name search that returns every
 * category at once, or hands off to SearchLocationById, which chains three requests, one per
 * category. Both fill three per-category lists, and filtrar copies the selected list into the
 * shared objFilter list, which getObjList and the map's onUpdateList callback expose. Tab buttons,
 * action bar icons and results from the search screen change the category, the mode or the place,
 * and these steps run again.
 */
package com.fs.android.mvstrv.library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.dialog.AlertNotResults;
import com.fs.android.mvstrv.library.fragments.FragExplorePois;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the list or map fragment in R.id.container and receives callbacks from the action bar and
 * the map. TYPE_* and SERV_TYPE come from FsInterfaceData.
 */
public class ExploreLocationView extends FragmentActivity implements FsInterfaceData, FsActionBar.OnFsActionBarListener,
        MyMapGoogleView.OnMapActionListener {
	
	public static final String TAG = "EXPLORER";

	/**
	 * A non-null value means a name search has been started for the current place. setupView,
	 * onActivityResult and onStop all use this as the guard that decides whether to start a new
	 * search.
	 */
	private AsyncTask<String, Void, String> searchLocation = null;
	/**
	 * Holds the request that is currently running in the per-category chain. It is null between
	 * steps and when no chain is active.
	 */
	private AsyncTask<Integer, Void, String> searchLocationById = null;

	// Modos de funcionamiento
	private static final int MODE_LIST = 0;
	private static final int MODE_MAPS = 1;
	/**
	 * Decides what replaceFragment puts in the container: the current category's list, or the map.
	 */
	private int activityMode = MODE_LIST;

	// TAG de los fragmentos
	private final String FRAG_TAG_ATTR = "FRAG_ATTR";
	private final String FRAG_TAG_HOTEL = "FRAG_HOTEL";
	private final String FRAG_TAG_REST = "FRAG_REST";
	private final String FRAG_TAG_MAP = "FRAG_MAPS";

	private Fragment fragAttr;
	private Fragment fragHotel;
	private Fragment fragRest;
	private Fragment fragMap;

	/**
	 * Holds the id of the fragment that was last loaded, with -1 meaning none yet. replaceFragment
	 * compares against it so that asking for the same content twice does nothing.
	 */
	private int fragmentId = -1;

	private FragmentManager fm;
	private FragmentTransaction ft;

	/**
	 * Holds the category whose items filtrar copies into objFilter. Its value is also the index
	 * into menuButtons.
	 */
	private int currentCategory;

	private ToggleButton iconAttraction;
	private ToggleButton iconHotel;
	private ToggleButton iconRestaurant;
	private ToggleButton[] menuButtons;

	private FsActionBar menuBar;

	private ArrayList<LocationTripAdvisor> restList;
	private ArrayList<LocationTripAdvisor> attrList;
	private ArrayList<LocationTripAdvisor> hotelList;

	/**
	 * This single list object is cleared and refilled in place, so any earlier reference returned
	 * by getObjList sees the new content.
	 */
	private ArrayList<LocationTripAdvisor> objFilter = new ArrayList<LocationTripAdvisor>();
	/**
	 * Holds the items from the name search's "data" array. It counts toward the "no results at
	 * all" checks.
	 */
	private ArrayList<LocationTripAdvisor> dataList;

	private String mActionBarLabel = "";
	private String mLocationGeos = "";
	/**
	 * Index of the category the chain is fetching. It steps 0, 1, 2, so the chain makes three
	 * requests in total.
	 */
	private int nextCategoryToSearch = 0;
	private String mTextSearh = "";
	
    private Tracker t;

	AlertDialog loader = null;			// Objeto para mostrar mensajes de estado/progreso
	SharedPreferences prefs;			// Para acceder a las preferencias ("Strings.xml");

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved mode and category are read back in onCreate when the activity is recreated.
		outState.putInt("activityMode", activityMode);
		outState.putInt("currentCategory", currentCategory);
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	
	@Override
	protected void onResume() {
		// setupView rebuilds the buttons and the action bar from the Intent extras on every
		// resume. Its search guard stops the search from starting twice.
		setupView();
		super.onResume();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Enviamos el "screenView"
        t = ((AppMvsTrv)getApplication()).getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
        t.setScreenName("EXPLORE");
        t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.explorelocation_view);

		// UI texts such as toggle labels and alert messages come from this preferences file. A
		// missing key gives an empty string.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", MODE_PRIVATE);
		
        fm = getSupportFragmentManager();
        // On a fresh start the activity shows the list. After recreation, the saved mode and
        // category are restored.
        if (savedInstanceState == null) {
            activityMode = MODE_LIST;
        } else {        	
            activityMode = savedInstanceState.getInt("activityMode");
            currentCategory = savedInstanceState.getInt("currentCategory");
        }
        
        // The lists start empty, so filtrar and getObjList have something to work on before any
        // search result arrives.
        objFilter = new ArrayList<LocationTripAdvisor>();
        restList = new ArrayList<LocationTripAdvisor>();
    	attrList = new ArrayList<LocationTripAdvisor>();
    	hotelList = new ArrayList<LocationTripAdvisor>();
        dataList = new ArrayList<LocationTripAdvisor>();

		
		setupView();

		// Whatever was restored, the screen starts on attractions. The search result later
		// switches to the first category that has items.
		currentCategory = TYPE_ATTRACTION;
		
		// Filtramos a las atracciones
		filtrar(currentCategory);
		
		
		// Preparamos los fragmentos para la lista
		fragHotel = FragExplorePois.newInstance(TYPE_HOTEL);
		fragAttr = FragExplorePois.newInstance(TYPE_ATTRACTION);
		fragRest = FragExplorePois.newInstance(TYPE_RESTAURANT);

		ft = fm.beginTransaction();
		replaceFragment(TYPE_ATTRACTION);
		updateMenu(currentCategory);
	}

	private void setupView() {
		// The place fields change only when a locationName extra is present; otherwise they keep
		// their previous values.
		Bundle bundle = getIntent().getExtras();

		if (bundle.getString("locationName") != null) {
			mActionBarLabel = bundle.getString("locationName");
			mTextSearh = bundle.getString("saved_text");
			mLocationGeos = bundle.getString("locationCityId");

			Log.d(TAG, "SEARCH GEOO:" + mActionBarLabel + " " + mLocationGeos);
		}
		
		// setupView runs from both onCreate and onResume. This guard makes the search start only
		// once per activity instance; onActivityResult clears it to force a new search, and onStop
		// clears it when it cancels an unfinished search, so that onResume starts it again.
		if (searchLocation == null) {
			searchLocation = new SearchLocation().execute(mActionBarLabel, mLocationGeos);
		}

		iconAttraction = (ToggleButton) findViewById(R.id.toggleAtractions);
		iconHotel = (ToggleButton) findViewById(R.id.toggleHotels);
		iconRestaurant = (ToggleButton) findViewById(R.id.toggleRestaurants);
		
		// The array order is attraction, hotel, restaurant, and updateMenu indexes it by category
		// value.
		menuButtons = new ToggleButton[] { iconAttraction, iconHotel, iconRestaurant };
		menuBar = new FsActionBar(this, findViewById(R.id.explore_header), FsActionBar.MODE_SEARCH_MAP,
				mActionBarLabel);
		menuBar.setOnFsActionListener(this);
		
    	// The same text is used for the on and off states, so the label does not change when a
    	// button is toggled.
    	iconAttraction.setTextOn(prefs.getString("app_attr_cap_plur", ""));
    	iconAttraction.setTextOff(prefs.getString("app_attr_cap_plur", ""));
		iconAttraction.setTypeface(AppMvsTrv.mvsTextNorm);

    	iconHotel.setTextOn(prefs.getString("app_hotel_cap_plur", ""));
    	iconHotel.setTextOff(prefs.getString("app_hotel_cap_plur", ""));
		iconHotel.setTypeface(AppMvsTrv.mvsTextNorm);
		
    	iconRestaurant.setTextOn(prefs.getString("app_rest_cap_plur", ""));
    	iconRestaurant.setTextOff(prefs.getString("app_rest_cap_plur", ""));
		iconRestaurant.setTypeface(AppMvsTrv.mvsTextNorm);

	}

	/**
	 * Copies the chosen category's items into objFilter, then notifies whichever list fragments
	 * and map fragment the FragmentManager currently holds. A category value outside the three
	 * cases leaves objFilter empty.
	 */
	protected void filtrar(int category_filtro) {
		objFilter.clear();
		switch (category_filtro) {
		case TYPE_ATTRACTION:
			objFilter.addAll(attrList);
			break;
		case TYPE_HOTEL:
			objFilter.addAll(hotelList);
			break;
		case TYPE_RESTAURANT:
			objFilter.addAll(restList);
			break;
		}
		
		// Fragments are looked up by tag each time, so the calls go to the instances that are
		// actually attached, including ones restored after recreation.
		fragHotel = fm.findFragmentByTag(FRAG_TAG_HOTEL);
		if (fragHotel != null) {
			((FragExplorePois) fragHotel).dataChanged();
		}

		fragAttr = fm.findFragmentByTag(FRAG_TAG_ATTR);
		if (fragAttr != null) {
			((FragExplorePois) fragAttr).dataChanged();
		}

		fragRest = fm.findFragmentByTag(FRAG_TAG_REST);
		if (fragRest != null) {
			((FragExplorePois) fragRest).dataChanged();
		}

		fragMap = fm.findFragmentByTag(FRAG_TAG_MAP);
		if (fragMap != null) {
			((MyMapGoogleView) fragMap).updatePois(objFilter);
			// post defers updateCamera to a later pass of the UI thread's message queue, after
			// updatePois has returned.
			fragMap.getView().post(new Runnable() {
				@Override
				public void run() {
					((MyMapGoogleView) fragMap).updateCamera();
				}
			});
		}

	}

	public void onTabMenuClick(View v) {
		// The tapped button's tag holds the category number as text. For example, the tag "1"
		// selects category 1.
		int tag = Integer.parseInt(v.getTag().toString());
		Log.d("TAG", v.getTag().toString());
		currentCategory = tag;
		// In map mode the map fragment stays in place, and filtrar alone refreshes its markers
		// with the new category.
		if (activityMode == MODE_LIST) {
			replaceFragment(currentCategory);
		}
		filtrar(currentCategory);
		updateMenu(tag);
	}

	/**
	 * Unchecks all three toggles and then checks the selected one, so exactly one toggle appears
	 * selected.
	 */
	private void updateMenu(int idCategory) {
		iconAttraction.setChecked(false);
		iconHotel.setChecked(false);
		iconRestaurant.setChecked(false);
		menuButtons[idCategory].setChecked(true);
	}
	

	@Override
	public void onBackPressed() {
		// Leaving the map first switches the container back to the current category's list.
		if (activityMode == MODE_MAPS) {
			activityMode = MODE_LIST;
			replaceFragment(currentCategory);
		}

		// The caller receives the search text, which may have been changed by a search made from
		// this screen, so it can restore it.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("saved_text", mTextSearh);
		
		setResult(RESULT_OK, returnIntent);
		
		// Sets a left-to-right slide animation for closing this activity.
		overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
		finish();
	}
	
	
	@Override
	public void onFsActionBarBackClick() {
		// The action bar's back icon behaves exactly like the system back key.
		onBackPressed();
	}

	@Override
	public void onFsActionBarSearchTextChange(String newText) {
		// Any text change in the action bar search field leaves this screen.
		onBackPressed();
	}

	
	@Override
	public void onFsActionBarSearchTextFocused() {
	}

	@Override
	public void onFsActionBarSearchTextFinish(String newText) {
	}

	/**
	 * Reapplies activityMode to the action bar and the container. Map mode is applied only when
	 * Play services are available; otherwise the current category's list is shown.
	 */
	void setActivityMode() {
		if (activityMode == MODE_MAPS) {
			if (checkPlayServices()) {
				// The action bar is put in the mode named after the other view. The label's "+"
				// characters become spaces, so "New+York" is shown as "New York".
				menuBar.setMode(FsActionBar.MODE_SEARCH_LIST, mActionBarLabel.replace("+", " "));
				activityMode = MODE_MAPS;
				replaceFragment(TYPE_MAPS);
			}
		} else {
			menuBar.setMode(FsActionBar.MODE_SEARCH_MAP, mActionBarLabel.replace("+", " "));
			activityMode = MODE_LIST;
			replaceFragment(currentCategory);
		}
	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
		// The map icon logs the event to Flurry and Analytics. It switches to the map only when
		// Play services pass the check.
		if (iconIdentifier == FsActionBar.ICON_MAP) {
			
			// Enviamos el evento a la API de FLURRY
	    	FlurryAgent.logEvent("ta_show_map");

	        // Enviamos el evento a la API de ANALYTICS (Google)
	        t.send(new HitBuilders.EventBuilder()
	            .setCategory("Explore")
	            .setAction("ActionBarClick")
	            .setLabel("ta_show_map")
	            .build());
			
			if (checkPlayServices()) {
				menuBar.setMode(FsActionBar.MODE_SEARCH_LIST, mActionBarLabel.replace("+", " "));
				activityMode = MODE_MAPS;
				replaceFragment(TYPE_MAPS);
			}
		} else if (iconIdentifier == FsActionBar.ICON_LIST) {
			menuBar.setMode(FsActionBar.MODE_SEARCH_MAP, mActionBarLabel.replace("+", " "));
			activityMode = MODE_LIST;
			replaceFragment(currentCategory);
		} else if (iconIdentifier == FsActionBar.ICON_SEARCH) {
			// Opens the search screen and passes it the current search text. Request code 33 is
			// the one onActivityResult handles.
			Intent i = new Intent(this, SearchActivity.class);
			i.putExtra("saved_text", mTextSearh);
			startActivityForResult(i, 33);
		}
	}
	
	/**
	 * Callback que se dispara cuando otra actividad finalizó su ejecución
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the search screen changes the place; a cancelled search
		// leaves everything as it was.
		if (requestCode == 33 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("resultSearch");
			Log.d(TAG, "RESULT: " + result);
			String resultLoc = data.getStringExtra("locationCityId");
			Log.d(TAG, "Location: " + resultLoc);
			
			mActionBarLabel = result;
			mLocationGeos = resultLoc;
			mTextSearh = data.getStringExtra("saved_text");
			// The new values are written back into this activity's Intent. Otherwise onResume,
			// which runs after this callback, would have setupView reload the old place name and
			// id.
			getIntent().putExtra("locationName", mActionBarLabel);
			getIntent().putExtra("saved_text", mTextSearh);
			getIntent().putExtra("locationCityId", mLocationGeos);
			
			// The current mode is kept, and only the action bar label changes to the new place.
			if (activityMode == MODE_MAPS) {
				activityMode = MODE_MAPS;		
				menuBar.setMode(FsActionBar.MODE_SEARCH_LIST, mActionBarLabel.replace("+", " "));
			} else {
				activityMode = MODE_LIST;
				menuBar.setMode(FsActionBar.MODE_SEARCH_MAP, mActionBarLabel.replace("+", " "));
			}

			// Clearing the reference makes the new label and location always trigger a fresh
			// search, and clearing the lists keeps the previous place's items out of it.
			searchLocation = null;
			attrList.clear();
			hotelList.clear();
			restList.clear();
			// dataList is replaced with a new empty list so that the previous place's "data" items
			// do not count in the empty-results checks.
			dataList = new ArrayList<LocationTripAdvisor>();
			// SearchLocation
			if (searchLocation == null) {
				// The new search runs with the new label and id. Because the reference was just
				// cleared, the guard in setupView on the next resume does not start a second one.
				searchLocation = new SearchLocation().execute(mActionBarLabel, mLocationGeos);
			}
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Iniciamos registro en FLURRY
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());

	    // Registro en ANALYTICS (Google)
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		// A search that is still running is cancelled and its reference cleared, so the null
		// check in setupView starts a new search when the activity resumes.
		if (searchLocationById != null && searchLocationById.getStatus() != AsyncTask.Status.FINISHED) {
			// Cancelling the chain also clears the lists and refreshes the views, so no partial
			// results from the interrupted chain remain shown.
			searchLocationById.cancel(true);
			searchLocationById = null;
			searchLocation = null;
			attrList.clear();
			hotelList.clear();
			restList.clear();
			filtrar(currentCategory);
		}
		// A name search that is still running is cancelled the same way.
		if (searchLocation != null && searchLocation.getStatus() != AsyncTask.Status.FINISHED) {
			searchLocation.cancel(true);
			searchLocation = null;
		}
		// The loader is dismissed only when searchLocation is null, which at this point means it
		// was just cancelled or never started. A search that already finished keeps its reference,
		// and the loader is left alone.
		if (searchLocation == null && loader != null) {
			loader.dismiss();
		}
		// cancel returns false and does nothing for a task that has already finished.
		if (searchLocation != null)
			searchLocation.cancel(true);		
		if (searchLocationById != null)
			searchLocationById.cancel(true);		
		
		// Ends the Flurry session started in onStart.
		FlurryAgent.onEndSession(this);
		
		// Firma el cierre en ANALYTICS
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result reaches
		// the views after destruction.
		if (searchLocation != null)
			searchLocation.cancel(true);		
		if (searchLocationById != null)
			searchLocationById.cancel(true);		
		
		super.onDestroy();
	}

	/**
	 * Requests for the fragment already shown are ignored. For example, tapping the hotel tab
	 * twice loads the hotel list only once.
	 */
	private void replaceFragment(int fragId) {
		if (fragId != fragmentId) {
			loadFragment(fragId);
		}
	}

	/**
	 * Each case reuses the fragment the FragmentManager already holds under its tag, or creates
	 * one. It commits the transaction and records the id. Java requires distinct case constants,
	 * so TYPE_MAPS differs from the three category values, and switching between the map and a
	 * list always passes the check in replaceFragment.
	 */
	private void loadFragment(int fragId) {
		if (fm == null) {
			fm = getSupportFragmentManager();
		}

		switch (fragId) {
		case TYPE_HOTEL:
			// Every case starts a new transaction, because a FragmentTransaction can be committed
			// only once.
			ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			fragHotel = fm.findFragmentByTag(FRAG_TAG_HOTEL);
			if (fragHotel == null) {
				fragHotel = FragExplorePois.newInstance(TYPE_HOTEL);
			}
			// An already-added fragment is not replaced again. The commit then carries only the
			// animation setting.
			if (!fragHotel.isAdded())
				ft.replace(R.id.container, fragHotel, FRAG_TAG_HOTEL);
			ft.commit();
			// fragmentId is recorded even when nothing was replaced, so later requests for the
			// same content stay no-ops.
			fragmentId = fragId;
			break;
		case TYPE_ATTRACTION:
			ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			fragAttr = fm.findFragmentByTag(FRAG_TAG_ATTR);
			if (fragAttr == null) {
				fragAttr = FragExplorePois.newInstance(TYPE_ATTRACTION);
			}
			if (!fragAttr.isAdded())
				ft.replace(R.id.container, fragAttr, FRAG_TAG_ATTR);
			ft.commit();
			fragmentId = fragId;
			break;

		case TYPE_RESTAURANT:
			ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			fragRest = fm.findFragmentByTag(FRAG_TAG_REST);
			if (fragRest == null) {
				fragRest = FragExplorePois.newInstance(TYPE_RESTAURANT);
			}
			if (!fragRest.isAdded())
				ft.replace(R.id.container, fragRest, FRAG_TAG_REST);
			ft.commit();
			fragmentId = fragId;
			break;

		// The map fragment is created with no arguments. It gets its markers through filtrar and
		// onUpdateList.
		case TYPE_MAPS:
			ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			fragMap = fm.findFragmentByTag(FRAG_TAG_MAP);
			if (fragMap == null) {
				fragMap = new MyMapGoogleView();
			}
			if (!fragMap.isAdded())
				ft.replace(R.id.container, fragMap, FRAG_TAG_MAP);
			ft.commit();
			fragmentId = fragId;
			break;
		}
	}

	/**
	 * Returns the shared filtered list that filtrar fills, and creates an empty one if the field
	 * is null.
	 */
	public ArrayList<LocationTripAdvisor> getObjList(int mType) {
		if (objFilter == null) {
			objFilter = new ArrayList<LocationTripAdvisor>();
		}
		return objFilter;
	}

	@Override
	public void onPoiSelected(int idAds) {
	}

	/**
	 * The map asks for its markers here and gets the current category's filtered items.
	 */
	@Override
	public ArrayList<LocationTripAdvisor> onUpdateList() {
		return getObjList(currentCategory);
	}


	/**
	 * Request code passed to the Play services error dialog.
	 */
	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

	/**
	 * Revisa si los servicios de Google estan disponibles...
	 */
	private boolean checkPlayServices() {
		// Returns true only when Play services report SUCCESS. A recoverable error shows the
		// resolution dialog; any other error shows a toast and closes the activity. Both error
		// paths return false.
		int errorCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (errorCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				showErrorDialog(errorCode);
			} else {
				Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
				finish();
			}
			return false;
		}
		return true;
	}

	
	/**
	 * Despliega el mensaje de error de los servicios de Google
	 */
	void showErrorDialog(int code) {
		// Shows the Play services dialog that lets the user resolve the reported error.
		GooglePlayServicesUtil.getErrorDialog(code, this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();				
	}

	
	public void goDetails(View v) {
	}

	
	public void goRoute(View v) {
		Log.d(TAG, "GO TO ROUTE");
	}

	
	/**
	 * AsyncTask de busqueda
	 */
	private class SearchLocation extends AsyncTask<String, Void, String> {

		/**
		 * The progress loader is shown only when the network is available; otherwise only a toast
		 * appears. Without a network, doInBackground returns null and onPostExecute takes the
		 * empty-response branch.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (FsUtil.isNetworkAvailable()) {
				loader = new AlertDialog(ExploreLocationView.this, prefs.getString("alert_explorando", ""));
				loader.show();
			} else {
				Toast.makeText(getBaseContext(),	prefs.getString("alert_no_network_title", ""), Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected String doInBackground(String... words) {
			// Parameters are the place label and the location id, in that order, as passed by
			// setupView and onActivityResult.
			String word = String.valueOf(words[0]);
			String locId = String.valueOf(words[1]);

			String responseText = null;
			String uri;
			String deploymentModel = AppMvsTrv.getDeploymentModel();

			if (!FsUtil.isNetworkAvailable()) {
				return responseText;
			}

			try {
				// The label is URL-encoded for use in the request path. If encoding fails, the
				// unencoded label is used.
				word = URLEncoder.encode(word, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// Without a location id ("" or "0"), the place is looked up by name. The deployment
			// model picks the language: GB gives en, BR or HR gives pt, and anything else gives
			// es.
			if (locId.equals("") || locId.equals("0")) {
                
				if (deploymentModel.contains("GB")) {
	                uri = "https://api.tripadvisor.com/api/partner/1.0/typeahead/" + word + "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=en&currency=USD";
				} else if (deploymentModel.contains("BR") || deploymentModel.contains("HR")) {
	                uri = "https://api.tripadvisor.com/api/partner/1.0/typeahead/" + word + "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=pt&currency=USD";
				} else {
	                uri = "https://api.tripadvisor.com/api/partner/1.0/typeahead/" + word + "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=es&currency=USD";
				}

				FsHttpComms httpHandler = new FsHttpComms();
				responseText = httpHandler.httpPOST(uri);

			} else {
				// With a location id, no request is made here. The "GEOID" marker makes
				// onPostExecute start the per-category chain, and that chain dismisses the loader.
				responseText = "GEOID";
			}

			return responseText;
		}

		@Override
		protected void onPostExecute(String response) {
			// A null or empty response, which includes the no-network case from doInBackground, is
			// logged and closes the loader.
			if (response != null && !response.equals("")) {
				// "_NOK" and "_NO_NET" are treated as error markers; they are logged and close the loader.
				if (response.equals("_NOK")) {
					FsUtil.err(TAG, "ERROR: Respuesta _NOK");
					if (loader != null) {
						loader.dismiss();
					}
				} else if (response.equals("_NO_NET")) {
					FsUtil.err(TAG, "ERROR: Red no detectada");
					if (loader != null) {
						loader.dismiss();
					}
				} else if (response.equals("GEOID")) {
					/* Buscamos datos con ID */
					nextCategoryToSearch = 0;
					if (searchLocationById == null) {
						// The chain always starts at category index 0. The null check keeps a
						// second chain from starting while one is running.
						searchLocationById = new SearchLocationById().execute(Integer.parseInt(mLocationGeos), nextCategoryToSearch);
					}
				} else {
					FsUtil.log(TAG, "JSON: Inicio leer json");

					try {
						JSONObject jsonResp = new JSONObject(response);
						// optJSONArray gives null for a key that is absent, so a response without
						// some category still parses.
						JSONArray jsonRest = jsonResp.optJSONArray("restaurants");
						JSONArray jsonAttr = jsonResp.optJSONArray("attractions");
						JSONArray jsonHotl = jsonResp.optJSONArray("hotels");
						JSONArray jsonData = jsonResp.optJSONArray("data");

						// The category lists are replaced by new lists instead of being cleared
						// and refilled.
						restList = LocationTripAdvisor.decodeArray(jsonRest);
						attrList = LocationTripAdvisor.decodeArray(jsonAttr);
						hotelList = LocationTripAdvisor.decodeArray(jsonHotl);

						dataList = LocationTripAdvisor.decodeArray(jsonData);

						// Items from "data" are sorted into the category lists by type. Items of
						// any other type are dropped.
						if (dataList.size() > 0) {
							for (LocationTripAdvisor item : dataList) {
								switch (item.getType()) {
								case TYPE_RESTAURANT:
									restList.add(item);
									break;
								case TYPE_HOTEL:
									hotelList.add(item);
									break;
								case TYPE_ATTRACTION:
									attrList.add(item);
									break;
								}
							}
						}

						// If parsing fails, the lists keep whatever was assigned before the
						// failing step, and the loader is still dismissed below.
						filtrar(currentCategory);

					} catch (JSONException e) {
						e.printStackTrace();
					}

                    if (loader != null) {
                        loader.dismiss();
                    }

					// When every list is empty, including "data", the no-results dialog is shown.
					if (restList != null && restList.size() == 0 &&
							dataList != null && dataList.size() == 0 && 
							hotelList != null && hotelList.size() == 0 && 
							attrList != null && attrList.size() == 0) {
						showDialog();
					} else {
						// Picks the first category with items, in the order attraction, hotel,
						// restaurant. For example, 0 attractions and 3 hotels selects hotels. If
						// both attractions and hotels are empty, restaurants are chosen even when
						// they are empty too.
						currentCategory = TYPE_ATTRACTION;
						if (attrList.size() == 0) {
							if (hotelList.size() == 0)
								currentCategory = TYPE_RESTAURANT;
							else 
								currentCategory = TYPE_HOTEL;
						}
						filtrar(currentCategory);
						updateMenu(currentCategory);
					}

				}
			} else {
				FsUtil.err(TAG, "ERROR: Respuesta vacia");
				if (loader != null) {
					loader.dismiss();
				}
			}
			super.onPostExecute(response);
		}
	}


	/**
	 * AsyncTask de busqueda por ID de ubicacion, una categoria por vez
	 */
	private class SearchLocationById extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No loader is shown here; the one from SearchLocation stays up until the chain ends.
			if (!FsUtil.isNetworkAvailable()) {
				Toast.makeText(getBaseContext(), prefs.getString("alert_no_network_title", ""), Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected String doInBackground(Integer... dataIn) {
			// Parameters are the numeric location id and the category index for this step.
			String locId = String.valueOf(dataIn[0]);
			int locCategory = dataIn[1];
			// The category index selects the path suffix from SERV_TYPE, which is appended to the
			// location id in the request path.
			String locType = SERV_TYPE[locCategory];
			String responseText = null;
			String uri;
			String deploymentModel = AppMvsTrv.getDeploymentModel();

			if (!FsUtil.isNetworkAvailable()) {
				return responseText;
			}
			
			// Same language choice by deployment model as in the name search.
			if (deploymentModel.contains("GB")) {
	            uri = "https://api.tripadvisor.com/api/partner/1.0/location/" + locId + locType + "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=en&currency=USD";
			} else if (deploymentModel.contains("BR") || deploymentModel.contains("HR")) {
	            uri = "https://api.tripadvisor.com/api/partner/1.0/location/" + locId + locType + "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=pt&currency=USD";
			} else {
	            uri = "https://api.tripadvisor.com/api/partner/1.0/location/" + locId + locType + "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=es&currency=USD";
			}
			
			FsHttpComms httpHandler = new FsHttpComms();
			responseText = httpHandler.httpPOST(uri);

			return responseText;
		}

		@Override
		protected void onPostExecute(String response) {
			// Failure markers and empty responses are only logged. The chain still moves on to the
			// next category below.
			if (response != null && !response.equals("")) {
				if (response.equals("_NOK")) {
					FsUtil.err(TAG, "ERROR: Respuesta _NOK");
				} else if (response.equals("_NO_NET")) {
					FsUtil.err(TAG, "ERROR: Red no detectada");
				} else {
					try {
						JSONObject jsonResp = new JSONObject(response);
						JSONArray jsonData = jsonResp.optJSONArray("data");
						// New items are added to the existing lists, so the results of the three
						// requests add up.
						ArrayList<LocationTripAdvisor> dataListTmp = LocationTripAdvisor.decodeArray(jsonData);

						if (dataListTmp.size() > 0) {
							for (LocationTripAdvisor item : dataListTmp) {
								
								boolean isRepeat = false;
								// Items are compared by name, ignoring case, against objFilter,
								// which holds only the current category's items as refreshed by
								// filtrar after the previous step.
								for (LocationTripAdvisor itemTmp : objFilter) {
									if (item.getName().equalsIgnoreCase(itemTmp.getName())) {
										isRepeat = true;
										break;
									}
								}
								
								if (!isRepeat) {
									switch (item.getType()) {
									case TYPE_RESTAURANT:
										restList.add(item);
										break;
									case TYPE_HOTEL:
										hotelList.add(item);
										break;
									case TYPE_ATTRACTION:
										attrList.add(item);
										break;
									}
								}
							}
						}

						// Refreshing after each step lets the displayed list grow while the chain
						// is still running.
						filtrar(currentCategory);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				FsUtil.err(TAG, "ERROR: Respuesta vacia");
			}

			// The reference is cleared as each task finishes and set again when the chain starts
			// the next one, so only the end of the chain reopens the guard in
			// SearchLocation.onPostExecute.
			searchLocationById = null;

			// Step 0 starts step 1, and step 1 starts step 2. After step 2 the chain ends and the
			// code below runs once.
			if (nextCategoryToSearch < 2) {
				nextCategoryToSearch++;
				searchLocationById = new SearchLocationById().execute(Integer.parseInt(mLocationGeos), nextCategoryToSearch);
			} else {
		        
				// Parametros del evento con la cantidad de resultados por categoria
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("rest", String.valueOf(restList.size())); 
				articleParams.put("attr", String.valueOf(attrList.size()));
				articleParams.put("hotels", String.valueOf(hotelList.size()));

				// Enviamos el evento a FLURRY y a ANALYTICS
				FlurryAgent.logEvent("ta_location_results", articleParams);
				t.send(new HitBuilders.EventBuilder()
					.setCategory("Explore")
					.setAction("ta_location_results")
					.setAll(articleParams)
					.build());

	            if (loader != null) {
	                loader.dismiss();
	            }

	            // Si no logré encontrar ninguna categoría de datos, entonces ni sigo...
				if (restList != null && restList.size() == 0 &&
						dataList != null && dataList.size() == 0 && 
						hotelList != null && hotelList.size() == 0 && 
						attrList != null && attrList.size() == 0) {
					showDialog();
				} else {
					// Establecemos la categoria de inicio según disponibilidad...
					currentCategory = TYPE_ATTRACTION;
					if (attrList.size() == 0) {
						if (hotelList.size() == 0) {
							currentCategory = TYPE_RESTAURANT;
						} else {
							currentCategory = TYPE_HOTEL;
						}
					}
					filtrar(currentCategory);
					updateMenu(currentCategory);
				}
			}
			super.onPostExecute(response);
		}
	}
	
	
	
	/**
	 * Shows the dialog telling the user that nothing was found for the place.
	 */
	void showDialog() {
		AlertNotResults dialog = new AlertNotResults(ExploreLocationView.this);
		dialog.show();
	}

}
