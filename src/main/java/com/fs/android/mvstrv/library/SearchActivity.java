/*
 * Drives a location search screen whose results appear as titled groups in an expandable list.
 * Typed text is matched by prefix against recent searches kept in shared preferences. It is also
 * sent to the TripAdvisor typeahead service on a background task, or, when the view type is 13,
 * looked up in the local POI database instead. mGroupList is the one list the adapter shows: each
 * text event clears and rebuilds it, and the background task's onPostExecute clears it again
 * before adding the remote groups. Tapping a result pushes it to the front of the history, then
 * either opens an offline details screen or returns the choice to the caller through setResult and
 * finish.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.classes.ExplorerGroup;
import com.fs.android.mvstrv.library.classes.ExplorerItem;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsdbPois;
import com.fs.android.mvstrv.library.dialog.AlertNetwork;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements FsActionBar.OnFsActionBarListener, FsInterfaceData {

    /**
     * Log tag for this activity's debug and error output.
     */
    private static final String TAG = "SEARCH ACTIVITY";

    SearchExpListAdapter listAdapter;
    ExpandableListView expListView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefEdit;
    /**
     * Holds the most recently started lookup task. A new search cancels the old one and replaces
     * it, onPostExecute sets it back to null, and onStop and onDestroy cancel it.
     */
    private AsyncTask<String, Void, String> backgroundProcess = null;
    //Locations
    private ArrayList<LocationTripAdvisor> attrList;
    /**
     * Together with attrList, these lists are overwritten on each parsed response and merged in
     * the order attractions, hotels, restaurants, geos.
     */
    private ArrayList<LocationTripAdvisor> hotelList;
    private ArrayList<LocationTripAdvisor> geosList;
    private ArrayList<LocationTripAdvisor> restList;
    /**
     * Latest text from the action bar. onPostExecute filters results against it and, when results
     * exist, replaces it with its accent-free lower-case form, which is then sent to analytics and
     * returned as saved_text.
     */
    private String textSearch = "";
    /**
     * Set in the child click listener to "word" or "location" and sent with the analytics event.
     */
    private String type = ""; //Parametro para el tipo de busqueda realizada
    /**
     * Read from the typeView extra; 13 sends every search to the local city database instead of
     * the remote lookup.
     */
    private int mTypeView = 0;
    /**
     * Pre-fills the search field through the action bar's setMode.
     */
    private String mSavedText = "";
    /**
     * City id that limits the local database query in searchMyCityDatabase.
     */
    private String mGeoId = "";
    private FsActionBar menuBar;
    TextView emptyExpanList;
    /**
     * Groups in display order; the adapter holds this same list object, so clearing or adding here
     * changes what it shows after a notify.
     */
    ArrayList<ExplorerGroup> mGroupList = new ArrayList<ExplorerGroup>();
    /**
     * False once at least one history entry is put into arrayItemList0, which decides whether
     * ObjGroup0 is added.
     */
    public boolean emptyList0 = true;
    public boolean emptyList1 = true;
    public boolean emptyList2 = true;
    /**
     * Reassigned on each database search to the query result; only the first ten entries are
     * shown.
     */
    private ArrayList<FsdbPois> listPois = new ArrayList<FsdbPois>();
    /**
     * The history items and their group are reused across rebuilds: the list is cleared and
     * refilled and the group re-added to mGroupList.
     */
    ArrayList<ExplorerItem> arrayItemList0 = new ArrayList<ExplorerItem>();
    ExplorerGroup ObjGroup0 = new ExplorerGroup();
    /**
     * Starts true and is set false when the launch intent carries extras, so the full history is
     * listed automatically only on a plain launch.
     */
    boolean fistView = true;
    /**
     * Overwritten with the address of each child as it is drawn, so it holds the last bound item,
     * not the tapped one.
     */
    String search = "";

    /**
     * Analytics tracker from the application object, used for the screen view and for the click
     * events.
     */
    private Tracker t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApplication must be an AppMvsTrv for this cast to succeed.
        t = ((AppMvsTrv) getApplication()).getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
        t.setScreenName("SEARCH");
        t.send(new HitBuilders.AppViewBuilder().build());
        setContentView(R.layout.activity_search);

        // Load preferences
        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
        // One editor kept for the activity; history writes go through it and are committed as each
        // slot is written.
        prefEdit = prefs.edit();

        // Must be looked up before setupView, which attaches the adapter and empty view to it.
        expListView = (ExpandableListView) findViewById(R.id.serachlist);

        // setupView runs on every creation, including when the activity is recreated from saved
        // state.
        // Inicializo la vista
        setupView();
    }

    /**
     * Reads the launch extras, builds the action bar in searching mode, and attaches the adapter
     * to mGroupList. Bundle.getString returns null for a missing key and getInt returns 0, so a
     * missing typeView means the remote search path.
     */
    protected void setupView() {
        Intent bundle = getIntent();

        if (bundle.getExtras() != null) {
            mSavedText = bundle.getExtras().getString("saved_text");
            mTypeView = bundle.getExtras().getInt("typeView");
            mGeoId = bundle.getExtras().getString("geoId");
            // With extras present, onPostResume skips listing the whole history.
            fistView = false;
            Log.d(TAG, "SAVED TEXT:" + mSavedText);
        }

        menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar), FsActionBar.MODE_SEARCHING);
        menuBar.setOnFsActionListener(this);
        menuBar.setMode(FsActionBar.MODE_SEARCHING, "", mSavedText);
        // The adapter keeps the mGroupList reference itself, not a copy, so later edits to
        // mGroupList only need notifyDataSetChanged.
        listAdapter = new SearchExpListAdapter(getApplicationContext(), mGroupList);
        listAdapter.setActivity(this);

        emptyExpanList = (TextView) findViewById(R.id.emptyExpanList);
        emptyExpanList.setTypeface(AppMvsTrv.mvsTextNorm);
        emptyExpanList.setText(prefs.getString("loc_exp_empty_hint_label", ""));
        // The hint text view is shown by the list whenever the adapter has no groups.
        expListView.setEmptyView(emptyExpanList);
        expListView.setAdapter(listAdapter);


        // At creation mGroupList has no groups yet, so this loop does nothing; groups added later
        // are expanded by getGroupView anyway.
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            expListView.collapseGroup(i);
        }
    }

    @Override
    protected void onPostResume() {
        // Without a network connection only the alert is shown and the history is not built.
        if (!FsUtil.isNetworkAvailable()) {
            AlertNetwork dialog = new AlertNetwork(this, prefs.getString("alert_no_network_title", ""), prefs.getString("alert_no_network_text", ""), 1);
            dialog.show();
        } else if (fistView) {
            emptyList0 = true;

            arrayItemList0.clear();
            // ARRAY_SEARCHES and ARRAY_SEARCHES_GEOID are read by the same index, so the geo id
            // array must be at least as long as the search array.
            for (int i = 0; i < ARRAY_SEARCHES.length; i++) {
                String mSearch = prefs.getString(ARRAY_SEARCHES[i], "");
                int geoId = prefs.getInt(ARRAY_SEARCHES_GEOID[i], 0);
                Log.d("leemos prefs", prefs.getString(ARRAY_SEARCHES[i], ""));
                // Empty slots come back as the "" default and are skipped, so gaps in the history
                // leave no blank rows.
                if (mSearch != null && (!mSearch.equalsIgnoreCase(""))) {
                    emptyList0 = false;
                    arrayItemList0.add(new ExplorerItem(mSearch, "", "", mSearch, geoId));
                }
            }

            if (!emptyList0) {
                ObjGroup0.setTitle(prefs.getString("search_history_text", ""));
                ObjGroup0.setContentList(arrayItemList0);
                // The group is added only when at least one slot had text, which lets the empty
                // view show otherwise.
                mGroupList.add(ObjGroup0);
            }

            if (listAdapter != null) {
                // reloadData points the adapter at the same list again and notifies it; the second
                // notify repeats the refresh.
                listAdapter.reloadData(mGroupList);
                listAdapter.notifyDataSetChanged();
            }
            // Without this reset, a later resume would append ObjGroup0 to mGroupList a second
            // time.
            fistView = false;
        }
        super.onPostResume();
    }

    @Override
    public void onBackPressed() {
        // An intent with no extras and RESULT_CANCELED tells the caller that nothing was chosen.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Both the back icon and the back group area behave like the system back key.
     */
    public void onActionBarClick(View view) {
        if (view.getId() == R.id.menuBackIcon) {
            onBackPressed();
        } else if (view.getId() == R.id.menuBackGroup) {
            onBackPressed();
        }
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, removing non-ASCII
     * characters drops the marks, and the result is lower-cased. For example "Málaga" becomes
     * "malaga". Characters with no ASCII base are removed entirely.
     */
    private static String stripDiacritics(String strIn) {
        String strOut = Normalizer.normalize(strIn, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
        return (strOut);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics sessions opened here are closed in onStop.
        FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        //Cancelar el request Asincrono
        if (backgroundProcess != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the field keeps
            // the cancelled task until the next search replaces it.
            backgroundProcess.cancel(true);
        }
        super.onStop();
        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onDestroy() {
        //Cancelar el request Asincrono
        if (backgroundProcess != null) {
            // Cancels again in case the task was restarted after onStop.
            backgroundProcess.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onFsActionBarBackClick() {
        onBackPressed();
    }

    @Override
    public void onFsActionBarSearchTextFocused() {
    }

    /**
     * Looks up POIs in the city given by mGeoId whose names match the text. It adds one group of
     * at most ten items titled search_title3 and adds nothing when the query returns null or no
     * rows.
     */
    private void searchMyCityDatabase(String text) {
        ExplorerGroup ObjGroup3 = new ExplorerGroup();
        ArrayList<ExplorerItem> arrayItemList3 = new ArrayList<ExplorerItem>();
        // Every apostrophe is removed before the text reaches the database query.
        String textSin = text.replaceAll("'", "");
        // Empties the previous result list before the field is pointed at the new query result.
        listPois.clear();
        listPois = FsdbPois.getLisCitytLikeName(mGeoId, textSin);
        if (listPois != null && listPois.size() > 0) {
            for (int i = 0; i < listPois.size(); i++) {
                ExplorerItem item = new ExplorerItem(listPois.get(i).getDisplatAddress(), String.valueOf(listPois.get(i).getLat()), String.valueOf(listPois.get(i).getLng()), listPois.get(i).getName(), listPois.get(i).getId());
                arrayItemList3.add(item);
                // Stops after index 9, so 25 matches give ten rows.
                if (i == 9)
                    break;
            }
            // This title is also how getChildView and the click listener recognise the database
            // group, so the preference key and fallback must stay the same in all three places.
            ObjGroup3.setTitle(prefs.getString("search_title3", getString(R.string.search_title3)));
            ObjGroup3.setContentList(arrayItemList3);
            mGroupList.add(ObjGroup3);
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }

        } else {
            return;
        }
    }

    /**
     * Same as searchMyCityDatabase but not limited to one city and without apostrophe removal. It
     * does nothing unless packs are enabled.
     */
    private void searchDatabase(String text) {
        ExplorerGroup ObjGroup3 = new ExplorerGroup();
        ArrayList<ExplorerItem> arrayItemList3 = new ArrayList<ExplorerItem>();
        if (AppMvsTrv.isEnablePacks()) {
            listPois.clear();
            listPois = FsdbPois.getListLikeName(text);
            if (listPois != null && listPois.size() > 0) {
                for (int i = 0; i < listPois.size(); i++) {
                    ExplorerItem item = new ExplorerItem(listPois.get(i).getDisplatAddress(), String.valueOf(listPois.get(i).getLat()), String.valueOf(listPois.get(i).getLng()), listPois.get(i).getName(), listPois.get(i).getId());
                    arrayItemList3.add(item);
                    if (i == 9)
                        break;
                }
                ObjGroup3.setTitle(prefs.getString("search_title3", getString(R.string.search_title3)));
                ObjGroup3.setContentList(arrayItemList3);
                mGroupList.add(ObjGroup3);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }

            } else {
                return;
            }
        } else {
            return;
        }
    }

    @Override
    public void onFsActionBarSearchTextChange(String text) {
        textSearch = text;
        mGroupList.clear();
        Log.d(TAG, "SearchTextChange = " + text);

        // Only text that is exactly one space is skipped, and that leaves the just-cleared list
        // empty.
        if (text.equalsIgnoreCase(" ")) {

        } else if (text.contains("\\W+")) {

        } else {
            if (mTypeView != 13) {
                emptyList0 = true;

                arrayItemList0.clear();
                for (int i = 0; i < ARRAY_SEARCHES.length; i++) {
                    String mSearch = prefs.getString(ARRAY_SEARCHES[i], "");
                    int geoId = prefs.getInt(ARRAY_SEARCHES_GEOID[i], 0);
                    Log.d("leemos prefs", prefs.getString(ARRAY_SEARCHES[i], ""));
                    if (mSearch != null && (!mSearch.equalsIgnoreCase(""))) {
                        // startsWith is case-sensitive, so history "Roma" matches "Ro" but not
                        // "ro".
                        if (mSearch.startsWith(text)) {
                            emptyList0 = false;
                            arrayItemList0.add(new ExplorerItem(mSearch, "", "", mSearch, geoId));
                        }
                    }
                }

                if (!emptyList0) {
                    ObjGroup0.setTitle(prefs.getString("search_history_text", ""));
                    ObjGroup0.setContentList(arrayItemList0);
                    mGroupList.add(ObjGroup0);
                }

                if (text.length() > 0) {
                    if (text.contains("'")) {
                        // Only the first apostrophe goes: "l'a'b" becomes "la'b". textSearch keeps
                        // the original text.
                        text = text.replaceFirst("'", "");
                    }
                    // The minimum length keeps short prefixes from reaching the service: "ro"
                    // shows only history, while "rom" starts a lookup.
                    if (text.length() > 2) {
                        if (backgroundProcess == null) {
                            //Search en API TripAdvisor
                            backgroundProcess = new SearchGoogleApiLocation();
                            // Only the first word of the array is used by doInBackground.
                            backgroundProcess.execute(new String[]{text});
                        } else {
                            //Matamos el Hilo...
                            backgroundProcess.cancel(true);
                            //Search en API TripAdvisor
                            backgroundProcess = new SearchGoogleApiLocation();
                            backgroundProcess.execute(new String[]{text});
                        }
                    }
                }
            } else {
                // In view type 13 the history and remote lookup are skipped entirely.
                searchMyCityDatabase(text);
            }
        }
        // Shows the list as it stands before any remote response arrives.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFsActionBarSearchTextFinish(String text) {
        textSearch = text;
        mGroupList.clear();

        if (text.equalsIgnoreCase(" ")) {

        } else if (text.contains("\\W+")) {

        } else {
            if (mTypeView != 13) {
                emptyList0 = true;

                arrayItemList0.clear();
                for (int i = 0; i < ARRAY_SEARCHES.length; i++) {
                    String mSearch = prefs.getString(ARRAY_SEARCHES[i], "");
                    Log.d("leemos prefs", prefs.getString(ARRAY_SEARCHES[i], ""));
                    int geoId = prefs.getInt(ARRAY_SEARCHES_GEOID[i], 0);
                    if (mSearch != null && (!mSearch.equalsIgnoreCase(""))) {
                        if (mSearch.startsWith(text)) {
                            emptyList0 = false;
                            arrayItemList0.add(new ExplorerItem(mSearch, "", "", mSearch, geoId));
                        }
                    }
                }

                if (!emptyList0) {
                    ObjGroup0.setTitle(prefs.getString("search_history_text", ""));
                    ObjGroup0.setContentList(arrayItemList0);
                    mGroupList.add(ObjGroup0);
                }
                // Empty text leaves only the history filtered by "", which every saved slot
                // matches.
                if (text.length() > 0) {
                    if (text.contains("'")) {
                        text = text.replaceFirst("'", "");
                    }
                    Log.d(TAG, "SearchTextFinish = " + text);
                    if (backgroundProcess == null) {
                        //Search en API TripAdvisor
                        backgroundProcess = new SearchGoogleApiLocation();
                        backgroundProcess.execute(new String[]{text});
                    } else {
                        //Matamos el Hilo...
                        backgroundProcess.cancel(true);
                        //Search en API TripAdvisor
                        backgroundProcess = new SearchGoogleApiLocation();
                        backgroundProcess.execute(new String[]{text});
                    }
                }
            } else {
                searchMyCityDatabase(text);
            }
        }
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFsActionBarIconClick(int iconIdentifier) {
        Log.d(TAG, "IconClick = " + iconIdentifier);
    }

    /**
     * Sends the search word to the typeahead endpoint off the UI thread, then turns the JSON
     * response into location and word groups on the UI thread.
     */
    private class SearchGoogleApiLocation extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The return value is ignored here; the network is checked again in doInBackground.
            FsUtil.isNetworkAvailable();
        }

        @Override
        protected String doInBackground(String... words) {
            if (!FsUtil.isNetworkAvailable()) {
                // This marker is matched in onPostExecute and logged as no network.
                return "_NO_NET";
            }

            String uri = "";

            try {
                // Percent-encodes the word for the URL path, so "new york" becomes "new+york". If
                // encoding fails, the raw word is used.
                words[0] = URLEncoder.encode(words[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // For an empty word the URI stays "" and is still passed to httpPOST.
            if (!words[0].equalsIgnoreCase("")) {
                // The language follows the deployment model: GB gives en, BR or HR gives pt, and
                // anything else gives es. The currency is USD in every case.
                if (AppMvsTrv.getDeploymentModel().contains("GB")) {
                    uri = "http://api.tripadvisor.com/api/partner/1.0/typeahead/" + words[0] + "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=en" + "&currency=USD";
                } else if (AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")) {
                    uri = "http://api.tripadvisor.com/api/partner/1.0/typeahead/" + words[0] + "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=pt" + "&currency=USD";
                } else {
                    uri = "http://api.tripadvisor.com/api/partner/1.0/typeahead/" + words[0] + "?key=YOUR_TRIPADVISOR_API_KEY" + "&lang=es" + "&currency=USD";
                }
            }
            FsHttpComms httpHandler = new FsHttpComms();
            // The raw response string goes to onPostExecute.
            return httpHandler.httpPOST(uri);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String response) {
            JSONObject jsonResp;
            JSONArray jsonRest;
            JSONArray jsonGeos;
            JSONArray jsonAttr;
            JSONArray jsonHotl;
            mGroupList.clear();
            // For an empty, _NOK or _NO_NET response only an error is logged and the list stays
            // empty.
            if (response == null || response.equals("")) {
                FsUtil.err(TAG, "ERROR: Respuesta vacia");
            } else if (response.equals("_NOK")) {
                FsUtil.err(TAG, "ERROR: Respuesta _NOK");
            } else if (response.equals("_NO_NET")) {
                FsUtil.err(TAG, "ERROR: Red no detectada");
            } else {
                FsUtil.log(TAG, "JSON: Inicio leer json");
                try {
                    jsonResp = new JSONObject(response);
                    FsUtil.log(TAG, "JSON primer:" + jsonResp.toString(3));
                    // optJSONArray gives null when a key is absent instead of throwing.
                    jsonRest = jsonResp.optJSONArray("restaurants");
                    jsonGeos = jsonResp.optJSONArray("geos");
                    jsonAttr = jsonResp.optJSONArray("attractions");
                    jsonHotl = jsonResp.optJSONArray("hotels");
                    attrList = LocationTripAdvisor.decodeArray(jsonAttr);
                    hotelList = LocationTripAdvisor.decodeArray(jsonHotl);
                    restList = LocationTripAdvisor.decodeArray(jsonRest);
                    geosList = LocationTripAdvisor.decodeArray(jsonGeos);
                    ArrayList<LocationTripAdvisor> regionsArray = new ArrayList<LocationTripAdvisor>();
                    regionsArray.addAll(attrList);
                    regionsArray.addAll(hotelList);
                    regionsArray.addAll(restList);
                    regionsArray.addAll(geosList);
                    ExplorerGroup ObjGroup1 = new ExplorerGroup();
                    ExplorerGroup ObjGroup2 = new ExplorerGroup();
                    ArrayList<ExplorerItem> itemSetList1 = new ArrayList<ExplorerItem>();
                    // A HashSet drops location items only where ExplorerItem's equals and hashCode
                    // treat them as equal, and it does not keep insertion order, so the items are
                    // sorted later.
                    HashSet<ExplorerItem> itemSetList2 = new HashSet<ExplorerItem>();
                    ArrayList<ExplorerItem> arrayItemList1 = new ArrayList<ExplorerItem>();
                    ArrayList<ExplorerItem> arrayItemList2 = new ArrayList<ExplorerItem>();
                    itemSetList1.clear();
                    itemSetList2.clear();

                    // Keeps the original case but drops accents, so "Málaga" becomes "Malaga";
                    // this is the typed-text row shown at the top of the word group.
                    String textIn = Normalizer.normalize(textSearch, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

                    if (regionsArray.size() > 0) {
                        String auxCityName;
                        String auxRegionName;
                        String auxCountryName;
                        String auxLocationString;
                        String auxName;
                        // From here textSearch holds the lower-case accent-free text, and that
                        // form is what gets returned later as saved_text.
                        textSearch = stripDiacritics(textSearch);
                        for (LocationTripAdvisor region : regionsArray) {
                            auxCityName = stripDiacritics(region.getCityName());
                            auxRegionName = stripDiacritics(region.getRegionName());
                            auxCountryName = stripDiacritics(region.getCountryName());
                            auxLocationString = stripDiacritics(region.getLocation_string());
                            auxName = stripDiacritics(region.getName());
                            // Each result adds at most one location item, tried in order: city,
                            // region, country, and finally the location string of type 3 results.
                            // A positive id is required at each step. For example, with query
                            // "par", a result with city "Paris" and a positive city id adds the
                            // city even if its region also matches.
                            if (auxCityName.toLowerCase().contains(textSearch) && region.getCityId() > 0) {
                                itemSetList2.add(new ExplorerItem(region.getCityName(), "", "", region.getCountryName(), region.getCityId()));
                            } else if (auxRegionName.toLowerCase().contains(textSearch) && region.getRegionId() > 0) {
                                itemSetList2.add(new ExplorerItem(region.getRegionName(), "", "", region.getCountryName(), region.getRegionId()));
                            } else if (auxCountryName.toLowerCase().contains(textSearch) && region.getCountryId() > 0) {
                                itemSetList2.add(new ExplorerItem(region.getCountryName(), "", "", "", region.getCountryId()));
                            } else if (region.getType() == 3) {
                                if (auxLocationString.toLowerCase().contains(textSearch) && region.getCountryId() > 0) {
                                    // The location-string branch requires a positive country id
                                    // but stores the result's own id.
                                    itemSetList2.add(new ExplorerItem(region.getLocation_string(), "", "", region.getCountryName(), region.getId()));
                                }
                            }

                            if (auxName.toLowerCase().contains(textSearch)) {
                                // A name equal to the query is skipped because the typed text
                                // itself is already the first row of the word group.
                                if (!auxName.toLowerCase().equalsIgnoreCase(textSearch.toLowerCase())) {
                                    itemSetList1.add(new ExplorerItem(region.getName(), "", "", "", 0));
                                    // Sorting by address on every insert keeps itemSetList1
                                    // ordered as it grows.
                                    Collections.sort(itemSetList1, new CustomComparator());
                                }
                            }
                        }

                        // The typed text is always the first word row, ahead of the sorted names.
                        arrayItemList1.add(new ExplorerItem(textIn, "", "", textIn, 0));

                        for (ExplorerItem item : itemSetList1) {
                            arrayItemList1.add(item);
                        }

                        for (ExplorerItem item : itemSetList2) {
                            arrayItemList2.add(item);
                        }

                        // Orders location items by ascending geo id.
                        Collections.sort(arrayItemList2, new CustomComparator2());

                        // The location group is added before the word group, so it is listed above
                        // it.
                        if (itemSetList2.size() > 0) {
                            ObjGroup2.setTitle(prefs.getString("search_title2", getString(R.string.search_title2)));
                            ObjGroup2.setType(2);
                            ObjGroup2.setContentList(arrayItemList2);
                            mGroupList.add(ObjGroup2);
                        }
                        if (arrayItemList1.size() > 0) {
                            ObjGroup1.setTitle(prefs.getString("search_title1", getString(R.string.search_title1)));
                            ObjGroup1.setType(1);
                            ObjGroup1.setContentList(arrayItemList1);
                            mGroupList.add(ObjGroup1);
                        }
                    } else {
                        // With no results at all, the only row is the typed text; textSearch is
                        // not stripped on this path.
                        arrayItemList1.add(new ExplorerItem(textSearch, "", "", textSearch, 0));
                        ObjGroup1.setTitle(prefs.getString("search_title1", getString(R.string.search_title1)));
                        ObjGroup1.setType(1);
                        ObjGroup1.setContentList(arrayItemList1);
                        mGroupList.add(ObjGroup1);
                    }

                } catch (JSONException e) {
                    // A parse failure leaves the list empty because every group is added at the
                    // end of the try block.
                    e.printStackTrace();
                }
                FsUtil.log(TAG, "JSON: Leido json");
            }
            if (listAdapter != null) {
                listAdapter.reloadData(mGroupList);
            }
            if (backgroundProcess != null) {
                // Clearing the reference means the next search starts a new task without
                // cancelling this finished one.
                backgroundProcess = null;
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Shows mGroupList as group headers with their rows; every group is expanded as soon as its
     * header is drawn. Clicking a row records the search history and finishes the activity or
     * opens the details screen.
     */
    public class SearchExpListAdapter extends BaseExpandableListAdapter implements FsInterfaceData {
        protected final static int EXPLORE_OFFLINE = 0;
        private Context context;
        private ArrayList<ExplorerGroup> explorerList;
        private SearchActivity mActivity;

        public SearchExpListAdapter(Context context, ArrayList<ExplorerGroup> mGroupList) {
            this.context = context;
            // Stores the caller's list reference, so the activity's edits are seen after a notify.
            this.explorerList = mGroupList;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reads the group's explorerList field directly for the child at that position.
            return explorerList.get(groupPosition).explorerList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions within the current lists.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return explorerList.get(groupPosition).explorerList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return explorerList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return explorerList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Reuses the recycled view when given and sets the group title, a row count, and an icon
         * chosen by group type.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View view, ViewGroup parent) {
            final ExplorerGroup group = (ExplorerGroup) getGroup(groupPosition);
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.cell_group_expandible, null);
            }
            GroupViewHolder holder = new GroupViewHolder();
            holder.titulo = (TextView) view.findViewById(R.id.cell_group_expandible_title);
            holder.titulo.setTypeface(AppMvsTrv.mvsTextNorm);
            holder.titulo.setText(group.getTitle());
            // Type 0 gets the clock icon, 1 the word icon and 2 the location icon; other types set
            // no icon.
            if (group.getType() == 0) {
                holder.titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_access_time_grey600_18dp, 0, 0, 0);
            } else if (group.getType() == 1) {
                holder.titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_search_word, 0, 0, 0);
            } else if (group.getType() == 2) {
                holder.titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_search_location, 0, 0, 0);
            }

            holder.number = (TextView) view.findViewById(R.id.cell_group_expandible_number);
            holder.icon = (ImageView) view.findViewById(R.id.cell_group_expandible_icon);
            holder.number.setTypeface(AppMvsTrv.mvsHeadBold);
            // The number shown is the count of rows in the group.
            holder.number.setText(String.valueOf(group.getContentList().size()));
            holder.number.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            ExpandableListView eLV = (ExpandableListView) parent;
            // Expanding while drawing the header means every group always shows its rows.
            eLV.expandGroup(groupPosition);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View view, ViewGroup parent) {
            final ExplorerItem item = (ExplorerItem) getChild(groupPosition, childPosition);
            Log.d("ON getChildView", "G:" + groupPosition + " C:" + childPosition);
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Captured so the click listener can read this row's group later.
            final int position = groupPosition;
            view = infalInflater.inflate(R.layout.cell_item_expandible, null);
            ChildViewHolder holder = new ChildViewHolder();
            holder.contenido = (TextView) view.findViewById(R.id.fieldText);
            holder.contenido.setTypeface(AppMvsTrv.mvsTextNorm);
            ExplorerGroup group;
            group = (ExplorerGroup) getGroup(groupPosition);

            if (group.getTitle().equalsIgnoreCase(prefs.getString("search_title3", getString(R.string.search_title3)))) {
                holder.contenido.setText(item.getCountry());
            } else {
                holder.contenido.setText(item.getCompleteName());
            }

            final ExplorerItem fItem = item;
            search = item.getAddrs();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics type comes from the group type: 1 is "word" and 2 is
                    // "location". Other groups fall back to the position: 0 is "word" and 1 is
                    // "location". Any group beyond those keeps the previous value of type.
                    int groupType = ((ExplorerGroup) getGroup(position)).getType();
                    if (groupType == 1) {
                        type = "word";
                    } else if (groupType == 2) {
                        type = "location";
                    } else if (position == 0) {
                        type = "word";
                    } else if (position == 1) {
                        type = "location";
                    }

                    //flurry event
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("type", type);
                    articleParams.put("search", fItem.getAddrs());
                    articleParams.put("text", textSearch);
                    FlurryAgent.logEvent("ta_location_search", articleParams);
                    t.send(new HitBuilders.EventBuilder().setCategory("SEARCH").setAction("ta_location_search").setAll(articleParams).build());//GoogleAnalytics event


                    // Looks for a saved slot equal to the tapped name, ignoring case, so repeated
                    // picks do not duplicate history.
                    boolean existItemInPref = false;
                    String mSearchPref = "";
                    for (int i = 0; i < ARRAY_SEARCHES.length; i++) {
                        mSearchPref = prefs.getString(ARRAY_SEARCHES[i], "");
                        if (mSearchPref != null && (!mSearchPref.equalsIgnoreCase(""))) {
                            if (mSearchPref.equalsIgnoreCase(fItem.getCompleteName())) {
                                existItemInPref = true;
                                Log.d(TAG, prefs.getString(ARRAY_SEARCHES[i], "vacio"));
                                break;
                            }
                        }
                    }

                    if (!existItemInPref) {
                        // Builds a list with the new entry first, followed by all current slots,
                        // then writes back the first n. With five slots [A,B,C,D,E], picking X
                        // stores [X,A,B,C,D], so the oldest entry drops.
                        ArrayList<String> arrayPrefWord = new ArrayList<String>();
                        ArrayList<Integer> arrayPrefGeoId = new ArrayList<Integer>();
                        arrayPrefWord.add(fItem.getCompleteName());
                        arrayPrefGeoId.add(fItem.getGeoId());
                        for (int i = 0; i < ARRAY_SEARCHES.length; i++) {
                            arrayPrefWord.add(prefs.getString(ARRAY_SEARCHES[i], ""));
                            arrayPrefGeoId.add(prefs.getInt(ARRAY_SEARCHES_GEOID[i], 0));
                        }

                        for (int i = 0; i < ARRAY_SEARCHES.length; i++) {
                            prefEdit.putString(ARRAY_SEARCHES[i], arrayPrefWord.get(i));
                            prefEdit.putInt(ARRAY_SEARCHES_GEOID[i], arrayPrefGeoId.get(i));
                            prefEdit.commit();
                            Log.d(TAG, prefs.getString(ARRAY_SEARCHES[i], "vacio"));
                        }
                    }

                    ExplorerGroup group;
                    group = (ExplorerGroup) getGroup(groupPosition);

                    // Database rows open the offline details screen and leave this screen open;
                    // all other rows return their data to the caller and finish.
                    if (group.getTitle().equalsIgnoreCase(prefs.getString("search_title3", getString(R.string.search_title3)))) {
                        Intent i = new Intent(mActivity, DetailsViewOffline.class);
                        i.putExtra("geoId", fItem.getGeoId());
                        i.putExtra("hideFooter", true);
                        startActivity(i);
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("resultSearch", fItem.getAddrs());
                        returnIntent.putExtra("locationName", fItem.getCompleteName());
                        returnIntent.putExtra("CompleteName", fItem.getCompleteName());
                        returnIntent.putExtra("locationCityId", String.valueOf(fItem.getGeoId()));
                        // Rows built with an empty longitude, such as history and remote rows,
                        // return an empty resultLocation; database rows carry coordinates.
                        if (fItem.getLng().equals("")) {
                            returnIntent.putExtra("resultLocation", "");
                        } else {
                            returnIntent.putExtra("resultLocation", fItem.getLatLng());
                        }
                        // Returns the current textSearch so the caller can reopen the search with
                        // it through the saved_text extra.
                        returnIntent.putExtra("saved_text", textSearch);
                        mActivity.setResult(RESULT_OK, returnIntent);
                        // The transition is set just before finish so the closing animation slides
                        // to the left.
                        mActivity.overridePendingTransition(R.anim.in_animation_right, R.anim.out_animation_left);
                        mActivity.finish();
                    }
                }
            });

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Points the adapter at the given list and redraws.
         */
        public void reloadData(ArrayList<ExplorerGroup> noticiaList) {
            this.explorerList = noticiaList;
            notifyDataSetChanged();
        }

        /**
         * Must be called before any row is clicked, since the click listener uses mActivity to
         * start or finish.
         */
        public void setActivity(SearchActivity searchActivity) {
            this.mActivity = searchActivity;
        }

        /**
         * A new holder is created on each bind and not stored as a view tag.
         */
        class ChildViewHolder {
            public TextView contenido;
        }

        class GroupViewHolder {
            public TextView titulo;
            public TextView number;
            public ImageView icon;
        }
    }

    /**
     * Orders items by getAddrs in String.compareTo order, which is case-sensitive, so uppercase
     * letters sort before lowercase ones.
     */
    class CustomComparator implements Comparator<ExplorerItem> {
        @Override
        public int compare(ExplorerItem o1, ExplorerItem o2) {
            return o1.getAddrs().compareTo(o2.getAddrs());
        }
    }

    /**
     * Orders items by ascending geo id, using the difference of the two ids cast to int.
     */
    class CustomComparator2 implements Comparator<ExplorerItem> {
        @Override
        public int compare(ExplorerItem o1, ExplorerItem o2) {
            return (int) (o1.getGeoId() - o2.getGeoId());
        }
    }
}
