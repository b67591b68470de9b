/*
 * Shows a country search screen for roaming tariffs. onCreate parses a tariff JSON string kept in
 * shared preferences into a static list of country/zone pairs, mirrors it as name/type maps, and
 * feeds those maps to an AutoCompleteTextView through AutoCompleteAdapter. Typing runs the
 * adapter's filter, which matches names ignoring accents and case and replaces the shared
 * mFilterList that the adapter's count and rows read from. Picking a suggestion logs the choice to
 * both analytics services and opens RoamingDetailsECNew with the country name and zone. Pressing
 * search or enter on the keyboard only checks whether any country matches, and shows an alert when
 * none does.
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
import com.fs.android.mvstrv.library.classes.Tariff;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingECNew extends Activity implements FsInterfaceData,FsActionBar.OnFsActionBarListener,TextView.OnEditorActionListener,TextWatcher{
	private FsActionBar menuBar;
	private SharedPreferences prefs;
	private	String mActionBarLabel = "";
	private AutoCompleteTextView autoComplete;
	private TextView roamingSearch_title;
	/**
	 * Static, so the parsed countries are shared by every instance of this activity; onCreate
	 * clears and refills it, and the filter reads it on its worker thread, hence the synchronized
	 * blocks on this list.
	 */
	private static ArrayList<ObjCountry> listcountries = new ArrayList<ObjCountry>();
	private AutoCompleteAdapter mAdapterAuto;
	private Tracker t;
	/**
	 * Current suggestion rows, set by the adapter constructor to the full list and replaced by
	 * each filter result; getCount, getView and the item click listener all index into it, so a
	 * clicked position maps to the filtered row rather than to countries.
	 */
	List<? extends Map<String, ?>> mFilterList;
	/**
	 * One name/type map per entry of listcountries, in the same order; this is the adapter's
	 * starting data.
	 */
	private static ArrayList<Map<String, String>> countries = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get tracker.
		t = ((AppMvsTrv) getApplication()).getTracker( AppMvsTrv.TrackerName.APP_TRACKER);
		t.setScreenName("ROAMING_EC");
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_roaming_search_co);
		// Every label shown here and the tariff JSON come from this preferences file, opened in
		// mode 0 (private).
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);
		mActionBarLabel = prefs.getString("main_menu_btn_tarif_title", "");
		menuBar = new FsActionBar(this,findViewById(R.id.menuBarHeader),FsActionBar.MODE_BACK,mActionBarLabel);
		menuBar.setOnFsActionListener(this);
        autoComplete = (AutoCompleteTextView)findViewById(R.id.autoComplete);
        autoComplete.setTypeface(AppMvsTrv.mvsHeadNorm);
        autoComplete.setHint(getResources().getString(R.string.roaming_search_field_hint));
        autoComplete.setOnEditorActionListener(this);
        autoComplete.addTextChangedListener(this);
        roamingSearch_title=(TextView)findViewById(R.id.roamingSearch_title);
        roamingSearch_title.setTypeface(AppMvsTrv.mvsHeadNorm);
        roamingSearch_title.setText(prefs.getString("roaming_search_title", ""));
        
        // Clearing both static lists first stops a re-created activity from appending duplicates
        // to what an earlier instance left behind.
        synchronized (listcountries) {
        listcountries.clear();
        countries.clear();
		// With the empty default, new JSONObject throws; that is caught below and leaves the list
		// empty, so the search then finds nothing.
		String roaming_json = prefs.getString("roaming_json", "");
		try {
			JSONObject json = new JSONObject(roaming_json);
			Tariff tariff = new Tariff(json);
			if (tariff !=null){

				// Each tariff list entry is cast to Tariff.TypeCountries, and every country name
				// in it becomes one ObjCountry whose zone is that entry's integer type as a
				// string, e.g. type 2 with names A and B gives (A,"2") and (B,"2").
				for (int i = 0; i < tariff.getList().size(); i++) {

					ArrayList<String> arrayCountry =((Tariff.TypeCountries) tariff.getList().get(i)).getArrayCountries();
					int type = ((Tariff.TypeCountries) tariff.getList().get(i)).getType(); 
					if (arrayCountry!=null){
						for (int j = 0; j <arrayCountry.size(); j++) { 
							ObjCountry country = new ObjCountry(arrayCountry.get(j),String.valueOf(type));
							listcountries.add(country);

						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        }

		// Copies each country into a map whose keys match both the adapter's from array and the
		// filter's output, so the click handler can read "Name" and "type" from either source.
		for (ObjCountry item : listcountries){
			Map<String, String> country = new HashMap<String, String>();
			country.put("Name", item.getName());
			country.put("type", item.getZone());
			Log.d("TAG", item.getZone());
			countries.add(country);
			Log.d("TAG TABLE HAST", item.getName());
		}
		// Only "Name" is bound to the row's text view; "type" travels along unseen for the click
		// handler.
		mAdapterAuto = new AutoCompleteAdapter(this,countries,R.layout.cell_autocomplete,new String[] {"Name"},new int[] {R.id.txt_autocomplete});
		autoComplete.setAdapter(mAdapterAuto);

		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View arg1, int position,
					long arg3) {
				// position refers to the filtered rows, so reading mFilterList instead of
				// countries gives the entry the user actually saw.
				Map<?, ?> contactMap = (Map<?, ?>)mFilterList.get(position);
				String country = contactMap.get("Name").toString();
				String type = contactMap.get("type").toString();
				autoComplete.setText(country);
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("country", country);
				FlurryAgent.logEvent("tarif_country_search", articleParams);
				t.send(new HitBuilders.EventBuilder().setCategory("ROAMING_EC").setAction("tarif_country_search").setAll(articleParams).build());
				// The zone string is passed under location_id next to the country name.
				Intent intent = new Intent(getBaseContext(), RoamingDetailsECNew.class);
		    	intent.putExtra("country", country);
		    	intent.putExtra("location_id", type);
		    	startActivity(intent);
		    	overridePendingTransition(R.anim.in_animation_right, R.anim.out_animation_left);
			}
		});
	}
	
	@Override
	protected void onPostResume() {
		// Clears the field each time the screen comes back to the foreground, e.g. returning from
		// the details screen, and restores the hint.
		autoComplete.setText("");
		autoComplete.setHint(getString(R.string.roaming_search_field_hint));
		super.onPostResume();
	}
	
	@Override
	public void onFsActionBarBackClick() {
		// Behaves like the system back key, but with a left-to-right slide.
		super.onBackPressed();
		overridePendingTransition(R.anim.in_animation_left,R.anim.out_animation_right);
	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {

	}
	/**
	 * Replaces SimpleAdapter's own filtering. Once a filter has run, rows come from the outer
	 * mFilterList instead of the constructor's data, so getCount and getView must both read that
	 * field.
	 */
	public class AutoCompleteAdapter extends SimpleAdapter implements Filterable {
		public  AutoCompleteAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {

			super(context, data, resource, from, to);
			// Seeds the shared row list with the full data so every country is offered before any
			// text is typed.
			mFilterList = data;
		}


		@Override
		public int getCount() {

			return mFilterList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The parent binds the row from its own data at this position; the text is then
			// overwritten from mFilterList so the row shows the filtered entry.
			View view = super.getView(position, convertView, parent);
			Map<?, ?> contactMap = (Map<?, ?>)mFilterList.get(position);
			TextView txt_country=(TextView)view.findViewById(R.id.txt_autocomplete);
			if (mFilterList!=null){
				for (int i = 0; i < mFilterList.size(); i++) {
					txt_country.setText(contactMap.get("Name").toString());
				
				}
			}

			return view;
		}

		@Override
		public Filter getFilter() {
			Filter contactFilter = new Filter() {
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {

					// A null value keeps the previous rows, while an empty list still replaces
					// them and invalidation tells the view that no data remains.
					if (results.values != null) {
						mFilterList = (List<Map<String, String>>) results.values;
					}

					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Builds fresh maps from listcountries rather than from the current rows, so
					// each query searches the whole list, not the previous result.
					ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();

					synchronized (listcountries) {
					if (constraint != null && listcountries != null) {
						for (int i = 0; i < listcountries.size(); i++) { 
							String mCountry = listcountries.get(i).getName();
							
							// Compare accent-insensitively and case-insensitively
							String mCountryAscii =  Normalizer.normalize(mCountry, Normalizer.Form.NFD)
					                    .replaceAll("[^\\p{ASCII}]","").toLowerCase();
							// NFD splits an accented letter into a base letter plus a combining
							// mark, which the regex removes, so "Perú" becomes "peru" and a query
							// "PER" becomes "per", which matches.
							String constraintAscii = Normalizer.normalize(constraint.toString(), Normalizer.Form.NFD)
					                    .replaceAll("[^\\p{ASCII}]","").toLowerCase();
							
							// Substring match, not prefix; an empty query matches every country.
							if(mCountryAscii.contains(constraintAscii)){
								HashMap<String, String>myFilterCountries = new HashMap<String, String>();
								myFilterCountries.put("Name", listcountries.get(i).getName());
								myFilterCountries.put("type", listcountries.get(i).getZone());
								result.add(myFilterCountries);
							}
						
						}
						
					}

					}
					FilterResults r = new FilterResults();
					r.values = result;
					r.count = result.size();

					return r;

				}
			};

			return contactFilter;
		}

	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Log.d("KEYB", "onEditorAction = "+actionId+" event:");
		boolean handled = false;
		boolean emptyResults = true;
		// Search or a plain enter key (IME_NULL) hides the keyboard and checks the text against
		// all countries with the same normalization as the filter, stopping at the first match.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH)||actionId == EditorInfo.IME_NULL){
		hideKeyboard();
		String textToFind = autoComplete.getText().toString();
		for (int i = 0; i < listcountries.size(); i++) { 
			String mCountry = listcountries.get(i).getName();

			String mCountryAscii =  Normalizer.normalize(mCountry, Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]","").toLowerCase();
			String constraintAscii = Normalizer.normalize(textToFind.toString(), Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]","").toLowerCase();
			
			if(mCountryAscii.contains(constraintAscii)){
			HashMap<String, String> myFilterCountries = new HashMap<String, String>();
			myFilterCountries.put("Name", listcountries.get(i).getName());
			myFilterCountries.put("type", listcountries.get(i).getZone());
			emptyResults = false; 
			break;
			
			}
		} 
		
		// With no match the user gets an alert and the field is reset; with a match nothing more
		// happens here, since details open only from a picked suggestion.
		if (emptyResults){
			AlertAcercaDe dialog = new AlertAcercaDe(this,
					getString(R.string.alert_roaming_empty_title),
					getString(R.string.alert_roaming_empty_body), false);
			dialog.show();
			autoComplete.setText("");
			autoComplete.setHint(getString(R.string.roaming_search_field_hint));
		}
		 
		// True consumes these two actions; any other action returns false and keeps its default
		// handling.
		handled =true;
		}
		return handled;
	}

	void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the field's window token so the soft keyboard opened for it is dismissed.
		imm.hideSoftInputFromWindow(autoComplete.getApplicationWindowToken(), 0);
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { 

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	} 

	@Override
	public void afterTextChanged(Editable s) {
		// Only logs; the suggestion filtering itself is started by AutoCompleteTextView.
		Log.d("TEXT", s.toString());

	}
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics sessions open here and close in onStop, so each visible period of the screen
		// is counted once.
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	/**
	 * A country name with its zone, the zone kept as the string form of the tariff type.
	 */
	static class ObjCountry{ 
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


}
