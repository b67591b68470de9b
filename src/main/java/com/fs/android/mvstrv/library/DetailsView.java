/*
 * Shows one place's details, passed in as intent extras, and loads that place's photos and reviews
 * from the location API in two AsyncTasks that run one after the other. onCreate reads the extras,
 * and setupView binds the views and fills their labels from SharedPreferences strings. loadImage
 * shows the main photo, and then ReadPhotos starts. When a photos response parses, ReadPhotos
 * fills up to four thumbnails and then starts DetailsLocation, which builds the review rows and
 * sets the write-review URL. mAsyncTask holds whichever task started most recently, so the
 * lifecycle methods can cancel it and start it again. Web pages open in an embedded WebView, and a
 * back press closes that view before it leaves the activity.
 */
package com.fs.android.mvstrv.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fs.android.mvstrv.library.classes.PhotosTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the action bar listener so that FsActionBar back and icon clicks reach
 * onFsActionBarBackClick and onFsActionBarIconClick; the three search callbacks are left empty.
 */
public class DetailsView extends BaseActivity implements FsInterfaceData, FsActionBar.OnFsActionBarListener {
	FsActionBar menuBar;
	private WebView webView;
	private TextView textViewLoading, textPoweredBy, details_address, details_tlf, details_n_reviews, textViewSeeAll, detailsFooter,
			details_Nearby_places_txt;
	private ImageView details_PhotoHide1, details_PhotoHide2, details_PhotoHide3, details_PhotoHide4, details_icon_lupa, dialog_icon,
                    detailsViewPhoto, tripadvisor_footer;
    private Button details_Attractions_Btn, details_Hotels_Btn, details_restaurant_Bnt, btnAddReview;
	private LinearLayout lineardetails_list, details_linear_tlf;
	private RelativeLayout details_relative_ranking, details_linear_address, details_loading_reviews;
	private RatingBar details_ratingBar1;
	/**
	 * Holds the reviews from the latest details response; each successful parse clears the list
	 * and fills it again.
	 */
	private ArrayList<ObjReview> arrayReviews = new ArrayList<ObjReview>();
	private String mActionBarLabel = "";
	private String location_id = "";
	private String mAddres = "";
	private String mTlf = "";
	private String mReviews = "";
	/**
	 * The page that listenerLoadWeb and taps on review rows open; when it is null or empty, those
	 * taps do nothing.
	 */
	private String mWebUrl = "";
	private String urlPhoto;
	private double mLat, mLong;
	private float mRating;
	/**
	 * Parsed from the details response, so it stays null until DetailsLocation succeeds; before
	 * then the write-review button does nothing.
	 */
	private Uri mAddReviewURL;
	/**
	 * Reassigned by onCreate, onResume and ReadPhotos.onPostExecute, so onStop and onDestroy
	 * always cancel the task that started last.
	 */
	private AsyncTask<String, Void, String> mAsyncTask;
	/**
	 * Read when DetailsLocation finishes: if true, the review page opens once its URL is known;
	 * loadReviewUrl resets it to false.
	 */
	private boolean isClikedReview = false;
	private static final String TAG = "DETAIL VIEW";
	/**
	 * Photo URLs from the latest photos response, in response order; the first four fill the
	 * thumbnail views.
	 */
	private ArrayList<String> arrayUrls = new ArrayList<String>();
	SharedPreferences prefs;
	/**
	 * A single listener instance shared by all thumbnail loads, so the fade-in runs only once per
	 * URL.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
	/**
	 * Copy of arrayUrls handed to the carousel screen; it stays null until a photos response
	 * parses.
	 */
	private String[] arrayImages;
	private Tracker t;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen name is set before the app view hit is sent, so the hit is recorded under
		// DETAIL_VIEW.
		t = ((AppMvsTrv) getApplication())
				.getTracker(AppMvsTrv.TrackerName.APP_TRACKER);

		t.setScreenName("DETAIL_VIEW");
		t.send(new HitBuilders.AppViewBuilder().build());
		setContentView(R.layout.details_view);

