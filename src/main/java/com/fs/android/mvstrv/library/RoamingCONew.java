/*
 * Lets the user search a list of roaming countries and opens a detail screen for the chosen one.
 * onCreate reads the "roaming_json" preference and parses it with Tariff into the static
 * listcountries, one ObjCountry per country, tagged with its group's type. It then copies that
 * list into the static countries maps that back the AutoCompleteAdapter. Typing filters
 * listcountries on a background thread, and the results replace mFilterList, which both the
 * dropdown and the item-click handler read. Pressing search or enter only checks that some country
 * matches; if none does, it shows a dialog and clears the field.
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

public class RoamingCONew extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener, TextView.OnEditorActionListener, TextWatcher{

    private FsActionBar menuBar;
    private AutoCompleteTextView autoComplete;
    private SharedPreferences prefs;
    private String mActionBarLabel= "";
    private TextView roamingSearch_title;

    /**
     * Static, so these lists are shared by every instance of this screen and are cleared and
     * refilled on each onCreate. listcountries is what filtering and the keyboard search scan.
     * countries holds the unfiltered rows given to the adapter.
     */
    private static ArrayList<ObjCountry> listcountries = new ArrayList<ObjCountry>();
    private static ArrayList<Map<String, String>> countries = new ArrayList<Map<String, String>>();
    private AutoCompleteAdapter mAdapterAuto;

    /**
     * Rows currently shown in the dropdown: first the full countries list, and after each filter
     * pass the matching subset. Dropdown positions index into this list.
     */
    List<? extends Map<String, ?>> mFilterList;

    private Tracker t;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Tracker Google Analytics
        t = ((AppMvsTrv)getApplication()).getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
        t.setScreenName("ROAMING_CO");
        t.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.activity_roaming_search_co);

        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
        mActionBarLabel = prefs.getString("main_menu_btn_tarif_title", "");

        menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_BACK, mActionBarLabel);
        menuBar.setOnFsActionListener(this);

        //Setting AutoCompleteTextView
        autoComplete = (AutoCompleteTextView) findViewById(R.id.autoComplete);
        autoComplete.setTypeface(AppMvsTrv.mvsHeadNorm);
        autoComplete.setHint(getResources().getString(R.string.roaming_search_field_hint));

        autoComplete.setOnEditorActionListener(this);

        autoComplete.addTextChangedListener(this);

        roamingSearch_title = (TextView) findViewById(R.id.roamingSearch_title);
        roamingSearch_title.setTypeface(AppMvsTrv.mvsHeadNorm);
        roamingSearch_title.setText(prefs.getString("roaming_search_title",""));

        // Locks on listcountries because performFiltering reads the same list from a filter worker
        // thread while it is being cleared and refilled here.
        synchronized (listcountries) {
        listcountries.clear();
        countries.clear();

        // With no stored JSON the default is an empty string, which the JSONObject constructor
        // rejects with a JSONException, so both lists stay empty and every search ends in the
        // no-results dialog.
        String roaming_json = prefs.getString("roaming_json", "");

        JSONObject json = null;
        try {


            json = new JSONObject(roaming_json);

            Tariff tariff = new Tariff(json);
            if (tariff != null){
                for (int i = 0; i < tariff.getList().size(); i++) {

                    ArrayList<String> arrayCountry = ((Tariff.TypeCountries) tariff.getList().get(i)).getArrayCountries();
                    // The group's numeric type becomes the country's zone as a string, for example
                    // 2 becomes "2". It is later passed on as "location_id".
                    int type = ((Tariff.TypeCountries) tariff.getList().get(i)).getType();

                    if(arrayCountry!=null){
                        for(int j = 0; j < arrayCountry.size(); j++){

                            ObjCountry country = new ObjCountry(arrayCountry.get(j), String.valueOf(type));
                            listcountries.add(country);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        }


        //Mapping countries
        for (ObjCountry item : listcountries){
            Map<String, String> country = new HashMap<String, String>();
            country.put("Name", item.getName());
            country.put("type", item.getZone());
            Log.d("TAG", item.getZone() );
            countries.add(country);

            Log.d("TAG TABLE HAST", item.getName());

        }


        // Only "Name" is bound to the row's text view. The adapter constructor also points
        // mFilterList at countries, so the unfiltered list is the starting state.
        mAdapterAuto = new AutoCompleteAdapter(this, countries,
                R.layout.cell_autocomplete,
                new String[]{"Name" },
                new int[]{R.id.txt_autocomplete});
             autoComplete.setAdapter(mAdapterAuto);
            autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> av, View arg1, int position,
                                        long arg3) {
                    // Reads mFilterList rather than countries, because the clicked position refers
                    // to the filtered dropdown. For example, position 0 after typing "esp" is the
                    // first match, not the first country overall.
                    Map<String, ?> contactMap = mFilterList.get(position);
                    String country = contactMap.get("Name").toString();
                    String type = contactMap.get("type").toString();

                    autoComplete.setText(country);

                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("country", country);

                    FlurryAgent.logEvent("tarif_country_search", articleParams);

                    t.send(new HitBuilders.EventBuilder().setCategory("ROAMING_CO").setAction("tarif_country_search").setAll(articleParams).build());


                    // The details screen receives the country name and its zone, which are the
                    // only data it gets from this screen.
                    Intent intent = new Intent(getBaseContext(), RoamingDetailsCONew.class);
                    intent.putExtra("country",country);
                    intent.putExtra("location_id",type);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_animation_right, R.anim.out_animation_left);
                }
            });

    }


    @Override
    protected void onPostResume() {

        // Clearing the field on every resume means that returning from the details screen shows an
        // empty search with its hint again.
        autoComplete.setText("");
        autoComplete.setHint(getString(R.string.roaming_search_field_hint));

        super.onPostResume();

    }

    @Override
    public void onFsActionBarBackClick() {
        // Uses the activity's normal back behaviour, then plays the reverse of the slide used when
        // the details screen opens.
        super.onBackPressed();
        overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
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
    /**
     * SimpleAdapter bound to the unfiltered countries, while getCount and getView follow
     * mFilterList, so the dropdown shows filtered rows.
     */
    public class AutoCompleteAdapter extends SimpleAdapter  implements Filterable {

        public AutoCompleteAdapter(Context context,
                                   List<? extends Map<String, ?>> data, int resource, String[] from,
                                   int[] to) {
            super(context, data, resource, from, to);
            mFilterList = data;
        }

        @Override
        public int getCount() {
            // The row count follows the filtered list, so the dropdown only shows matches.
            return mFilterList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds the row from the unfiltered data at this position. The text is
            // then overwritten below with the filtered entry's name at the same position.
            View view = super.getView(position, convertView, parent);

            Map<String, ?> contactMap = mFilterList.get(position);
            TextView txt_country = (TextView) view.findViewById(R.id.txt_autocomplete);

            if(mFilterList != null)
            {
                for(int i=0;i<mFilterList.size();i++)
                {
                    txt_country.setText(contactMap.get("Name").toString());
                }
            }
            return view;

    }
        @Override
        public Filter getFilter() {

            // A new Filter is built on each call. performFiltering runs off the main thread, and
            // publishResults runs back on it.
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    if (results.values != null) {
                        // Every pass sets values to a non-null list, possibly empty, so
                        // mFilterList is replaced after every pass, including passes with no
                        // matches.
                        mFilterList = (List<? extends Map<String, ?>>) results.values;
                    }
                    // With zero matches the adapter is invalidated rather than refreshed, so the
                    // dropdown does not keep showing stale rows.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }

                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    // Builds fresh maps for each match instead of reusing the countries entries. A
                    // null constraint leaves the result empty, so the count is 0.
                    FilterResults FilterResults = new FilterResults();
                    ArrayList<Map<String, String>> result = new ArrayList<>();

                    String mCountry;
                    String constraintAscii;
                    String mCountryAscii;

                    synchronized (listcountries) {
                    if (constraint != null && listcountries != null) {

                        for (int i = 0; i < listcountries.size(); i++) {


                            mCountry = listcountries.get(i).getName();
                            // Both sides are reduced to accent-free lowercase before a substring
                            // test. For example, "Perú" splits under NFD into "Peru" plus a
                            // combining accent, which is stripped to give "peru". A typed "PERU"
                            // or "eru" then matches, and an empty constraint matches every
                            // country.
                            mCountryAscii = Normalizer.normalize(mCountry, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                            constraintAscii = Normalizer.normalize(constraint.toString(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();

                            if (mCountryAscii.contains(constraintAscii)) {

                                HashMap<String, String> myFilterCountries = new HashMap<String, String>();
                                myFilterCountries.put("Name",listcountries.get(i).getName());
                                myFilterCountries.put("type",listcountries.get(i).getZone());
                                result.add(myFilterCountries);

                            }


                        }

                    }
                    }
                    FilterResults.values = result;
                    FilterResults.count = result.size();

                    return FilterResults;

                }
            };

        }
    }



    /**
     * Pairs a country name with the zone string taken from its Tariff group type.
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


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        Log.d("KEYB", "onEditorAction = "+actionId+ " event:");
        String mCountry;
        String constraintAscii;
        String mCountryAscii;
        boolean isActionChecked = false;
        boolean emptyResults = true;

        // Handles the keyboard's search action and IME_NULL, the action id reported for the enter
        // key. Any other action returns false so the default handling still runs.
        if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL){

            //Hide keyboard
            hideKeyboard();

            String textToFind = autoComplete.getText().toString();
            // Applies the same accent-free, case-insensitive substring test as the filter and
            // stops at the first match. Only the existence of a match matters here; no screen is
            // opened. Empty text matches whenever the list has any country.
            for(int i=0; i < listcountries.size(); i++){

                mCountry = listcountries.get(i).getName();
                mCountryAscii = Normalizer.normalize(mCountry, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                constraintAscii = Normalizer.normalize(textToFind.toString(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();

                if (mCountryAscii.contains(constraintAscii)) {

                    HashMap<String, String> myFilterCountries = new HashMap<String, String>();
                    myFilterCountries.put("Name",listcountries.get(i).getName());
                    myFilterCountries.put("type",listcountries.get(i).getZone());
                    emptyResults = false;
                    break;
                }
            }

            // No country matched, so an alert is shown and the field is reset to its hint.
            if(emptyResults){

                AlertAcercaDe dialog = new AlertAcercaDe(this, getString(R.string.alert_roaming_empty_title), getString(R.string.alert_roaming_empty_body), false);
                dialog.show();
                autoComplete.setText("");
                autoComplete.setHint(getString(R.string.roaming_search_field_hint));

            }

            // Returning true consumes the event, whether or not anything matched.
            isActionChecked = true;
        }

        return isActionChecked;
    }

    void hideKeyboard() {
        // Hides the soft keyboard using the search field's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autoComplete.getApplicationWindowToken(), 0);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Session start and stop are paired with onStop, so analytics sessions cover exactly the
        // time the screen is visible.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d("TEXT", s.toString());
    }
}
