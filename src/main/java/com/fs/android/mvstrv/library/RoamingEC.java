/*
 * Shows a searchable list of roaming destinations and opens a detail screen for the chosen
 * country. onCreate merges three hard-coded name arrays into the static listcountries, tagging
 * each name with a zone value and, for the first array only, a flag drawable. It then mirrors them
 * as maps in countries for the adapter. AutoCompleteAdapter matches by accent-free, case-free
 * substring and publishes its matches into mFilterList, which the item-click listener reads by
 * position to build the Intent. Pressing search on the keyboard runs the same match over
 * listcountries and shows an alert when nothing matches.
 */
package com.fs.android.mvstrv.library;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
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

public class RoamingEC extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener, TextView.OnEditorActionListener, TextWatcher {
	
	/**
	 * Zone values are stored under the "Id" key of each country map and sent to the detail screen
	 * as "location_id". RESTO_MUNDO tags the second name array, MUNDO_MOVISTAR the third and
	 * ZONE_MOVISTAR the first.
	 */
	private static final String MUNDO_MOVISTAR = "MUNDO_MOVISTAR";
	private static final String RESTO_MUNDO = "RESTO_MUNDO";
	private static final String ZONE_MOVISTAR = "ZONE_MOVISTAR";
	
	private FsActionBar menuBar;
	
	/**
	 * Paired by index with movistarCountries: flags[i] is the flag for movistarCountries[i], so
	 * both arrays hold 20 entries in the same order. A name added without a flag makes onCreate
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private int[] flags = {R.drawable.flag_alemania, R.drawable.flag_argentina, R.drawable.flag_brasil, R.drawable.flag_chile,
							R.drawable.flag_colombia, R.drawable.flag_costarica, R.drawable.flag_elsalvador, R.drawable.flag_eslovaquia,
							R.drawable.flag_espana, R.drawable.flag_eeuu, R.drawable.flag_guatemala, R.drawable.flag_irlanda,
							R.drawable.flag_mexico, R.drawable.flag_nicaragua, R.drawable.flag_panama, R.drawable.flag_peru,
							R.drawable.flag_inglaterra, R.drawable.flag_rep_checa, R.drawable.flag_uruguay, R.drawable.flag_venezuela};
	
	private String[] movistarCountries = {"ALEMANIA", "ARGENTINA", "BRASIL", "CHILE", "COLOMBIA", 
										 "COSTA RICA", "EL SALVADOR", "ESLOVAQUIA", "ESPAÑA", "ESTADOS UNIDOS", 
										 "GUATEMALA", "IRLANDA", "MÉXICO", "NICARAGUA", "PANAMÁ", 
										 "PERÚ", "REINO UNIDO", "REPÚBLICA CHECA", "URUGUAY", "VENEZUELA"};
	
	/**
	 * These countries have no flag; onCreate gives each an icon of -1, which getView treats as
	 * keeping the default icon.
	 */
	private String[] worldCountries = {"AUSTRALIA", "AUSTRIA", "BAHAMAS ", "BÉLGICA", "BULGARIA",
    			   					 "CHINA", "CROACIA", "DINAMARCA", "EGIPTO", "ESTONIA", 
    			   					 "FILIPINAS", "FINLANDIA", "FRANCIA", "GRECIA", "HOLANDA", 
    			   					 "HONG KONG", "HUNGRÍA", "INDIA", "INDONESIA", 
    			   					 "ISLANDIA", "ISRAEL", "ITALIA", "JAPÓN", "JERSEY", 
    			   					 "KOREA", "MALTA", "NUEVA ZELANDA", "POLONIA", "PORTUGAL",
    			   					 "RUMANIA", "RUSIA", "SINGAPUR", "SUDÁFRICA", "SUECIA", 
    								 "SUIZA", "SURINAME", "TAIWÁN", "TURQUÍA", "UZBEKISTÁN"};
	
	/**
	 * Also stored with icon -1, and listed last in the dropdown.
	 */
	private String[] worldMovistar = {"ANGUILLA", "ANTIGUA Y BARBUDA", "ARUBA", "BARBADOS", "BERMUDA", "BOLIVIA", "CANADÁ", "CURACAO",
    						  "DOMINICA", "GRANADA", "GUYANA", "HAITÍ", "HONDURAS", "ISLAS CAIMÁN", "ISLAS TURCAS Y CAICOS",
    						  "JAMAICA", "MARTINICA", "PARAGUAY", "PUERTO RICO", "REPÚBLICA DOMINICANA", "SAMOA", "SAN CRISTÓBAL Y NIEVES",
    						  "SAN VICENTE", "SANTA LUCÍA", "TRINIDAD Y TOBAGO"};
	
