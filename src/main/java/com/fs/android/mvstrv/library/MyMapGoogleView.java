/*
 * Shows a list of points of interest as markers on a Google map inside a fragment and fits the
 * camera around them. The host activity must implement OnMapActionListener, and it supplies the
 * list when the map is first obtained in setUpMapIfNeeded. When a map exists, updatePois turns
 * each POI that has coordinates into a MarkerPoi. Each MarkerPoi is kept both in markerList and in
 * poiTable under its id, and that id is also the marker snippet. The custom info window and the
 * info-window click handler use the snippet to find the POI again; the click opens a bottom dialog
 * offering a route or a details screen. Once the map has loaded, setZoomToFitMarkers frames all
 * markers using a zoom level computed from the screen size.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertDialogMap;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The fragment is retained across configuration changes (see onCreate), so its POI and marker
 * collections outlive the map view. mMap is nulled in onDestroyView and obtained again when the
 * view is rebuilt.
 */
public class MyMapGoogleView extends Fragment implements
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener,
		FsInterfaceData, GoogleMap.OnMapLoadedCallback {

	private final int mapIconOn = R.drawable.ic_map_poi_blue;
	private final int mapIconOff = R.drawable.ic_map_poi_blue;

	private static final String TAG = "MAP_FRAGMENT";
	/**
	 * Upper bound for automatic framing: a computed zoom above it, as with a single marker, is
	 * replaced by this value so the camera does not zoom in further than this.
	 */
	private static final int MAX_AUTO_ZOOM = 17;

	private Activity activity;
	/**
	 * Position (0,0) is treated as having no coordinates: POIs there get no marker and are not
	 * counted in the bounds.
	 */
	private final LatLng geoPosNull = new LatLng(0, 0);
	private GoogleMap mMap;
	private View fragmentView;
	double zoom = 0;
	LatLng myPos;
	BitmapDescriptor offIcon;
	BitmapDescriptor onIcon;
	ViewGroup view = null;
	ArrayList<MarkerPoi> markerList = new ArrayList<MarkerPoi>();
	/**
	 * Maps the POI id as a string to its MarkerPoi. The same text is stored as each marker's
	 * snippet, so the info-window adapter and click handler look markers up here.
	 */
	Hashtable<String, MarkerPoi> poiTable = new Hashtable<String, MyMapGoogleView.MarkerPoi>();
	/**
	 * Key into poiTable of the highlighted marker, or null when none; hidePoiData resets it.
	 */
	String lastClicked = null;
	ArrayList<LocationTripAdvisor> poiList = new ArrayList<LocationTripAdvisor>();
	/**
	 * Set only from the newInstance(lat, lng) arguments; used as the framing target when there are
	 * no markers.
	 */
	private LatLng mInitPosition = null;

	private OnMapActionListener mapActionListener;

	/**
	 * Contract the host activity must meet; onAttach enforces it with a cast.
	 */
	public interface OnMapActionListener {
		public ArrayList<LocationTripAdvisor> onUpdateList();

		public void onPoiSelected(int listPosition);
	}

	static MyMapGoogleView newInstance(Float initLat, Float initLng) {
		MyMapGoogleView fragment = new MyMapGoogleView();

		// Initial position passed as arguments.
		Bundle args = new Bundle();
		args.putFloat("LAT", initLat);
		args.putFloat("LNG", initLng);

		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Without arguments mInitPosition stays null, so framing with no markers does nothing.
	 */
	static MyMapGoogleView newInstance() {
		MyMapGoogleView fragment = new MyMapGoogleView();
		return fragment;
	}

	/**
	 * Finds the largest integer zoom at which the bounds fit the screen. Each axis gives log2 of
	 * screen pixels over the pixels the span covers at zoom 0; the smaller axis wins, is capped at
	 * 21 and is then truncated. Example: 90 degrees of longitude on a 1080 px wide screen gives
	 * log2(1080 / 256 / 0.25) ≈ 4.08, so 4 if latitude allows it.
	 */
	public int getBoundsZoomLevel(LatLngBounds bounds) {

		double GLOBE_WIDTH = 256; // a constant in Google's map projection
		double west = bounds.southwest.longitude;
		double east = bounds.northeast.longitude;
		// A box crossing the antimeridian has east below west, and adding 360 gives the real
		// width. For example, west 170 and east -170 give 20 degrees.
		double angle = east - west;
		if (angle < 0.0) {
			angle += 360.0;
		}

		double ay = latRad(bounds.northeast.latitude) - latRad(bounds.southwest.latitude);

		// Latitude uses the projected span as a fraction of PI, against the screen height. The
		// display size comes from getDisplaySize, or from the 320x480 defaults if it has not run.
		double zoomy = zoom(displayMaxHeight, GLOBE_WIDTH, ay / Math.PI);
		double zoomx = zoom(displayMaxWidth, GLOBE_WIDTH, angle / 360.0);
		// A single point has zero span, so the fraction is 0 and the division yields Infinity; the
		// result is then capped at 21.
		double zoom = Math.min(Math.min(zoomy, zoomx), 21);

		return (int) zoom;
	}

	// Mercator-projected latitude, clamped and halved
	private double latRad(double lat) {
		double sin = Math.sin(lat * Math.PI / 180);
		double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
		return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
	}

	/**
	 * Returns log base 2 of miPx / (worldPx * fraction), the number of doublings of the 256 px
	 * world needed for that fraction to fill miPx.
	 */
	private double zoom(double miPx, double worldPx, double fraction) {
		return Math.log(miPx / worldPx / fraction) / Math.log(2);
	}

	/**
	 * Frames every marker, or the initial position when there are none, and returns without moving
	 * when both are absent. The bounds are built before mMap is checked, and the camera moves only
	 * if the map exists.
	 */
	public void setZoomToFitMarkers(boolean animated) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		if (markerList != null && markerList.size() > 0) {
			for (MarkerPoi m : markerList) {
				LatLng position = m.getMarker().getPosition();
				builder.include(position);
			}
		} else {
			if (mInitPosition == null)
				return;
			builder.include(mInitPosition);
		}

		LatLngBounds bounds = builder.build();
		Log.d(TAG,
				"NE: " + bounds.northeast.toString() + " SO: "
						+ bounds.southwest.toString());
		int padding = 70; // offset from edges of the map in dp
		// At densityDpi 320 the 70 dp padding becomes 140 px.
		padding = convertDpToPixel(padding, getActivity());
		Log.d(TAG, "px: " + String.valueOf(padding));
		CameraUpdate cu;
		// Bounds too small to fit below MAX_AUTO_ZOOM are centred at zoom 17 rather than fitted
		// with padding; one marker, for example, gives 21.
		if (getBoundsZoomLevel(bounds) > MAX_AUTO_ZOOM) {
			cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), (float) MAX_AUTO_ZOOM);
		} else {
			cu = CameraUpdateFactory.newLatLngBounds(bounds, padding); 
		}
		
		if (mMap != null) {
			if (animated)
				mMap.animateCamera(cu);
			else
				mMap.moveCamera(cu);
			Log.d(TAG, "ZOOM: " + String.valueOf(mMap.getCameraPosition().zoom));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Storing the listener here lets setUpMapIfNeeded pull the POI list. A host that does
			// not implement the interface fails at once, with a message naming the activity.
			mapActionListener = (OnMapActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMapActionListener");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeping the instance across configuration changes means markerList, poiTable and poiList
		// keep their contents while the view is rebuilt.
		setRetainInstance(true);
		Bundle args = getArguments();
		// Only fragments built with newInstance(lat, lng) have arguments.
		if (args != null) {
			mInitPosition = new LatLng(args.getFloat("LAT"), args
					.getFloat("LNG"));
		}

		super.onCreate(savedInstanceState);
		FsUtil.log("MAPA", "onCreate");
	}

	/**
	 * Screen size in pixels used by getBoundsZoomLevel; these defaults apply until getDisplaySize
	 * reads the real metrics.
	 */
	int displayMaxWidth = 320;
	int displayMaxHeight = 480;

	void getDisplaySize() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(
				displaymetrics);
		displayMaxWidth = displaymetrics.widthPixels;
		displayMaxHeight = displaymetrics.heightPixels;

	}

	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These preferences hold the dialog button labels read in onInfoWindowClick.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs",
				Context.MODE_PRIVATE);

		FsUtil.log("MAPA", "onCreateView");

		fragmentView = inflater.inflate(R.layout.map_google_view, container,
				false);

		// The buttons are wired in onActivityCreated, which runs after this method.
		btnZoomIn = (ImageView) fragmentView.findViewById(R.id.imageBtnZoomIn);
		btnZoomOut = (ImageView) fragmentView
				.findViewById(R.id.imageBtnZoomOut);
		btnLocate = (ImageView) fragmentView.findViewById(R.id.imageBtnMypos);
		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		FsUtil.log("MAPA", "onDestroyView");

		// Removes the map fragment found under R.id.map and clears mMap, so the next
		// onActivityCreated obtains a fresh map through setUpMapIfNeeded. commitAllowingStateLoss
		// lets the removal go ahead even after state has been saved.
		SupportMapFragment f = (SupportMapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		if (f != null) {
			FragmentManager fm = null;
			fm = getFragmentManager();
			if (fm != null)
				fm.beginTransaction().remove(f).commitAllowingStateLoss();
		}
		mMap = null;
		super.onDestroyView();
	}

	ImageView btnZoomIn, btnZoomOut, btnLocate;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		activity = getActivity();
		// The display size must be read before setUpMapIfNeeded, because its onMapLoaded callback
		// fits markers using it. activity must be set first as well, since CustomInfoWindowAdapter
		// inflates its views with it.
		if (activity != null) {
			getDisplaySize();
			setUpMapIfNeeded();
		}

		btnZoomIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mMap is null when no map was obtained or after onDestroyView.
				if (mMap == null)
					return;
				mMap.animateCamera(CameraUpdateFactory.zoomIn());
				Log.d(TAG, "ZOOM: " + String.valueOf(mMap.getCameraPosition().zoom));
			}
		});

		btnZoomOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMap == null)
					return;
				mMap.animateCamera(CameraUpdateFactory.zoomOut());
				Log.d(TAG, "ZOOM: " + String.valueOf(mMap.getCameraPosition().zoom));
			}
		});

		btnLocate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMap == null)
					return;
				// getMyLocation is null until a fix is available. The camera recentres and keeps
				// the current zoom.
				Location loc = mMap.getMyLocation();
				if (loc != null) {
					LatLng latlng = new LatLng(loc.getLatitude(), loc
							.getLongitude());
					mMap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
				}
			}
		});

		super.onActivityCreated(savedInstanceState);
	}

	public MyMapGoogleView() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setUpMapIfNeeded() {
		Log.d(TAG, "setUpMapIfNeeded");
		// Setup runs only once per map. If getMap yields null, nothing is registered and a later
		// call tries again.
		if (mMap == null) {
			SupportMapFragment sfm = (SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.map);
			mMap = sfm.getMap();

			if (mMap != null) {
				// Icons are created before updatePois because each marker is added with offIcon.
				offIcon = BitmapDescriptorFactory.fromResource(mapIconOff);
				onIcon = BitmapDescriptorFactory.fromResource(mapIconOn);
				// poiTable must hold the marker ids before the adapter is installed, since render
				// looks them up there.
				updatePois(mapActionListener.onUpdateList());
				
				mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

				mMap.setOnMarkerClickListener(this);
				mMap.setOnInfoWindowClickListener(this);
				// onMapLoaded then fits the camera to the markers just added.
				mMap.setOnMapLoadedCallback(this);

				setUpMap();

			}
		}
	}

	public void updateCamera() {
		setZoomToFitMarkers(true);
	}

	/**
	 * Replaces the stored list with the given one, which must be non-null. When the map exists, it
	 * rebuilds all markers and animates to the centre of their bounding box at zoom 5; without a
	 * map only the list is kept.
	 */
	public void updatePois(ArrayList<LocationTripAdvisor> poiList) {
		double latMin = 0;
		double lngMin = 0;
		double latMax = 0;
		double lngMax = 0;
		if (this.poiList == null) {
			this.poiList = new ArrayList<LocationTripAdvisor>();
		} else {
			this.poiList.clear();
			markerList.clear();
		}

		this.poiList.addAll(poiList);

		if (this.poiList.size() > 0) {
			// Seeding min and max from the first POI with a position lets the else-if below work,
			// because one value cannot be both below the minimum and above the maximum.
			for (LocationTripAdvisor p : this.poiList) {
				if (!new LatLng(p.getLat(), p.getLng()).equals(geoPosNull)) {
					latMin = p.getLat();
					latMax = latMin;
					lngMin = p.getLng();
					lngMax = lngMin;
					break;
				}
			}
		}

		if (mMap != null) {
			// Clearing the map removes the old markers. markerList was emptied above, so the two
			// stay in step.
			mMap.clear();
			Iterator<LocationTripAdvisor> it = this.poiList.iterator();
			while (it.hasNext()) {
				LocationTripAdvisor curPoi = it.next();
				LatLng geoPos = new LatLng(curPoi.getLat(), curPoi.getLng());

				if (!geoPos.equals(geoPosNull)) {
					MarkerPoi newMarker = new MarkerPoi(curPoi);
					// Example: seeded with latitude 40, a POI at 38 lowers latMin to 38 and one at
					// 45 raises latMax to 45.
					if (curPoi.getLat() < latMin) {
						latMin = curPoi.getLat();
					} else if (curPoi.getLat() > latMax) {
						latMax = curPoi.getLat();
					}

					if (curPoi.getLng() < lngMin) {
						lngMin = curPoi.getLng();
					} else if (curPoi.getLng() > lngMax) {
						lngMax = curPoi.getLng();
					}

					newMarker.mkr = mMap
							.addMarker(new MarkerOptions()
									.position(geoPos)
									.icon(offIcon)
									.title(curPoi.getName())
									.snippet(String.valueOf(curPoi.getId())));
					// Keyed by the same id text as the snippet, so lookups by marker.getSnippet()
					// find this entry; a later POI with the same id replaces it.
					poiTable.put(String.valueOf(newMarker.poi.getId()),
							newMarker);
					markerList.add(newMarker);
				}
			}
			// Centre of the bounding box; latitudes 38 and 45, for example, give 41.5. If no POI
			// has coordinates, all bounds stay 0 and this is (0,0).
			myPos = new LatLng((latMax + latMin) / 2, (lngMax + lngMin) / 2);

			if (this.poiList.size() != 0) {
				CameraUpdate camUpd = CameraUpdateFactory.newLatLngZoom(myPos, 5);
				if (mMap != null)
					mMap.animateCamera(camUpd);
			}
		}
	}

	/**
	 * The built-in my-location and zoom buttons are hidden because the fragment's own image
	 * buttons do those jobs. My-location stays enabled so that btnLocate's getMyLocation can
	 * return a fix.
	 */
	private void setUpMap() {
		Log.d(TAG, "setUpMap");
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.setMyLocationEnabled(true);
		mMap.setIndoorEnabled(true);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnMapClickListener(this);
		MapsInitializer.initialize(getActivity().getBaseContext());
		offIcon = BitmapDescriptorFactory.fromResource(mapIconOff);
		onIcon = BitmapDescriptorFactory.fromResource(mapIconOn);

		mMap.setOnCameraChangeListener(onCameraChange);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default behaviour of centring on the marker and showing
		// its info window.
		return false;
	}

	@Override
	public void onMapClick(LatLng position) {
		// Clicking empty map space resets the highlighted marker to offIcon.
		if (lastClicked != null) {
			hidePoiData();
		}
	}

	private void hidePoiData() {
		if (lastClicked != null) {
			MarkerPoi latsMarkerClicked = poiTable.get(lastClicked);
			lastClicked = null;
			latsMarkerClicked.mkr.setIcon(offIcon);
		}
	}

	@Override
	public void onInfoWindowClick(final Marker marker) {
		Log.d(TAG, "entra onInfoWindowClick");
		// The snippet holds the POI id, which is the poiTable key set in updatePois.
		final MarkerPoi mymarker = poiTable.get(marker.getSnippet());

		final String titulo = mymarker.getPoi().getName() + "\n"
				+ mymarker.getPoi().getAddress();
		final String itemlat = String.valueOf(marker.getPosition().latitude);
		final String itemlon = String.valueOf(marker.getPosition().longitude);

		final AlertDialogMap dialog = new AlertDialogMap(getActivity(),
				R.drawable.drw_sel_ic_map_route_to, mymarker.getPoi().getName(),
				(mymarker.getPoi().getAddress()),
				prefs.getString("map_btn_route", ""),
				prefs.getString("map_btn_detail", ""));

		final Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// The dialog is anchored to the bottom at full width, with the map dimmed to half behind
		// it.
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.FILL_PARENT;

		wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.dimAmount = 0.5f;

		window.setAttributes(wlp);
		final Button buttonPrimary = (Button) dialog
				.findViewById(R.id.dialog_buttonPrimary);
		final Button buttonSecundary = (Button) dialog
				.findViewById(R.id.dialog_buttonSecundary);

		buttonPrimary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds a geo URI at the marker's coordinates, with the name and address as the
				// label in parentheses, for any map app to show.
				Intent myintent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("geo:0,0?q=" + itemlat + "," + itemlon + " ("
								+ titulo + ")"));
				startActivity(myintent);
				dialog.dismiss();
			}
		});

		buttonSecundary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the POI's fields to DetailsView as extras. The id and review count go as
				// strings; coordinates and rating keep their own types.
				Intent i = new Intent(getActivity(), DetailsView.class);
				i.putExtra("locationPosition",
						mymarker.getPoi().getName() + "\n"
								+ mymarker.getPoi().getAddress());
				i.putExtra("location_id", String.valueOf(mymarker.getPoi().getId()));
				i.putExtra("location_lat", mymarker.getPoi().getLat());
				i.putExtra("location_lng", mymarker.getPoi().getLng());
				i.putExtra("locationAddress", mymarker.getPoi().getStreetFull());
				i.putExtra("locationTlf", mymarker.getPoi().getTelephone());
				i.putExtra("locationNreviews", String.valueOf(mymarker.getPoi().getNumReviews()));
				i.putExtra("detail_rating", mymarker.getPoi().getRating());
				i.putExtra("detail_webUrl", mymarker.getPoi().getWebLink());
				i.putExtra("detail_mAddReviewURL", mymarker.getPoi().getWrite_review());
			
				i.putExtra("detail_url_photo", mymarker.getPoi().getImgLarge());
				startActivity(i);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Scales by densityDpi / 160, the baseline density, so 10 dp at 240 dpi is 15 px; any fraction
	 * is truncated.
	 */
	public static int convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * Links a POI with its map marker; mkr is filled in after addMarker in updatePois.
	 */
	public class MarkerPoi {
		public LatLng getmPosition() {
			return mPosition;
		}

		public long getPoiId() {
			return poiId;
		}

		public void setPoiId(long poiId) {
			this.poiId = poiId;
		}

		public com.google.android.gms.maps.model.Marker getMarker() {
			return mkr;
		}

		public void setMarker(
				com.google.android.gms.maps.model.Marker marker) {
			this.mkr = marker;
		}

		long poiId;
		com.google.android.gms.maps.model.Marker mkr;
		private final LatLng mPosition;
		LocationTripAdvisor poi;

		/**
		 * This constructor leaves poi null, so getPoi returns null for markers built this way.
		 */
		public MarkerPoi(int id, double lat, double lng) {
			poiId = id;
			mPosition = new LatLng(lat, lng);
		}

		public MarkerPoi(LocationTripAdvisor poi) {
			mPosition = new LatLng(poi.getLat(), poi.getLng());
			poiId = poi.getId();
			this.poi = poi;
		}

		/**
		 * Overloads rather than overrides Object.equals: it compares the wrapped map marker, so
		 * mkr must already be set.
		 */
		public boolean equals(Marker marker) {
			return mkr.equals(marker);
		}

		public LocationTripAdvisor getPoi() {
			return poi;
		}

	}

	GoogleMap.OnCameraChangeListener onCameraChange = new GoogleMap.OnCameraChangeListener() {

		@Override
		public void onCameraChange(CameraPosition position) {
		}
	};

	int lastLatMin, lastLatMax, lastLngMin, lastLngMax;

	@Override
	public void onMapLoaded() {
		Log.d(TAG, "onMapLoaded");
		// Runs once the map has loaded, when the camera can be fitted to bounds with padding.
		setZoomToFitMarkers(true);
	}

	/**
	 * Draws marker info windows with the POI title and rating. Both views are inflated once, when
	 * the adapter is built, using the activity field, so the adapter must be created after
	 * onActivityCreated sets activity. Each call refills and returns the same view.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private final View mWindow = activity.getLayoutInflater().inflate(R.layout.cell_map_poi_info, null);
		private final View mContents = activity.getLayoutInflater().inflate(R.layout.custom_info_contents, null);

		@Override
		public View getInfoWindow(Marker marker) {

			// Returning a view here makes the map use it as the whole window instead of asking
			// getInfoContents.
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {

			render(marker, mContents);
			return mContents;
		}

		private void render(Marker marker, View view) {
			String title = marker.getTitle();
			TextView titleUi = (TextView) view.findViewById(R.id.poiTitle);
			RatingBar item_list_ratingBar = (RatingBar) view.findViewById(R.id.item_list_ratingBar);

			if (title != null) {
				titleUi.setText(title);
			} else {
				titleUi.setText("");
			}

			// The snippet keys poiTable; the rating comes from the stored POI, not from the
			// marker.
			MarkerPoi mymarker = poiTable.get(marker.getSnippet());
			item_list_ratingBar.setRating(mymarker.getPoi().getRating());

		}
	}

}
