/*
 * Shows one point of interest on an offline mapsforge map drawn from a per-city map file on
 * external storage, with the POI's rating, address and phone, and follows the device position
 * through the fused location provider. onCreate reads the intent extras (city id, POI id,
 * coordinates), binds the views and builds the location client. initializeView then loads the POI,
 * wires click handlers that open two-button dialogs, builds the tile cache and renderer layer, and
 * starts PoiUpdater. That background ticker asks the UI thread about every half second to rebuild
 * the POI and user markers. A confirmed dialog comes back through onInfoClick, which starts a
 * call, a map intent or the web view, while onPause and onStop cancel the ticker and drop the
 * location client.
 */
package com.fs.android.mvstrv.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsDbMyCityGuides;
import com.fs.android.mvstrv.library.database.FsdbPois;
import com.fs.android.mvstrv.library.dialog.AlertDialogMap;
import com.fs.android.mvstrv.library.dialog.InfoDialogTwoButton;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.Dimension;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.graphics.AndroidResourceBitmap;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.model.MapViewDimension;
import org.mapsforge.map.model.Model;
import org.mapsforge.map.rendertheme.ExternalRenderTheme;
import org.mapsforge.map.rendertheme.XmlRenderTheme;
import org.mapsforge.map.util.MapViewProjection;

