/*
 * Lets the user browse and search a fixed catalogue of city guides, pick one, and return the
 * choice to the caller as an activity result. Guides are built from parallel in-code arrays whose
 * display names depend on the deployment model and are kept in guidesFace. The list adapter reads
 * guidesFace directly, so each change to it is followed by a sort and notifyDataSetChanged. Search
 * callbacks from the action bar rebuild the whole catalogue and refilter it by accent-insensitive
 * substring. Tapping a row stores it in guideSelected and swaps the list for a detail pane whose
 * buttons open an external app or store page, or confirm through a dialog that ends the activity
 * with RESULT_OK; back returns to the list or cancels.
 */
package com.fs.android.mvstrv.library;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsDbMyCityGuides;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.dialog.DownloadGuideDialog;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GuideExploreActivityBRUKFAKE extends ListActivity implements FsActionBar.OnFsActionBarListener, FsInterfaceData , DownloadGuideDialog.OnDownloadGuide{
	/**
	 * The guide last tapped in the list; buttonTrip, buttonMovistar and onOnDownloadGuideClick all
	 * read it, so they rely on onListItemClick having set it first.
	 */
	private MyGuideFace guideSelected;
	ListView expListView;
	/**
	 * Built over guidesFace itself rather than a copy, so changes to that list appear once
	 * notifyDataSetChanged is called.
	 */
	SearchExpListAdapter listAdapter;
	private static final String TAG = "GUIDE EXPLORE ACTIVITY";
	private static final int EXIT = 3;
	private String mActionBarLabel = "";
	private FsActionBar menuBar;
	/**
	 * Created during construction on the main thread, so runnables posted from onResume run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler();
	public boolean emptyList1 = true;
	public boolean emptyList2 = true;
	private TextView cellGuideTitle_Trip ;
	private TextView cellGuideTitle_Mvs;
	SharedPreferences prefs;
	private RelativeLayout relativeLayout_Trip;
	private RelativeLayout relativeLayout_Mvs;
	private LinearLayout containerSelectedCountry;
	private TextView title_guide_enable;
	/**
	 * container holds the guide list and containerSelectedCountry holds the detail pane; which of
	 * the two is visible tells onBackPressed what screen is showing.
	 */
	private RelativeLayout container;
	
	// lista de guias que se muestra en pantalla
	ArrayList<MyGuideFace> guidesFace = new ArrayList<MyGuideFace>();
	// lista de nombres de ciudades
	ArrayList<String> mNameList = new ArrayList<String>();
	// lista de guias utilizada pa actualizar la lista de guias
	private ArrayList<MyGuideFace> listSearch = new ArrayList<MyGuideFace>();
	/**
	 * Dismissed in onBackPressed whenever it is set.
	 */
	private AlertDialog loader = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guides_explore_activity);
		
		// This preferences file supplies the action bar title, button labels and format patterns
		// used across the screen; MODE_PRIVATE keeps it readable only by this app.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs",
				Context.MODE_PRIVATE);
		
		
		// Launch extras are read only on a fresh start; views, action bar and list are wired
		// every time, including when the activity is restored from saved state.
		if (savedInstanceState == null) {
			Intent bundle = getIntent();
			if (bundle.getExtras() != null) {
				// Keeps the label passed in by the launcher; it stays "" when the intent carries
				// no extras.
				mActionBarLabel = bundle.getExtras().getString("locationPosition");
			}
		}
		setupView();
	}

	/**
	 * Builds the action bar in search mode with the stored title, falling back to "Guias de
	 * ciudades", binds the panes and title views, then fills and attaches the list.
	 */
	protected void setupView() {
		// Set the ActionBar
		menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar), FsActionBar.MODE_SEARCHING, prefs.getString("main_guide_header_title", "Guias de ciudades"), "", 0); 		 		
		menuBar.setOnFsActionListener(this); 
		
		 title_guide_enable = (TextView)findViewById(R.id.title_guide_enable);
		
		container = (RelativeLayout)findViewById(R.id.container);
		containerSelectedCountry = (LinearLayout)findViewById(R.id.containerSelectedCountry);
		relativeLayout_Trip = (RelativeLayout)findViewById(R.id.relativeLayout_Trip);
		relativeLayout_Mvs = (RelativeLayout)findViewById(R.id.relativeLayout_Mvs);
		
		cellGuideTitle_Trip = (TextView)findViewById(R.id.cellGuideTitle_Trip);
		// Both detail titles use the shared normal typeface from AppMvsTrv.
		cellGuideTitle_Trip.setTypeface(AppMvsTrv.mvsTextNorm);
		cellGuideTitle_Mvs = (TextView)findViewById(R.id.cellGuideTitle_Mvs);
		cellGuideTitle_Mvs.setTypeface(AppMvsTrv.mvsTextNorm);
		
		 // Sort guides alphabetically
		Collections.sort(guidesFace, new CustomComparator()); 
		// On a new instance guidesFace is still empty at this point; the next call fills it.
		listAdapter = new SearchExpListAdapter(getApplicationContext(), guidesFace);
		
		// This call has to come after the adapter is created, because saveGuidesOnline ends by
		// calling listAdapter.notifyDataSetChanged; its return value is not needed here because it
		// fills guidesFace in place.
		saveGuidesOnline();
		
		setListAdapter(listAdapter);
	}
	
	/**
	 * Rebuilds the full catalogue into guidesFace and returns a second list that holds the same
	 * guide objects. The arrays are parallel: entry i of id, url and the chosen name array
	 * describe one guide, so adding a city means inserting at the same index in all five arrays.
	 * The loop runs over the name array's length, so id and url must be at least that long.
	 */
	private ArrayList<MyGuideFace> saveGuidesOnline(){
		int id[] = {189530,188590,1177889,60898,30196,293916,187497,187323,30375,304554,60745,188644,274887,312741,35805,150800,294480,312659,189541,295424,186605,186525,293974,189852,187895,34227,187337,28932,189934,294217,56003,298564,298570,45963,189158,186338,32655,187514,187069,293734,255100,34438,187849,155032,298484,187309,55229,304551,60864,60763,34515,190479,187147,294212,60795,150812,52024,274707,303506,187791,60956,60750,60713,298507,294305,303631,60878,294197,187443,308272,255060,294265,293913,293984,298184,155019,154943,187870,190454,28970};
		String url[] = {"com.tripadvisor.android.apps.cityguide.aarhus","com.tripadvisor.android.apps.cityguide.amsterdam","com.tripadvisor.android.apps.cityguide.athens","com.tripadvisor.android.apps.cityguide.atlanta","com.tripadvisor.android.apps.cityguide.austin","com.tripadvisor.android.apps.cityguide.bangkok","com.tripadvisor.android.apps.cityguide.barcelona","com.tripadvisor.android.apps.cityguide.berlin","com.tripadvisor.android.apps.cityguide.birmingham","com.tripadvisor.android.apps.cityguide.mumbai","com.tripadvisor.android.apps.cityguide.boston","com.tripadvisor.android.apps.cityguide.brussels","com.tripadvisor.android.apps.cityguide.budapest","com.tripadvisor.android.apps.cityguide.buenosaires","com.tripadvisor.android.apps.cityguide.chicago","com.tripadvisor.android.apps.cityguide.mexicocity","com.tripadvisor.android.apps.cityguide.panamacity","com.tripadvisor.android.apps.cityguide.capetown","com.tripadvisor.android.apps.cityguide.copenhagen","com.tripadvisor.android.apps.cityguide.dubai","com.tripadvisor.android.apps.cityguide.dublin","com.tripadvisor.android.apps.cityguide.edinburgh","com.tripadvisor.android.apps.cityguide.istanbul","com.tripadvisor.android.apps.cityguide.stockholm","com.tripadvisor.android.apps.cityguide.florence","com.tripadvisor.android.apps.cityguide.fortlauderdale","com.tripadvisor.android.apps.cityguide.frankfurt","com.tripadvisor.android.apps.cityguide.hawaii","com.tripadvisor.android.apps.cityguide.helsinki","com.tripadvisor.android.apps.cityguide.hongkong","com.tripadvisor.android.apps.cityguide.houston","com.tripadvisor.android.apps.cityguide.kyoto","com.tripadvisor.android.apps.cityguide.kualalumpur","com.tripadvisor.android.apps.cityguide.lasvegas","com.tripadvisor.android.apps.cityguide.lisbon","com.tripadvisor.android.apps.cityguide.london","com.tripadvisor.android.apps.cityguide.losangeles","com.tripadvisor.android.apps.cityguide.madrid","com.tripadvisor.android.apps.cityguide.manchester","com.tripadvisor.android.apps.cityguide.marrakech","com.tripadvisor.android.apps.cityguide.melbourne","com.tripadvisor.android.apps.cityguide.miami","com.tripadvisor.android.apps.cityguide.milan","com.tripadvisor.android.apps.cityguide.montreal","com.tripadvisor.android.apps.cityguide.moscow","com.tripadvisor.android.apps.cityguide.munich","com.tripadvisor.android.apps.cityguide.nashville","com.tripadvisor.android.apps.cityguide.newdelhi","com.tripadvisor.android.apps.cityguide.neworleans","com.tripadvisor.android.apps.cityguide.newyorkcity","com.tripadvisor.android.apps.cityguide.orlando","com.tripadvisor.android.apps.cityguide.oslo","com.tripadvisor.android.apps.cityguide.paris","com.tripadvisor.android.apps.cityguide.beijing","com.tripadvisor.android.apps.cityguide.philadelphia","com.tripadvisor.android.apps.cityguide.playadelcarmen","com.tripadvisor.android.apps.cityguide.portland","com.tripadvisor.android.apps.cityguide.prague","com.tripadvisor.android.apps.cityguide.riodejaneiro","com.tripadvisor.android.apps.cityguide.rome","com.tripadvisor.android.apps.cityguide.sanantonio","com.tripadvisor.android.apps.cityguide.sandiego","com.tripadvisor.android.apps.cityguide.sanfrancisco","com.tripadvisor.android.apps.cityguide.stpetersburg","com.tripadvisor.android.apps.cityguide.santiago","com.tripadvisor.android.apps.cityguide.saopaulo","com.tripadvisor.android.apps.cityguide.seattle","com.tripadvisor.android.apps.cityguide.seoul","com.tripadvisor.android.apps.cityguide.seville","com.tripadvisor.android.apps.cityguide.shanghai","com.tripadvisor.android.apps.cityguide.sydney","com.tripadvisor.android.apps.cityguide.singapore","com.tripadvisor.android.apps.cityguide.taipei","com.tripadvisor.android.apps.cityguide.telaviv","com.tripadvisor.android.apps.cityguide.tokyo","com.tripadvisor.android.apps.cityguide.toronto","com.tripadvisor.android.apps.cityguide.vancouver","com.tripadvisor.android.apps.cityguide.venice","com.tripadvisor.android.apps.cityguide.vienna","com.tripadvisor.android.apps.cityguide.washingtondc"};
		String citiesBR[] = {"Aarhus","Amsterdã","Atenas","Atlanta","Austin","Bangkok","Barcelona","Berlim","Birmingham","Bombaim","Boston","Bruxelas","Budapeste","Buenos Aires","Chicago","Cidade do México","Cidade do Panamá","Cidade do Cabo","Copenhagen","Dubai","Dublin","Edimburgo ","Istambul","Estocolmo","Florença","Fort Lauderdale","Frankfurt","Hawaii","Helsinque","Hong Kong","Houston","Kyoto","Kuala Lumpur","Las Vegas","Lisboa","Londres","Los Angeles","Madri","Manchester","Marrakesh","Melbourne","Miami","Milão","Montreal","Moscou","Munique","Nashville","Nova Deli","Nova Orleans","Nova York","Orlando","Oslo","Paris","Pequim (Beijing)","Philadelphia","Playa del Carmen","Portland","Praga","Rio de Janeiro","Roma","San Antonio","San Diego","San Francisco","St. Petersburg","Santiago","São Paulo","Seattle","Seul","Sevilha","Xangai","Sydney","Cingapura","Taipei","Tel Aviv","Tóquio","Toronto","Vancouver","Veneza","Viena","Washington DC."};
		String citiesGB[] = {"Aarhus","Amsterdam","Athens","Atlanta","Austin","Bangkok","Barcelona","Berlin","Birmingham","Bombay","Boston","Brussels","Budapest","Buenos Aires","Chicago","Mexico City","Panama City","Cape Town","Copenhagen","Dubai","Dublin","Edinburgh","Istanbul","Stockholm","Florence","Fort Lauderdale","Frankfurt","Hawaii","Helsinki","Hong Kong","Houston","Kyoto","Kuala Lumpur","Las Vegas","Lisbon","London","Los Angeles","Madrid","Manchester","Marrakech","Melbourne","Miami","Milan","Montreal","Moscow","Munich","Nashville","New Delhi","New Orleans","New York","Orlando","Oslo","Paris","Beijing (Beijing)","Philadelphia","Playa del Carmen","Portland","Prague","Rio de Janeiro","Rome","San Antonio","San Diego","San Francisco","St. Petersburg","Santiago","Sao Paulo","Seattle","Seoul","Seville","Shanghai","Sydney","Singapore","Taipei","Tel Aviv","Tokyo","Toronto","Vancouver","Venice","Vienna","Washington DC."};
		String citiesES[] = {"Aarhus","Ámsterdam","Atenas","Atlanta","Austin","Bangkok","Barcelona","Berlín","Birmingham","Bombay","Boston","Bruselas","Budapest","Buenos Aires","Chicago","Ciudad de México","Ciudad de Panamá","Ciudad del Cabo","Copenhague","Dubái","Dublín","Edimburgo","Estambul","Estocolmo","Florencia","Fort Lauderdale","Frankfurt","Hawái","Helsinki","Hong Kong","Houston","Kioto","Kuala Lumpur","Las Vegas","Lisboa","Londres","Los Ángeles","Madrid","Manchester","Marrakech","Melbourne","Miami","Milán","Montreal","Moscú","Múnich","Nashville","Nueva Delhi","Nueva Orleans","Nueva York","Orlando","Oslo","Paris","Pekín (Beijing)","Filadelfia","Playa del Carmen","Portland","Praga","Rio de Janeiro","Roma","San Antonio","San Diego","San Francisco","San Petersburgo","Santiago","Sao Paulo","Seattle","Seúl","Sevilla","Shanghái","Sídney","Singapur","Taipéi","Tel Aviv","Tokio","Toronto","Vancouver","Venecia","Viena","Washington DC."};

	    // aux outlives the guidesFace.clear() that the search callbacks run right after calling
	    // this method, which is what lets them filter from it.
	    ArrayList<MyGuideFace> aux = new ArrayList<MyGuideFace>();
	    // Clearing first means repeated calls do not duplicate rows.
	    guidesFace.clear();
		
	    // The name set is chosen by substring: a model containing "BR" or "HR" gives the
	    // Portuguese names, otherwise "GB" gives English, and anything else gives Spanish. "BR" is
	    // tested first, so a model containing both gets Portuguese. For example, index 1 yields
	    // "Amsterdã", "Amsterdam" or "Ámsterdam", each paired with id 188590 and the same url.
	    if(AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")){
		    for(int i=0; i < citiesBR.length; i++){
		    	MyGuideFace guide = new MyGuideFace(id[i],citiesBR[i],url[i]);
			    guidesFace.add(guide);
			    aux.add(guide);
		    }
	    } else if(AppMvsTrv.getDeploymentModel().contains("GB")){
	    	for(int i=0; i < citiesGB.length; i++){
		    	MyGuideFace guide = new MyGuideFace(id[i],citiesGB[i],url[i]);
			    guidesFace.add(guide);
			    aux.add(guide);
		    }
	    } else {
	    	for(int i=0; i < citiesES.length; i++){
		    	MyGuideFace guide = new MyGuideFace(id[i],citiesES[i],url[i]);
			    guidesFace.add(guide);
			    aux.add(guide);
		    }
	    }
	    
	    // Sort guides alphabetically
		Collections.sort(guidesFace, new CustomComparator()); 
		// Because the adapter reads guidesFace directly, the list shows the rebuilt content only
		// after this call.
		listAdapter.notifyDataSetChanged();
		
	    return aux;
	}
	
	/**
	 * Back works on two levels: on the list screen it ends the activity with RESULT_CANCELED, and
	 * on the detail pane it returns to the list.
	 */
	@Override
	public void onBackPressed() {
		
		if(loader != null){
			loader.dismiss();
		}
		
		// en la pantalla principal se cierra la actividad; si no, se vuelve al listado
		if(container.getVisibility() == View.VISIBLE){
			// The cancel result carries an empty intent, so the caller gets no resultCityId extra.
			Intent returnIntent = new Intent();
	        setResult(RESULT_CANCELED,returnIntent);
			finish();
		} else {
			// Returning to the list rebuilds the action bar in search mode with the list title,
			// replacing the back-mode bar that shows the city name.
			container.setVisibility(View.VISIBLE);
			containerSelectedCountry.setVisibility(View.GONE);
			// Actualizacion de texto menubar
			menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar), FsActionBar.MODE_SEARCHING, prefs.getString("main_guide_header_title", "Guias de ciudades"), "", 0); 		 		
			menuBar.setOnFsActionListener(this); 
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Custom ActionBar
	 */
	public void onActionBarClick(View view) {
		// Only the back icon and its group react; any other view id is ignored.
		int viewId = view.getId();
		if (viewId == R.id.menuBackIcon || viewId == R.id.menuBackGroup) {
			onBackPressed();
		}
	}
	
	@Override
	public void onFsActionBarBackClick() {
		// Both back routes go through onBackPressed, so they share the same two-level behaviour.
		onBackPressed();
	}

	/**
	 * Filters on every change of the query. A non-empty query rebuilds the catalogue, keeps that
	 * copy in listSearch, empties guidesFace, and adds back each guide whose accent-stripped,
	 * lowercased name contains the accent-stripped, lowercased query. An empty query restores
	 * every guide.
	 */
	@Override
	public void onFsActionBarSearchTextChange(String pQuery) {
		//Obtenemos el valor escrito en el campo de busqueda
		FsUtil.log(TAG, "SearchTextChange = " + pQuery);
		
		// Si hay algo escrito filtramos
		if(pQuery.length() > 0){
			// limpiamos la lista de la busqueda y la rellenamos con todas las guias
			listSearch.clear();
			// The clear() just above empties the previous list object before listSearch is pointed
			// at the fresh one.
			listSearch = saveGuidesOnline();
			//Limpiamos la lista de guias donde se muestran
			guidesFace.clear();
			// Limpiamos el valor introducido para evitar acentos
			String escaped = Normalizer.normalize(pQuery, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			//Recorremos la lista de guias
			for (int i = 0; i < listSearch.size(); i++) {
				// Example: the query "mú" becomes "mu" because NFD splits ú into u plus a
				// combining accent and the non-ASCII filter drops the accent; "Múnich" becomes
				// "munich", which contains "mu", so that guide is kept.
				String cityName = Normalizer.normalize(listSearch.get(i).getCity().toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
				// si coincide alguna ciudad con el valor introducido se muestra
				if (cityName.contains(escaped.toLowerCase())) {
					// These are the same guide objects held in listSearch, so the guideSelected
					// set from this list is one of them.
					guidesFace.add(listSearch.get(i));
					
				}
			}
		} else {
			// With an empty query the full list is rebuilt and the adapter notified inside the
			// call; the sort and notify below then run again on an already sorted list.
			saveGuidesOnline();
		}
		// Ordenamos las guias alfabeticamente
		Collections.sort(guidesFace, new CustomComparator()); 
		// actualizamos el listado de resultaos donde se muestran todos los item guias
		listAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Repeats the filter from onFsActionBarSearchTextChange for the final query; the two bodies
	 * must be kept in step if the matching rule changes.
	 */
	@Override
	public void onFsActionBarSearchTextFinish(String pQuery) {
		//Obtenemos el valor escrito en el campo de busqueda
		if(pQuery.length() > 0){
			listSearch.clear();
			listSearch = saveGuidesOnline();
			//Limpiamos la lista de guias donde se muestran
			guidesFace.clear();
			// Limpiamos el valor introducido para evitar acentos
			String escaped = Normalizer.normalize(pQuery, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			//Recorremos la lista de guias
			for (int i = 0; i < listSearch.size(); i++) {
				// Same normalisation as the change handler: the city name is lowercased before
				// accents are stripped, and the query after.
				String cityName = Normalizer.normalize(listSearch.get(i).getCity().toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
				// si coincide alguna ciudad con el valor introducido se muestra
				if (cityName.contains(escaped.toLowerCase())) {
					guidesFace.add(listSearch.get(i));
				}
			}
		} else {
			// An empty final query brings back the whole catalogue.
			saveGuidesOnline();
		}
		// Ordenamos las guias alfabeticamente
		Collections.sort(guidesFace, new CustomComparator()); 
		// actualizamos el listado de resultaos donde se muestran todos los item guias
		listAdapter.notifyDataSetChanged();
		// Logged after the list has been updated.
		FsUtil.log(TAG, "SearchTextFinish = " + pQuery);
	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
		// Icon clicks are only logged; they change no state.
		FsUtil.log(TAG, "IconClick = " + iconIdentifier);
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
		// Focusing the search field puts the bar back into search mode.
		menuBar.setMode(FsActionBar.MODE_SEARCHING);
	}

	
	/**
	 * Opens the selected guide's package: it launches the package if installed and opens its store
	 * page otherwise. Nothing happens when url is null. guideSelected must already be set.
	 */
	public View buttonTrip(View view) {
		if(guideSelected.getUrl() != null){
			String appName = guideSelected.getUrl();
			// The url array holds Android package names, not web addresses; the same string is
			// used to check installation, build the launch intent and form the store link.
			boolean isAppInstalled = AppMvsTrv.appInstalledOrNot(appName);
			   if(isAppInstalled) {
			       //This intent will help you to launch if the package is already installed
			       Intent LaunchIntent = AppMvsTrv.getContext().getPackageManager()
			           .getLaunchIntentForPackage(appName);
			       startActivity(LaunchIntent);
			   } else {
				   // Application not installed: redirect to play store
				   try {
					    // The market: scheme needs a store app to handle it; when none is present,
					    // ActivityNotFoundException switches to the Google Play web page for the
					    // same package id.
					    startActivity(new Intent(Intent.ACTION_VIEW, 
					              Uri.parse("market://details?id=" + appName)));
					} catch (ActivityNotFoundException anfe) {
					    startActivity(new Intent(Intent.ACTION_VIEW, 
					              Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
					}
			   }
		}
		// Returns the clicked view unchanged.
		return view;
	}
	
	/**
	 * Shows a confirmation dialog for the selected city, using the stored accept and decline
	 * labels (both default to ""). The dialog reports back to onOnDownloadGuideClick because this
	 * activity registers as its listener.
	 */
	public View buttonMovistar(View view) {
		String btnA = prefs.getString("app_accept_action", "");
		String btnB = prefs.getString("app_no_action", "");
		DownloadGuideDialog dialog = new DownloadGuideDialog(this , guideSelected.getCity(), btnA, btnB);
		dialog.setOnDownloadGuide(this);
		dialog.show();
		
		return view;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// guidesFace backs the adapter, so the position maps straight to the tapped guide,
		// including after filtering.
		guideSelected = guidesFace.get(position);
		if(guideSelected != null){
			int guideId = guideSelected.getId();
			// Do we have already stored this location?
			FsDbMyCityGuides mGuide = FsDbMyCityGuides.getItem(guideId);
			
			// Already stored: go back
			if (mGuide != null) {
				// This runs while the list is visible, so onBackPressed finishes with
				// RESULT_CANCELED instead of switching panes.
				onBackPressed();
			} else {
				relativeLayout_Trip.setVisibility(View.VISIBLE);
				
				// The city name fills the format specifier in this stored pattern; with the ""
				// default the title comes out empty.
				String text = prefs.getString("main_guide_btn_get_ta_guide", "");
				
				//TRIPADVISOR
				cellGuideTitle_Trip.setText(String.format(text, guideSelected.getCity()));
				// Title item
				title_guide_enable.setText(prefs.getString("main_guide_results_label", ""));
				// Hide guides list to show option to download
				container.setVisibility(View.GONE);
				// Show layout with option to download the selected guide
				containerSelectedCountry.setVisibility(View.VISIBLE);
				// Change title
				menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar), FsActionBar.MODE_BACK, guideSelected.getCity(), "", 0); 		 		
				// Each new bar instance gets this activity as listener, as in setupView and
				// onBackPressed.
				menuBar.setOnFsActionListener(this); 
			}
		}
		// The superclass call runs in every case, including after onBackPressed has already called
		// finish.
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 *  Comparador de guias
	 */
	// Ordenacion de guias tipo alphabetico
	class CustomComparator implements Comparator<MyGuideFace> {
		/**
		 * Collator.getInstance() follows the default locale and is fetched on every comparison;
		 * Collections.sort is stable, so names the collator treats as equal keep their relative
		 * order.
		 */
		@Override
		public int compare(MyGuideFace o1, MyGuideFace o2) {
			// A locale-aware collator orders accented initials with their plain letters, so
			// "Ámsterdam" sorts next to "Amsterdam" rather than at the end.
			return Collator.getInstance().compare(o1.getCity(), o2.getCity());
		}
	}

	/***************************************************************************************************************
	 * Adaptador para el listado de guias filtrando
	 ***************************************************************************************************************/
	class SearchExpListAdapter extends BaseAdapter implements FsInterfaceData {
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * Kept by reference to the activity's guidesFace, so size and content follow that list.
		 */
		private ArrayList<MyGuideFace> explorerList;

		public SearchExpListAdapter(Context pContext,
				ArrayList<MyGuideFace> pCityNamesList) {
			this.mContext = pContext;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.explorerList = pCityNamesList;
		}

		@Override
		public int getCount() {
			// Tracks guidesFace as it is filtered, so it can be zero when nothing matches.
			return explorerList.size();
		}

		@Override
		public MyGuideFace getItem(int pPosition) {
			return explorerList.get(pPosition);
		}

		@Override
		public long getItemId(int pPosition) {
			// The row id is just the position, so ids change whenever filtering moves rows.
			return pPosition;
		}

		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
			View targetView = pConvertView;
			ViewHolder tempView;

			// Recycled rows bring their ViewHolder in the tag, which skips findViewById; new rows
			// are inflated, given the font once, and tagged.
			if (targetView != null) {
				tempView = (ViewHolder) pConvertView.getTag();
			} else {
				// attachToRoot is false because the ListView adds the row itself.
				targetView = mInflater.inflate(R.layout.cell_item_expandible,
						pParent, false);
				tempView = new ViewHolder();
				tempView.titleViewHolder = (TextView) targetView
						.findViewById(R.id.fieldText);
				tempView.titleViewHolder.setTypeface(AppMvsTrv.mvsTextNorm);
				targetView.setTag(tempView);
			}

			// The text is set on every call, for new and recycled rows alike, so a reused row
			// never keeps the city from its previous position.
			tempView.titleViewHolder.setText(explorerList.get(pPosition)
					.getCity());

			return targetView;
		}

		/**
		 * Caches the row's title view so recycled rows skip the lookup.
		 */
		private class ViewHolder {
			public TextView titleViewHolder;
		}
	}

	/**
	 * Ends the activity with RESULT_OK and the selected guide's id under "resultCityId", using a
	 * slide transition.
	 */
	@Override
	public void onOnDownloadGuideClick() {
		 Intent returnIntent = new Intent();
		 returnIntent.putExtra("resultCityId", guideSelected.getId());
	     setResult(RESULT_OK,returnIntent);
	     overridePendingTransition( R.anim.in_animation_right, R.anim.out_animation_left );
		 finish();
	}	
	
	/**
	 * Posts the keyboard-hiding task first and then calls super; the task runs on the UI thread at
	 * least 300 ms later, after the resume has finished.
	 */
	@Override
	protected void onResume() {

		// Hide the soft keyboard shortly after resuming
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideKeyboard();
			}
			
			private void hideKeyboard() {
				InputMethodManager inputMethodManager = (InputMethodManager) GuideExploreActivityBRUKFAKE.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				View view = GuideExploreActivityBRUKFAKE.this.getCurrentFocus();
				// When nothing has focus, a fresh View stands in so getWindowToken has an object
				// to be called on.
				if (view == null) {
					view = new View(GuideExploreActivityBRUKFAKE.this.getBaseContext());
				}
				// Flag 0 passes no extra conditions for hiding.
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}, 300);

		super.onResume();
	}
}