	private TextView roamingSearch_title;
	private AutoCompleteTextView autoComplete;
	private SharedPreferences prefs;
	
	private AutoCompleteAdapter mAdapterAuto; 
    /**
     * Rows currently shown in the dropdown. The adapter constructor sets it to the full list and
     * publishResults replaces it with each filter result, so getCount, getView and the click
     * listener all index the same list.
     */
    List<? extends Map<String, ?>> mFilterList;
    
    /**
     * Static, so both lists outlive this activity instance. onCreate clears them before refilling;
     * otherwise each recreation would append a second copy of every country.
     */
    private static ArrayList<ObjCountry> listcountries = new ArrayList<ObjCountry>();
    /**
     * Map form of listcountries with the keys "Name", "Id" (the zone) and "Icon" (the drawable id
     * as a decimal string). Both SimpleAdapter and the filter expect this shape.
     */
    private static ArrayList<Map<String, String>> countries = new ArrayList<Map<String, String>>();
    
    private String mActionBarLabel = "";
    private Tracker tracker;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The screen name is set on the tracker before the view hit is sent, so the hit is
		// recorded under ROAMING_EC.
		tracker = ((AppMvsTrv) getApplication()).getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
		tracker.setScreenName("ROAMING_EC");
        tracker.send(new HitBuilders.AppViewBuilder().build());
		
