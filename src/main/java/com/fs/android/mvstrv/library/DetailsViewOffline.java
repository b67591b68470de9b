/*
 * Shows one point of interest from the local FsdbPois store, with an offline mapsforge map centred
 * on it and reviews fetched on demand from the TripAdvisor partner API. onCreate reads the geoId
 * extra, loads the poi, binds widgets and labels from shared preferences, then builds the map.
 * onResume rebuilds the map, and onStop tears down its render layer. Many taps open an
 * InfoDialogTwoButton whose code comes back through onInfoClick, which either acts on the poi's
 * stored URLs or starts DetailsLocation. That task fills the review list and, when stateTouch
 * holds a pending code, replays it through showWebView with the fetched details.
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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.cell.ItemContainer;
import com.fs.android.mvstrv.library.classes.DetailsTripAdvisor;
import com.fs.android.mvstrv.library.classes.ObjReview;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsdbPois;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.dialog.InfoDialogTwoButton;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.graphics.AndroidResourceBitmap;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.ExternalRenderTheme;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

/**
 * Priview details that incorporates information from the database, ta offline
 * and offline maps.
 */
public class DetailsViewOffline extends Activity implements FsInterfaceData,
		FsActionBar.OnFsActionBarListener, InfoDialogTwoButton.onInfoDialogClick {

	/* Codes for the states of reviews and maps controls */
	private static final int HIDE = 0;
	/**
	 * LOADED is set only after at least one review view has been added. EMPTY is set as each
	 * details request starts, so it also marks a failed fetch or one with no reviews.
	 */
	private static final int LOADED = 1;
	private static final int EMPTY = 2;

	/* Codes for type dialog */
	protected static final int WRITE_REVIEW = 0;
	/**
	 * Each code goes into InfoDialogTwoButton and comes back in onInfoClick; a deferred code also
	 * goes through stateTouch into showWebView, so the values must stay distinct.
	 */
	protected static final int WEB = 2;
	protected static final int URL_PHOTO = 3;
	protected static final int SEE_REVIEWS = 4;
	protected static final int GO_ROUTE = 5;
	protected static final int CALL_PHONE = 6;

	/* Tag del log */
	private static final String TAG = "BEST AROUND OFFLINE VIEW";

	private TextView detailsFooter;

	private Button btnAddReview;
	private TileCache tileCache;
	private TileRendererLayer tileRendererLayer;
	private MapView mMap;

	private TextView textPoweredBy;
	private ImageView tripadvisor_footer;

	private LinearLayout linearbest_list;
	private RatingBar details_ratingBar1;
	/**
	 * Cleared and refilled on each successful fetch, so repeated requests never duplicate entries.
	 */
	private ArrayList<ObjReview> arrayReviews = new ArrayList<ObjReview>();
	/**
	 * Set from the decoded write-review URL; onPostExecute loads it when isClikedReview is set.
	 */
	private Uri mAddReviewURL;
	private String mWebUrl = "";
	private RelativeLayout details_loading_reviews;

	private WebView webView;
	private FsActionBar menuBar;
	/**
	 * Holds the latest details request; onStop cancels it while unfinished and onResume restarts
	 * it if it was cancelled.
	 */
	private AsyncTask<String, Void, String> mAsyncTask;
	/**
	 * Drives the see-all toggle. HIDE means no fetch has run yet.
	 */
	private int state = HIDE;
	/**
	 * Assigned in inicializeView; every UI label is read from it, so a missing key shows an empty
	 * label.
	 */
	SharedPreferences prefs;
	private Tracker t;

	private TextView textViewLoading;
	private TextView textViewSeeAll;
	private TextView details_Nearby_places_txt;

	private RelativeLayout best_around_relative_ranking;
	private TextView best_around_n_reviews;
	private TextView best_around_address;
	private TextView best_around_tlf;
	private TextView descriptionText;
	private TextView text_photo;

	private ImageView menuBackIcon;

	private LinearLayout linear_photos;
	private LinearLayout best_around_linear2;

	private Button details_Attractions_Btn;
	private Button details_Hotels_Btn;

	private Button details_restaurant_Bnt;
	/**
	 * Null when setupView finds no item; most handlers below dereference it without a check.
	 */
	private FsdbPois poi;
	private RelativeLayout footerDetailOffline;

	/**
	 * Static, so the name outlives the instance; it holds the geoId followed by .map, and setUpMap
	 * resolves it under the MvsTravel folder.
	 */
	private static String filenameMap = "";
	Bitmap poiImg;

	ArrayList<Marker> anotherOverlayItemArray = new ArrayList<Marker>();
	/**
	 * mapsforge
	 */
	private static File MAP_FILE;

	private boolean hideFooter = false;

	/**
	 * -1 is the no-place marker checked in setupView. It is also sent back with the
	 * nearby-category result.
	 */
	private int geoId = -1;
	/**
	 * Raised by the write-review button before its dialog shows, and cleared once a review URL is
	 * loaded. WRITE_REVIEW is ignored in onInfoClick and showWebView unless it is set.
	 */
	private boolean listenerReview = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView inflates the MapView, because mapsforge draws through
		// this global graphic factory.
		AndroidGraphicFactory.createInstance(this.getApplication());

		// obtain the shared Tracker instance.
		AppMvsTrv application = (AppMvsTrv) getApplication();
		t = application.getTracker(AppMvsTrv.TrackerName.APP_TRACKER);

		t.setScreenName("DETAIL_VIEW");
		// Sends one screen-view hit on each creation, rotations included.
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.details_offline);
		setupView();
		// setupView must run first, because setUpMap reads poi and filenameMap. onResume follows
		// onCreate and calls setUpMap again, so the first start builds the map twice; the second
		// call releases the first layers and cache.
		setUpMap();
	}

	/**
	 * Prepara la ejecucon de la vista al obtener los valores geoId y nombre del
	 * lugar desde el intent
	 */
	private void setupView() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			// Bundle.getInt returns 0 when the extra is absent, so the -1 check only catches a
			// caller that passes -1; a missing extra looks up item 0.
			geoId = extras.getInt("geoId");
			hideFooter = extras.getBoolean("hideFooter");
			
			// filenameMap is static, so this logs the name left by the previous instance (empty on
			// first use), not the name for this poi.
			Log.d(TAG, filenameMap);
			if (geoId != -1) {

				// When no item is found, inicializeView never runs and prefs, webView and the
				// widget fields stay unset.
				poi = FsdbPois.getItem(geoId);
				if (poi != null) {

					// Example: geoId 187 gives 187.map.
					filenameMap = poi.getGeoId() + ".map";
					inicializeView();

					// Call phone
					if (poi.getPhone() != null
							&& !poi.getPhone().equalsIgnoreCase("null")) {
							// Both a null phone and the literal string "null" hide the phone row.
							best_around_tlf.setText(poi.getPhone());
						best_around_linear2.setVisibility(View.VISIBLE);
					} else {
						best_around_linear2.setVisibility(View.GONE);
					}
					// Confirming the dialog reaches onInfoClick with CALL_PHONE, which dials poi's
					// phone.
					best_around_tlf.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String title = prefs.getString(
									"alert_phone_title", "");
							String content = prefs.getString(
									"alert_phone_content", "");
							InfoDialogTwoButton dialog = new InfoDialogTwoButton(
									DetailsViewOffline.this, title,
									content,CALL_PHONE);
							dialog.setonInfoDialogClick(DetailsViewOffline.this);
							dialog.show();

						}
					});

					// Url_ Photos
					if (poi.getUrlPHT() != null
							&& !poi.getUrlPHT().equalsIgnoreCase("null")) {
						// Photo row rule: it is shown only for a non-null URL other than the text
						// "null".
						text_photo.setText(prefs.getString(
								"poi_photo_btn_gallery", ""));
						linear_photos.setVisibility(View.VISIBLE);
					} else {
						linear_photos.setVisibility(View.GONE);
					}
					// Confirming leads to onInfoClick with URL_PHOTO, which opens the gallery at
					// once or fetches fresh details first.
					linear_photos.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String title = prefs.getString(
									"alert_roamingTitle",
									getString(R.string.alert_roamingTitle));
							String content = prefs
									.getString(
											"alert_roamingContent",
											getString(R.string.alert_roamingContent));

							InfoDialogTwoButton dialog = new InfoDialogTwoButton(
									DetailsViewOffline.this, title, content,
									URL_PHOTO);
							dialog.setonInfoDialogClick(DetailsViewOffline.this);
							dialog.show();
						}
					});

					// Texview address (no mostrar si no hay nada)
					if (poi.getDesc() != null
							&& !poi.getDesc().equalsIgnoreCase("null")
							&& !poi.getDesc().equalsIgnoreCase("")) {
						// An empty or missing description leaves the visibility the layout gives
						// it.
						descriptionText.setText(poi.getDesc());
						descriptionText.setVisibility(View.VISIBLE);
					}
					descriptionText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isOpen starts false, so the first tap removes the line limit and the
							// next one clamps the text back to five lines.
							if (isOpen) {
								descriptionText.setMaxLines(5);
								isOpen = false;
							} else {
								descriptionText.setMaxLines(Integer.MAX_VALUE);
								isOpen = true;
							}
						}
					});

					best_around_address.setText(poi.getDisplatAddress());

					// Example: a count of 42 and the label "reviews" gives "42 reviews", coloured
					// by a font tag that carries the tabbar_green colour value.
					String mReviewsAux = poi.getReviewCount() + " "
							+ prefs.getString("poi_detail_rewiews_label", "");
					best_around_n_reviews.setText(Html.fromHtml("<font color="
							+ getResources().getColor(R.color.tabbar_green)
							+ ">" + mReviewsAux + "</font>"));

					details_ratingBar1.setRating(poi.getAverageRating());

				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MyMarker sets this flag on a tap; it is cleared on each return to the screen.
		tap = false;
		// onStop removes and destroys the tile renderer layer, so the map is rebuilt on every
		// resume. A details request cancelled by onStop starts again.
		setUpMap();
		if ((mAsyncTask != null) && mAsyncTask.isCancelled()) {
			// The restarted request always uses geoId, even when the cancelled one used poi's id
			// for a pending action. stateTouch stays set and is replayed when the new request
			// finishes.
			mAsyncTask = new DetailsLocation().execute(new String[] { String.valueOf(geoId) });
		}
	}

	/**
	 * Carga el mapa y configura sus opciones
	 */
	@SuppressLint("NewApi")
	private void setUpMap() {
		poiImg = AndroidGraphicFactory.convertToBitmap(getResources()
				.getDrawable(R.drawable.ic_map_poi_blue));

		mMap = (MapView) findViewById(R.id.map);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Solo para API 11 o superior

			mMap.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// MAP_FILE is only reassigned when external storage and the MvsTravel folder are writable;
		// otherwise it keeps the static value left by an earlier call or instance.
		File sdDir = new File(Environment.getExternalStorageDirectory()
				.getPath());
		if (sdDir.exists() && sdDir.canWrite()) {

			File testDir = new File(sdDir.getAbsolutePath() + "/MvsTravel/");
			// mkdir does nothing when the folder already exists; the checks below decide whether
			// it can be used.
			testDir.mkdir();
			if (testDir.exists() && testDir.canWrite()) {
				MAP_FILE = new File(testDir.getAbsolutePath() + "/"
						+ filenameMap);

			}
		}

		// Caché para tiles
		// Layers, marker and cache from an earlier call are released before the map is rebuilt
		mMap.getLayerManager().getLayers().clear();
		if (tileRendererLayer != null) {
			tileRendererLayer.onDestroy();
			tileRendererLayer = null;
		}
		if (tileCache != null) {
			// onStop destroys only the render layer, so the previous cache is released here before
			// a new one replaces it.
			tileCache.destroy();
		}
		tileCache = AndroidUtil.createTileCache(this, "mapcache",
				mMap.getModel().displayModel.getTileSize(), 1f, mMap.getModel().frameBufferModel
						.getOverdrawFactor());

		// Starts at zoom 16. The controls allow 14 to 20, and the position model is limited to 9
		// to 18 further down, so 16 fits both ranges.
		mMap.getModel().mapViewPosition.setZoomLevel((byte) 16);
		mMap.getMapZoomControls().setZoomLevelMin((byte) 14);
		mMap.getMapZoomControls().setZoomLevelMax((byte) 20);

		// Layer con los tiles
		
		try {
			// Any exception in this block, such as an unreadable map file or a null poi, is only
			// logged and the remaining steps are skipped, leaving whatever layers were already
			// added.
			tileRendererLayer = new TileRendererLayer(tileCache, new MapFile(MAP_FILE), mMap.getModel().mapViewPosition, false, true, AndroidGraphicFactory.INSTANCE);
			// The render theme asset renderthemes/assets.xml is copied once into the cache
			// directory under the name mvstrv.map and reused on later calls, because
			// ExternalRenderTheme reads a File rather than an asset stream.
			File f = new File(this.getCacheDir() + "/mvstrv.map");
			if (!f.exists()) {
				try {

					InputStream is = this.getAssets().open(
							"renderthemes/assets.xml");
					int size = is.available();

					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();

					FileOutputStream fos = new FileOutputStream(f);
					fos.write(buffer);
					fos.close();

				} catch (Exception e) {
					// Rethrown unchecked; the outer catch still logs it, so a copy failure only
					// cuts the map setup short.
					throw new RuntimeException(e);
				}
			}
			XmlRenderTheme xrt = new ExternalRenderTheme(f);
			tileRendererLayer.setXmlRenderTheme(xrt);
			mMap.getLayerManager().getLayers().add(tileRendererLayer);
			// The map is a static preview, with clicks, zoom controls and the scale bar turned
			// off; goMapPoi opens the interactive MyMapDetailOffline.
			mMap.setClickable(false);
			mMap.setBuiltInZoomControls(false);
			mMap.getMapScaleBar().setVisible(false);

			mMap.getModel().mapViewPosition.setZoomLevelMax((byte) 18);
			mMap.getModel().mapViewPosition.setZoomLevelMin((byte) 9);

			mMap.getModel().mapViewPosition.setCenter(new LatLong(poi.getLat(),
					poi.getLng()));
			// The marker keeps the name and address, but its tap handler only raises the tap flag.
			MyMarker markPoi = new MyMarker(getBaseContext(), new LatLong(
					poi.getLat(), poi.getLng()), poiImg, 0, 0, poi.getName(),
					poi.getDisplatAddress());
			mMap.getLayerManager().getLayers().add(markPoi);

		} catch (Exception e) {
			Log.d(TAG, "Mapa no cargado");
		}
	}

	/**
	 * Cargar la vista y obtener instacias a los controles
	 */
	private void inicializeView() {

		prefs = AppMvsTrv.getContext().getSharedPreferences(
				"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		/* Init webview for web navigation */
		webView = (WebView) findViewById(R.id.bestWebView);

		webView.setClickable(true);
		webView.setFocusableInTouchMode(true);
		// Enables JavaScript for pages opened by loadReviewUrl and loadWebUrl.
		webView.getSettings().setJavaScriptEnabled(true);

		details_ratingBar1 = (RatingBar) findViewById(R.id.details_ratingBar1);
		descriptionText = (TextView) findViewById(R.id.texAddres);
		best_around_linear2 = (LinearLayout) findViewById(R.id.best_around_linear2);
		linear_photos = (LinearLayout) findViewById(R.id.linear_photos);

		best_around_n_reviews = (TextView) findViewById(R.id.best_around_n_reviews);
		best_around_address = (TextView) findViewById(R.id.best_around_address);
		best_around_tlf = (TextView) findViewById(R.id.best_around_tlf);
		text_photo = (TextView) findViewById(R.id.text_photo);
		menuBackIcon = (ImageView) findViewById(R.id.menuBackIcon);
		menuBackIcon.setVisibility(View.VISIBLE);

		// Back mode titled with the poi name. Of its callbacks, only the back click does anything
		// here.
		menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
				FsActionBar.MODE_BACK, poi.getName());

		menuBar.setOnFsActionListener(this);

		btnAddReview = (Button) findViewById(R.id.best_WriteView_Btn);
		btnAddReview.setText(prefs.getString("poi_detail_btn_wr_review", ""));
		btnAddReview.setOnClickListener(listenerReviewUrl);

		detailsFooter = (TextView) findViewById(R.id.detailsFooter);
		detailsFooter.setTypeface(AppMvsTrv.mvsTextNorm);
		detailsFooter.setText(prefs.getString("poi_detail_sec_footer_label", ""));

		textPoweredBy = (TextView) findViewById(R.id.textPoweredBy);
		textPoweredBy.setTypeface(AppMvsTrv.mvsTextNorm);
		textPoweredBy.setText(prefs.getString("app_powered_by", ""));

		tripadvisor_footer = (ImageView) findViewById(R.id.tripadvisor_footer);
		// The footer logo opens the same TripAdvisor web dialog as the review items.
		tripadvisor_footer.setOnClickListener(listenerLoadWeb);
		// Loading se miestras se normalizan
		linearbest_list = (LinearLayout) findViewById(R.id.linearbest_list);

		details_loading_reviews = (RelativeLayout) findViewById(R.id.details_loading_reviews);
		textViewSeeAll = (TextView) findViewById(R.id.textViewSeeAll);
		textViewSeeAll.setText(prefs.getString("poi_detail_seeAll", ""));
		textViewSeeAll.setTypeface(AppMvsTrv.mvsTextNorm);

		textViewSeeAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible list is hidden. A hidden list is shown when state is LOADED, shows a
				// no-reviews text when EMPTY, and when no fetch has run yet asks to fetch through
				// SEE_REVIEWS.
				if (linearbest_list.getVisibility() == View.VISIBLE) {
					linearbest_list.setVisibility(View.GONE);
					textViewSeeAll.setText(prefs.getString("poi_detail_seeAll",
							""));
				} else {
					if (state == LOADED) {
						linearbest_list.setVisibility(View.VISIBLE);
						textViewSeeAll.setText(prefs.getString(
								"poi_detail_hideAll", ""));
					} else if (state == EMPTY) {
						linearbest_list.setVisibility(View.GONE);

						// Agregar string
						textViewSeeAll.setText("Sin reviews");

					} else {
						String title = prefs.getString("alert_roamingTitle",
								getString(R.string.alert_roamingTitle));
						String content = prefs.getString(
								"alert_roamingContent",
								getString(R.string.alert_roamingContent));

						InfoDialogTwoButton dialog = new InfoDialogTwoButton(
								DetailsViewOffline.this, title, content,
								SEE_REVIEWS);
						dialog.setonInfoDialogClick(DetailsViewOffline.this);
						dialog.show();
					}
				}
				linearbest_list.invalidate();
			}
		});

		details_Nearby_places_txt = (TextView) findViewById(R.id.details_Nearby_places_txt);
		details_Nearby_places_txt.setTypeface(AppMvsTrv.mvsTextNorm);
		details_Nearby_places_txt.setText(prefs.getString("poi_detail_sec_nearby", ""));

		footerDetailOffline = (RelativeLayout) findViewById(R.id.footerDetailOffline);

		// hideFooter removes the nearby-places heading and its category buttons.
		if (hideFooter) {
			details_Nearby_places_txt.setVisibility(View.GONE);
			footerDetailOffline.setVisibility(View.GONE);
		}

		textViewLoading = (TextView) findViewById(R.id.textViewLoading);
		textViewLoading.setTypeface(AppMvsTrv.mvsTextNorm);
		textViewLoading.setText(prefs.getString("alert_loading", ""));

		details_Attractions_Btn = (Button) findViewById(R.id.details_Attractions_Btn);
		details_Attractions_Btn.setTypeface(AppMvsTrv.mvsTextNorm);
		details_Attractions_Btn.setText(prefs.getString("app_attr_cap_plur", ""));

		details_Hotels_Btn = (Button) findViewById(R.id.details_Hotels_Btn);
		details_Hotels_Btn.setTypeface(AppMvsTrv.mvsTextNorm);
		details_Hotels_Btn.setText(prefs.getString("app_hotel_cap_plur", ""));

		details_restaurant_Bnt = (Button) findViewById(R.id.details_restaurant_Bnt);
		details_restaurant_Bnt.setTypeface(AppMvsTrv.mvsTextNorm);
		details_restaurant_Bnt.setText(prefs.getString("app_rest_cap_plur", ""));

		// Ranking
		best_around_relative_ranking = (RelativeLayout) findViewById(R.id.best_around_relative_ranking);
		best_around_relative_ranking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ranking block opens the web dialog only when poi has a non-empty TripAdvisor
				// URL.
				if (poi.getUrlTA() != null
						&& poi.getUrlTA().toString().length() > 0) {
					String title = prefs.getString("alert_roamingTitle",
							getString(R.string.alert_roamingTitle));
					String content = prefs
							.getString("alert_roamingContent",
									getString(R.string.alert_roamingContent));

					InfoDialogTwoButton dialog = new InfoDialogTwoButton(
							DetailsViewOffline.this, title, content, WEB);
					dialog.setonInfoDialogClick(DetailsViewOffline.this);
					dialog.show();
				}
			}
		});
	}

	/**
	 * Carga el contenido del lugar TA en la webview
	 * 
	 * @param url
	 *            url destino
	 */
	protected void loadReviewUrl(String url) {

		// Below API 18, clearView blanks the previous page; from API 18 on, loading about:blank
		// does the same.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.clearView();
		} else {
			webView.loadUrl("about:blank");
		}
		webView.loadUrl(url.toString());
		// The client dismisses the loader once the page finishes.
		MyClient webViewClient = new MyClient();
		webView.setWebViewClient(webViewClient);
		// Without a network the load has already been requested, but the WebView stays hidden and
		// only a toast appears.
		if (FsUtil.isNetworkAvailable()) {
			loader = new AlertDialog(this, prefs.getString("alert_loading", ""));
			loader.setCancelable(true);
			loader.show();

			webView.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getBaseContext(),
					prefs.getString("alert_no_network_title", ""),
					Toast.LENGTH_LONG).show();
		}
		// Cleared so that onPostExecute does not load the review URL a second time.
		isClikedReview = false;
	}

	/**
	 * Carga el contenido del lugar TA en la webview
	 * 
	 * @param url
	 *            url destino
	 */
	protected void loadWebUrl(String url) {
		// Same steps as loadReviewUrl, except that isClikedReview is left untouched.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.clearView();
		} else {
			webView.loadUrl("about:blank");
		}
		webView.loadUrl(url);
		MyClient webViewClient = new MyClient();
		webView.setWebViewClient(webViewClient);
		if (FsUtil.isNetworkAvailable()) {
			loader = new AlertDialog(this, prefs.getString("alert_loading", ""));
			loader.setCancelable(true);
			loader.show();
			webView.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getBaseContext(),
					prefs.getString("alert_no_network_title", ""),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFsActionBarBackClick() {
		// Back first closes an open WebView, and only a second back leaves the activity with the
		// slide animation.
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.in_animation_left,
					R.anim.out_animation_right);
		}
	}

	@Override
	public void onFsActionBarSearchTextChange(String text) {
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
	}

	@Override
	public void onFsActionBarSearchTextFinish(String text) {
	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
	}

	@Override
	public void onBackPressed() {
		// Same rule as the action-bar back button, applied to the hardware key.
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.in_animation_left,
					R.anim.out_animation_right);
		}
	}

	/**
	 * Carga un dialog, por ahora inicia web view para cargar url de
	 * tripadvisor
	 * 
	 * @param state
	 *            codigo del tipo de dialog a cargar
	 * @param item
	 *            datos detalle tripadvisor con urls
	 */
	public void showWebView(int state, DetailsTripAdvisor item) {
		// Replays a deferred dialog code with TripAdvisor details fetched by DetailsLocation;
		// onPostExecute calls it only with a non-null item.
		Intent intent = null;

		switch (state) {
		case WRITE_REVIEW:

			// A write-review replay does nothing unless the button that raised listenerReview was
			// pressed.
			if (listenerReview) {
				loadReviewUrl(item.getWrite_review().toString());
				listenerReview = false;
			}
			break;

		case WEB:

			loadWebUrl(item.getWebUrl());

			break;
		case URL_PHOTO:
			// Photos open in MyWebView, titled with the gallery label.
			if (item.getUrl_all_photos() != null) {

				Intent i = new Intent(getBaseContext(), MyWebView.class);
				i.putExtra("extras_webview_title",
						prefs.getString("poi_photo_btn_gallery", ""));
				i.putExtra("extras_webview_content",
						item.getUrl_all_photos());
				startActivity(i);

			}
			break;
		case SEE_REVIEWS:
			// Shows the spinner and fetches by geoId; onPostExecute hides the spinner again.
			details_loading_reviews.setVisibility(View.VISIBLE);
			mAsyncTask = new DetailsLocation()
					.execute(new String[] { String.valueOf(geoId) });
			break;

		case GO_ROUTE:

			// Example: lat 40.4, lng -3.7 and the name Museo give the query "40.4,-3.7 (Museo)",
			// which a maps app resolves to a pin.
			intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?q=" + poi.getLat() + ","
							+ poi.getLng() + " ("
							+ poi.getName() + ")"));
			startActivity(intent);

			break;
		case CALL_PHONE:
			// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission.
			intent = new Intent(Intent.ACTION_CALL);

			intent.setData(Uri.parse("tel:" + poi.getPhone()));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onInfoClick(int typeView) {
		// Handles a confirmed dialog. For WRITE_REVIEW, WEB and URL_PHOTO, the stored URL is used
		// when it contains the poi id as text. Example: id 123 with a stored URL containing 123
		// opens at once. Otherwise the code is parked in stateTouch and DetailsLocation fetches
		// fresh URLs by poi id.
		Intent intent = null;

		switch (typeView) {
		case WRITE_REVIEW:
			if (listenerReview) {
				// No null check is made here; listenerReview is only raised after the button
				// confirmed getUrlRW is non-null.
				if (poi.getUrlRW().contains(String.valueOf(poi.getId()))) {
					loadReviewUrl(poi.getUrlRW().toString());
					listenerReview = false;
				} else {
					stateTouch = typeView;

					mAsyncTask = new DetailsLocation()
							.execute(new String[] { String.valueOf(poi.getId()) });
				}

			}

			break;
		case WEB:

			// A stored TripAdvisor URL goes through loadReviewUrl. A replay of WEB in showWebView
			// uses loadWebUrl with the fetched web URL instead.
			if(poi.getUrlTA().contains( String.valueOf(poi.getId()))){
			loadReviewUrl(poi.getUrlTA().toString());
			listenerReview = false;
			}else{
				stateTouch = typeView;

				mAsyncTask = new DetailsLocation()
						.execute(new String[] { String.valueOf(poi.getId()) });
			}

			break;
		case URL_PHOTO:
			// With no photo URL stored, nothing happens.
			if (poi.getUrlPHT() != null) {
				if (poi.getUrlPHT().contains(String.valueOf(poi.getId()))) {
					Intent i = new Intent(getBaseContext(), MyWebView.class);
					i.putExtra("extras_webview_title",
							prefs.getString("poi_photo_btn_gallery", ""));
					i.putExtra("extras_webview_content", poi.getUrlPHT());
					startActivity(i);
				} else {
					stateTouch = typeView;

					mAsyncTask = new DetailsLocation()
							.execute(new String[] { String.valueOf(poi.getId()) });
				}
			}
			break;
		case SEE_REVIEWS:
			// Unlike the other fetches here, the reviews request uses geoId.
			details_loading_reviews.setVisibility(View.VISIBLE);
			mAsyncTask = new DetailsLocation()
					.execute(new String[] { String.valueOf(geoId) });
			break;

		case GO_ROUTE:
			intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?q=" + poi.getLat() + ","
							+ poi.getLng() + " ("
							+ poi.getName() + ")"));
			startActivity(intent);
			break;
		case CALL_PHONE:
			intent = new Intent(Intent.ACTION_CALL);

			intent.setData(Uri.parse("tel:" + poi.getPhone()));
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * OnClick para listener de navegar al url de tripadvisor (Write a review)
	 */
	View.OnClickListener listenerReviewUrl = new View.OnClickListener() {

		// listenerReview is raised before the dialog shows. If the dialog is dismissed without
		// confirming, the flag stays raised.
		public void onClick(View v) {
			if (poi.getUrlRW() != null && poi.getUrlRW().toString().length() > 0) {
				listenerReview = true;
				String title = prefs.getString("alert_roamingTitle",
						getString(R.string.alert_roamingTitle));
				String content = prefs.getString("alert_roamingContent",
						getString(R.string.alert_roamingContent));

				InfoDialogTwoButton dialog = new InfoDialogTwoButton(
						DetailsViewOffline.this, title, content, WRITE_REVIEW);
				dialog.setonInfoDialogClick(DetailsViewOffline.this);
				dialog.show();

			}
		}
	};

	/**
	 * OnClick para listener de navegar al web de tripadvisor para informacion
	 * adicional
	 */
	View.OnClickListener listenerLoadWeb = new View.OnClickListener() {

		// Shared by the footer logo and by each review item that onPostExecute adds.
		public void onClick(View v) {
			if (poi.getUrlTA() != null
					&& poi.getUrlTA().toString().length() > 0) {
				String title = prefs.getString("alert_roamingTitle",
						getString(R.string.alert_roamingTitle));
				String content = prefs.getString("alert_roamingContent",
						getString(R.string.alert_roamingContent));

				InfoDialogTwoButton dialog = new InfoDialogTwoButton(
						DetailsViewOffline.this, title, content, WEB);
				dialog.setonInfoDialogClick(DetailsViewOffline.this);
				dialog.show();
			}
		}
	};

	/**
	 * Carga la url del event con google maps para obtener la ruta
	 * 
	 * @param v
	 *            lugar deseado
	 * @return 
	 */
	public View goMapCategoty(View v) {
		// Asks before handing the route to an external maps app through GO_ROUTE.
		String title = prefs.getString("alert_roamingTitle",
				getString(R.string.alert_roamingTitle));
		String content = prefs.getString("alert_roamingContent",
				getString(R.string.alert_roamingContent));

		InfoDialogTwoButton dialog = new InfoDialogTwoButton(this, title,
				content, GO_ROUTE);
		dialog.setonInfoDialogClick(DetailsViewOffline.this);
		dialog.show();
		return v;
	}

	/**
	 * Carga el mapa con el event seleccionado
	 * 
	 * @param v
	 *            lugar activo
	 */
	public View goMapPoi(View v) {
		// Opens the interactive offline map with the poi's name, city geoId, id and coordinates.
		Intent i = new Intent(getBaseContext(),
				MyMapDetailOffline.class);
		i.putExtra("locationName", poi.getName());
		i.putExtra("locationCityId", poi.getGeoId());
		i.putExtra("poiId", poi.getId());
		i.putExtra("location_lat", poi.getLat());
		i.putExtra("location_lng", poi.getLng());
		startActivity(i);
		return v;
	}

	/**
	 * Obtiene lugares cercanos
	 * 
	 * @param v
	 *            boton seleccionado
	 */
	public void goNearMe(View v) {
		// Instead of starting an activity, returns the choice to the caller and finishes. The
		// pressed button sets category 0, 1 or 2 along with geoId. Any other view sends only
		// previewdetails. A Flurry event and an analytics event are logged first.
		FlurryAgent.logEvent("ta_poi_near");
		t.send(new HitBuilders.EventBuilder().setCategory("Detail_view")
				.setAction("goNearMe").setLabel("ta_poi_near").build());
		Intent i = new Intent();

		if (v.getId() == R.id.details_Attractions_Btn) {
			i.putExtra("category", 0);
			i.putExtra("geoId", geoId);
		} else if (v.getId() == R.id.details_Hotels_Btn) {
			i.putExtra("category", 1);
			i.putExtra("geoId", geoId);
		} else if (v.getId() == R.id.details_restaurant_Bnt) {
			i.putExtra("category", 2);
			i.putExtra("geoId", geoId);
		}
		i.putExtra("previewdetails", true);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Fetches TripAdvisor location details for the id in words[0] off the UI thread. onPreExecute
	 * sets state to EMPTY, and onPostExecute fills the reviews and replays stateTouch.
	 */
	private class DetailsLocation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			state = EMPTY;
			// Only warns here; doInBackground checks the network again and returns null, which
			// onPostExecute logs as an empty response.
			if (!FsUtil.isNetworkAvailable()) {
				Toast.makeText(getBaseContext(), "Red no disponible",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(String... words) {
			String response = null;
			String finalUrl;
			if (!FsUtil.isNetworkAvailable()) {
				response = null;
			} else {
				// The language follows the deployment model and is tested in order: BR or HR gives
				// pt, GB gives en, and anything else gives es. Example: a model containing GB
				// requests the English path with lang=en.
				if (AppMvsTrv.getDeploymentModel().contains("BR")
						|| AppMvsTrv.getDeploymentModel().contains("HR")) {
					finalUrl = "http://api.tripadvisor.com/api/partner/1.0/pt/location/"
							+ words[0]
							+ "?key=YOUR_TRIPADVISOR_API_KEY&lang=pt&currency=USD";
				} else if (AppMvsTrv.getDeploymentModel().contains("GB")) {
					finalUrl = "http://api.tripadvisor.com/api/partner/1.0/en/location/"
							+ words[0]
							+ "?key=YOUR_TRIPADVISOR_API_KEY&lang=en&currency=USD";
				} else {
					finalUrl = "http://api.tripadvisor.com/api/partner/1.0/es/location/"
							+ words[0]
							+ "?key=YOUR_TRIPADVISOR_API_KEY&lang=es&currency=USD";
				}
				FsHttpComms httpHandler = new FsHttpComms();
				// The request is sent as a POST through FsHttpComms, and its response string is
				// returned unchanged.
				response = httpHandler.httpPOST(finalUrl);

			}

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			DetailsTripAdvisor details_decoder=null;
			// Empty responses and the _NOK and _NO_NET markers are only logged; details_decoder
			// stays null, so no pending action is replayed.
			if (response == null || response.equals("")) {
				FsUtil.err(TAG, "ERROR: Respuesta vacia");
			} else if (response.equals("_NOK")) {
				FsUtil.err(TAG, "ERROR: Respuesta _NOK");
			} else if (response.equals("_NO_NET")) {
				FsUtil.err(TAG, "ERROR: Red no detectada");
			} else {
				FsUtil.log(TAG, "JSON: Inicio leer json");
				try {
					JSONObject jsonResp = new JSONObject(response);
					
					details_decoder = new DetailsTripAdvisor(
							jsonResp);
					mAddReviewURL = Uri.parse(details_decoder
							.getWrite_review());

					// Clearing the list and its views first keeps repeated fetches from stacking
					// rows.
					arrayReviews.clear();
					linearbest_list.removeAllViews();
					arrayReviews.addAll(details_decoder.getReviews());

					for (ObjReview review : arrayReviews) {

						ItemContainer newReview = new ItemContainer(
								getBaseContext(), review.getTitle(),
								review.getSummary(), review.getDate(),
								review.getRating());

						// Each review row opens the TripAdvisor web dialog.
						newReview.setOnClickListener(listenerLoadWeb);

						// state becomes LOADED once any review row has been added. Zero reviews
						// leave it EMPTY with an empty list.
						if (arrayReviews != null && arrayReviews.size() > 0) {
							linearbest_list.addView(newReview);
							textViewSeeAll.setText(prefs.getString(
									"poi_detail_hideAll", ""));
							linearbest_list.setVisibility(View.VISIBLE);
							textViewSeeAll.setVisibility(View.VISIBLE);

							state = LOADED;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// If parsing fails, details_decoder may still be null, so no replay happens;
					// the spinner is hidden below in any case.
					details_loading_reviews.setVisibility(View.GONE);
				}
				FsUtil.log(TAG, "JSON: Leido json");
			}
			details_loading_reviews.setVisibility(View.GONE);
			// Opens the write-review URL decoded above; this reads mAddReviewURL, which is only
			// set after a successful decode.
			if (isClikedReview) {
				loadReviewUrl(mAddReviewURL.toString());

			}
			// Without decoded details there is no url to open
			if(stateTouch!=-1 && details_decoder != null)
			{
				showWebView(stateTouch, details_decoder);
				

			}
			// Cleared whether or not it was replayed, so a failed fetch drops the pending action.
			stateTouch=-1;

			super.onPostExecute(response);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// A cancelled AsyncTask skips onPostExecute, so no views change after the stop; onResume
		// restarts the request.
		if ((mAsyncTask != null) && (mAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
			mAsyncTask.cancel(true);
		}
		// Only the render layer is removed and destroyed here; the tile cache survives until
		// setUpMap or onDestroy releases it.
		if (tileRendererLayer != null) {
			if (mMap != null)
				mMap.getLayerManager().getLayers().remove(tileRendererLayer);
			if (tileRendererLayer != null)
				tileRendererLayer.onDestroy();
			tileRendererLayer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the request, tile cache, position model, map view and the cached resource
		// bitmaps that mapsforge keeps.
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
		}
		if (tileCache != null) {
			tileCache.destroy();
		}
		if (mMap != null) {
			mMap.getModel().mapViewPosition.destroy();
			mMap.destroy();
		}
		AndroidResourceBitmap.clearResourceBitmaps();
	}

	/**
	 * Keeps navigation inside the WebView and closes the loading dialog once a page finishes.
	 */
	class MyClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself rather than handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The loader may be absent or already closed, because it is only created when a
			// network is available.
			if (loader != null && loader.isShowing())
				loader.dismiss();
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Marker that records the poi name and address but only reads the tap.
	 */
	public class MyMarker extends Marker {
		@SuppressWarnings("unused")
		private String name;
		@SuppressWarnings("unused")
		private String addr;

		public MyMarker(Context ctx, LatLong latLong, Bitmap bitmap,
				int horizontalOffset, int verticalOffset, String name,
				String addr) {
			super(latLong, bitmap, horizontalOffset, verticalOffset);
			this.name = name;
			this.addr = addr;
		}

		@Override
		public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
			// The tap raises the flag and returns false, so the marker does not consume the event.
			if (!tap) {
				tap = true;
			}

			return false;
		}
	}

	/**
	 * A new dialog is created on each online web load and is dismissed by MyClient.
	 */
	private AlertDialog loader;

	/**
	 * Tracks whether the description is expanded past five lines.
	 */
	boolean isOpen = false;
	/**
	 * Checked by onPostExecute to load mAddReviewURL; loadReviewUrl clears it.
	 */
	private boolean isClikedReview = false;
	/**
	 * -1 means no pending action. Otherwise it holds a dialog code waiting for DetailsLocation to
	 * finish.
	 */
	int stateTouch=-1;

	/**
	 * Raised by MyMarker.onTap and cleared in onResume.
	 */
	boolean tap = false;
}