public class MyMapDetailOffline extends Activity implements
		FsInterfaceData,
		FsActionBar.OnFsActionBarListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener,
		InfoDialogTwoButton.onInfoDialogClick {

	/** Info dialog types */
	protected static final int GO_ROUTE = 5;
	/**
	 * Dialog type codes handed to InfoDialogTwoButton and passed back to onInfoClick, which picks
	 * the intent to start by them, so the three values must stay distinct.
	 */
	protected static final int CALL_PHONE = 6;
	protected static final int GO_WEB_VIEW = 7;

	/**
	 * Hidden by default in isEnableLocation and shown only while the current fix lies inside the
	 * city guide's bounds.
	 */
	private ImageView imageBtnMypos;

	/**Google APIs*/
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
	/**
	 * Half the normal interval: 10000 / 2 = 5000 ms is the fastest rate at which updates are
	 * delivered.
	 */
	public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
	/**
	 * Bundle keys read back in updateValuesFromBundle to restore the location state after the
	 * activity is recreated.
	 */
	protected static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
	protected static final String LOCATION_KEY = "location-key";
	protected static final String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";
	private static final String TAG = "MAP DETAIL OFFLINE ";
	protected static final String TAG2 = "location-updates-sample";
	/**
	 * Provides the entry point to Google Play services.
	 */
	protected GoogleApiClient mGoogleApiClient;

	/**
	 * Stores parameters for requests to the FusedLocationProviderApi.
	 */
	protected LocationRequest mLocationRequest;

	/**
	 * Represents a geographical location.
	 */
	protected Location mCurrentLocation;

	/**
	 * Tracks whether location updates have been requested.
	 */
	protected Boolean mRequestingLocationUpdates;

	/**
	 * Time when the location was updated represented as a String.
	 */
	protected String mLastUpdateTime;
	/**
	 * POI coordinates from the intent extras; they centre the map and place the POI marker, and
	 * stay 0 when the extras lack locationName.
	 */
	private float mLat;
	private float mLng;

	private FsActionBar menuBar;

	SharedPreferences prefs;

	AlertDialogMap dialog;

	ArrayList<FsdbPois> pois = new ArrayList<FsdbPois>();

	private String mActionBarLabel = "";
	/**
	 * The city id picks both the offline map file name and the FsDbMyCityGuides row whose bounds
	 * gate the my-location button.
	 */
	private int mCityId = 0;
	private int mPoiId = 0;

	private RatingBar details_ratingBar1;
	private LinearLayout linear_address;
	private LinearLayout linear_tlf;

	private RelativeLayout relativeRating;

	private TextView best_around_n_reviews;
	private TextView txt_tlf;
	private TextView txt_address;

	private MapView mMap;

	/**
	 * Extra layers appended to the map's layer list after every marker rebuild and after each
	 * my-location tap.
	 */
	ArrayList<Layer> listOverlay;

	/**
	 * Markers currently placed on the map; addMarkersToMap snapshots this list so the previous set
	 * can be removed after the new one is added.
	 */
	ArrayList<MyMarker> overlayItems;

	Bitmap poiImg;
	Bitmap poiMyLocate;

	/**
	 * Set true only when the MvsTravel folder exists and is writable; map_file is assigned at the
	 * same point.
	 */
	boolean existSD = false;

	/**
	 * Static, so it keeps its value across instances; built as the city id plus ".map", e.g. city
	 * 42 gives "42.map".
	 */
	private static String FILENAME_MAP = "";
	private static File map_file;
	private TileRendererLayer tileRendererLayer;
	private TileCache tileCache;

	/**
	 * An AsyncTask can execute only once, so initializeView replaces a finished one, and onStop
	 * nulls it so the next resume makes a new one.
	 */
	private PoiUpdater poiUpdater;

	/**
	 * Loaded from FsdbPois by mPoiId; may be null, in which case no detail rows or click handlers
	 * are set up.
	 */
	private FsdbPois poi;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The mapsforge graphic factory must exist before convertToBitmap and the MapView are used
		// below, so it is created before the layout is inflated.
		AndroidGraphicFactory.createInstance(this.getApplication());
		setContentView(R.layout.map_details_offline);
		// Holds localized labels and dialog texts read by key throughout this screen.
		prefs = AppMvsTrv.getContext().getSharedPreferences(
				"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		mRequestingLocationUpdates = false;
		mLastUpdateTime = "";
		listOverlay = new ArrayList<Layer>();
		overlayItems = new ArrayList<MyMarker>();

		// Both marker bitmaps are converted once here and shared by every MyMarker built later.
		poiImg = AndroidGraphicFactory.convertToBitmap(getResources()
				.getDrawable(R.drawable.ic_map_poi_green));
		poiMyLocate = AndroidGraphicFactory.convertToBitmap(getResources()
				.getDrawable(R.drawable.user_poi));
		// Only created here; initializeView is what executes it.
		poiUpdater = new PoiUpdater();

		// Update values using data stored in the Bundle.
		updateValuesFromBundle(savedInstanceState);

		// Views must be bound before initializeView fills them; the client must exist before
		// onStart calls connect on it.
		setupView();

		buildGoogleApiClient();

		// Configura el ActionBar
		initializeView();
	}

	/**
	 * Updates fields based on data stored in the bundle and on the intent
	 * extras.
	 * 
	 * @param savedInstanceState
	 *            The activity state saved in the Bundle.
	 */
	private void updateValuesFromBundle(Bundle savedInstanceState) {
		// Null on a fresh launch, so only the intent extras below apply.
		if (savedInstanceState != null) {
			// Update the value of mRequestingLocationUpdates from the
			// Bundle.
			if (savedInstanceState.keySet().contains(
					REQUESTING_LOCATION_UPDATES_KEY)) {
				mRequestingLocationUpdates = savedInstanceState
						.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
			}

			// Update the value of mCurrentLocation from the Bundle and update
			// the my-location button.
			if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
				mCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
				// On first creation this runs before setupView, so imageBtnMypos is still null and
				// the call changes no view; the button is updated on later location events.
				isEnableLocation();
			}

			// Update the value of mLastUpdateTime from the Bundle.
			if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
				mLastUpdateTime = savedInstanceState
						.getString(LAST_UPDATED_TIME_STRING_KEY);
			}
		}
		// The intent must carry extras, since getString is called on the result without a check.
		Bundle bundle = getIntent().getExtras();
		// Without locationName the ids and coordinates keep their defaults of 0 and FILENAME_MAP
		// keeps whatever value it last had.
		if (bundle.getString("locationName") != null) {
			mActionBarLabel = bundle.getString("locationName");
			mCityId = bundle.getInt("locationCityId");
			mPoiId = bundle.getInt("poiId");
			mLat = bundle.getFloat("location_lat");
			mLng = bundle.getFloat("location_lng");
			FILENAME_MAP=mCityId+".map";
			Log.d(TAG,"myFile.map");
		}
	}

	/**
	 * setupView: incializa las vistas
	 */
	private void setupView() {
		relativeRating = (RelativeLayout) findViewById(R.id.relativeRating);

		imageBtnMypos = (ImageView) findViewById(R.id.imageBtnMypos);

		details_ratingBar1 = (RatingBar) findViewById(R.id.details_ratingBar1);
		best_around_n_reviews = (TextView) findViewById(R.id.best_around_n_reviews);
		
		linear_address = (LinearLayout) findViewById(R.id.linear_address);
		// Address and phone rows stay hidden until initializeView finds a usable value for them.
		linear_address.setVisibility(View.GONE);
		linear_tlf = (LinearLayout) findViewById(R.id.linear_tlf);
		linear_tlf.setVisibility(View.GONE);

		txt_tlf = (TextView) findViewById(R.id.txt_tlf);
		txt_address = (TextView) findViewById(R.id.txt_address);

		mMap = (MapView) findViewById(R.id.map);

	}

	/**
	 * 
	 * initializeView: Efectua la configuracion inicial de la activity
	 */
	private void initializeView() {
		// configura la barra de menu superior
		menuBar = new FsActionBar(this,
				findViewById(R.id.menuBarHeader),
				FsActionBar.MODE_BACK,
				mActionBarLabel.replace("+", " "));

		// The label has "+" turned into spaces before display, e.g. "Old+Town" shows as "Old
		// Town".
		menuBar.setOnFsActionListener(this);

		// carga los datos del POI
		poi = FsdbPois.getItem(mPoiId);
		// With no POI row the detail views stay as setupView left them, but the map is still built
		// below.
		if (poi != null) {
			details_ratingBar1.setRating(poi.getAverageRating());

			// Review count followed by the localized label, e.g. 12 and "reviews" give "12
			// reviews".
			String mReviewsAux = poi.getReviewCount() + " "
					+ prefs.getString("poi_detail_rewiews_label", "");

			// getColor returns a packed ARGB int, which is written into the font tag as a decimal
			// number.
			best_around_n_reviews.setText(Html.fromHtml("<font color="
					+ getResources().getColor(R.color.tabbar_green) + ">"
					+ mReviewsAux + "</font>"));

			// Both a Java null and the literal text "null" count as no address.
			if (poi.getDisplatAddress() != null
					&& !poi.getDisplatAddress().equalsIgnoreCase("null")) {
				txt_address.setText(poi.getDisplatAddress());
				linear_address.setVisibility(View.VISIBLE);
			} else
				linear_address.setVisibility(View.GONE);

			// The listener is attached even when the row is hidden; a confirmed dialog reaches
			// onInfoClick with GO_ROUTE.
			linear_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String title = prefs.getString("alert_roamingTitle",
							getString(R.string.alert_roamingTitle));
					String content = prefs.getString("alert_roamingContent",
							getString(R.string.alert_roamingContent));

					InfoDialogTwoButton dialog = new InfoDialogTwoButton(
							MyMapDetailOffline.this, title, content,
							GO_ROUTE);
					dialog.setonInfoDialogClick(MyMapDetailOffline.this);
					dialog.show();
				}
			});

			if (poi.getPhone() != null
					&& !poi.getPhone().equalsIgnoreCase("null")) {
				txt_tlf.setText(poi.getPhone());
				linear_tlf.setVisibility(View.VISIBLE);
			} else
				linear_tlf.setVisibility(View.GONE);

			// Bound to the phone text rather than its row; a confirmed dialog reaches onInfoClick
			// with CALL_PHONE.
			txt_tlf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = prefs.getString("alert_phone_title", "");
					String content = prefs.getString("alert_phone_content", "");

					InfoDialogTwoButton dialog = new InfoDialogTwoButton(
							MyMapDetailOffline.this, title, content,
							CALL_PHONE);
					dialog.setonInfoDialogClick(MyMapDetailOffline.this);
					dialog.show();
				}
			});

			relativeRating.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the poi field at click time and opens the dialog only for a non-empty
					// TA url.
					if (poi.getUrlTA()!=null && poi.getUrlTA().toString().length()>0) {
						String title = prefs.getString("alert_roamingTitle",
								getString(R.string.alert_roamingTitle));
						String content = prefs.getString("alert_roamingContent",
								getString(R.string.alert_roamingContent));
						InfoDialogTwoButton dialog = new InfoDialogTwoButton(
								MyMapDetailOffline.this, title, content,
								GO_WEB_VIEW);
						dialog.setonInfoDialogClick(MyMapDetailOffline.this);
						dialog.show();
					}
				}
			});
		}
		// software rendering for the map view
		if (Build.VERSION.SDK_INT >= 11) {
			// The map view is forced to software rendering on API 11 and later.
			mMap.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		// The map file path is external storage, then MvsTravel, then FILENAME_MAP; mkdir's result
		// is not used, the exists and canWrite checks decide instead.
		File sdDir = new File(Environment.getExternalStorageDirectory()
				.getPath());
		if (sdDir.exists() && sdDir.canWrite()) {
			File testDir = new File(sdDir.getAbsolutePath() + "/MvsTravel/");
			testDir.mkdir();
			if (testDir.exists() && testDir.canWrite()) {
				map_file = new File(testDir.getAbsolutePath() + "/" + FILENAME_MAP);
				Log.d(TAG, map_file.toString());
				existSD=true;
			}
		}
		
		// create a tile cache of suitable size
		if (this.tileCache == null) {
			// Built only once per instance, so repeated calls from onResume reuse the same cache.
			this.tileCache = AndroidUtil.createTileCache(
					this,
					"mapcache",
					mMap.getModel().displayModel.getTileSize(),
					1f,
					mMap.getModel().frameBufferModel.getOverdrawFactor());
		}


			// Runs on every initializeView call, so each resume resets the zoom to 15.
			mMap.getModel().mapViewPosition.setZoomLevel((byte) 15);

		// tile renderer layer, render theme is set below
		if (this.tileRendererLayer != null
				&& mMap.getLayerManager().getLayers().contains(this.tileRendererLayer)) {
			// initializeView runs from both onCreate and onResume, so a layer from an earlier pass
			// is removed and destroyed before a new one is made.
			mMap.getLayerManager().getLayers().remove(this.tileRendererLayer);
			this.tileRendererLayer.onDestroy();
		}

		try {
			// Any failure in this block, including the rethrown theme copy error, lands in the
			// outer catch, which only logs, leaving the map without a base layer.
			this.tileRendererLayer = new TileRendererLayer(tileCache, new MapFile(map_file), mMap.getModel().mapViewPosition,
					false, true, AndroidGraphicFactory.INSTANCE);

			// The render theme is copied from the assets only when the cache file is absent, so
			// later runs reuse the earlier copy even if the asset changes.
			File f = new File(getCacheDir() + "/mvstrv.map");
			if (!f.exists()) {
				// Copy the render theme from the assets into the cache
				try {
					InputStream is = getAssets().open("renderthemes/assets.xml");

					// The whole asset is read in one call, with available() taken as its length.
					int size = is.available();

					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();

					FileOutputStream fos = new FileOutputStream(f);
					fos.write(buffer);
					fos.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			XmlRenderTheme xrt = new ExternalRenderTheme(f);

			tileRendererLayer.setXmlRenderTheme(xrt);
			// only once a layer is associated with a mapView the rendering
			// starts
			mMap.getLayerManager().getLayers().add(tileRendererLayer);
		} catch (Exception e) {
			// Markers, zoom bounds and the ticker are still set up after this failure.
			Log.d(TAG,"Mapa no cargado");
		}
		
		mMap.setClickable(true);
		mMap.setBuiltInZoomControls(false);
		mMap.getMapScaleBar().setVisible(false);
		// Gesture zoom is bounded to 9 through 18, while the zoom-out button stops at 11.
		mMap.getModel().mapViewPosition.setZoomLevelMax((byte) 18);
		mMap.getModel().mapViewPosition.setZoomLevelMin((byte) 9);
		
		// a cancelled or finished task cannot be executed again
		if (poiUpdater == null || poiUpdater.getStatus() == AsyncTask.Status.FINISHED) {
			// A finished task cannot be executed again, so it is replaced; after this the only
			// status left besides RUNNING is PENDING.
			poiUpdater = new PoiUpdater();
		}
		if (poiUpdater.getStatus() != AsyncTask.Status.RUNNING) {
			// Guarded because execute on a task that is already running throws.
			poiUpdater.execute();
		}
		mMap.getLayerManager().redrawLayers();
		// Centring comes last, after the zoom level and layers are set.
		setMapCencer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both setup methods run again on every resume, so a first launch runs them twice
		// (onCreate, then here), each pass rebuilding the renderer layer and recentring on the
		// POI.
		setupView();
		initializeView();
		// Resume receiving location updates if they have been requested.

		if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
			// mRequestingLocationUpdates starts false and is set only from a saved bundle, so a
			// fresh start never requests periodic updates here.
			startLocationUpdates();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stop the marker updater and the location updates, and disconnect
		// the GoogleApiClient object.
		if (poiUpdater != null) {
			// cancel(true) interrupts the ticker's sleep; its loop sees isCancelled and returns.
			poiUpdater.cancel(true);
		}
		if (mGoogleApiClient.isConnected()) {
			// Besides onConnectionSuspended, onStart is the only place that connects, so after a
			// pause the client stays disconnected until the next onStart.
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
					(LocationListener)this);
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics sessions started here are paired with the end calls in onStop.
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		// Connecting is asynchronous; the result arrives in onConnected or onConnectionFailed.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		if (tileRendererLayer != null) {
			if (mMap != null) {
				// mMap can be null after onBackPressed, hence the guard; the destroyed layer is
				// replaced by initializeView on the next resume.
				mMap.getLayerManager().getLayers().remove(tileRendererLayer);
			}
			if (tileRendererLayer != null)
				tileRendererLayer.onDestroy();
		}
		if (poiUpdater != null) {
			poiUpdater.cancel(true);
			// Nulled so initializeView builds a fresh task instead of trying to reuse this one.
			poiUpdater = null;
		}
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tileCache != null) {
			// The cache outlives stop and resume cycles and is freed only here.
			this.tileCache.destroy();
		}
		if (mMap != null) {
			// Skipped when onBackPressed has already destroyed and nulled the view.
			mMap.getModel().mapViewPosition.destroy();
			mMap.destroy();
		}
		// Clears the resource bitmaps mapsforge keeps shared across the app.
		AndroidResourceBitmap.clearResourceBitmaps();
	}

	/**
	 * Sets up the location request: 10 second interval, 5 second fastest
	 * interval and high accuracy.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();

		// Sets the desired interval for active location updates. This interval
		// is inexact.
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

		// Sets the fastest rate for active location updates.
		mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
	 * LocationServices API.
	 */
	protected synchronized void buildGoogleApiClient() {
		Log.i(TAG, "Building GoogleApiClient");
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.build();
		// startLocationUpdates relies on mLocationRequest, so the request is built together with
		// the client.
		createLocationRequest();
	}

	/**
	 * Centres on the intent coordinates, which are 0,0 when the extras lacked locationName.
	 */
	protected void setMapCencer() {
		// Center the Map in the given coordinates
		LatLong center = new LatLong(mLat, mLng);
		if (mMap != null)
			mMap.getModel().mapViewPosition.setCenter(center);
	}

	/**
	 * OnClick MyLocate Button Centra el mapa en la localizacion del dispositivo
	 * @param view
	 */
	public void onMyLocate(View view) {
		// Does nothing until a fix exists; the button that calls this is shown only while that fix
		// is inside the guide bounds.
		if (mCurrentLocation != null) {
			LatLong center = new LatLong(mCurrentLocation.getLatitude(),
					mCurrentLocation.getLongitude());
			if (mMap != null) {
				// Add a marker on the device location
				LatLong geoI = new LatLong(mCurrentLocation.getLatitude(),
						mCurrentLocation.getLongitude());
				MyMarker marker = new MyMarker(getBaseContext(), geoI, poiMyLocate,
						0, 0);

				if (!overlayItems.contains(marker))
					overlayItems.add(marker);

				if (!mMap.getLayerManager().getLayers().contains(marker))
					mMap.getLayerManager().getLayers().add(marker);

				// listOverlay is appended again on each tap.
				mMap.getLayerManager().getLayers().addAll(listOverlay);
				mMap.getModel().mapViewPosition.setCenter(center);
			}
		}
	}

	/**
	 * Zoom In
	 * 
	 * @param view
	 */
	public void onZoomInPressed(View view) {
		// Stops at 18, the same ceiling as the gesture limit.
		if (mMap != null && mMap.getModel().mapViewPosition.getZoomLevel() < 18) {
			mMap.getModel().mapViewPosition.zoomIn();
		}
	}

	/**
	 * Zoom Out
	 * 
	 * @param view
	 */
	public void onZoomOutPressed(View view) {
		// Stops at 11: from 12 one press reaches 11, and further presses do nothing.
		if (mMap != null && mMap.getModel().mapViewPosition.getZoomLevel() > 11) {
			mMap.getModel().mapViewPosition.zoomOut();
		}
	}

	/**
	 * call: Intent LLamar a POI
	 * 
	 * @param view
	 *            boton de llamada
	 */
	public void call(View view) {
		// Needs a non-null poi; ACTION_CALL dials directly and needs the call-phone permission.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + poi.getPhone()));
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		if (mMap != null) {
			// The view is destroyed and nulled before finishing; onStop, onDestroy and the ticker
			// all check mMap for null and skip their map work.
			mMap.destroy();
			mMap = null;
		}
		finish();
	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
		// Both the action bar icon and its back button close the screen.
		onBackPressed();
	}

	@Override
	public void onFsActionBarBackClick() {
		onBackPressed();
	}

	/**
	 * This screen has no search, so the three search callbacks do nothing.
	 */
	@Override
	public void onFsActionBarSearchTextChange(String text) {

	}

	@Override
	public void onFsActionBarSearchTextFocused() {

	}

	@Override
	public void onFsActionBarSearchTextFinish(String text) {

	}

	/**
	 * addMarkersToMap: añadir POIS al Mapa
	 */
	@SuppressWarnings("deprecation")
	private void addMarkersToMap(){
		// Called on every ticker tick; it returns without changes until the map has a measured
		// size.
		if (mMap!=null) {
		  Model mModel = mMap.getModel();
		  MapViewDimension mMapViewDimension = mModel.mapViewDimension;
		  Dimension dim = mMapViewDimension.getDimension();
		  
		  if (dim!=null) {
		    MapViewProjection proj = new MapViewProjection(mMap);
		    if (proj!=null) {
		      // The corner projections are only logged; the markers placed below do not depend on
		      // them, but both must succeed for the rebuild to run.
		      LatLong limNW = proj.fromPixels(0, 0);
		      if (limNW!=null) {
		        Log.d("PROJECT2", "PROJ_NW: "+ limNW.latitude+" - "+limNW.longitude);
		         LatLong limSE = proj.fromPixels(dim.height, dim.width);
		         if (limSE!=null) {
		           Log.d("PROJECT2", "PROJ1_SE: "+ limSE.latitude+" - "+limSE.longitude);
		           Log.d("DIMENSION","INC_LAT: "+(limNW.latitude-limSE.latitude)+" - INC_LNG: "+(limSE.longitude-limNW.longitude));
		           
		           // The old markers are copied before the list is cleared, so they can be removed
		           // only after the new ones are on the map.
		           ArrayList<MyMarker> oldMark = new ArrayList<MyMarker>();
		           oldMark.addAll(overlayItems);
		           overlayItems.clear();
		           
		 	        // The POI is read from the database again on every tick, and its marker sits
		 	        // at the intent coordinates mLat and mLng.
		 	        FsdbPois mapPoi = FsdbPois.getItem(mPoiId);
	        		LatLong geoI = new LatLong(mLat, mLng);
	        		MyMarker marker = new MyMarker(
	        				getBaseContext(),
	        				geoI,
	        				poiImg,
	        				0, 0 , mapPoi);
	        		
	        		if(!overlayItems.contains(marker))
	        			overlayItems.add(marker);
	        		if(!mMap.getLayerManager().getLayers().contains(marker))
	        			mMap.getLayerManager().getLayers().add(marker);
	        		
	        		// The user marker is added only when a fix exists, so without one only the POI
	        		// marker stays.
	        		if (mCurrentLocation!=null) {
	        			LatLong userPosition = new LatLong(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
	        			MyMarker marker1 = new MyMarker(
	        					getBaseContext(),
	        					userPosition,
	        					poiMyLocate,
	        					0, 0);
	        			if(!overlayItems.contains(marker1))
	        				overlayItems.add(marker1);
	        			
	        			if(!mMap.getLayerManager().getLayers().contains(marker1))
	        				mMap.getLayerManager().getLayers().add(marker1);
	        		}

		           // Removal comes after the new markers are added, so there is no moment with no
		           // markers at all.
		           for (MyMarker oldItem : oldMark) {
		        	   mMap.getLayerManager().getLayers().remove(oldItem);
					}
		         	
		         	
		         	mMap.getLayerManager().getLayers().addAll(listOverlay);
		         	
		         	
		            
		         }
		      }
		    }
		  }
		}		
	}
	
	/**
	 * Acts as a timer: each round is five 100 ms sleeps (about 500 ms), with a cancellation check
	 * before each sleep so cancel stops it within about 100 ms.
	 */
	class PoiUpdater extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			while (!isCancelled()) {
				for (int i = 0; i < 5; i++) {
					if (isCancelled()) {
						return null;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt from cancel(true) is only printed; the next isCancelled
						// check ends the task.
						e.printStackTrace();
					}
				}
				// Has onProgressUpdate run on the UI thread, where the map may be touched.
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Skips the tick once onBackPressed has nulled the map or before the view has a size.
			if (mMap!=null) {
				  Model mModel = mMap.getModel();
				  MapViewDimension mMapViewDimension = mModel.mapViewDimension;
				  Dimension dim = mMapViewDimension.getDimension();
				  
				  if (dim!=null) {
					  addMarkersToMap();	
				  }
				}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Runs when a GoogleApiClient object successfully connects.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		// Gets the best and most recent location currently available, which
		// may be null when a location is not available.
		if (mCurrentLocation == null) {
			// A location restored from the bundle takes priority; the last known location may be
			// null, which leaves the button hidden.
			mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(
					mGoogleApiClient);
			isEnableLocation();
			mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		}

		// False unless restored as true from the saved state.
		if (mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}

	/**
	 * Requests location updates from the FusedLocationApi.
	 */
	protected void startLocationUpdates() {
		// Delivers fixes to onLocationChanged, since this activity is the listener.
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
				mLocationRequest, this);
	}

	/**
	 * Si la location queda dentro de la guia, entonces return true y activar el
	 * boton. Sino return false y desactivar.
	 *
	 * @return true si la guia contiene la location
	 */
	private boolean isEnableLocation() {
		// Starts false and becomes true only in the branch that shows the button; the callers
		// shown ignore the return value.
		boolean location =false;
		FsDbMyCityGuides mGuide = FsDbMyCityGuides.getItem(mCityId);
		if (imageBtnMypos != null) {
			imageBtnMypos.setVisibility(View.GONE);
			// All bounds are strict: with top 41.5, bottom 41.3, left 2.0 and right 2.3, a fix at
			// 41.4, 2.1 shows the button, while one at exactly 41.5 hides it.
			if (mGuide != null
					&& mCurrentLocation != null
					&& mCurrentLocation.getLatitude() < mGuide.getTop()
					&& mCurrentLocation.getLatitude() > mGuide.getBottom()
					&& mCurrentLocation.getLongitude() < mGuide.getRight()
					&& mCurrentLocation.getLongitude() > mGuide.getLeft()) {

				imageBtnMypos.setVisibility(View.VISIBLE);
				location=true;
			}
		}
		return location;
	}

	/**
	 * Callback that fires when the location changes.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Each fix replaces the stored one; the next ticker tick moves the user marker to it.
		mCurrentLocation = location;
		isEnableLocation();
		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Refer to the javadoc for ConnectionResult to see what error codes
		// might be returned in
		// onConnectionFailed.
		Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
				+ result.getErrorCode());
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The connection to Google Play services was lost for some reason. We
		// call connect() to
		// attempt to re-establish the connection.
		Log.i(TAG, "Connection suspended");
		// Reconnecting here fires onConnected again once the link returns.
		mGoogleApiClient.connect();
	}

	@Override
	public void onInfoClick(int typeView) {
		// typeView is the code the dialog was created with; any other value does nothing.
		switch (typeView) {
			case CALL_PHONE:
				// Same dial intent as call(), reached through the phone dialog.
				Intent intent2 = new Intent(Intent.ACTION_CALL);
				intent2.setData(Uri.parse("tel:" + poi.getPhone()));
				startActivity(intent2);

				break;
			case GO_ROUTE:
				// Builds a geo URI that queries the POI's stored coordinates with its name as
				// label, e.g. "geo:0,0?q=41.4,2.1 (Museum)".
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("geo:0,0?q=" + poi.getLat() + ","
								+ poi.getLng() + " (" + poi.getName() + ")"));
				startActivity(intent);
				break;
			case GO_WEB_VIEW:
				// MyWebView gets the action bar label as title and the TA url as content.
				Intent i = new Intent(getBaseContext(),
						MyWebView.class);
				i.putExtra("extras_webview_title", mActionBarLabel);
				i.putExtra("extras_webview_content", poi.getUrlTA());
				startActivity(i);
				break;

			default:
				break;
		}

	}

	/**
	 * A marker that can carry the POI it stands for and that recentres the map when its bitmap is
	 * tapped.
	 */
	public class MyMarker extends Marker {

		private FsdbPois mapPoi;

		public MyMarker(Context ctx, LatLong latLong, Bitmap bitmap,
						int horizontalOffset, int verticalOffset, FsdbPois mapPoi) {
			super(latLong, bitmap, horizontalOffset, verticalOffset);
			this.mapPoi =mapPoi;
		}

		public MyMarker(Context ctx, LatLong latLong, Bitmap bitmap,
						int horizontalOffset, int verticalOffset) {
			// Leaves mapPoi null; this form is used for the user-location marker.
			super(latLong, bitmap, horizontalOffset, verticalOffset);
		}

		@Override
		public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
			boolean tap;

			// A tap inside the marker's bitmap animates the map to the tap point and consumes the
			// event; any other tap gets the default handling.
			if (this.contains(layerXY, tapXY) &&  mMap != null) {
				mMap.getModel().mapViewPosition.animateTo(tapLatLong);
				tap = true;
			} else {
				tap = super.onTap(tapLatLong, layerXY, tapXY);
			}

			return tap;
		}

	}

}
