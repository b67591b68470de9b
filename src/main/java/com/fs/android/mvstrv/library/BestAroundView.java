/*
 * Shows places near the user or near a passed-in point, split into attractions, hotels and
 * restaurants and filtered by a radius chosen on a seek bar. A fix from the fused location client,
 * or the saved coordinates when previewDetails is set, starts SearchLocation. Its results fill
 * dataList and then chain SearchLocationById up to three times, merging category results for the
 * same city and dropping names already present. Every change of data, radius or tab runs filter(),
 * which rebuilds the three per-type lists and pushes each one to its attached fragment. The
 * location name comes from a Geocoder thread that posts back to GeocoderHandler, and
 * updateValuesFromBundle must set the FragmentManager before any fragment work.
 */
package com.fs.android.mvstrv.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.dialog.AlertNetwork;
import com.fs.android.mvstrv.library.fragments.FragBestRoundPois;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BestAroundView extends FragmentActivity implements
        FsInterfaceData, FsActionBar.OnFsActionBarListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener {

	private static final String TAG = "BEST ARROUND";
	/**
	 * Location requests ask for a fix every 10 s and accept them as often as every 5 s, which is
	 * half the interval.
	 */
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
	public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
	// Unique tag for the intent Extra
	protected static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
	// Unique tag for the intent Extra
	protected static final String LOCATION_KEY = "location-key";
	// Unique tag for the intent Extra
	protected static final String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";
	protected static final String TAG2 = "location-updates-sample";

	protected GoogleApiClient mGoogleApiClient;
	protected LocationRequest mLocationRequest;
	protected Location mCurrentLocation;
	protected String mLastUpdateTime;
	/**
	 * Starts false, and in this class it changes only when restored from a saved Bundle, so
	 * periodic updates begin only after a restore that carried true.
	 */
	protected Boolean mRequestingLocationUpdates;
	
	/**
	 * Meters per seek bar step for each zoom level. The usable range is 10 to 100 steps, so level
	 * 0 covers 200 m to 2 km, level 1 covers 1 km to 10 km and level 2 covers 3 km to 30 km.
	 */
	private static final int[] SEEK_SCALE = { 20, 100, 300 };
	/**
	 * Index into SEEK_SCALE, kept between 0 and 2 by seekerAdapter. It is not written to the
	 * Bundle, so a recreated screen starts again at level 0.
	 */
	private int mSeekerScale;
	private Fragment fragAttr, fragHotel, fragRest;

	private final String FRAG_TAG_ATTR = "FRAG_ATTR";
	private final String FRAG_TAG_HOTEL = "FRAG_HOTEL";
	private final String FRAG_TAG_REST = "FRAG_REST";

	TextView textPoweredBy;

	private FragmentManager fm;
	private FragmentTransaction ft;

	private FsActionBar menuBar;

	TextView text_progress;

	private TextView dialog_subtitle1, dialog_subtitle2, dialog_subtitle3,
     dialog_subtitle4, dialog_subtitle5, dialog_subtitle6,
     dialog_subtitle7, dialog_subtitle8, dialog_subtitle9,
     dialog_subtitle10;

	private Button btn_negative, btn_positive;

	private ToggleButton iconAttraction, iconHotel, iconRestaurant;
	private ToggleButton[] menuButtons;

	SeekBar mybar;

	/**
	 * Category of the fragment last placed in the container. The value -1 means none yet, so the
	 * first replaceFragment always loads.
	 */
	private int fragmentId = -1;

	private ArrayList<LocationTripAdvisor> restList = new ArrayList<LocationTripAdvisor>();
	private ArrayList<LocationTripAdvisor> attrList = new ArrayList<LocationTripAdvisor>();
	private ArrayList<LocationTripAdvisor> hotelList = new ArrayList<LocationTripAdvisor>();
	/**
	 * All places merged from the searches and sorted by distance. The three per-type lists above
	 * are rebuilt from it by filter() and are not added to anywhere else.
	 */
	private ArrayList<LocationTripAdvisor> dataList = new ArrayList<LocationTripAdvisor>();

	/**
	 * Current radius, equal to SEEK_SCALE[mSeekerScale] times the step count. Places at or beyond
	 * it are filtered out.
	 */
	private float distanceInMeters;
	private String name = "";
	/**
	 * When true, the screen searches around the mLat/mLng it was given and keeps the passed name
	 * instead of geocoding.
	 */
	private boolean previewDetails = false;

	private double mLat, mLng;
	private int typeCategory;

	private AlertDialog loader = null;
	SharedPreferences prefs;

	private Tracker t;

	boolean firstTime = true;

	/**
	 * Button codes passed as typeButton to seekerAdapter. The value -1 there means a seek bar
	 * event rather than a button.
	 */
	private int NEGATIVE = 0;
	private int POSITIVE = 1;
	/**
	 * The bar itself runs from 0 to SEEKBAR_MAX, and adding SEEKBAR_MIN maps that to 10..100
	 * steps, so the radius is never zero.
	 */
	private final int SEEKBAR_MIN = 10;
	private final int SEEKBAR_MAX = 90;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_around_view);
		// Obtain the shared Tracker instance.
		AppMvsTrv application = (AppMvsTrv) getApplication();
		t = application.getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
		t.setScreenName("AROUND");
		t.send(new HitBuilders.AppViewBuilder().build());

		prefs = AppMvsTrv.getContext().getSharedPreferences(
				"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		mRequestingLocationUpdates = false;
		mLastUpdateTime = "";
		// Update values using data stored in the Bundle.
		updateValuesFromBundle(savedInstanceState);
		setupView();
		buildGoogleApiClient();
		updateView(mCurrentLocation);

		mybar = (SeekBar) findViewById(R.id.best_around_seekBar);
		mybar.setMax(SEEKBAR_MAX);
		// Set before the listener is attached, so this does not reach seekerAdapter.
		mybar.setProgress(mybar.getMax());
		
		mybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
            	// Recomputes the radius from the final thumb position when the touch ends.
            	int progress = (seekBar.getProgress()+SEEKBAR_MIN);
            	seekerAdapter(progress, -1);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Shifts the raw 0..90 value into 10..100 steps before scaling.
				progress = (progress+SEEKBAR_MIN);
				seekerAdapter(progress, -1);
			}
		});

		// Starts at 100 steps, the top of level 0: 20 × 100 = 2000 m, shown as "2.0km".
		seekerAdapter(100, -1);
		mybar.setSecondaryProgress(SEEKBAR_MAX);
		mybar.setProgress(SEEKBAR_MAX);

		// These instances are replaced in loadFragment and filter by whatever the FragmentManager
		// holds under each tag.
		fragHotel = FragBestRoundPois.newInstance(TYPE_HOTEL);
		fragAttr = FragBestRoundPois.newInstance(TYPE_ATTRACTION);
		fragRest = FragBestRoundPois.newInstance(TYPE_RESTAURANT);
		ft = fm.beginTransaction();
		// updateMenu uses typeCategory as an index into menuButtons. The category from the Intent
		// or Bundle must therefore be 0, 1 or 2, matching the attraction, hotel and restaurant
		// order.
		updateMenu(typeCategory);
		replaceFragment(typeCategory);		
	}

	/**
	 * With typeButton -1, progress is taken as steps (10..100), and only the radius, the label and
	 * the filter are refreshed. With a button code, the zoom level moves one step within 0..2 and
	 * the ten scale labels are rewritten. The thumb is then moved so the radius in meters stays
	 * the same where the new range allows, and the passed progress is ignored.
	 */
	void seekerAdapter(int progress, int typeButton) {
		
		if (typeButton > -1) {
			// Radius in meters before the level change. For example, a thumb at 90 on level 0
			// gives (90 + 10) × 20 = 2000 m.
			int oldValueInMeter = ((mybar.getProgress()+SEEKBAR_MIN)*SEEK_SCALE[mSeekerScale]);
            if (typeButton == NEGATIVE && mSeekerScale>0){
            	mSeekerScale--;
            }
          
            if (typeButton == POSITIVE && mSeekerScale < (SEEK_SCALE.length-1)){
            	mSeekerScale++;
            }
            // Labels mark 10 to 100 steps of the new level. On level 1, mMin is 1000, so they read
            // 1.0 to 10.0 km.
            int mMin = SEEK_SCALE[mSeekerScale] * 10;
            dialog_subtitle1.setText(String.valueOf(convertToKm(mMin * 1)));
            dialog_subtitle2.setText(String.valueOf(convertToKm(mMin * 2)));
            dialog_subtitle3.setText(String.valueOf(convertToKm(mMin * 3)));
            dialog_subtitle4.setText(String.valueOf(convertToKm(mMin * 4)));
            dialog_subtitle5.setText(String.valueOf(convertToKm(mMin * 5)));
            dialog_subtitle6.setText(String.valueOf(convertToKm(mMin * 6)));
            dialog_subtitle7.setText(String.valueOf(convertToKm(mMin * 7)));
            dialog_subtitle8.setText(String.valueOf(convertToKm(mMin * 8)));
            dialog_subtitle9.setText(String.valueOf(convertToKm(mMin * 9)));
            dialog_subtitle10.setText(String.valueOf(convertToKm(mMin * 10)));

            
            // Clamps the old radius into the new level's range. For example, 2000 m moving to
            // level 1 (1000..10000 m) becomes 2000 / 100 = 20 steps, while moving to level 2
            // (3000..30000 m) clamps it to 10 steps, which is 3000 m.
            int valMaxMeters = SEEK_SCALE[mSeekerScale]*100;
            int valMinMeters = SEEK_SCALE[mSeekerScale]*SEEKBAR_MIN;
            if (oldValueInMeter>valMaxMeters){
            	progress = 100;
            }else if (oldValueInMeter<valMinMeters){
            	progress=SEEKBAR_MIN;
            }else {
            	progress = oldValueInMeter/SEEK_SCALE[mSeekerScale];
            }
            // The bar stores the value without SEEKBAR_MIN. When the value changes, setProgress
            // also fires onProgressChanged, which comes back here through the -1 path.
            mybar.setSecondaryProgress(progress-SEEKBAR_MIN);
            mybar.setProgress(progress-SEEKBAR_MIN);
            
        }
		
		// For example, level 1 with 20 steps gives 100 × 20 = 2000 m.
		distanceInMeters = SEEK_SCALE[mSeekerScale] * progress;
		// Under 1 km the label shows whole meters after the name, such as "600m". Otherwise it
		// shows kilometers from convertToKm, so 2000 m gives "2.0km".
		if (distanceInMeters < 1000) {
			text_progress.setText("");
			text_progress.setText(name + " ");
			String meters = String.format("%s %.0fm", text_progress.getText()
					.toString(), distanceInMeters);
			text_progress.setText(meters);

		} else {
			text_progress.setText("");
			text_progress.setText(name + " ");
			float distKm = (convertToKm((int) distanceInMeters));
			text_progress.setText(text_progress.getText().toString() + distKm
					+ "km");
		}

		filter();
	}

    /**
     * Drops the units and tens digits, then divides by 1000, so the result is truncated to tenths
     * of a kilometer. For example, 1234 becomes 1230, then 1200, then 1.2, and 950 becomes 0.9.
     */
    private float convertToKm(int progress){
        int unidades = progress%10;
        progress -= unidades;
        int decenas = progress%100;
        return (float)((progress-decenas)/1000.00);
    }
	/**
	 * When online, builds the action bar with the location name, first starting a Geocoder lookup
	 * unless previewDetails keeps the passed name. When offline, it uses the no-network title and
	 * clears the name. It then binds the buttons, the toggles and the ten scale labels, taking
	 * their texts from SharedPreferences. viewLoaded is set last, and onConnected and
	 * onLocationChanged check it before searching.
	 */
	protected void setupView() {
		if (FsUtil.isNetworkAvailable()) {
			if (previewDetails) {
				menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
                        FsActionBar.MODE_LOCATION, name);
				menuBar.setOnFsActionListener(this);
			} else {
				// The lookup is asynchronous. The bar is built with the current name, and
				// GeocoderHandler updates it later through changeName.
				getLocationName(locInitial);
				menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
                        FsActionBar.MODE_LOCATION, name);
				menuBar.setOnFsActionListener(this);
			}
		} else {
			menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
                    FsActionBar.MODE_LOCATION,
                    prefs.getString("alert_no_network_bar", ""));
			menuBar.setOnFsActionListener(this);
			name = "";
		}
		btn_negative = ((Button) findViewById(R.id.btn_negative));
		btn_negative.setOnClickListener(listenerNegative);
		btn_positive = ((Button) findViewById(R.id.btn_positive));
		btn_positive.setOnClickListener(listenerPositive);

		text_progress = ((TextView) findViewById(R.id.text_progress));
		text_progress.setText(name);

		iconAttraction = ((ToggleButton) findViewById(R.id.toggleAtractions));
		iconHotel = ((ToggleButton) findViewById(R.id.toggleHotels));
		iconRestaurant = ((ToggleButton) findViewById(R.id.toggleRestaurants));

		menuButtons = new ToggleButton[] { iconAttraction, iconHotel,
				iconRestaurant };

		textPoweredBy = (TextView) findViewById(R.id.textPoweredBy);
		textPoweredBy.setTypeface(AppMvsTrv.mvsTextNorm);
		textPoweredBy.setText(prefs.getString("app_powered_by", ""));

		dialog_subtitle1 = (TextView) findViewById(R.id.dialog_subtitle1);
        dialog_subtitle1.setTypeface(AppMvsTrv.mvsTextNorm);
		dialog_subtitle2 = (TextView) findViewById(R.id.dialog_subtitle2);
        dialog_subtitle2.setTypeface(AppMvsTrv.mvsTextNorm);
		dialog_subtitle3 = (TextView) findViewById(R.id.dialog_subtitle3);
        dialog_subtitle3.setTypeface(AppMvsTrv.mvsTextNorm);
		dialog_subtitle4 = (TextView) findViewById(R.id.dialog_subtitle4);
        dialog_subtitle4.setTypeface(AppMvsTrv.mvsTextNorm);
		dialog_subtitle5 = (TextView) findViewById(R.id.dialog_subtitle5);
        dialog_subtitle5.setTypeface(AppMvsTrv.mvsTextNorm);
		dialog_subtitle6 = (TextView) findViewById(R.id.dialog_subtitle6);
        dialog_subtitle6.setTypeface(AppMvsTrv.mvsTextNorm);
		dialog_subtitle7 = (TextView) findViewById(R.id.dialog_subtitle7);
        dialog_subtitle7.setTypeface(AppMvsTrv.mvsTextNorm);
		dialog_subtitle8 = (TextView) findViewById(R.id.dialog_subtitle8);
        dialog_subtitle8.setTypeface(AppMvsTrv.mvsTextNorm);
		dialog_subtitle9 = (TextView) findViewById(R.id.dialog_subtitle9);
        dialog_subtitle9.setTypeface(AppMvsTrv.mvsTextNorm);
		dialog_subtitle10 = (TextView) findViewById(R.id.dialog_subtitle10);
        dialog_subtitle10.setTypeface(AppMvsTrv.mvsTextNorm);
	

		iconAttraction.setTextOn(prefs.getString("app_attr_cap_plur", ""));
		iconAttraction.setTextOff(prefs.getString("app_attr_cap_plur", ""));
		iconAttraction.setTypeface(AppMvsTrv.mvsTextNorm);
		iconHotel.setTextOn(prefs.getString("app_hotel_cap_plur", ""));
		iconHotel.setTextOff(prefs.getString("app_hotel_cap_plur", ""));
		iconHotel.setTypeface(AppMvsTrv.mvsTextNorm);
		iconRestaurant.setTextOn(prefs.getString("app_rest_cap_plur", ""));
		iconRestaurant.setTextOff(prefs.getString("app_rest_cap_plur", ""));
		iconRestaurant.setTypeface(AppMvsTrv.mvsTextNorm);

		viewLoaded = true;

	}

	/**
	 * Set at the end of setupView, so updateView never runs from location callbacks before the
	 * views are bound.
	 */
	boolean viewLoaded = false;

	View.OnClickListener listenerNegative = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			seekerAdapter(0, NEGATIVE);
		}
	};

	View.OnClickListener listenerPositive = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			seekerAdapter(0, POSITIVE);
		}
	};

	/**
	 * Rebuilds the three per-type lists from dataList, keeping only places strictly closer than
	 * distanceInMeters; types other than the three known ones are skipped. Each list goes to the
	 * fragment registered under its tag, if there is one. Every fragment found also starts a new
	 * Geocoder lookup of locInitial, so the label follows the search origin.
	 */
	protected void filter() {
		// The loader belongs to the search tasks: shown in onPreExecute, dismissed in onPostExecute.
		attrList.clear();
		hotelList.clear();
		restList.clear();

		if (dataList.size() > 0) {
			for (LocationTripAdvisor item : dataList) {
				switch (item.getType()) {
				case TYPE_ATTRACTION:
					if (item.getDistanceInMeters() < distanceInMeters) {
						attrList.add(item);
					}
					break;
				case TYPE_HOTEL:
					if (item.getDistanceInMeters() < distanceInMeters) {
						hotelList.add(item);
					}
					break;
				case TYPE_RESTAURANT:
					if (item.getDistanceInMeters() < distanceInMeters) {
						restList.add(item);
					}
					break;
				}
			}
		}
		
		fragHotel = fm.findFragmentByTag(FRAG_TAG_HOTEL);
		if (fragHotel != null) {
			((FragBestRoundPois) fragHotel).dataChanged(hotelList);
			getLocationName(locInitial);
		}

		fragAttr = fm.findFragmentByTag(FRAG_TAG_ATTR);
		if (fragAttr != null) {
			((FragBestRoundPois) fragAttr).dataChanged(attrList);
			getLocationName(locInitial);
		}

		fragRest = fm.findFragmentByTag(FRAG_TAG_REST);
		if (fragRest != null) {
			((FragBestRoundPois) fragRest).dataChanged(restList);
			getLocationName(locInitial);
		}

	}

	/**
	 * Called from both tasks' onPostExecute. Clearing the field lets the next task's onPreExecute
	 * open a new dialog.
	 */
	private void dismissLoader() {
		if (loader != null) {
			loader.dismiss();
			loader = null;
		}
	}

	/**
	 * Orders places by ascending distance in meters.
	 */
	private void sort(ArrayList<LocationTripAdvisor> array) {
		Collections.sort(array, new Comparator<LocationTripAdvisor>() {
			public int compare(LocationTripAdvisor obj1, LocationTripAdvisor obj2) {
				return (int) (obj1.getDistanceInMeters() - obj2.getDistanceInMeters());
			}
		});
	}

	/**
	 * The toggles call this from the layout. replaceFragment does nothing for the tab already
	 * shown, and filter feeds the current radius. updateMenu then checks only the chosen toggle,
	 * restoring its state after a click that toggled it off.
	 */
	public void onTabMenuClick(View view) {
		int id = view.getId();
		if (id == R.id.toggleAtractions) {
			replaceFragment(TYPE_ATTRACTION);
			typeCategory = TYPE_ATTRACTION;
		} else if (id == R.id.toggleHotels) {
			replaceFragment(TYPE_HOTEL);
			typeCategory = TYPE_HOTEL;
		} else if (id == R.id.toggleRestaurants) {
			replaceFragment(TYPE_RESTAURANT);
			typeCategory = TYPE_RESTAURANT;
		}
		filter();
		updateMenu(typeCategory);
	}

	/**
	 * Unchecks all three toggles and then checks one, so exactly one is on.
	 */
	private void updateMenu(int idCategory) {
		iconAttraction.setChecked(false);
		iconHotel.setChecked(false);
		iconRestaurant.setChecked(false);
		menuButtons[idCategory].setChecked(true);
	}

	/**
	 * menuBackGroup closes the screen with the same slide used by onBackPressed.
	 */
	public void onActionBarClick(View v) {

		if (v.getId() == R.id.menuBackGroup) {
			finish();
			overridePendingTransition(R.anim.in_animation_left,
					R.anim.out_animation_right);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_animation_left,
				R.anim.out_animation_right);
	}

	@Override
	public void onFsActionBarBackClick() {
		super.onBackPressed();
	}

	@Override
	public void onFsActionBarSearchTextChange(String text) {
		// Functionality not available in this type of view
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
		// Functionality not available in this type of view
	}

	@Override
	public void onFsActionBarSearchTextFinish(String text) {
		// Functionality not available in this type of view
	}

	/**
	 * The location icon leaves preview mode and searches around the device's current fix instead
	 * of the passed coordinates.
	 */
	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
		if (iconIdentifier == FsActionBar.ICON_LOC) {
			previewDetails = false;
			updateView(mCurrentLocation);
		}
	}

	/**
	 * Picks the search origin. In preview mode it is the stored mLat/mLng if both are non-zero;
	 * otherwise it is the given fix, which also overwrites mLat/mLng. The origin is copied into
	 * locInitial, which later serves for geocoding and for the distances of merged results. A null
	 * fix or zero coordinates start no search, but the search event is still logged to both
	 * analytics services.
	 */
	private void updateView(Location loc){
		if (previewDetails) {
			if (mLat != 0 && mLng != 0) {
				Log.d("Location details", "Get Location: lat=" + mLat + " Lon=" + mLng);
				locInitial.setLatitude(mLat);
				locInitial.setLongitude(mLng);
				new SearchLocation().execute(String.valueOf(mLat), String.valueOf(mLng),
				"&distance=2");
			}
		} else {
			if (loc != null) {
				Log.d("MY LOCATION", "Get Location: lat=" + loc.getLatitude() + " Lon=" + loc.getLongitude());
				mLat = loc.getLatitude();
				mLng = loc.getLongitude();
				locInitial.setLatitude(mLat);
				locInitial.setLongitude(mLng);
				new SearchLocation().execute(String.valueOf(mLat), String.valueOf(mLng), "&distance=2");
			}						
		}
		//Event - start a search ta
		Map<String, String> articleParams = new HashMap<String, String>();
		// String.valueOf on a Location gives its text form, so this carries the origin
		// coordinates.
		articleParams.put("type", String.valueOf(locInitial));
		articleParams.put("search", "");
		articleParams.put("text", "");
		FlurryAgent.logEvent("ta_arroundme_search", articleParams);
		t.send(new HitBuilders.EventBuilder().setCategory("AROUND").setAction("ta_arroundme_search").setAll(articleParams).build());

	}

	void getLocationName(Location loc) {

		// Does nothing in preview mode, so the name that was passed in stays on screen.
		if (loc != null && !previewDetails) {
			getAddressFromLocation(loc, this, new GeocoderHandler());
		}
	}


	/**
	 * Receives the Geocoder result. A what of 1 carries "address" in its data; any other value
	 * falls back to the "alert_no_location_title" string. The name goes into the action bar. The
	 * radius label is hidden when the name is null or equals that fallback; otherwise it is
	 * redrawn as in seekerAdapter. The handler is created in getLocationName on the UI thread, so
	 * this runs there and may touch views.
	 */
	private class GeocoderHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			String locName = prefs.getString("alert_no_location_title", "");
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locName = bundle.getString("address");
				break;
			default:
				bundle = message.getData();
				locName = bundle.getString("address");
				locName = prefs.getString("alert_no_location_title",
						"Ubicación desconocida");
				break;
			}
			name = locName;
			menuBar.changeName(name);
			if (text_progress != null) {
				if (locName == null) {
					text_progress.setVisibility(View.GONE);
				} else if (locName
						.equalsIgnoreCase(prefs.getString(
                        "alert_no_location_title", "Ubicación desconocida"))) {
					text_progress.setVisibility(View.GONE);
				} else {
					text_progress.setVisibility(View.VISIBLE);
					if (distanceInMeters < 1000) {
						text_progress.setText("");
						text_progress.setText(name + " ");
						String meters = String.format("%s %.0fm",
								text_progress.getText().toString(), distanceInMeters);
						text_progress.setText(meters);

					} else {
						text_progress.setText("");
						text_progress.setText(name + " ");
						float distKm = (convertToKm((int) distanceInMeters));
						text_progress.setText(text_progress.getText().toString()
								+ distKm + "km");
					}
				}
			}
		}
	}

	/**
	 * Loads only when the category differs from fragmentId.
	 */
	private void replaceFragment(int fragId) {

		if (fragId != fragmentId) {
			loadFragment(fragId);
		}
	}

	/**
	 * Reuses the fragment registered under the category's tag, or creates one if none exists. It
	 * replaces the container only when that fragment is not already added, then commits and
	 * records the category. It does nothing while fm is null. After the switch, filter pushes the
	 * current lists, and an unknown category still runs filter without changing fragmentId.
	 */
	private void loadFragment(int fragId) {
		if (fm != null) {
			switch (fragId) {
			case TYPE_ATTRACTION:
				ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
				fragAttr = fm.findFragmentByTag(FRAG_TAG_ATTR);
				if (fragAttr == null) {
					fragAttr = FragBestRoundPois.newInstance(TYPE_ATTRACTION);
				}
				if (!fragAttr.isAdded())
					ft.replace(R.id.container, fragAttr, FRAG_TAG_ATTR);
				ft.commit();
				fragmentId = fragId;
				break;
			case TYPE_HOTEL:
				ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
				fragHotel = fm.findFragmentByTag(FRAG_TAG_HOTEL);
				if (fragHotel == null) {
					fragHotel = FragBestRoundPois.newInstance(TYPE_HOTEL);
				}
				if (!fragHotel.isAdded())
					ft.replace(R.id.container, fragHotel, FRAG_TAG_HOTEL);
				ft.commit();
				fragmentId = fragId;
				break;
			case TYPE_RESTAURANT:
				ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
				fragRest = fm.findFragmentByTag(FRAG_TAG_REST);
				if (fragRest == null) {
					fragRest = FragBestRoundPois.newInstance(TYPE_RESTAURANT);
				}
				if (!fragRest.isAdded())
					ft.replace(R.id.container, fragRest, FRAG_TAG_REST);
				ft.commit();
				fragmentId = fragId;
				break;

			}
			filter();
		}
	}

	public ArrayList<LocationTripAdvisor> getObjList(int mType) {
		ArrayList<LocationTripAdvisor> bestAroundArrayFilter = new ArrayList<LocationTripAdvisor>();
		return bestAroundArrayFilter;
	}

	/**
	 * Reruns filter so every attached fragment receives the lists for the current radius.
	 */
	public void getUpdate() {
		filter();
	}

	/**
	 * Search origin, set by updateView before each search and used for geocoding and for the
	 * distances of category results. Until the first search its coordinates are 0, 0.
	 */
	private Location locInitial = new Location("locInitial");

	/**
	 * Takes latitude, longitude and a query suffix as strings and fetches the places around that
	 * point. It returns the raw response or a marker string: "_NO_NET" without network, or "_NOK"
	 * with fewer than two parameters. onPostExecute logs the markers instead of parsing them.
	 */
	private class SearchLocation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the wait dialog only if none is open, since both tasks share the loader field.
			// When offline it shows a network alert instead.
			if (FsUtil.isNetworkAvailable()) {
			    if (loader == null){
				loader = new AlertDialog(BestAroundView.this,
						prefs.getString("alert_find_network_title", ""));
				loader.show();
			    }
            } else {
                AlertNetwork dialog = new AlertNetwork(BestAroundView.this,
                    prefs.getString("alert_no_network_title", ""),
                    prefs.getString("alert_no_network_text",""),
                    1);
                    dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... inParams) {
			FsHttpComms httpHandler;
			String urlCallServ = "";
			String result = "";

			if (!FsUtil.isNetworkAvailable()) {
				result = "_NO_NET";
			} else if (inParams.length < 2) {
				result = "_NOK";
			} else {
				// The response language follows the deployment model: "GB" selects English, "BR"
				// or "HR" selects Portuguese, and anything else selects Spanish. Distances come
				// back in kilometers.
				if(AppMvsTrv.getDeploymentModel().contains("GB")){
					urlCallServ = "http://api.tripadvisor.com/api/partner/1.0/map/"+inParams[0]+","+inParams[1]
							+ "?key=YOUR_TRIPADVISOR_API_KEY&lang=en&currency=USD&lunit=km" + inParams[2];
				}else {
					if(AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")){
						urlCallServ = "http://api.tripadvisor.com/api/partner/1.0/map/"+inParams[0]+","+inParams[1]
							+ "?key=YOUR_TRIPADVISOR_API_KEY&lang=pt&currency=USD&lunit=km" + inParams[2];
					}else{
						urlCallServ = "http://api.tripadvisor.com/api/partner/1.0/map/"+inParams[0]+","+inParams[1]
								+ "?key=YOUR_TRIPADVISOR_API_KEY&lang=es&currency=USD&lunit=km" + inParams[2];
					}
				}

				httpHandler = new FsHttpComms();
				result = httpHandler.httpPOST(urlCallServ);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissLoader();
			if (result != null && !result.equals("")) {
				if (result.equals("_NOK")) {
					FsUtil.err(TAG, "ERROR: Respuesta _NOK");
				} else if (result.equals("_NO_NET")) {
					FsUtil.err(TAG, "ERROR: Red no detectada");
				} else {
					JSONObject jsonRawData;
					JSONArray jsonData;
					try {
						jsonRawData = new JSONObject(result);
						jsonData = jsonRawData.optJSONArray("data");
						// Replaces any earlier results rather than merging with them; the category
						// searches then add to this list.
						dataList = LocationTripAdvisor.decodeArray(jsonData);
						sort(dataList);
						filter();

					} catch (JSONException e) {
						e.printStackTrace();
						// On a parse error the method returns before the category chain and before
						// the super call.
						return;
					}

					// This runs only when parsing succeeded.
					if (dataList.size() > 0) {
						// The city id of the nearest place keys the category searches, and the
						// chain starts at SERV_TYPE index 0.
						int locId = dataList.get(0).getCityId();
						nextCategoryToSearch = 0;

						//Lanza el servicio de locationbyid
						if (locId>0){
							new SearchLocationById().execute(locId,
									nextCategoryToSearch);
						}
					}
				}
			} else {
				FsUtil.err(TAG, "ERROR: Respuesta vacia");
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Index into SERV_TYPE of the category request in flight. It is shared along the chain and
	 * reset to 0 by each SearchLocation result.
	 */
	private int nextCategoryToSearch ;

	/**
	 * Takes a city id and a SERV_TYPE index, fetches that category's places for the city and
	 * merges the new ones into dataList. Each completion starts the next index up to 2, whatever
	 * its own outcome, as long as dataList still has a nearest place with a positive city id.
	 * After index 2 it logs the final per-type counts.
	 */
	private class SearchLocationById extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (FsUtil.isNetworkAvailable()) {
			    if (loader == null) {
				loader = new AlertDialog(BestAroundView.this,
						prefs.getString("alert_find_network_title", ""));
				loader.show();
			    }
            } else {
              Toast.makeText(getBaseContext(),
					prefs.getString("alert_no_network_title", ""),
					Toast.LENGTH_LONG).show();
			}
		}

		protected String doInBackground(Integer... inParams) {
			FsHttpComms httpHandler;
			String urlCallServ = null;
			String result = "";
			
			if (!FsUtil.isNetworkAvailable()) {
				// When offline it returns null, which onPostExecute reports as an empty response.
				result = null;
			} else {
				String locId = String.valueOf(inParams[0]);
				// The chain passes only 0, 1 and 2 as this index.
				String locType = SERV_TYPE[inParams[1]];
				if(AppMvsTrv.getDeploymentModel().contains("GB")){
					urlCallServ = "http://api.tripadvisor.com/api/partner/1.0/location/"
							+ locId
							+ locType
							+ "?key=YOUR_TRIPADVISOR_API_KEY"
							+ "&lang=en&currency=USD";
				}else {
					if(AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")){
						urlCallServ = "http://api.tripadvisor.com/api/partner/1.0/location/"
							+ locId
							+ locType
							+ "?key=YOUR_TRIPADVISOR_API_KEY"
							+ "&lang=pt&currency=USD";
					}else{
						urlCallServ = "http://api.tripadvisor.com/api/partner/1.0/location/"
								+ locId
								+ locType
								+ "?key=YOUR_TRIPADVISOR_API_KEY"
								+ "&lang=es&currency=USD";
					}
				}
				
				httpHandler = new FsHttpComms();
				result = httpHandler.httpPOST(urlCallServ);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissLoader();
			if (result != null && !result.equals("")) {
				if (result.equals("_NOK")) {
					FsUtil.err(TAG, "ERROR: Respuesta _NOK");
				} else if (result.equals("_NO_NET")) {
					FsUtil.err(TAG, "ERROR: Red no detectada");
				} else {
					JSONObject jsonRawData;
					JSONArray jsonData;
					try {
						jsonRawData = new JSONObject(result);
						jsonData = jsonRawData.optJSONArray("data");
						ArrayList<LocationTripAdvisor> dataListTmp = LocationTripAdvisor.decodeArray(jsonData);
                        //Analizar repetidos y añadir nuevos a dataList
						if (dataListTmp.size()>0){
							boolean isRepeat;
							for (LocationTripAdvisor item: dataListTmp){
								isRepeat = false;
								for (LocationTripAdvisor itemSaved: dataList){
									if (item.getName().equalsIgnoreCase(itemSaved.getName())){
										isRepeat = true;
										break;
									}
								}
								//Añadir el item si no aparecen en la lista inicial
								if (!isRepeat){
									Location locationB = new Location("point B");

									locationB.setLatitude(item.getLat());
									locationB.setLongitude(item.getLng());
									float distInKm;

									// Category results get their distance from locInitial. Above
									// 1000 m it is cut to whole hundreds, so 1234 m becomes 1200 m
									// and "1.2", while 850 m stays "0.85".
									int distance = Math.round(locInitial.distanceTo(locationB));  //meter
									if (distance>1000) {
										distance = (distance/100)*100;
									}
									distInKm = distance / 1000.0F; //km
									item.setDistance(String.valueOf(distInKm));
									dataList.add(item);
								}
							}
						}
                        // Sorting again restores distance order after the appends, before filter
                        // redistributes the places.
                        sort(dataList);
						filter();						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				FsUtil.err(TAG, "ERROR: Respuesta vacia");
			}	
			// This runs on every outcome, so one failed category does not stop the remaining ones.
			if (nextCategoryToSearch<2){
				nextCategoryToSearch++;
				//Lanza el servicio de locationbyid
				if (dataList.size()>0){
					int locId = dataList.get(0).getCityId();
					if (locId>0){
						new SearchLocationById().execute(locId,
								nextCategoryToSearch);
					}
				}
			} else {
				// The counts reflect the lists for the radius in effect when the last search ends.
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("rest", String.valueOf(restList.size()));
				articleParams.put("attr", String.valueOf(attrList.size()));
				articleParams.put("hotels", String.valueOf(hotelList.size()));
				FlurryAgent.logEvent("ta_arroundme_results", articleParams);
				t.send(new HitBuilders.EventBuilder().setCategory("AROUND").setAction("ta_arroundme_results").setAll(articleParams).build());
			}
			super.onPostExecute(result);
		}
	}


	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}

	/**
	 * Connects each time the screen starts; the first search then comes from onConnected.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
		GoogleAnalytics.getInstance(this).reportActivityStart(this);		
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {

			mGoogleApiClient.disconnect();
		}
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onPause() {
		// Because this disconnects, onResume must reconnect after every pause.
		super.onPause();
		// Stop location updates and disconnect the GoogleApiClient while paused.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("test", "onResume");
		if(firstTime){
		    Log.i("test", "it's the first time");
		    firstTime = false;
        }else{
		    Log.i("test", "it's not the first time");
		}
		
		if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		}
		if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}
	
	
	/**
	 * Builds the client with this activity as the connection and failure callback. onCreate calls
	 * it once, after setupView.
	 */
	protected synchronized void buildGoogleApiClient() {
		Log.i(TAG, "Building GoogleApiClient");
		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(LocationServices.API)
			.build();
		createLocationRequest();
	}

	protected void createLocationRequest() {
		  mLocationRequest = new LocationRequest();
		  mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		  mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
		  mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

		
   protected void startLocationUpdates() {
	 LocationServices.FusedLocationApi.requestLocationUpdates(
	         mGoogleApiClient, mLocationRequest, this);
   }
   
	@Override
	public void onConnected(Bundle connectionHint) {
	  Log.i(TAG, "Connected to GoogleApiClient");
	  // Use the last known location only if none was restored from the Bundle.
	  if (mCurrentLocation == null) {
		  mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		  mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
			if (viewLoaded) {
				updateView(mCurrentLocation);
			}
	  }
	  if (mRequestingLocationUpdates) {
		  startLocationUpdates();
	  }
	}
	
	@Override
	public void onLocationChanged(Location location) {
		mCurrentLocation = location;
		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		if (viewLoaded) {
	    	updateView(mCurrentLocation);
	    }
	}
	
	
	@Override
	public void onConnectionSuspended(int cause) {
		// The connection to Google Play services was lost for some reason.
		Log.i(TAG, "Connection suspended");
		// Reconnects immediately after a suspension.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Failures are only logged, and no search runs until a later connect succeeds.
		Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
				+ result.getErrorCode());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
		outState.putParcelable(LOCATION_KEY, mCurrentLocation);
		outState.putString(LAST_UPDATED_TIME_STRING_KEY, mLastUpdateTime);
		outState.putString("locationName", name);
		outState.putDouble("location_lat", mLat);
		outState.putDouble("location_lng", mLng);
		outState.putInt("category", typeCategory);
		outState.putBoolean("previewdetails", previewDetails);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets fm first, because later fragment and filter calls use it. A saved Bundle takes
	 * precedence; on first creation the Intent supplies the name, coordinates, category and
	 * preview flag, defaulting to 0 or false, with a null name when the extra is missing.
	 */
	private void updateValuesFromBundle(Bundle savedInstanceState) {
		Log.i(TAG, "Updating values from bundle");
		fm = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// Update the value of mRequestingLocationUpdates from the Bundle.
			if (savedInstanceState.keySet().contains(
					REQUESTING_LOCATION_UPDATES_KEY)) {
				mRequestingLocationUpdates = savedInstanceState
						.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
			}

			// Update the value of mCurrentLocation from the Bundle.
			if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
				mCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
			}

			// Update the value of mLastUpdateTime from the Bundle.
			if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
				mLastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
			}
			name = savedInstanceState.getString("locationName");
			mLat = savedInstanceState.getDouble("location_lat", 0);
			mLng = savedInstanceState.getDouble("location_lng", 0);
			typeCategory = savedInstanceState.getInt("category", 0);
			previewDetails = savedInstanceState.getBoolean("previewdetails", false);
		}else{
			mSeekerScale = 0;
			name = getIntent().getStringExtra("locationName");
			mLat = getIntent().getDoubleExtra("location_lat", 0);
			mLng = getIntent().getDoubleExtra("location_lng", 0);
			typeCategory = getIntent().getIntExtra("category", 0);
			previewDetails = getIntent().getBooleanExtra("previewdetails",
					false);
		}

	}

	/**
	 * Reverse-geocodes a single result on a new thread and posts it to handler. The message has
	 * what 1 with "address" set to the address line and locality joined by ", ", dropping either
	 * part when it is null, empty or contains "null". It has what 0 when nothing usable came back
	 * or the lookup threw IOException. The finally block sends the message on every path, so the
	 * handler always gets an answer.
	 */
	public static void getAddressFromLocation(final Location location, final Context context,
			final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {

				String result = null;
				Address address = null;
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				try {
					List<Address> list = geocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						Address tempAdd = list.get(0);
						String addressName = tempAdd.getAddressLine(0);
						String cityState = tempAdd.getLocality();
						address = tempAdd;
						result = "";
						if (addressName != null) {
							if (!addressName.contains("null")
									&& !addressName.equalsIgnoreCase("")) {
								result = result.concat(addressName);
							}
						}

						if (cityState != null) {
							if (!cityState.contains("null")
									&& !cityState.equalsIgnoreCase("")) {
								if (addressName != null) {
									if (!addressName.equalsIgnoreCase("")) {
										result = result.concat(", ");
									}
								}

								result = result.concat(cityState);
							}
						}
					}
				} catch (IOException e) {
					Log.e(TAG, "Impossible to connect to Geocoder", e);
				} finally {
					Message msg = Message.obtain();
					msg.setTarget(handler);
					// address is tested first because result is still null when the list was
					// empty.
					if (address != null && !result.equalsIgnoreCase("")) {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("address", result);
						msg.setData(bundle);
					} else
						msg.what = 0;
					msg.sendToTarget();
				}
			}
		};
		thread.start();
	}

}
