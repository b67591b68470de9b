/*
 * Shows an offline vector map of one city from a local mapsforge file and overlays markers for
 * points of interest of one of three categories (attractions, hotels, restaurants). onCreate reads
 * the city, category and optional target point from the intent extras. Each onResume rebuilds the
 * tile layer through initialiceView, which also installs a touch listener, loads markers,
 * schedules a delayed marker refresh and centers the map. currentCategory, mCityId, centerPoi and
 * geoId are shared by the category buttons, the centering logic, the marker query and the
 * detail-screen result. Tapping a marker opens a bottom dialog that either starts an external
 * route view or opens the detail screen, whose result re-centers this map.
 */
package com.fs.android.mvstrv.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ToggleButton;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsDbMyCityGuides;
import com.fs.android.mvstrv.library.database.FsdbPois;
import com.fs.android.mvstrv.library.dialog.AlertDialogMap;
import com.fs.android.mvstrv.library.fragments.FsActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.BoundingBox;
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
import org.mapsforge.map.util.MapPositionUtil;
import org.mapsforge.map.util.MapViewProjection;

public class MyMapGoogleOfflineView extends Activity implements
		FsInterfaceData, FsActionBar.OnFsActionBarListener {
	private SharedPreferences prefs;
	private static final String TAG = "MAP ";

	private TileCache tileCache;
	private TileRendererLayer tileRendererLayer;
	private MapFile mapFile;

	private MapView mMap;
	private Activity mActivity;
	private ToggleButton iconAttraction;
	private ToggleButton iconHotel;
	private ToggleButton iconRestaurant;
	private ToggleButton[] menuButtons;

	/**
	 * Set by the touch listener: true while the visible area overlaps the city guide bounds, false
	 * when the map had to be recentered.
	 */
	boolean locked = false;

	/**
	 * Markers from the latest addMarkersToMap pass; it is emptied and refilled on every pass so
	 * the old ones can be removed from the map afterwards.
	 */
	ArrayList<MyMarker> itemizedoverlayList;

	ArrayList<FsdbPois> pois = new ArrayList<FsdbPois>();

	ArrayList<Layer> listOverlay;

	private String mActionBarLabel = "";
	private String mCityId = "";
	private int geoId = 0;
	private int currentCategory;
	/**
	 * When true, setMapCencer centers on the point identified by geoId instead of on the city
	 * guide. It is only ever set to true here, so it stays true for the rest of the activity.
	 */
	private boolean centerPoi = false;
	private PoiUpdater poiUpdater;

	private static File map_file;
	private FsActionBar menuBar;

	/**
	 * Static, so if an intent lacks "locationName" the value from a previous launch is kept.
	 * Example: city id "42" gives "42.map" under the MvsTravel folder.
	 */
	private static String FILENAME_MAP = "";
	
	boolean existSD = false;

	AlertDialogMap dialog;
	MyMarker selectedMarker;
	Handler handler = new Handler();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The graphic factory has to exist before the MapView is inflated and before any drawable
		// is converted to a mapsforge bitmap below.
		AndroidGraphicFactory.createInstance(this.getApplication());

		setContentView(R.layout.map_offline);

		mActivity = this;
		listOverlay = new ArrayList<Layer>();
		itemizedoverlayList = new ArrayList<MyMarker>();

		// One shared bitmap is reused by every marker this activity creates.
		poiImg = AndroidGraphicFactory.convertToBitmap(getResources()
				.getDrawable(R.drawable.ic_map_poi_green));

		this.mMap = ((MapView) findViewById(R.id.map));

		if (Build.VERSION.SDK_INT >= 11) {
			this.mMap.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		Bundle extras = getIntent().getExtras();

		// Without "locationName", mCityId stays empty and the category falls back to 0
		// (attractions).
		if (extras.getString("locationName") != null) {
			mActionBarLabel = extras.getString("locationName");
			currentCategory = extras.getInt("category", 0);
			mCityId = extras.getString("locationCityId");
			centerPoi = extras.getBoolean("centerPOI");
			geoId = extras.getInt("geoId", 0);
			
			FILENAME_MAP = mCityId + ".map"; 
			
			Log.d(TAG, "myFile.map");
			
		}else{
			currentCategory = 0;
		}
		Log.d(TAG,"ENTRAAA"+ String.valueOf(currentCategory));

		// Only the buttons and action bar are prepared here; the map layer itself is built in
		// onResume through initialiceView.
		setupView();

	}

	/**
	 * Rebuilds the whole map and must run after FILENAME_MAP is set. It is called on every
	 * onResume and after a detail result, so it first releases the layer, map file and cache of
	 * the previous call, then re-adds them.
	 */
	private void initialiceView(){
		File sdDir = new File(Environment.getExternalStorageDirectory().getPath());

		// map_file is only reassigned when the MvsTravel folder on external storage is writable;
		// otherwise it keeps its earlier value.
		if (sdDir.exists() && sdDir.canWrite()) {
			File testDir = new File(sdDir.getAbsolutePath() + "/MvsTravel/");
			testDir.mkdir();
			if (testDir.exists() && testDir.canWrite()) {
				map_file = new File(testDir.getAbsolutePath() + "/" + FILENAME_MAP);

				Log.d(TAG, map_file.toString());
				existSD = true;
			}

		}

		// Without this removal each resume would stack another tile layer on the map.
		if (tileRendererLayer != null) {
			mMap.getLayerManager().getLayers().remove(tileRendererLayer);
		}
		if (mapFile != null) {
			mapFile.close();
			mapFile = null;
		}
		if (tileCache != null) {
			tileCache.destroy();
		}

		// The cache uses the display tile size with a screen ratio of 1 and the frame buffer's
		// overdraw factor.
		tileCache = AndroidUtil.createTileCache(this, "mapcache",
				mMap.getModel().displayModel.getTileSize(), 1f,
				mMap.getModel().frameBufferModel.getOverdrawFactor());


		try {

			mapFile = new MapFile(map_file);
			tileRendererLayer = new TileRendererLayer(tileCache, mapFile,
					mMap.getModel().mapViewPosition, false, true,
					AndroidGraphicFactory.INSTANCE);

			// copy the bundled render theme into the cache dir on first use
			File f = new File(getCacheDir() + "/mvstrv.map");
			// The theme is copied only once; later runs reuse the cached copy, so a changed asset
			// is not picked up until the cache file is gone.
			if (!f.exists()) {
				try {
					InputStream is = getAssets().open("renderthemes/assets.xml");
					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();
					FileOutputStream fos = new FileOutputStream(f);
					fos.write(buffer);
					fos.close();
				} catch (Exception e) {
					// This RuntimeException is raised inside the outer try, so it ends up in the
					// catch below and is only logged.
					throw new RuntimeException(e);
				}
			}

			XmlRenderTheme xrt = new ExternalRenderTheme(f);

			tileRendererLayer.setXmlRenderTheme(xrt);

			// Add the TileRendererLayer to the mapView.

			mMap.getLayerManager().getLayers().add(tileRendererLayer);

		} catch (Exception e) {
			// On any failure the map gets no base layer, but zoom limits, the touch listener and
			// the markers below are still set up.
			Log.d(TAG, "Mapa no cargado");
		}

		mMap.setClickable(true);
		 mMap.setBuiltInZoomControls(false);
		 mMap.getMapScaleBar().setVisible(false);
		 // Starts at zoom 12 within the range 9 to 18; the zoom buttons use their own limits of 11
		 // and 18.
		 mMap.getModel().mapViewPosition.setZoomLevel((byte) 12);
		 mMap.getModel().mapViewPosition.setZoomLevelMax((byte) 18);
		 mMap.getModel().mapViewPosition.setZoomLevelMin((byte) 9);

		mMap.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Log.d(TAG, "onTocuh");

				// Every touch recomputes the visible bounding box from the current position, view
				// size and tile size.
				BoundingBox limit = MapPositionUtil.getBoundingBox(mMap
						.getModel().mapViewPosition.getMapPosition(), mMap
						.getDimension(), mMap.getModel().displayModel
						.getTileSize());

				FsDbMyCityGuides mGuide;

				if (limit != null) {
					double latMin = limit.minLatitude;
					double latMax = limit.maxLatitude;
					double lngMin = limit.minLongitude;
					double lngMax = limit.maxLongitude;

					// mCityId must parse as an integer here, or the touch handler throws.
					mGuide = FsDbMyCityGuides.getItem(Integer.parseInt(mCityId));

					double lngMinCity = mGuide.getLeft();
					double lngMaxCity = mGuide.getRight();
					double latMaxCity = mGuide.getTop();
					double latMinCity = mGuide.getBottom();

					// recenter the map when the visible area leaves the city bounds
					if (lngMax > lngMinCity && lngMin < lngMaxCity) {
						// The two ranges overlap when each one's max exceeds the other's min.
						// Example: city longitudes 2.05 to 2.25 and view 2.20 to 2.30 overlap, so
						// only latitude decides whether to recenter.
						if (latMax > latMinCity && latMin < latMaxCity) {
							locked = true;
						} else {
							locked = false;
							setMapCencer(currentCategory);

						}
					} else {
						locked = false;
						setMapCencer(currentCategory);
					}

				}

				// Returning false leaves the touch to the MapView, so panning and zooming still
				// work.
				return false;
			}
		});

		// filtrar of start
		filtrar(currentCategory);
		// Markers are loaded once now and again after a delay, because addMarkersToMap adds
		// nothing while the view has no dimension yet.
		this.onTabMenuClickAuto();
		setMapCencer(currentCategory);
		updateMenu(currentCategory);
	}
	
	@Override
	protected void onResume() {
		// setupView runs again here, so the action bar and button labels are rebuilt before the
		// map.
		setupView();
		initialiceView();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (poiUpdater != null) {
			// Stops the background refresh loop while the activity is not in the foreground.
			poiUpdater.cancel(true);
		}
		super.onPause();
	}

	private void setupView() {

		
		// Button labels come from stored strings; a missing key gives an empty label.
		prefs = AppMvsTrv.getContext().getSharedPreferences(
				"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		iconAttraction = (ToggleButton) findViewById(R.id.toggleAtractions);
		iconHotel = (ToggleButton) findViewById(R.id.toggleHotels);
		iconRestaurant = (ToggleButton) findViewById(R.id.toggleRestaurants);

		menuButtons = new ToggleButton[] { iconAttraction, iconHotel,
				iconRestaurant };

		menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
				FsActionBar.MODE_NOSEARCH_LIST, mActionBarLabel.replace("+", " "));
		menuBar.setOnFsActionListener(this);

		iconAttraction.setTextOn(prefs.getString("app_attr_cap_plur", ""));
		iconAttraction.setTextOff(prefs.getString("app_attr_cap_plur", ""));
		
		iconHotel.setTextOn(prefs.getString("app_hotel_cap_plur", ""));
		iconHotel.setTextOff(prefs.getString("app_hotel_cap_plur", ""));
		
		iconRestaurant.setTextOn(prefs.getString("app_rest_cap_plur", ""));
		iconRestaurant.setTextOff(prefs.getString("app_rest_cap_plur", ""));
	}

	Bitmap poiImg;

	// setting the cencer of map
	protected void setMapCencer(int cat) {

		Log.d(TAG, "centerrrr: " + String.valueOf(centerPoi));

		// With no target point, the map centers on the city guide that belongs to the first main
		// point of the current category; with no such point it stays where it is.
		if (!centerPoi) {

			ArrayList<FsdbPois> dealsToLoad = FsdbPois
					.getMainDealsForCityofCategory(mCityId, TYPE_CATEGORY[cat]);

			// setting cencer of the map guide
			if (dealsToLoad.size() > 0) {
				FsdbPois poi = dealsToLoad.get(0);
				FsDbMyCityGuides mGuide = FsDbMyCityGuides
						.getItem(poi.getGeoId());
				if (mGuide != null) {

					// Midpoint of the guide bounds, e.g. top 41.5 and bottom 41.3 give latitude
					// 41.4. The value is cast to float before building the LatLong.
					double lat = (mGuide.getTop() + mGuide.getBottom()) / 2.0;
					double lng = (mGuide.getRight() + mGuide.getLeft()) / 2.0;

					final LatLong center = new LatLong((float) lat, (float) lng);

					if (mMap != null) {
						mMap.getModel().mapViewPosition
								.setCenter(center);
					}
				}
			} else {
				Log.d("POIS", "NO POIS");
			}

		} else {
			// Centers on the point from the detail result and zooms in to 16.
			FsdbPois poiDetail = FsdbPois.getItem(geoId);
			if (poiDetail != null) {
				mMap.getModel().mapViewPosition
						.setCenter(new LatLong(poiDetail.getLat(), poiDetail
								.getLng()));
				mMap.getModel().mapViewPosition.setZoomLevel((byte) 16);
			}

		}

	}

	// update the view
	protected void filtrar(int category_filtro) {
		// filter the items shown in the map

		addMarkersToMap(TYPE_CATEGORY[category_filtro]);

	}

	public void onTabMenuClick(View v) {
		// The view's tag must be "0", "1" or "2", matching the order of menuButtons.
		int tag = Integer.parseInt(v.getTag().toString());
		Log.d("TAG", v.getTag().toString());
		currentCategory = tag;
		filtrar(currentCategory);
		updateMenu(tag);
	}

	public void onTabMenuClickAuto() {

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// The handler was created on the UI thread with this activity, so the runnable
				// runs on the UI thread 1500 ms later; the extra thread only posts it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						filtrar(currentCategory);
						updateMenu(currentCategory);
						if (poiUpdater != null) {
							if (poiUpdater.getStatus() == AsyncTask.Status.RUNNING) {

							}
						}

						if (mMap != null) {
							mMap.getLayerManager().redrawLayers();
						}
					}
				}, 1500);
			}
		});
		t.start();
	}

	public void onZoomInPressed(View view) {
		if (mMap != null) {
			// zoomIn is only called below level 18, the maximum set in initialiceView.
			if (mMap.getModel().mapViewPosition.getZoomLevel() < 18) {
				mMap.getModel().mapViewPosition.zoomIn();
			}
		}
	}

	public void onZoomOutPressed(View view) {
		if (mMap != null) {
			// Zoom-out stops at 11, above the minimum of 9 set in initialiceView.
			if (mMap.getModel().mapViewPosition.getZoomLevel() > 11) {
				mMap.getModel().mapViewPosition.zoomOut();
			}
		}
	}

	private void updateMenu(int idCategory) {

		iconAttraction.setChecked(false);
		iconHotel.setChecked(false);
		iconRestaurant.setChecked(false);

		// idCategory indexes the attraction, hotel, restaurant buttons; any value outside 0 to 2
		// throws.
		menuButtons[idCategory].setChecked(true);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (tileRendererLayer != null && mMap != null) {
			// The tile layer is removed here and added again by initialiceView on the next
			// onResume.
			mMap.getLayerManager().getLayers().remove(tileRendererLayer);

		}
		
		if (poiUpdater != null) {
			poiUpdater.cancel(true);
			poiUpdater = null;
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The cache is destroyed after super.onDestroy; the map position is destroyed before the
		// view itself.
		if (tileCache != null) {
			tileCache.destroy();
		}
		if (mMap != null) {
			mMap.getModel().mapViewPosition.destroy();
			mMap.destroy();
		}
		AndroidResourceBitmap.clearResourceBitmaps();
	}

	@Override
	public void onBackPressed() {
		if (mMap != null) {
			// Setting mMap to null makes every later null check skip map work, including pending
			// delayed refreshes.
			mMap.destroy();
			mMap = null;
		}

		Intent returnIntent = new Intent();
		// The caller receives the last selected category.
		returnIntent.putExtra("category", currentCategory);
		setResult(RESULT_OK, returnIntent);
		finish();

	}

	private void addMarkersToMap(String typeCategory) {

		if (mMap != null) {
			Model mModel = mMap.getModel();
			MapViewDimension mMapViewDimension = mModel.mapViewDimension;
			Dimension dim = mMapViewDimension.getDimension();
			if (dim != null) {
				final MapViewProjection proj = new MapViewProjection(
						(MapView) mMap);
				if (proj != null) {
					if (proj != null) {
						// Pixel (0,0) is the top-left corner, so it gives the north-west limit,
						// and (width,height) gives the south-east one.
						LatLong limNW = proj.fromPixels(0, 0);
						if (limNW != null) {
							Log.d("PROJECT2", "PROJ_NW: " + limNW.latitude
									+ " - " + limNW.longitude);
							LatLong limSE = proj.fromPixels(dim.width,
									dim.height);
							if (limSE != null) {
								Log.d("PROJECT2",
										"PROJ1_SE: " + limSE.latitude + " - "
												+ limSE.longitude);

								Log.d("DIMENSION",
										"INC_LAT: "
												+ (limNW.latitude - limSE.latitude)
												+ " - INC_LNG: "
												+ (limSE.longitude - limNW.longitude));

								double latMax = limNW.latitude;
								double latMin = limSE.latitude;
								double lngMin = limNW.longitude;
								double lngMax = limSE.longitude;

								// valor adición para buscar pois mas allá de
								// los límites del mapa.
								double scrMarginWidth = (lngMax - lngMin) / 2.0;
								double scrMarginHeight = (latMax - latMin) / 2.0;

								// The query box is the visible area grown by half its size on each
								// side. Example: longitudes 2.30 to 2.40 give a margin of 0.05, so
								// the query spans 2.25 to 2.45.
								ArrayList<FsdbPois> dealsToLoad = FsdbPois
										.getDealsInRange(latMax
												+ scrMarginHeight, latMin
												- scrMarginHeight, lngMax
												+ scrMarginWidth, lngMin
												- scrMarginWidth,
												typeCategory, mCityId);

								if (dealsToLoad != null) {

									// Old markers are copied before the list is cleared, so the
									// new markers are added first and the old ones removed
									// afterwards.
									ArrayList<MyMarker> oldMark = new ArrayList<MyMarker>();
									oldMark.addAll(itemizedoverlayList);
									itemizedoverlayList.clear();
								

									for (int i = 0, size = dealsToLoad.size(); i < size; i++) {
										FsdbPois mapPoi = dealsToLoad.get(i);

									
										final LatLong geoI = new LatLong(
												mapPoi.getLat(), mapPoi.getLng());

										MyMarker marker = new MyMarker(
												getBaseContext(), geoI,
												poiImg, 0, 0, mapPoi);

										// se añade al listado de pois posibles
										// a visualizar.
										if (!itemizedoverlayList.contains(marker)) {
											itemizedoverlayList.add(marker);
										}
										// se carga su marcador en el mapa
										if (!mMap.getLayerManager().getLayers()
												.contains(marker)) {
											mMap.getLayerManager().getLayers()
													.add(marker);
										}
									}
									// Se eliminan del mapa los marcadores
									// anteriores
										for (MyMarker oldItem : oldMark) {
											mMap.getLayerManager().getLayers()
											.remove(oldItem);
									}

									mMap.getLayerManager().getLayers()
											.addAll(listOverlay);
									
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Marker that keeps its database point so a tap can open the matching dialog.
	 */
	public class MyMarker extends Marker {

		private FsdbPois mapPoi;

		public MyMarker(Context ctx, LatLong latLong, Bitmap bitmap,
				int horizontalOffset, int verticalOffset, FsdbPois mapPoi) {
			super(latLong, bitmap, horizontalOffset, verticalOffset);

			this.mapPoi = mapPoi;
		}

		@Override
		public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
			// Only a tap inside the marker bitmap consumes the event; other taps fall through to
			// the base Marker handling.
			if (this.contains(layerXY, tapXY)) {
				if (mMap != null) {
					mMap.getModel().mapViewPosition.animateTo(tapLatLong);

					String desc = mapPoi.knownAs;
					if (desc == null || desc.isEmpty()) {
						desc = mapPoi.namePoi;
					}

					// The dialog gets the tap position, not the point's stored coordinates.
					showMapDialog(mapPoi, tapLatLong);
					return true;

				}
			}
			return super.onTap(tapLatLong, layerXY, tapXY);
		}

	}

	/**
	 * Refresh loop: every 2.5 seconds (five 500 ms sleeps) it asks the UI thread to reload the
	 * markers for the current category, until cancelled.
	 */
	class PoiUpdater extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			while (!isCancelled()) {
				// Checking between short sleeps lets a cancel take effect within about 500 ms.
				for (int i = 0; i < 5; i++) {
					if (isCancelled()) {
						return null;
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// publishProgress makes onProgressUpdate run on the UI thread, where the map can
				// be changed.
				publishProgress();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			if (mMap != null) {
				Model mModel = mMap.getModel();
				MapViewDimension mMapViewDimension = mModel.mapViewDimension;
				Dimension dim = mMapViewDimension.getDimension();
				if (dim != null) {

					// Markers are only reloaded once the view has a size, as addMarkersToMap needs
					// it for the projection.
					filtrar(currentCategory);
					updateMenu(currentCategory);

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
	 * The dialog is placed at the bottom at full width with a 50% dimmed background; the primary
	 * button opens a route, the secondary one the detail screen.
	 */
	void showMapDialog(final FsdbPois mapPoi, final LatLong pos) {
		dialog = new AlertDialogMap(this,
				R.drawable.drw_sel_ic_map_route_to, mapPoi.getName(),
				mapPoi.getDisplatAddress(), prefs.getString("map_btn_route", ""), prefs.getString("map_btn_detail", ""));
		
		final int geoId = mapPoi.getId(); 
		final String name = mapPoi.getName(); 
		final double lat = pos.latitude;
		final double lng = pos.longitude;
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = android.view.Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.dimAmount = 0.5f;
		window.setAttributes(wlp);

		Button buttonPrimary = (Button) this.dialog
				.findViewById(R.id.dialog_buttonPrimary);
		Button buttonSecundary = (Button) this.dialog
				.findViewById(R.id.dialog_buttonSecundary);

		buttonPrimary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Example: latitude 41.39, longitude 2.17 and name "Museum" give
				// "geo:0,0?q=41.39,2.17 (Museum)".
				Intent intent = new Intent(Intent.ACTION_VIEW,	Uri.parse("geo:0,0?q=" + lat +"," +  lng + " ("+ name +")"));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		buttonSecundary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				 Intent i = new Intent(MyMapGoogleOfflineView.this,DetailsViewOffline.class);
				 i.putExtra("geoId", geoId);
				 i.putExtra("name_map", name);
				 // The result comes back to onActivityResult under DETAIL_OFFLINE_RESULT.
				 mActivity.startActivityForResult(i, DETAIL_OFFLINE_RESULT);
				 dialog.dismiss();
			}
		});
		this.dialog.show();
	}

	@Override
	public void onFsActionBarBackClick() {
		onBackPressed();
	}

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
	     // A detail result carries the category and point to show. Setting centerPoi makes
	     // initialiceView center on that point at zoom 16; onResume follows and rebuilds the map
	     // once more with the same state.
	     if( requestCode==DETAIL_OFFLINE_RESULT ) {
	         if(data!=null){
	        	 
	        	 currentCategory =  data.getIntExtra("category",0);
	        	 geoId = data.getIntExtra("geoId",0);
	        	 centerPoi = true;
	        	 
	        	initialiceView();
				
	         }
	     }
	 }

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
		onBackPressed();		
	}

	@Override
	public void onFsActionBarSearchTextChange(String newSearchText) {
		
	}

	@Override
	public void onFsActionBarSearchTextFinish(String searchText) {
		
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
		
	}

}
