package com.fs.android.mvstrv.library;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fs.android.mvstrv.library.cell.ItemContainer;
import com.fs.android.mvstrv.library.classes.DetailsTripAdvisor;
import com.fs.android.mvstrv.library.classes.ObjReview;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad encargada de mostrar la información de un punto de interés.
 * 	   La información se recoge a traves de la api de tripadvisor, con el id del lugar como referencia.
 * 	   Las páginas de tripadvisor del lugar se cargan en una webview.
 */
public class BestAroundDetailOnline extends FragmentActivity implements
													FsInterfaceData, 
													FsActionBar.OnFsActionBarListener,
													GoogleMap.OnMarkerClickListener,  
													GoogleMap.OnInfoWindowClickListener
														 {

	/**TAG identificador para logs*/
	private static final String TAG = "BEST AROUND VIEW";
	/**ArrayList de objetos de tipo review. Lista de las revisiones*/
	private ArrayList<ObjReview> arrayReviews = new ArrayList<ObjReview>();
	/** Web View donde se cargan las páginas de tripadvisor*/
	private WebView webView;
	/** Boton para añadir una nueva review*/
	private Button btnAddReview;
	/** Texto del pie de la sección de detalles*/
	private TextView detailsFooter;
	/** Texto "powered by" del pie*/
	private TextView textPoweredBy;
	/** Texto con el número de reviews del lugar*/
	private TextView best_around_n_reviews;
	/** Texto con la direccion del lugar*/
	private TextView best_around_address;	
	/** Telefono del lugar*/
	private TextView best_around_tlf;
	/** Icono que abre la web del lugar*/
	private ImageView dialog_icon;
	/** Contiene el ranking del lugar*/
	private RatingBar details_ratingBar1;
	/** Imagen del isotipo de tripadvisor*/
	private ImageView tripadvisor_footer;
	/** Icono para volver atrás*/
	private ImageView menuBackIcon;
	/** Contiene el linear para el telefono*/
	private LinearLayout best_around_linear2;
	/** Contenedor que abre la navegación hasta el lugar*/
	private RelativeLayout best_around_linear1;
	/** Para desplazar/ocultar la lista de los reviews encontrados*/
	private TextView textViewSeeAll;
	/** Contiene el linearLayout con el layout de la celda para cada poi*/
	private LinearLayout lineardetails_list;
	/** Barra de menú con el nombre del lugar*/
	private FsActionBar menuBar;
	/** Contenedor del ranking del lugar*/
	private RelativeLayout best_around_relative_ranking;
	/** Nombre del punto de interes, usado como título*/
	private String mActionBarLabel = "";
	/** Telefono con el que se correponde el punto de interes*/
	private String mTlf = "";
	/** Direccion del punto de interes*/
	private String mAddres = "";
	/** Numero de reviews obtenidas del punto de interes*/
	private int mReviews = 0;
	/** Latitud con la que se correponde el punto de interes*/
	private double mLat;
	/** Longitud con la que se correponde el punto de interes*/
	private double mLong;
	/** Identificador de la localizacion en tripadvisor*/
	private String locationId = "";
	/** Dirección con la que se corresponde el lugar en tripadvisor*/
	private String webUrl = "";
	/** Dirección donde añadir una review del lugar*/
	private Uri mAddReviewURL;
	/** Preferencias con los literales de la app*/
	SharedPreferences prefs;
	/** Loader para obtener los datos del restaurante */
	private AlertDialog loader;
	/** Mapa de google donde se muestra el punto de interes*/
	private GoogleMap mMap;
	/** Boton para hacer zoom*/
	ImageView btnZoomIn,btnZoomOut;
	/** Lista de markers de los puntos de interes*/
	ArrayList<Marker> anotherOverlayItemArray = new ArrayList<Marker>();	
	
	/*------------- CICLO DE VIDA DE LA ACTIVIDAD --------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_around_details);
		Bundle extras = getIntent().getExtras();
		 if(extras !=null)
	     {			
			locationId = extras.getString("location_id");
			mActionBarLabel = extras.getString("locationName");
			mAddres = extras.getString("locationAddress");
			mTlf = extras.getString("locationTlf");
			mReviews = extras.getInt("locationNreviews");
			mLat = extras.getDouble("location_lat");
			mLong = extras.getDouble("location_lng");
			// Assigns prefs and every view field. It must run before the lines below, which use
			// them, and before DetailsLocation starts, whose onPreExecute reads prefs.
			inicializeView();
			new DetailsLocation().execute(locationId);
			
			// The phone row is shown only when a phone number came with the intent. Otherwise it
			// keeps its layout visibility.
			if(mTlf.length()>0){
				best_around_tlf.setText(""+mTlf);
				best_around_linear2.setVisibility(View.VISIBLE);
			}
			best_around_address.setText(mAddres);
			String mReviewsAux = "";
			// Only exactly 1 uses the singular label. Zero and larger counts use the plural, for
			// example 3 gives "3 " followed by the plural label.
			if(mReviews == 1){
				mReviewsAux = String.valueOf(mReviews) + " "+prefs.getString("poi_detail_review_label","");
			}else{
				mReviewsAux = String.valueOf(mReviews) + " "+prefs.getString("poi_detail_rewiews_label","");
			}
			best_around_n_reviews.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.tabbar_green)+">"+mReviewsAux+"</font>"));
	     }
		setUpMapIfNeeded();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}
	
	
	/*------------- MAPA --------------*/
	/**
	 * Configura el mapa
	 * <li>En el caso de que el mapa sea nulo, intentara recuperarlo a traves del identificador R.id.map del fragmento. Si lo consigue llamara al metodo setUpMap();</li>
	 */
	private void setUpMapIfNeeded() {
		// Called from both onCreate and onResume. The null check keeps setUpMap to a single run.
		// If getMap returns null, for example while the map service is not ready, the next
		// onResume tries again.
		if (mMap == null) {
			mMap =  ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
					.getMap();			
			if (mMap != null) {
				setUpMap();
			}
		}
	}
	
	
	/**
	 * Añade al mapa el marker del punto de interes, con su nombre y su direccion
	 */
	private void addMarkersToMap(){
		mMap.addMarker(new MarkerOptions()
				.position(new LatLng(mLat, mLong))
				.title(mActionBarLabel)
				.snippet(mAddres)
				.icon(BitmapDescriptorFactory
	                .fromResource(R.drawable.ic_map_poi_blue)));
	}
	
	
	/**
	 * Configura los botones de zoom e inicializa los markers para mostrarlos en el mapa
	 * <li>Configura los botones de mas y menos zoom</li>
	 * <li>Desactiva los botones nativos para realizar zoom</li>
	 * <li>Centra el mapa en la localización del punto de interes</li>
	 */
	private void setUpMap() {	
		btnZoomIn  = (ImageView) findViewById(R.id.imageBtnZoomIn);
		btnZoomOut  = (ImageView) findViewById(R.id.imageBtnZoomOut);
		btnZoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.animateCamera(CameraUpdateFactory.zoomIn());	
				// The zoom is read right after the animation starts, so the logged value can be
				// the zoom before the change.
				Log.d(TAG, "ZOOM: "+String.valueOf(mMap.getCameraPosition().zoom));
			}
		});
		
		btnZoomOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMap.animateCamera(CameraUpdateFactory.zoomOut());	
				Log.d(TAG, "ZOOM: "+String.valueOf(mMap.getCameraPosition().zoom));
			}
		});
		// Desactivamos el control de zoom de google play
		mMap.getUiSettings().setZoomControlsEnabled(false);
		addMarkersToMap();
		// Adaptador propio para la ventana de información del marker
		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		// Listeners
		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		
		// Para hacer zoom una vez se haya pintado el mapa la primera vez
		final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
		if (mapView.getViewTreeObserver().isAlive()) {
		    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		        @SuppressWarnings("deprecation")
		        @SuppressLint("NewApi")
		        // We check which build version we are using.
		        @Override
		        public void onGlobalLayout() {
		            // removeOnGlobalLayoutListener exists only from API 16. Older devices need the
		            // deprecated removeGlobalOnLayoutListener.
		            if (Build.VERSION.SDK_INT < 16) {
		                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		            } else {
		                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		            }
		            // Runs once, on the first layout pass, when the map view has its size. The
		            // listener removes itself first so that later layouts do not re-centre the
		            // camera after the user has panned or zoomed. The map is centred on the point
		            // at zoom level 14.
		            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLong) , 14.0f) );
		        }
		    });
		}
	}
	
	
	/*------------- VISTAS --------------*/
	/**
	 * Inicializa todas las vistas necesarias 
	 * <li>Recupera cada vista a inicializar</li>
	 * <li>Carga los labels correspondientes a sus literales</li>
	 * <li>Configura los diferentes listener para personalizar la vista</li>
	 */
	private void inicializeView() {
		// Every visible text comes from these preferences, so a missing key shows as empty text.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", MODE_PRIVATE);
		//WEBVIEW referente a BUSCADOR DE TRIPADVISOR
		webView = (WebView) this.findViewById(R.id.bestWebView);
		webView.setClickable(true); 
		webView.setFocusableInTouchMode(true);
		// JavaScript is enabled for the pages loaded by loadWebUrl and loadReviewUrl.
		webView.getSettings().setJavaScriptEnabled(true);
		/** referente al layout del ranking emitido por tripadvisor */
		details_ratingBar1 = (RatingBar) findViewById(R.id.details_ratingBar1);
		details_ratingBar1.setOnClickListener(listenerLoadWeb);

		/** referente al layout del telefono y a n_reviews*/
		best_around_linear2= (LinearLayout) findViewById(R.id.best_around_linear2);
		best_around_n_reviews = (TextView) findViewById(R.id.best_around_n_reviews);
		best_around_n_reviews.setTypeface(AppMvsTrv.mvsTextNorm);
		best_around_n_reviews.setOnClickListener(listenerLoadWeb);
		
		best_around_address= (TextView) findViewById(R.id.best_around_address);
		best_around_address.setTypeface(AppMvsTrv.mvsTextNorm);
		//TITLE_BAR--------------------------------------
		menuBackIcon= (ImageView) findViewById(R.id.menuBackIcon);
		menuBackIcon.setVisibility(View.VISIBLE);

		menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_BACK, mActionBarLabel);
		menuBar.setOnFsActionListener(this);
		best_around_relative_ranking = (RelativeLayout) findViewById(R.id.best_around_relative_ranking);
		best_around_relative_ranking.setOnClickListener(listenerLoadWeb);
		
		best_around_tlf = (TextView) findViewById(R.id.best_around_tlf);
		best_around_tlf.setTypeface(AppMvsTrv.mvsTextNorm);
		
		best_around_tlf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				 // ACTION_CALL starts the call at once, without the dialer, and requires the
				 // CALL_PHONE permission.
				 Intent callIntent = new Intent(Intent.ACTION_CALL);
			     callIntent.setData(Uri.parse("tel:"+mTlf));
			     startActivity(callIntent);
			}
		});
		
		best_around_linear1 = (RelativeLayout) findViewById(R.id.best_around_linear1);
		best_around_linear1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The query carries the coordinates and the name in parentheses as the pin label,
				// for example lat 40.4, lng -3.7 and name "Museo" give "geo:0,0?q=40.4,-3.7
				// (Museo)".
				Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, 
				        Uri.parse("geo:0,0?q="+mLat+","+mLong+" ("+mActionBarLabel+")"));
				startActivity(navigation);
				
			}
		});
								
		textViewSeeAll = (TextView) findViewById(R.id.textViewSeeAll);		
		textViewSeeAll.setTypeface(AppMvsTrv.mvsTextNorm);
		textViewSeeAll.setVisibility(View.GONE);
		textViewSeeAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Toggles the review list. The label names the action the next tap performs.
				if(lineardetails_list.getVisibility()==View.VISIBLE){
					lineardetails_list.setVisibility(View.GONE);
					textViewSeeAll.setText(prefs.getString("poi_detail_seeAll", ""));
				}else{
					lineardetails_list.setVisibility(View.VISIBLE);
					textViewSeeAll.setText(prefs.getString("poi_detail_hideAll", ""));
				}
				lineardetails_list.invalidate();
			}
		});
		
		lineardetails_list = (LinearLayout) findViewById(R.id.Linearbest_list);
		btnAddReview = (Button) findViewById(R.id.best_WriteView_Btn);
		btnAddReview.setTypeface(AppMvsTrv.mvsTextNorm);
		btnAddReview.setText(prefs.getString("poi_detail_btn_wr_review",""));
		btnAddReview.setOnClickListener(listenerReviewUrl);
		detailsFooter = (TextView) findViewById(R.id.detailsFooter);
		detailsFooter.setTypeface(AppMvsTrv.mvsTextNorm);
		detailsFooter.setText(prefs.getString("poi_detail_sec_footer_label", ""));
		textPoweredBy = (TextView) findViewById(R.id.textPoweredBy);
		textPoweredBy.setTypeface(AppMvsTrv.mvsTextNorm);
		textPoweredBy.setText(prefs.getString("app_powered_by", ""));
		dialog_icon = (ImageView) findViewById(R.id.dialog_icon);
		dialog_icon.setOnClickListener(listenerLoadWeb);
		tripadvisor_footer= (ImageView) findViewById(R.id.tripadvisor_footer);
		tripadvisor_footer.setOnClickListener(listenerLoadWeb);
	}
	
	/*------------- GESTIÓN DE VISTAS --------------*/
	/** 
	 * Lanza la webview con el contenido de la url proporcionada
	 * <li>Evalua la versión del SDK para matar la web vieja</li>
	 * <li>Configura la nueva web con la nueva url a mostrar</li>
	 * <li>Si existe conexión a la red muestra el loader</li>
	 * <li>Si no existe conexión muestra un mensaje informando</li>
	 * @param url La url a la que dirigir el WebView
	 */
	protected void loadReviewUrl(String url) {
		// clearView is deprecated from API 18. Loading about:blank there removes the old page
		// before the new URL loads.
		if (android.os.Build.VERSION.SDK_INT < 18) { 
		    webView.clearView(); 
		} else {
		    webView.loadUrl("about:blank"); 
		}
		
		webView.loadUrl(url.toString());			
		final MyClient webViewClient = new MyClient();
		webView.setWebViewClient(webViewClient);
		// The loader is shown only when a network is available. MyClient.onPageFinished dismisses
		// it. Without a network the load is still issued, but the view is not made visible.
		if (FsUtil.isNetworkAvailable()) {			
			loader = new AlertDialog(this, prefs.getString("alert_loading", ""));
			loader.setCancelable(true);
			loader.show();	
			webView.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getBaseContext(), prefs.getString("alert_no_network_title", ""), Toast.LENGTH_LONG).show();
		}
	}

	
	
	/**
	 * Lanza la webview con el contenido de la url proporcionada
	 * <li>Evalua la versión del SDK para matar la web vieja</li>
	 * <li>Configura la nueva web con la nueva url a mostrar</li>
	 * <li>Si existe conexión a la red muestra el loader</li>
	 * <li>Si no existe conexión muestra un mensaje informando</li>
	 * @param url La url a la que dirigir el WebView
	 */
	protected void loadWebUrl(String url) {
		
		// Same old-page removal as in loadReviewUrl.
		if (android.os.Build.VERSION.SDK_INT < 18) { 
		    webView.clearView(); 
		} else {
		    webView.loadUrl("about:blank"); 
		}
		
		webView.loadUrl(url);			
		final MyClient webViewClient = new MyClient();
		webView.setWebViewClient(webViewClient);
		if (FsUtil.isNetworkAvailable()) {			
			loader = new AlertDialog(this, prefs.getString("alert_loading", ""));
			loader.setCancelable(true);
			loader.show();	
			webView.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getBaseContext(), prefs.getString("alert_no_network_title", ""), Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	
	
	/*------------- LISTENERS --------------*/
	/** 
	 * Evento onClick para cargar la nueva dirección donde poder añadir reviews
	 */
	View.OnClickListener listenerReviewUrl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Stays inert until DetailsLocation has read the write-review address.
			if(mAddReviewURL != null && mAddReviewURL.toString().length()>0){
				loadReviewUrl(mAddReviewURL.toString());
			}
			
		}
	};
	
	/** 
	 * Evento onClick para cargar la web del lugar en tripadvisor
	 */
	View.OnClickListener listenerLoadWeb = new View.OnClickListener() {

		@Override
		public void onClick(View v) {		
			if(webUrl != null && webUrl.toString().length()>0){
				loadWebUrl(webUrl);
			}			
		}
	};
	
	/*-------------MENU_BAR --------------*/
	@Override
	public void onFsActionBarBackClick() {
		// The header back icon follows the same path as the system back key, so it also closes an
		// open WebView first.
		onBackPressed();
	}

	/**
	 * The other action bar events are ignored on this screen.
	 */
	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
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

	
	/**
	 * Obtiene todos los datos del restaurante correspondiente asi como sus comentarios y url donde revisarlo
	 * <li>Si existe conexión, prepara el loader</li>
	 * <li>Si no existe conexión muestra un mensaje informativo</li>
	 * <li>Crea la URL de donde se recogerán los datos</li>
	 * <li>Se conecta a dicha URL para recoger el JSON</li>
	 * <li>Lee el JSON obtenido</li>
	 * <li>Configura el listener de los comentarios</li>
	 */
	private class DetailsLocation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset so that, when there is no network, onPostExecute finds no dialog from an
			// earlier load to dismiss.
			loader = null;
			if (FsUtil.isNetworkAvailable()) {
				loader = new AlertDialog(BestAroundDetailOnline.this, prefs.getString("alert_explorando", ""));
				loader.show();
			} else {
				Toast.makeText(getBaseContext(), "Red no disponible", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(String... words) {
			
			String resultado = null;
			if (FsUtil.isNetworkAvailable()) {
			String urlAdd="";
			
			// The language segment and lang parameter follow the deployment model: "BR" or "HR"
			// gives pt, "GB" gives en, and anything else gives es. The currency is always USD.
			// words[0] is the location id passed to execute.
			if(AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")){
				urlAdd = "https://api.tripadvisor.com/api/partner/1.0/"+"pt"+"/location/"+words[0]+"?key=YOUR_TRIPADVISOR_API_KEY&lang="+"pt"+"&"+"currency=USD";
			}else if(AppMvsTrv.getDeploymentModel().contains("GB")){
				urlAdd = "https://api.tripadvisor.com/api/partner/1.0/"+"en"+"/location/"+words[0]+"?key=YOUR_TRIPADVISOR_API_KEY&lang="+"en"+"&"+"currency=USD";
			}else{
				urlAdd = "https://api.tripadvisor.com/api/partner/1.0/"+"es"+"/location/"+words[0]+"?key=YOUR_TRIPADVISOR_API_KEY&lang="+"es"+"&"+"currency=USD";
			}
				FsHttpComms httpHandler = new FsHttpComms();
				resultado = httpHandler.httpPOST(urlAdd);
				return resultado;
			} else {
				// With no network the result is null, and onPostExecute logs it as an empty
				// response.
				return resultado;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// null and "" count as an empty response. "_NOK" and "_NO_NET" are error results and
			// are never parsed as JSON. In every case the loader is dismissed below.
			if (!(result == null) && !(result.equals(""))) {
				if (result.equals("_NOK")) {
					FsUtil.err(TAG, "ERROR: Respuesta _NOK");
				} else {
					if (result.equals("_NO_NET")) {
						FsUtil.err(TAG, "ERROR: Red no detectada");
					} else {
						FsUtil.log(TAG, "JSON: Inicio leer json");
						try {
							FsUtil.log(TAG, result);
							JSONObject jsonResp = new JSONObject(result);
							
							DetailsTripAdvisor details_decoder = new
							DetailsTripAdvisor(jsonResp);
							//Obtenemos web url del objeto
							webUrl = details_decoder.getWebUrl();
							//Obtenemos las reviews del objeto
							arrayReviews.clear();
							arrayReviews.addAll(details_decoder.getReviews());
							// Definimos el listener de la review							
							View.OnClickListener listenerWebUrl = new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if(webUrl != null && webUrl.toString().length()>0){
										loadWebUrl(webUrl);
									}
								}
							};
							
							 // Each review becomes a row in lineardetails_list. Rows are appended,
							 // not replaced, so they rely on this task running once per onCreate.
							 // The list starts visible, so the toggle shows the "hide" label.
							 for(ObjReview review : arrayReviews){	
								 
								ItemContainer newReview = new ItemContainer(
							         getBaseContext(), review.getTitle(),
							         review.getSummary(), review.getDate(),
							         review.getRating());						
								// Tapping a row opens the place's page, not the single review.
								newReview.setOnClickListener(listenerWebUrl);
				
								if(arrayReviews!= null && arrayReviews.size()>0){
									lineardetails_list.addView(newReview);
									textViewSeeAll.setText(prefs.getString("poi_detail_hideAll", ""));
									textViewSeeAll.setVisibility(View.VISIBLE);
								
								}
							}
							
								// Obtenemos review url
								mAddReviewURL = Uri.parse(details_decoder.getWrite_review());
								if(mAddReviewURL != null && mAddReviewURL.toString().length()>0){
									mAddReviewURL.toString();
								}
									details_ratingBar1.setRating(details_decoder.getRating());
	
									// The rows already hold their own title, summary, date and
									// rating, so the list is no longer needed once they are built.
									arrayReviews.clear();
							} catch (JSONException e) {
								// On a parse error, fields not yet assigned keep their previous
								// values: webUrl stays "" and mAddReviewURL stays null on the
								// first run.
								e.printStackTrace();
							}
							FsUtil.log(TAG, "JSON: Leido json");
						}
					}
				} else {
					FsUtil.err(TAG, "ERROR: Respuesta vacia");
				}
				if (loader != null) {
					loader.dismiss();
				}
				Log.d(TAG, "muere onpost: ");
				super.onPostExecute(result);
			}
		}

	
		
		/*-------------MAPA --------------*/
		@Override
		public boolean onMarkerClick(Marker arg0) {
			// Returning true consumes the tap. The map then neither moves the camera to the marker
			// nor opens its info window.
			return true;
		}
		
		@Override
		public void onInfoWindowClick(Marker arg0) {
		
		}
	// BUTTON BACK --------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// The first back press only hides the WebView. The activity closes, with its slide
		// animation, only when no page is showing.
		if(webView.getVisibility()== View.VISIBLE){
			webView.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
			overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);	
		}
	}
	
	/*-------------CLASE EN EL ATOM --------------*/
	/**
	 * Adaptador de la ventana de información del marker
	 * <li>Muestra el título del punto de interes</li>
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	    
	    private final View mContents;

	    private final View mWindow;
	    
	    CustomInfoWindowAdapter() {
	        mWindow = getLayoutInflater().inflate(R.layout.cell_map_poi_info, null);
	        mContents = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
	    }
	    /**
	     * This always returns a view, so the map uses it as the whole window and never calls
	     * getInfoContents. Both views are inflated once and reused for every marker, so render
	     * must overwrite every field it shows.
	     */
	    @Override
	    public View getInfoWindow(Marker marker) {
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
	        TextView titleUi = ((TextView) view.findViewById(R.id.poiTitle));
	        // A marker with no title shows empty text instead of keeping the title of the previous
	        // marker rendered into the shared view.
	        if (title != null) {
	            titleUi.setText(title);
	        } else {
	            titleUi.setText("");
	        }
	        
	    }
	}
	
	//METODOS PARA LA WEBVIEW-----------------------------------------------------------
	/**
	 * WebViewClient para la rederización del contenido recogido en una webview
	 * <li> Quita el loader una vez la página ha sido cargada</li>
	 */
	class MyClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps link navigation inside this WebView instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The check guards against the case where no loader exists, and against a second
			// onPageFinished after the dialog has been closed.
			if (loader != null && loader.isShowing()) {
				loader.dismiss();
			}			
			super.onPageFinished(view, url);
		}

	}


}