		Intent intent = getIntent();
		// With no extras, every field keeps its default and setupView is skipped, yet ReadPhotos
		// still starts with an empty location_id.
		if (intent.getExtras() != null) {
			
			location_id = intent.getExtras().getString("location_id");
			mActionBarLabel = intent.getExtras().getString("locationPosition");
			
			mLat = intent.getExtras().getDouble("location_lat");
			mLong = intent.getExtras().getDouble("location_lng");
			mAddres = intent.getExtras().getString("locationAddress");
			mTlf = intent.getExtras().getString("locationTlf");
			mReviews = intent.getExtras().getString("locationNreviews");
			mRating = intent.getExtras().getFloat("detail_rating");
			mWebUrl = intent.getExtras().getString("detail_webUrl");
			
			urlPhoto = intent.getExtras().getString("detail_url_photo");
			// setupView binds every view field, and loadImage plus all later callbacks use those
			// fields.
			setupView();
		}
		// Runs after setupView because it needs detailsViewPhoto and details_icon_lupa to be
		// bound.
		loadImage();
		// Only the photos request starts here; ReadPhotos starts the details request when its own
		// response is valid.
		mAsyncTask = new ReadPhotos().execute(new String[] { location_id });

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a task cancelled by onStop is started again. A cancelled DetailsLocation restarts
		// the details request alone, and any other task restarts ReadPhotos, which chains into
		// details once more.
		if ((mAsyncTask != null) && mAsyncTask.isCancelled()) {
			if (mAsyncTask instanceof DetailsLocation) {
				mAsyncTask = new DetailsLocation().execute(new String[] { location_id });
			} else {
				mAsyncTask = new ReadPhotos().execute(new String[] { location_id });
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	private void loadImage() {

		// A null or empty photo URL hides both the main image and the magnifier icon.
		if ((urlPhoto != null) && (!urlPhoto.equalsIgnoreCase(""))) {
			detailsViewPhoto.setVisibility(View.VISIBLE);
			options = new DisplayImageOptions.Builder().build();
			imageLoader.displayImage(urlPhoto, detailsViewPhoto, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Stops the loader, then sets the bitmap 500 ms later through a post
							// on the image view, so the call runs on the UI thread.
							imageLoader.stop();
							final Bitmap image = loadedImage;
							detailsViewPhoto.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									cargarImagen(image);
								}
							}, 500);


						}
					});

		} else {
			detailsViewPhoto.setVisibility(View.GONE);
			details_icon_lupa.setVisibility(View.GONE);
		}
	}

	void cargarImagen(Bitmap bitmap) {
		detailsViewPhoto.setImageBitmap(bitmap);
	}

	private void setupView() {
		// All visible labels come from this preferences file; a missing key leaves the text empty.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		// Inicializamos los elementos de la Vista
		textViewLoading = (TextView) findViewById(R.id.textViewLoading);
		textViewLoading.setTypeface(AppMvsTrv.mvsTextNorm);
		textViewLoading.setText(prefs.getString("alert_loading", ""));

		details_Attractions_Btn = (Button) findViewById(R.id.details_Attractions_Btn);
		details_Attractions_Btn.setTypeface(AppMvsTrv.mvsTextNorm);
		details_Attractions_Btn.setText(prefs.getString("app_attr_cap_plur",
				""));

		details_Hotels_Btn = (Button) findViewById(R.id.details_Hotels_Btn);
		details_Hotels_Btn.setTypeface(AppMvsTrv.mvsTextNorm);
		details_Hotels_Btn
				.setText(prefs.getString("app_hotel_cap_plur", ""));

		details_restaurant_Bnt = (Button) findViewById(R.id.details_restaurant_Bnt);
		details_restaurant_Bnt.setTypeface(AppMvsTrv.mvsTextNorm);
		details_restaurant_Bnt
				.setText(prefs.getString("app_rest_cap_plur", ""));

		detailsViewPhoto = (ImageView) findViewById(R.id.details_imageView);
		details_icon_lupa = (ImageView) findViewById(R.id.details_icon_lupa);
		details_loading_reviews = (RelativeLayout) findViewById(R.id.details_loading_reviews);
		
		details_relative_ranking = (RelativeLayout) findViewById(R.id.details_relative_ranking);
		// listenerLoadWeb is shared by the ranking row, the dialog icon, the review count and the
		// footer logo, and each opens mWebUrl.
		details_relative_ranking.setOnClickListener(listenerLoadWeb);
		
		dialog_icon = (ImageView) findViewById(R.id.dialog_icon);
		dialog_icon.setOnClickListener(listenerLoadWeb);
		
		menuBar = new FsActionBar(this, findViewById(R.id.detailsHeader),
				FsActionBar.MODE_BACK, mActionBarLabel);
		menuBar.setOnFsActionListener(this);
		details_ratingBar1 = (RatingBar) findViewById(R.id.details_ratingBar1);
		
		webView = (WebView) findViewById(R.id.detailsWebView);
		webView.setClickable(true);
		webView.setFocusableInTouchMode(true);
		// JavaScript is on for every page loaded into this WebView, both the place page and the
		// write-review page.
		webView.getSettings().setJavaScriptEnabled(true);
		
		details_linear_address = (RelativeLayout) findViewById(R.id.details_linear_address);
		// Opens the map screen with the place name, address and coordinates taken from the extras.
		details_linear_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), MapDetailPoi.class);
				i.putExtra("locationName", mActionBarLabel);
				i.putExtra("locationAddress", mAddres);
				i.putExtra("location_lat", mLat);
				i.putExtra("location_lng", mLong);
				startActivity(i);
			}
		});
		details_linear_tlf = (LinearLayout) findViewById(R.id.details_linear_tlf);
		
		details_tlf = (TextView) findViewById(R.id.details_tlf);
		details_tlf.setTypeface(AppMvsTrv.mvsTextNorm);
		details_tlf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the number straight away instead of only opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + mTlf));
				startActivity(intent);
			}
		});
		
		details_address = (TextView) findViewById(R.id.details_address);
		details_address.setTypeface(AppMvsTrv.mvsTextNorm);
		
		textViewSeeAll = (TextView) findViewById(R.id.textViewSeeAll);
		textViewSeeAll.setTypeface(AppMvsTrv.mvsTextNorm);
		// Stays hidden until DetailsLocation adds at least one review row.
		textViewSeeAll.setVisibility(View.GONE);
		textViewSeeAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the review list. If the list is visible, it is hidden and the label
				// reads "see all"; otherwise it is shown and the label reads "hide all".
				if (lineardetails_list.getVisibility() == View.VISIBLE) {
					lineardetails_list.setVisibility(View.GONE);
					textViewSeeAll.setText(prefs.getString("poi_detail_seeAll", ""));
				} else {
					lineardetails_list.setVisibility(View.VISIBLE);
					textViewSeeAll.setText(prefs.getString("poi_detail_hideAll", ""));
				}
				lineardetails_list.invalidate();
			}
		});
		
		details_n_reviews = (TextView) findViewById(R.id.details_n_reviews);
		details_n_reviews.setTypeface(AppMvsTrv.mvsTextNorm);
		details_n_reviews.setOnClickListener(listenerLoadWeb);
				
		lineardetails_list = (LinearLayout) findViewById(R.id.Lineardetails_list);
		
		btnAddReview = (Button) findViewById(R.id.details_WriteView_Btn);
		btnAddReview.setTypeface(AppMvsTrv.mvsTextNorm);
		btnAddReview.setText(prefs.getString("poi_detail_btn_wr_review", ""));
		btnAddReview.setOnClickListener(listenerReviewUrl);		
		
		detailsFooter = (TextView) findViewById(R.id.detailsFooter);
		detailsFooter.setTypeface(AppMvsTrv.mvsTextNorm);
		detailsFooter.setText(prefs.getString("poi_detail_sec_footer_label",
				""));
		
		
		details_Nearby_places_txt = (TextView) findViewById(R.id.details_Nearby_places_txt);
		details_Nearby_places_txt.setTypeface(AppMvsTrv.mvsTextNorm);
		details_Nearby_places_txt.setText(prefs.getString(
				"poi_detail_sec_nearby", ""));
		
		textPoweredBy = (TextView) findViewById(R.id.textPoweredBy);
		textPoweredBy.setTypeface(AppMvsTrv.mvsTextNorm);
		textPoweredBy.setText(prefs.getString("app_powered_by", ""));
		tripadvisor_footer = (ImageView) findViewById(R.id.tripadvisor_footer);
		tripadvisor_footer.setOnClickListener(listenerLoadWeb);

		details_PhotoHide1 = (ImageView) findViewById(R.id.details_PhotoHide1);
		details_PhotoHide2 = (ImageView) findViewById(R.id.details_PhotoHide2);
		details_PhotoHide3 = (ImageView) findViewById(R.id.details_PhotoHide3);
		details_PhotoHide4 = (ImageView) findViewById(R.id.details_PhotoHide4);

		// The phone row only becomes visible here; with an empty number it keeps its layout
		// visibility.
		if(! mTlf.equalsIgnoreCase("")){
			details_linear_tlf.setVisibility(View.VISIBLE);
			details_tlf.setText(mTlf);
		}
		
		if(! mAddres.equalsIgnoreCase("")){
			details_address.setText(mAddres);
		}else{
			details_linear_address.setVisibility(View.GONE);
		}

		// The count picks the singular label only for the exact string "1": "1" gives "1 <review
		// label>", and "12" gives "12 <reviews label>".
		if(! mReviews.equalsIgnoreCase("") ){
			String mReviewsAux;
			if(mReviews.equalsIgnoreCase("1")){
				mReviewsAux = mReviews + " " + prefs.getString("poi_detail_review_label", "");
			}else{
				mReviewsAux = mReviews + " " + prefs.getString("poi_detail_rewiews_label", "");
			}
			
			// The colour resource's int value goes into the font tag as a decimal number.
			details_n_reviews.setText(Html.fromHtml("<font color="
					+ getResources().getColor(R.color.tabbar_green) + ">"
					+ mReviewsAux + "</font>"));
			
		}
		
		details_ratingBar1.setRating(mRating);
		
	}
    /**
     * Opens the carousel with the location id and every photo URL, not just the four shown as
     * thumbnails. It logs the event to Flurry and analytics first, and does nothing when no URLs
     * have loaded.
     */
    View.OnClickListener listenerClickPhoto = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (arrayUrls.size() > 0) {

                FlurryAgent.logEvent("ta_poi_photos");
                t.send(new HitBuilders.EventBuilder().setCategory("Detail_view")
                    .setAction("onClickPhoto").setLabel("ta_poi_photos").build());
                Intent i = new Intent(getApplicationContext(), DetailsCarrouselView.class);
                i.putExtra("location_id", location_id);
                i.putExtra("com.fs.android.mvstrvl.IMAGES", arrayImages);
                DetailsView.this.startActivity(i);
                overridePendingTransition(R.anim.in_animation_right, R.anim.out_animation_left);
            }
        }
    };

	View.OnClickListener listenerReviewUrl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Guards against a details response that has not arrived yet (null) or that gave an
			// empty URL.
			if ((mAddReviewURL != null)
					&& (mAddReviewURL.toString().length() > 0)) {
				loadReviewUrl(mAddReviewURL.toString());
			}
		}
	};
	
	/**
	 * Clears the WebView, loads the URL, installs MyClient and shows the view when the network is
	 * available. Without a network the load is still requested, but the view stays hidden and a
	 * toast appears.
	 */
	protected void loadReviewUrl(String url) {

		// Below API 18 the deprecated clearView is used; from 18 on, loading about:blank clears
		// the old page instead.
		if (Build.VERSION.SDK_INT < 18) {
			webView.clearView();
		} else {
			webView.loadUrl("about:blank");
		}

		webView.loadUrl(url.toString());
		MyClient webViewClient = new MyClient();
		// MyClient is installed right after loadUrl, and it keeps link navigation inside this
		// WebView.
		webView.setWebViewClient(webViewClient);
		if (FsUtil.isNetworkAvailable()) {
			webView.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getBaseContext(),prefs.getString("alert_no_network_title", ""),
					Toast.LENGTH_LONG).show();
		}
		// Clears the pending flag so DetailsLocation does not reopen the review page.
		isClikedReview = false;
	}

	View.OnClickListener listenerLoadWeb = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ((mWebUrl != null)
					&& (mWebUrl.toString().length() > 0)) {
				loadWebUrl(mWebUrl);
			}
		}
	};
	
	/**
	 * Same steps as loadReviewUrl but for the place page, and it leaves isClikedReview unchanged.
	 */
	protected void loadWebUrl(String url) {

		if (Build.VERSION.SDK_INT < 18) {
			webView.clearView();
		} else {
			webView.loadUrl("about:blank");
		}

		webView.loadUrl(url);
		MyClient webViewClient = new MyClient();
		webView.setWebViewClient(webViewClient);
		if (FsUtil.isNetworkAvailable()) {
			webView.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getBaseContext(),prefs.getString("alert_no_network_title", ""),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Logs the event, then opens BestAroundView with the place data and a category index taken
	 * from the clicked button.
	 */
	public void goNearMe(View v) {
		FlurryAgent.logEvent("ta_poi_near");
		t.send(new HitBuilders.EventBuilder().setCategory("Detail_view")
		.setAction("goNearMe").setLabel("ta_poi_near").build());
		Intent i = new Intent(getBaseContext(), BestAroundView.class);
		// Attractions map to category 0, hotels to 1 and restaurants to 2. Any other view id sends
		// no location extras, only previewdetails.
		if (v.getId() == R.id.details_Attractions_Btn) {
				i.putExtra("locationName", mActionBarLabel);
				i.putExtra("locationAddress", mAddres);
				i.putExtra("location_lat", mLat);
				i.putExtra("location_lng", mLong);
				i.putExtra("category", 0);
		} else if (v.getId() == R.id.details_Hotels_Btn) {
			i.putExtra("locationName", mActionBarLabel);
			i.putExtra("locationAddress", mAddres);
			i.putExtra("location_lat", mLat);
			i.putExtra("location_lng", mLong);
			i.putExtra("category", 1);
		} else if (v.getId() == R.id.details_restaurant_Bnt) {
			i.putExtra("locationName", mActionBarLabel);
			i.putExtra("locationAddress", mAddres);
			i.putExtra("location_lat", mLat);
			i.putExtra("location_lng", mLong);
			i.putExtra("category", 2);
		}

		i.putExtra("previewdetails", true);
		startActivity(i);
		overridePendingTransition(R.anim.in_animation_right,
				R.anim.out_animation_left);
	}

    @Override
    public void onFsActionBarBackClick() {
        onBackPressed();

    }

    @Override
    public void onFsActionBarSearchTextChange(String text_search) {

    }

    @Override
    public void onFsActionBarSearchTextFocused() {
    }

    @Override
    public void onFsActionBarSearchTextFinish(String text_search) {
    }

    @Override
    public void onFsActionBarIconClick(int iconMenuClicked) {
        // Only ICON_CLOSE is handled, by acting like back; other icons are ignored.
        switch (iconMenuClicked) {
            case FsActionBar.ICON_CLOSE:
                onBackPressed();
                break;
        }
    }



	public void onActionBarClick(View v) {
		// Closes the screen with the reverse slide only when the back group is clicked.
		if (v.getId() == R.id.menuBackGroup) {
			finish();
			overridePendingTransition(R.anim.in_animation_left,
					R.anim.out_animation_right);
		}
	}

	@Override
	public void onBackPressed() {
		// While a page is shown, the first back press only hides the WebView; the next one leaves
		// the activity with the reverse slide.
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.in_animation_left,
					R.anim.out_animation_right);
		}
	}
	
	@Override
	public void onStop() {
		// mAsyncTask holds whichever task started last, photos or details. Cancelling with true
		// interrupts its background work. onResume starts a cancelled task again.
		if ((mAsyncTask != null) && (mAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
			mAsyncTask.cancel(true);
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Cancels whatever its status; cancelling a task that has finished has no effect.
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
		}
		super.onDestroy();
	}
	

	/**
	 * Page start and finish hooks only call super; the client exists so that link navigation stays
	 * in the WebView.
	 */
	class MyClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Returning false lets the WebView load each link itself rather than handing it to another
		 * app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}
	
	/**
	 * Fetches the place details, then builds the write-review URL and one row per review;
	 * ReadPhotos starts it once its own work is done.
	 */
	private class DetailsLocation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Preguntamos si hay red
			if (!FsUtil.isNetworkAvailable()) {
				// The toast is only a warning; doInBackground checks the network again and returns
				// null when there is none.
				Toast.makeText(getBaseContext(), "Red no disponible", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(String... words) {
			String resp = null;

			// Preguntamos si hay red
			if (!FsUtil.isNetworkAvailable()) {
			} else {

				String url = null;
				// The language comes from the deployment model, and the BR/HR check runs first.
				// For example, "BR" or "HR" gives pt, "GB" gives en, and "ES" gives es, while a
				// model containing both "GB" and "BR" gets pt.
				if (AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")) {
					url = "https://api.tripadvisor.com/api/partner/1.0/pt/location/" + words[0]
							+ "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=pt" + "&currency=USD"; 
				} else if (AppMvsTrv.getDeploymentModel().contains("GB")){
					url = "https://api.tripadvisor.com/api/partner/1.0/en/location/" + words[0]
							+ "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=en" + "&currency=USD";
				}else{
					url = "https://api.tripadvisor.com/api/partner/1.0/es/location/" + words[0]
							+ "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=es" + "&currency=USD";
				}

				FsHttpComms httpHandler = new FsHttpComms();
				// The request goes out as a POST, and the response string is returned unparsed to
				// onPostExecute.
				resp = httpHandler.httpPOST(url);
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String response) {

			// Validamos la respuesta
			if ((response != null) && !response.equals("")) {
				// "_NOK" and "_NO_NET" are treated as failure markers and are only logged; no
				// reviews are built for them.
				if (response.equals("_NOK")) {
					FsUtil.err(TAG, "ERROR: Respuesta _NOK");

				} else {
					if (response.equals("_NO_NET")) {
						FsUtil.err(TAG, "ERROR: Red no detectada");
					} else {
						// Leemos el JSON
						FsUtil.log(TAG, "JSON: Inicio leer json");
						try {
							JSONObject jsonResp = new JSONObject(response);

							DetailsTripAdvisor details_decoder = new DetailsTripAdvisor(jsonResp);
							
							// Reviews and the write-review URL come from one decoder, so both
							// reflect the same response.
							mAddReviewURL = Uri.parse(details_decoder
									.getWrite_review());
							arrayReviews.clear();
							arrayReviews.addAll(details_decoder.getReviews());
							// Review rows open mWebUrl, as listenerLoadWeb does.
							OnClickListener listenerWebUrl = new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if ((mWebUrl != null)
											&& (mWebUrl.toString().length() > 0)) {
										loadWebUrl(mWebUrl);
									}
								}
							};
							// Rows are added to the list in the order the decoder returns the
							// reviews; a parse error stops before any row is added.
							for (ObjReview review : arrayReviews) {
								
								ItemContainer newReview = new ItemContainer(getBaseContext(), review.getTitle(), 
										review.getSummary(), review.getDate(), review.getRating());
								newReview.setOnClickListener(listenerWebUrl);
								
								if((arrayReviews != null) && (arrayReviews.size() > 0)){
									lineardetails_list.addView(newReview);
									textViewSeeAll.setText(prefs.getString("poi_detail_hideAll", ""));
									textViewSeeAll.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						FsUtil.log(TAG, "JSON: Leido json");
					}
				}

			} else {
				// Respuesta vacia
				FsUtil.err(TAG, "ERROR: Respuesta vacia");
			}
			// The reviews loading indicator is hidden on every outcome.
			details_loading_reviews.setVisibility(View.GONE);
			// A pending review request opens only after mAddReviewURL has been set from this
			// response.
			if (isClikedReview) {
				loadReviewUrl(mAddReviewURL.toString());
			}
			super.onPostExecute(response);
		}
	}

    /**
     * Fades in each image URL the first time it loads; later loads of the same URL appear without
     * animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so the record of displayed URLs is shared by every instance in
         * the process and only ever grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A failed load (null bitmap) is not recorded, so a later successful load of that
                // URL still fades in.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

	/**
	 * Fetches the photo list, fills the thumbnails, enables the carousel and then starts
	 * DetailsLocation.
	 */
	private class ReadPhotos extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Preguntamos si hay red
			if (!FsUtil.isNetworkAvailable()) {
				Toast.makeText(getBaseContext(), "Red no disponible", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(String... words) {
			String resp = null;

			// Preguntamos si hay red
			if (!FsUtil.isNetworkAvailable()) {
			} else {

				String url = null;
				// Language selection matches DetailsLocation, but the photos URL sends no lang or
				// currency parameter.
				if (AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")) {
					url = "https://api.tripadvisor.com/api/partner/1.0/pt/location/" + words[0] + "/photos?"
							+ "key=YOUR_TRIPADVISOR_API_KEY"; 
				} else if (AppMvsTrv.getDeploymentModel().contains("GB")){
					url = "https://api.tripadvisor.com/api/partner/1.0/en/location/" + words[0] + "/photos?"
							+ "key=YOUR_TRIPADVISOR_API_KEY";
				}else{
					url = "https://api.tripadvisor.com/api/partner/1.0/es/location/" + words[0] + "/photos?"
							+ "key=YOUR_TRIPADVISOR_API_KEY";
				}

				FsHttpComms httpHandler = new FsHttpComms();
				resp = httpHandler.httpPOST(url);
			}
			return resp;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String response) {

			// Validamos la respuesta
			if ((response != null) && !response.equals("")) {
				if (response.equals("_NOK")) {
					FsUtil.err(TAG, "ERROR: Respuesta _NOK");

				} else {
					if (response.equals("_NO_NET")) {
						FsUtil.err(TAG, "ERROR: Red no detectada");
					} else {
						// Leemos el JSON
						FsUtil.log(TAG, "JSON: Inicio leer json");
						try {
							JSONObject jsonResp = new JSONObject(response);
							// Logs the parsed JSON with an indent of three spaces.
							FsUtil.log(TAG, jsonResp.toString(3));
							PhotosTripAdvisor photo_decoder = new PhotosTripAdvisor(jsonResp);
							arrayUrls.clear();
							arrayUrls.addAll(photo_decoder.getImageUrls());
							
							// These options replace the ones set in loadImage, and they add memory
							// and disk caching and EXIF orientation handling for the thumbnails.
							options = new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.considerExifParams(true)
									
									.build();
							
							// Only indexes 0 to 3 have a thumbnail view. With six URLs, the first
							// four are shown and the last two reach the user only through the
							// carousel.
							for(int i= 0; i<arrayUrls.size();i++){
								switch (i) {
									case 0:	
										imageLoader.displayImage(arrayUrls.get(i),
												details_PhotoHide1,options, animateFirstListener);
										break;
									case 1:
										imageLoader.displayImage(arrayUrls.get(i),
												details_PhotoHide2,options, animateFirstListener);							
										break;
									case 2:
										imageLoader.displayImage(arrayUrls.get(i),
												details_PhotoHide3,options, animateFirstListener);										
										break;
									case 3:
										imageLoader.displayImage(arrayUrls.get(i),
												details_PhotoHide4,options, animateFirstListener);										
										break;
								}
								
							}
							// The array is sized to the list, so toArray fills it and returns that
							// same array.
							arrayImages = new String[arrayUrls.size()];
							arrayImages = arrayUrls.toArray(arrayImages);
							// The main photo opens the carousel only when at least one URL exists;
							// otherwise the magnifier is hidden.
							if(arrayUrls.size() > 0){
								details_icon_lupa.setVisibility(View.VISIBLE);
								detailsViewPhoto.setOnClickListener(listenerClickPhoto);
							}else{
								details_icon_lupa.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						FsUtil.log(TAG, "JSON: Leido json");
						// Starts after a JSON error as well, because the call is outside the try
						// block; an empty, null, _NOK or _NO_NET response never starts the details
						// request.
						mAsyncTask = new DetailsLocation()
								.execute(new String[] { location_id });
						super.onPostExecute(response);
					}
				}

			} else {
				// Respuesta vacia
				FsUtil.err(TAG, "ERROR: Respuesta vacia");
			}
		}
	}

}