		setContentView(R.layout.activity_roaming_search_ec);
		
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);
		
		// The header label and the title below come from these shared preferences; a missing key
		// yields an empty string.
		mActionBarLabel = prefs.getString("main_menu_btn_tarif_title", "");
		menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_BACK, mActionBarLabel);
	    menuBar.setOnFsActionListener(this);
	    
	    autoComplete = (AutoCompleteTextView) findViewById(R.id.autoComplete);
	    autoComplete.setTypeface(AppMvsTrv.mvsTextNorm);
	    autoComplete.setHint(getResources().getString(R.string.roaming_search_field_hint));
	    // Keyboard actions go to onEditorAction; the text watcher only logs.
	    autoComplete.setOnEditorActionListener(this);
	    autoComplete.addTextChangedListener(this);
	    
	    roamingSearch_title = (TextView) findViewById(R.id.roamingSearch_title);
	    roamingSearch_title.setTypeface(AppMvsTrv.mvsHeadNorm);
	    roamingSearch_title.setText(prefs.getString("roaming_search_title", ""));
	    
	    // Insertion order is the order of names in the dropdown: flagged countries first, then the
	    // two flagless groups.
	    listcountries.clear();
	    countries.clear();
	    for (int i = 0; i < movistarCountries.length; i++) {
	    	 ObjCountry country = new ObjCountry(movistarCountries[i], ZONE_MOVISTAR, flags[i]);
	         listcountries.add(country);
	    }
	    
	    for (int i=0; i < worldCountries.length; i++) {
	         ObjCountry country = new ObjCountry(worldCountries[i], RESTO_MUNDO, -1);
	         listcountries.add(country);
	    }
	    
	    for (int i=0; i < worldMovistar.length; i++) {
	         ObjCountry country = new ObjCountry(worldMovistar[i], MUNDO_MOVISTAR, -1);
	         listcountries.add(country);
	    }
	    
        // The icon is stored as text because the maps are String-valued; getView parses it back
        // with Integer.parseInt.
        for(ObjCountry item : listcountries )
        {
                Map<String, String> country = new HashMap<String, String>();
                country.put("Name", item.getName());
                country.put("Id", item.getZone());
                country.put("Icon", String.valueOf(item.getIcon()));
                Log.d("TAG", item.getZone());
                countries.add(country);
                Log.d("TAG TABLE HAST", item.getName());
        }
	    
	    // SimpleAdapter binds only "Name"; getView sets the icon itself.
	    mAdapterAuto = new AutoCompleteAdapter(this, countries, 
                R.layout.cell_autocomplete, new String[] {"Name"}, new int[] {R.id.txt_autocomplete} );
	     
	    autoComplete.setAdapter(mAdapterAuto);
	    
	    autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	             
	                // position refers to the filtered list, not to countries. Typing "chi" leaves
	                // CHILE and then CHINA in mFilterList, so tapping the second row yields CHINA.
	                Map<String, ?> contactMap = mFilterList.get(position);
	                String country = contactMap.get("Name").toString();
	                String zone = contactMap.get("Id").toString();
	                // Puts the chosen name in the field; onPostResume clears it again when the
	                // user returns.
	                autoComplete.setText(country);
	                
	                Map<String, String> articleParams = new HashMap<String, String>();
	                articleParams.put("country", country);
	                FlurryAgent.logEvent("tarif_country_search", articleParams);
	                // The same country parameter goes to Flurry and, through setAll, into the
	                // Analytics event.
	                tracker.send(new HitBuilders.EventBuilder().setCategory("ROAMING_EC").setAction("tarif_country_search").setAll(articleParams).build());
	                
	                Intent intent = new Intent(getBaseContext(), RoamingDetailsEC.class);
					
	                // The detail screen receives the displayed name and the zone value under
	                // "country" and "location_id".
	                intent.putExtra("country", country);
	                intent.putExtra("location_id", zone);
					
					startActivity(intent);
					overridePendingTransition(R.anim.in_animation_right, R.anim.out_animation_left);
	        }
	    });
	}
	
	/**
	 * Holds one destination: its display name, its zone value and its flag drawable id, or -1 when
	 * it has no flag.
	 */
	static class ObjCountry {
	    private String name;
	    private String zone;
	    private int icon;
	        
	    public ObjCountry(String name, String zone, int icon) {
	         this.name = name;
	         this.zone = zone;
	         this.icon = icon;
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
		
	    public int getIcon() {
	         return icon;
	    }
	     
	    public void setIcon(int icon) {
	         this.icon = icon;
	    }
	}
	
	/**
	 * Runs after every resume, including a return from the detail screen, so the search always
	 * starts empty with the hint shown.
	 */
	@Override
	protected void onPostResume() {
		autoComplete.setText("");
        autoComplete.setHint(getString(R.string.roaming_search_field_hint));
		super.onPostResume();
	}
	
	@Override
	public void onFsActionBarBackClick() {
		// Back through the action bar uses the reverse of the slide animation played when the
		// details open.
		super.onBackPressed();
    	overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
	}
	
	@Override
	public void onFsActionBarSearchTextChange(String text) {}
	@Override
	public void onFsActionBarSearchTextFocused() {}
	@Override
	public void onFsActionBarSearchTextFinish(String text) {}
	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Log.d("KEYB", "onEditorAction = "+actionId+" event:");
		// IME_NULL covers an Enter key as well as the search action. Any other action returns
		// false, so the system handles it.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            hideKeyboard();
            boolean empty = true;
            String textToFind = autoComplete.getText().toString();
	        // The loop stops at the first name that contains the typed text, because it only needs
	        // to know whether any match exists. An empty field matches the first entry, since
	        // every string contains the empty string, so no alert is shown.
	        for (int i=0; i < listcountries.size(); i++) {
                String mCountry = listcountries.get(i).getName();
	             
                // Compare accent-free, lower-case forms of both strings
                String mCountryAscii = Normalizer.normalize(mCountry, Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                String constraintAscii = Normalizer.normalize(textToFind.toString(), Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                                
                // NFD splits an accented letter into the base letter plus a combining mark, and
                // the regex drops the mark. "MÉXICO" becomes "mexico", so typing "Mexico" or "méx"
                // both match.
                if (mCountryAscii.contains(constraintAscii)) {
                    HashMap<String, String> myFilterCountries = new HashMap<String, String>();
                    myFilterCountries.put("Name", listcountries.get(i).getName());
                    myFilterCountries.put("Id", listcountries.get(i).getZone());
                    myFilterCountries.put("Icon", String.valueOf(listcountries.get(i).getIcon()));
                    empty = false;
                    break;
                }
            }
	        
	        // No country matched: show the alert and reset the field so the hint reappears.
	        if (empty) {
				AlertAcercaDe dialog = new AlertAcercaDe(RoamingEC.this, getString(R.string.alert_roaming_empty_title), 
						                                   getString(R.string.alert_roaming_empty_body), false);
				dialog.show();
				autoComplete.setText("");
		        autoComplete.setHint(getString(R.string.roaming_search_field_hint));
	        }
	        
	        // Returning true consumes the action whether or not a match was found.
	        return true;
        }
		return false;
	}
	
	void hideKeyboard() {       
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the soft keyboard attached to the search field's window.
	    imm.hideSoftInputFromWindow(autoComplete.getApplicationWindowToken(), 0);
	}
	
	/**
	 * Declared as an inner class so it can read listcountries and write the activity's
	 * mFilterList.
	 */
	public class AutoCompleteAdapter extends SimpleAdapter implements Filterable {
	    public AutoCompleteAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
	            String[] from, int[] to) {
	        super(context, data, resource, from, to);
	        mFilterList = data;
	    }
	    
	    @Override
	    public int getCount() {
	        // Counts the filtered rows rather than the full data given to SimpleAdapter, so the
	        // dropdown size follows the last filter result.
	        return mFilterList.size();
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	          // SimpleAdapter binds the view from its own full data at the same position. The text
	          // set below overwrites it with the filtered row, since the two lists differ after
	          // filtering.
	          View view = super.getView(position, convertView, parent);
	          Map<String, ?> contactMap = mFilterList.get(position);

	          TextView txt_country = (TextView) view.findViewById(R.id.txt_autocomplete);
	          ImageView contactPicture = (ImageView) view.findViewById(R.id.image_autocomplete);
	          
	          // The default icon is set first, so a recycled view never keeps a previous row's
	          // flag when this row's icon is -1.
	          contactPicture.setImageResource(R.drawable.btn_roaming_icon_blue);
	          if (mFilterList != null) {
	        	  for (int i = 0; i < mFilterList.size(); i++) {
		        	  txt_country.setText(contactMap.get("Name").toString());
		              int icon = Integer.parseInt(contactMap.get("Icon").toString());
		              if (icon != -1) {
		                  contactPicture.setImageResource(icon);
		              }
			          contactPicture.setVisibility(View.VISIBLE);
	        	  }
	        	  
	          }
	          return view;
	    }

	    @Override
	    public Filter getFilter() {
	        // As with any android.widget.Filter, performFiltering runs on a background thread and
	        // publishResults on the UI thread.
	        Filter filter = new Filter() {
	            @SuppressWarnings("unchecked")
	            @Override
	            protected void publishResults(CharSequence constraint, FilterResults results) {
	             
	                // A null result would keep the previous list; performFiltering here always
	                // returns a list, possibly empty.
	                if (results.values != null) {
	                    mFilterList = (List<? extends Map<String, ?>>) results.values;
	                }
	                
	                // Zero matches invalidates the data set instead of reporting a change.
	                if (results.count > 0) {
	                    notifyDataSetChanged();
	                } else {
	                    notifyDataSetInvalidated();
	                }
	            }

	            @SuppressLint("DefaultLocale")
				@Override
	            protected FilterResults performFiltering(CharSequence constraint) {
	                ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
	             
	                // A null constraint yields an empty list. Unlike the keyboard search, this
	                // collects every match, in listcountries order.
	                if ((constraint != null) && (listcountries != null)) {
	                    for (int i=0; i < listcountries.size(); i++)
	                    {
	                        String mCountry = listcountries.get(i).getName();
	                         
	                        String mCountryAscii = Normalizer.normalize(mCountry, Normalizer.Form.NFD)
	                                .replaceAll("[^\\p{ASCII}]", "").toLowerCase();
	                        String constraintAscii = Normalizer.normalize(constraint.toString(), Normalizer.Form.NFD)
	                                .replaceAll("[^\\p{ASCII}]", "").toLowerCase();
	                                        
	                        if (mCountryAscii.contains(constraintAscii)) {
	                               HashMap<String, String> myFilterCountries = new HashMap<String, String>();
	                               myFilterCountries.put("Name", listcountries.get(i).getName());
	                               myFilterCountries.put("Id", listcountries.get(i).getZone());
	                               myFilterCountries.put("Icon", String.valueOf(listcountries.get(i).getIcon()));
	                               result.add(myFilterCountries);
	                        }
	                    }
	                }
	             
	                FilterResults r = new FilterResults();
	                r.values = result;
	                // The count decides the branch taken in publishResults.
	                r.count = result.size();
	             
	                return r;
	            }
	        };
	        return filter;
	    }
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session and Analytics activity tracking start here and end in onStop,
		// bracketing the time the screen is visible.
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Only logs the new text; AutoCompleteTextView runs the filter through its own text
		// handling.
		Log.d("TEXT", s.toString());
	}
}
