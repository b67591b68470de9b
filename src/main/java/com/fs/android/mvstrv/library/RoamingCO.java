/*
 * A country search screen. onCreate builds a list of country names, each tagged with one of two
 * zone ids, and offers them in an AutoCompleteTextView. The list is served through a SimpleAdapter
 * subclass whose filter matches substrings while ignoring case and accents. Picking a suggestion
 * logs the choice to Flurry and Google Analytics, then opens RoamingDetailsCO with the name and a
 * flag that is true for the RESTO_MUNDO zone. Pressing search or enter checks whether any country
 * matches the typed text and shows an alert if none does. The static lists are rebuilt on each
 * creation, and mFilterList holds the suggestions now shown; the adapter and the click listener
 * both read it.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertAcercaDe;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoamingCO extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener, TextView.OnEditorActionListener, TextWatcher{

	/**
	 * Static, so every instance shares it. onCreate clears and refills it, and the filter reads it
	 * from the Filter worker thread.
	 */
	private static ArrayList<ObjCountry> listcountries = new ArrayList<ObjCountry>();
	/**
	 * The same countries as maps keyed "Name" and "Id" (the zone), the shape SimpleAdapter binds.
	 * It becomes the adapter's initial data.
	 */
	private static ArrayList<Map<String, String>> countries = new ArrayList<Map<String, String>>();

	/**
	 * The two values stored under "Id". Only RESTO_MUNDO sets restOfWorld to true on selection.
	 */
	private final static String ZONE_MOVISTAR = "ZONE_MOVISTAR";
	private final static String RESTO_MUNDO = "RESTO_MUNDO";

	/**
	 * Names are upper case and keep their accents as unicode escapes. Matching strips those
	 * accents, so plain typing still finds them.
	 */
	private String[] movistarCountries = new String[] {"ALBANIA", "ALEMANIA", "ANGUILA", "ANTIGUA Y BARBUDA", "ARABIA SAUDITA",
			"ARGENTINA", "ARUBA", "AUSTRALIA", "AUSTRIA", "BAHR\u00c9IN", "BARBADOS", "B\u00c9LGICA", "BERMUDA",
			"BIELORRUSIA", "BOLIVIA", "BONAIRE Y CURAZAO", "BOTSUANA", "BRASIL", "BULGARIA", "CABO VERDE",
			"CAIM\u00c1N, ISLAS", "CANAD\u00c1", "EE.UU.", "CHAD", "CHILE", "CHINA", "CHIPRE", "COBERTURA A\u00c9REA",
			"COBERTURA MAR\u00cdTIMA", "COSTA DE MARFIL", "COSTA RICA", "DINAMARCA", "DOMINICA", "ECUADOR",
			"EL VATICANO", "EMIRATOS \u00c1RABES UNIDOS", "ESLOVAQUIA", "ESPA\u00d1A", "FINLANDIA", "FRANCIA", "GAMBIA",
			"GHANA", "GIBRALTAR", "GRANADA", "GRECIA", "GUADALUPE", "GUATEMALA", "GUINEA", "GUYANA", "GUYANA FRANCESA",
			"HAIT\u00cd", "HOLANDA", "HONDURAS", "HONG KONG", "HUNGR\u00cdA", "INDIA", "INDONESIA", "IR\u00c1N",
			"IRLANDA", "ISLANDIA", "ISRAEL", "ITALIA", "JAMAICA", "JAP\u00d3N", "JORDANIA", "KENIA", "KUWAIT", "LAOS",
			"LESOTO", "L\u00cdBANO", "LUXEMBURGO", "MACEDONIA", "MALASIA", "MALDIVAS", "MALTA", "MARTINICA",
			"M\u00c9XICO", "MONTSERRAT", "NICARAGUA", "NUEVA ZELANDA", "PALESTINA", "PANAM\u00c1", "PARAGUAY",
			"PER\u00da", "POLONIA", "PORTUGAL", "PUERTO RICO", "QATAR", "REINO UNIDO", "REP. CHECA", "REP. CONGO",
			"REP. DEMOCR\u00c1TICA DEL CONGO", "REP. DOMINICANA", "RUANDA", "RUMANIA", "SALVADOR, EL", "SAMOA",
			"SAN CRIST\u00d3BAL Y NIEVES", "SAN MARINO", "SAN VICENTE Y LAS GRANADILLAS", "SANTA LUC\u00cdA", "SENEGAL",
			"SINGAPUR", "SRI LANKA", "SUD\u00c1FRICA", "SUIZA", "SURINAM", "TAILANDIA", "TAIW\u00c1N",
			"TRINIDAD Y TOBAGO", "TURCAS Y CAICOS, ISLAS", "TURQU\u00cdA", "URUGUAY", "VENEZUELA", "VIETNAM",
			"V\u00cdRGENES BRIT\u00c1NICAS, ISLAS"};
	//Paises del resto del mundo
	private String[] worldCountries = new String[] {"CRUCEROS"};

	private AutoCompleteTextView autoComplete;
	private AutoCompleteAdapter mAdapterAuto;
	
	private SharedPreferences prefs;
	/**
	 * Starts as the full countries list, set in the adapter constructor, and is replaced by each
	 * filter result. Dropdown positions index into this list.
	 */
	List<? extends Map<String, ?>> mFilterList;
	
	private TextView roamingSearch_title;
	
	private FsActionBar menuBar;
	private String mActionBarLabel = "";

	/**
	 * Cleared on every pick, so one selection's zone never carries over to the next.
	 */
	private boolean restOfWorld = false;
	
    // Log info for Google Analytics
    private Tracker t;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Obtain the shared Tracker instance.
	    AppMvsTrv application = (AppMvsTrv) getApplication();
	    // A screen-view hit is sent once per creation, before the layout is set.
	    t = application.getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
	    t.setScreenName("ROAMING_CO");
	    t.send(new HitBuilders.AppViewBuilder().build());
		
		setContentView(R.layout.activity_roaming_search_co);
		
		//Shared prefs
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		
		mActionBarLabel	= prefs.getString("main_menu_btn_tarif_title", "");
		menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_BACK, mActionBarLabel);
		menuBar.setOnFsActionListener(this);
		
		autoComplete = (AutoCompleteTextView)findViewById(R.id.autoComplete);
		autoComplete.setTypeface(AppMvsTrv.mvsHeadNorm);
		autoComplete.setHint(getResources().getString(R.string.roaming_search_field_hint));
		autoComplete.setOnEditorActionListener(this);
		autoComplete.addTextChangedListener(this);
		
		roamingSearch_title = (TextView)findViewById(R.id.roamingSearch_title);
		roamingSearch_title.setTypeface(AppMvsTrv.mvsHeadNorm);
		roamingSearch_title.setText(prefs.getString("roaming_search_title", ""));
		
		int countCountries = 0;
		// Clearing first keeps the static lists from growing with duplicates when the activity is
		// created again.
		listcountries.clear();	
		countries.clear();
		//Obtenemos los paises de Movistar
		for(countCountries = 0; countCountries < movistarCountries.length; countCountries++){
			
			final ObjCountry country = new ObjCountry(movistarCountries[countCountries], ZONE_MOVISTAR);
			
			listcountries.add(country);
		}
		
		//Obtenemos los paises del resto del mundo
		for(countCountries = 0; countCountries < worldCountries.length; countCountries++){
			final ObjCountry country = new ObjCountry(worldCountries[countCountries], RESTO_MUNDO);
			listcountries.add(country);
		}

		// Turns each country object into a map so the adapter can bind "Name" to the row text.
		for (final ObjCountry item : listcountries) {
            final Map<String, String> country = new HashMap<String, String>();
            country.put("Name", item.getName());
            country.put("Id",   item.getZone());
            Log.d("TAG", item.getZone());
            countries.add(country);
            Log.d("TAG TABLE HAST", item.getName());
        }
		
		// Only "Name" is bound, to txt_autocomplete; "Id" rides along for the click listener.
		mAdapterAuto = new AutoCompleteAdapter(this, countries, R.layout.cell_autocomplete, new String[] { "Name" },  new int[] { R.id.txt_autocomplete });
		autoComplete.setAdapter(mAdapterAuto);
		
		// Click en uno de los items del autocomplete
		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View arg1, int position,
					long arg3) {
				restOfWorld = false;
				// The position counts within the current filtered suggestions, which is why
				// mFilterList is read here and not countries.
				Map<String, ?> contactMap = mFilterList.get(position);
				final String country = contactMap.get("Name").toString();
				final String zone = contactMap.get("Id").toString();
				autoComplete.setText(country);
				
				if(zone.equalsIgnoreCase(RESTO_MUNDO)){
					restOfWorld = true;
				}
				
				// One parameter map carries the chosen name to both Flurry and the Analytics
				// event.
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("country", country);
				FlurryAgent.logEvent("tarif_country_search", articleParams);
				 t.send(new HitBuilders.EventBuilder().setCategory("ROAMING_CO").setAction("tarif_country_search").setAll(articleParams).build());
				
				Intent roamingDetailsIntent = new Intent(getBaseContext(), RoamingDetailsCO.class);
				roamingDetailsIntent.putExtra("country", country);
				// Despite its key, "location_id" carries the boolean zone flag, not an id.
				roamingDetailsIntent.putExtra("location_id", restOfWorld);
				startActivity(roamingDetailsIntent);	
				
				RoamingCO.this.overridePendingTransition(R.anim.in_animation_right, R.anim.out_animation_left);
			}
		});
		
	}

	@Override
	protected void onPostResume() {
		// Runs each time the screen comes back, for example returning from the detail screen, so
		// the field starts empty with its hint.
		autoComplete.setText("");
		autoComplete.setHint(getString(R.string.roaming_search_field_hint));
		super.onPostResume();
	}

	@Override
	public void onFsActionBarBackClick() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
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
	public void onFsActionBarIconClick(int identifier) {		
	}

	class ObjCountry {

		private String name;
		private String zone;

		public ObjCountry(String name, String zone) {
			this.name = name;
			this.zone = zone;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getZone() {
			return zone;
		}

		public void setZone(String zone) {
			this.zone = zone;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Log.d("KEYB", "onEditorAction = " + actionId + " event:");
			boolean handled = false;
			boolean search_empty = true;
			
			// IME_NULL is the action id reported for a hardware enter key, so both the keyboard
			// search button and enter run this check.
			if((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL)){

				hideKeyboard();
				
				String search_value = autoComplete.getText().toString();
				
				// Only whether some name matches matters, so the loop stops at the first hit.
				// Empty input matches every name, because contains("") is true, so no alert
				// appears.
				for(int i=0; i < listcountries.size(); i++){

					String mCountry = listcountries.get(i).getName();
					String mCountryAscii = Normalizer
							.normalize(mCountry, Normalizer.Form.NFD)
							.replaceAll("[^\\p{ASCII}]", "").toLowerCase();
					String constraintAscii = Normalizer
							.normalize(search_value.toString(), Normalizer.Form.NFD)
							.replaceAll("[^\\p{ASCII}]", "").toLowerCase();

					if(mCountryAscii.contains(constraintAscii)){

						HashMap<String, String> myFilterCountries = new HashMap<String, String>();

						myFilterCountries.put("Name",listcountries.get(i).getName());
						myFilterCountries.put("Id",listcountries.get(i).getZone());
						
						search_empty = false;
						break;
					}
				}
				
				// With no match the alert is shown and the field is reset to its hint.
				if(search_empty){
					
					AlertAcercaDe dialog = new AlertAcercaDe(RoamingCO.this, getString(R.string.alert_roaming_empty_title), 
							getString(R.string.alert_roaming_empty_body), false);
					dialog.show();
					
					autoComplete.setText("");
					autoComplete.setHint(getString(R.string.roaming_search_field_hint));
				}
				
				// The search or enter action is always consumed, match or not. Other action ids
				// return false and get default handling.
				return true;
			}
			
			return handled;
	}
		
	void hideKeyboard() {   
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(autoComplete.getApplicationWindowToken(), 0);
	}
	public class AutoCompleteAdapter extends SimpleAdapter implements Filterable{

		/**
		 * The given list becomes mFilterList, which getCount and getView read. SimpleAdapter keeps
		 * its own reference to the full list.
		 */
		public AutoCompleteAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			mFilterList = data;
		}

		@Override
		public int getCount() {
			// The size comes from the filtered list, not from SimpleAdapter's data, so the
			// dropdown length follows the filter.
			return mFilterList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// super.getView binds from the full list at this position, then the row text is set
			// from mFilterList. The shown name is therefore the filtered entry.
			View view = super.getView(position, convertView, parent);
			Map<String, ?> contactMap = mFilterList.get(position);		
			TextView  txt_country = (TextView)view.findViewById(R.id.txt_autocomplete);
			
			if(mFilterList != null){		
				for (int i = 0; i < mFilterList.size(); i++) {
					String mCountry = contactMap.get("Name").toString();
					txt_country.setText(mCountry);
				}
			}
			
			return view;
		}
		
		@Override
		public Filter getFilter() {

			return new Filter() {

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {

					if (results.values != null) {
						mFilterList = (List<? extends Map<String, ?>>) results.values;
					}

					// A zero count invalidates the data set so the dropdown closes; otherwise the
					// rows refresh.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					// A null constraint, which Filter passes when filtering is cleared, leaves the
					// result empty.
					ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();

					if(constraint != null){

						if(listcountries != null){

							for(int i=0; i < listcountries.size(); i++){

								String mCountry = listcountries.get(i).getName();
								// NFD splits an accented letter into its base letter plus a
								// combining mark, and the regex drops the mark. For example,
								// "PERÚ" becomes "PERU" and then "peru".
								String mCountryAscii = Normalizer
										.normalize(mCountry, Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "").toLowerCase();
								String constraintAscii = Normalizer
										.normalize(constraint.toString(), Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "").toLowerCase();

								// For example, typing "españa" normalizes to "espana", and
								// "ESPAÑA" also reduces to "espana", so they match.
								if(mCountryAscii.contains(constraintAscii)){

									HashMap<String, String> myFilterCountries = new HashMap<String, String>();

									myFilterCountries.put("Name",listcountries.get(i).getName());
									myFilterCountries.put("Id",listcountries.get(i).getZone());

									result.add(myFilterCountries);
								}
							}
						}
					}

					// performFiltering runs on a worker thread; Filter then hands this result to
					// publishResults on the UI thread.
					FilterResults r = new FilterResults();
					r.values = result;
					r.count = result.size();

					return r;
				}
			};
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.d("TEXT", s.toString());
	}
	
	@Override
    protected void onStart() {
       super.onStart();
       // As on the other roaming screens, Flurry and Analytics tracking follow the visible
       // lifetime, closing again in onStop.
       FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
       GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
       GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
