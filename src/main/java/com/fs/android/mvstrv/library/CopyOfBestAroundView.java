package com.fs.android.mvstrv.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.dialog.AlertNetwork;
import com.fs.android.mvstrv.library.fragments.FragBestRoundPois;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfBestAroundView extends FragmentActivity implements FsInterfaceData, FsActionBar.OnFsActionBarListener, GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG="BEST ARROUND";
    /**
     * Metres per seekbar step for each scale index held in mSeekerScale.
     */
    private static final int[] SEEK_SCALE= new int[]{20, 100, 300};
    private int mSeekerScale;
    SharedPreferences prefs;

    private final String FRAG_TAG_ATTR = "FRAG_ATTR";
    private final String FRAG_TAG_HOTEL = "FRAG_HOTEL";
    private final String FRAG_TAG_REST= "FRAG_REST";
    private Fragment fragHotel;
    private Fragment fragAttr;
    private Fragment fragRest;
    private ToggleButton iconRestaurant;
    /**
     * Fragment management
     */
    private FragmentTransaction ft;
    /**
     * -1 means no fragment has been loaded yet.
     */
    private int fragmentId = -1;
    private int typeCategory;
    private ToggleButton iconAttraction;
    private ToggleButton iconHotel;
    TextView textPoweredBy;
    private ToggleButton[] menuButtons;

    private ArrayList<LocationTripAdvisor> restList = new ArrayList<LocationTripAdvisor>();
    private ArrayList<LocationTripAdvisor> attrList = new ArrayList<LocationTripAdvisor>();
    private ArrayList<LocationTripAdvisor> hotelList = new ArrayList<LocationTripAdvisor>();
    private Tracker t;

    /**
     * The full decoded result set, sorted by distance; filter derives the three category lists
     * from it.
     */
    private ArrayList<LocationTripAdvisor> dataList = new ArrayList<LocationTripAdvisor>();
    /**
     * Holds the last category download so setupDownloadThread can tell whether one is still
     * running.
     */
    private AsyncTask<Integer, Void, String> mThreadReader = null;
    private String name=  "";

    private boolean previewDetails= false;
    private AlertDialog loader= null;

    /**
     * Menu Button bar
     */
    private FsActionBar menuBar;
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = ((AppMvsTrv) getApplication()).getTracker(
                AppMvsTrv.TrackerName.APP_TRACKER);
        t.setScreenName("AROUND");
        t.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.best_around_view);
        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

        mRequestingLocationUpdates = false;
        mLastUpdateTime = "";
        // Must run before setupView, seekerAdapter and the fragment setup below. It assigns fm,
        // which filter and loadFragment use. It also reads the name, coordinates, category and
        // preview flag from the intent.
        updateValuesFromBundle(savedInstanceState);
        setupView();
        buildGoogleApiClient();

        // On a fresh start mCurrentLocation is still null here, so a search only starts in preview
        // mode with non-zero intent coordinates. The analytics event in updateView is sent either
        // way, which needs t assigned above.
        updateView(mCurrentLocation);

        mybar = (SeekBar) findViewById(R.id.best_around_seekBar);
        mybar.setMax(SEEKBAR_MAX);
        mybar.setProgress(mybar.getMax());


        mybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekerAdapter(seekBar.getProgress() + SEEKBAR_MIN, -1);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                seekerAdapter(progress + SEEKBAR_MIN, -1);
            }
        });

        // SEEKBAR_MIN*10 is 100 steps, matching the bar set to its maximum above, so on scale 0
        // the starting radius is 2000 m. The setProgress calls below fire no listener because the
        // bar already holds that value. This call reaches filter, which needs fm.
        seekerAdapter(SEEKBAR_MIN * 10, -1);

        mybar.setSecondaryProgress(SEEKBAR_MAX);
        mybar.setProgress(SEEKBAR_MAX);

        // Initialize fragments
        fragHotel = FragBestRoundPois.newInstance(1);
        fragAttr = FragBestRoundPois.newInstance(0);
        fragRest = FragBestRoundPois.newInstance(2);


        ft = fm.beginTransaction();

        // typeCategory indexes menuButtons, so the category extra must be 0, 1 or 2.
        updateMenu(typeCategory);
        // fragmentId starts at -1, so this first call always loads a fragment.
        replaceFragment(typeCategory);

    }

    /**
     * Set initial point for seekbar.
     */
    SeekBar mybar;
    /**
     * typeButton values for seekerAdapter; -1 means a plain bar change with no scale step.
     */
    private int NEGATIVE= 0;
    private int POSITIVE= 1;
    private final int SEEKBAR_MIN= 10;
    /**
     * The bar runs 0..SEEKBAR_MAX and SEEKBAR_MIN is added back, so progress in seekerAdapter
     * spans 10..100 steps.
     */
    private final int SEEKBAR_MAX= 90;
    void seekerAdapter(int progress, int typeButton){

        // A button press ignores the progress argument and recomputes it so the radius in metres
        // survives the scale change. Example: the bar at 90 (100 steps) on scale 0 is 2000 m;
        // stepping up to scale 1 (100 m per step) gives 20 steps, so the bar moves to 10.
        if (typeButton>-1) {

            //mSeekerScale [0, 1, 2], (valor en metros)[20, 100, 300]
            //Intervalos de distancia:E[10, 20, 30, 40, 50, 60, 70, 80, 90, 100]

            int oldValueInMeter= (mybar.getProgress() + SEEKBAR_MIN) * SEEK_SCALE[mSeekerScale];

            // The scale index stays within 0..SEEK_SCALE.length-1. Pressing past either end keeps
            // the scale but still relabels the ticks and resets the bar.
            if (typeButton == NEGATIVE) {
                if (mSeekerScale>0){
                    mSeekerScale--;
                }
            }
            if (typeButton == POSITIVE) {
                if (mSeekerScale<SEEK_SCALE.length-1){
                    mSeekerScale++;
                }

            }
            //Cambiar rango de scala en dialog (1-10)
            //mMin es el primer valor de dialog, mMax es el ultimo valor de dialog, intervalos van de 1 a 10
            int mMin= 10*SEEK_SCALE[mSeekerScale];

            // Ten tick labels at multiples of the scale's first tick. At scale 0, mMin is 200 m,
            // giving 0.2 through 2.0 km.
            dialog_subtitle1.setText(String.valueOf(convertToKm(mMin*1)));
            dialog_subtitle2.setText(String.valueOf(convertToKm(mMin*2)));
            dialog_subtitle3.setText(String.valueOf(convertToKm(mMin*3)));
            dialog_subtitle4.setText(String.valueOf(convertToKm(mMin*4)));
            dialog_subtitle5.setText(String.valueOf(convertToKm(mMin*5)));
            dialog_subtitle6.setText(String.valueOf(convertToKm(mMin*6)));
            dialog_subtitle7.setText(String.valueOf(convertToKm(mMin*7)));
            dialog_subtitle8.setText(String.valueOf(convertToKm(mMin*8)));
            dialog_subtitle9.setText(String.valueOf(convertToKm(mMin*9)));
            dialog_subtitle10.setText(String.valueOf(convertToKm(mMin*10)));

            //Actualiar posicion de seekbar
            // EscalaMax=(t*100)m, EscalaMin=(t*10)m

            //Valor en metros, escala mayor
            int valMaxMeters= SEEK_SCALE[mSeekerScale]*(10*SEEKBAR_MIN);

            //Valor en metros, escala menor
            int valMinMeters= SEEK_SCALE[mSeekerScale]*SEEKBAR_MIN;

            //Obtener values validos para setProgress de seekbar
            if (oldValueInMeter>valMaxMeters){
                // Radii beyond the new scale are pinned to its ends. Example: 5000 m dropping to
                // scale 0 (max 2000 m) pins the bar at 100 steps; 2000 m rising to scale 2 (min
                // 3000 m) pins it at 10 steps.
                progress=10*SEEKBAR_MIN;
            } else if (oldValueInMeter<valMinMeters){
                progress=SEEKBAR_MIN;
            } else {
                // Integer division truncates to whole steps, so 2350 m at scale 2 (300 m per step)
                // gives 7 steps, which is 2100 m.
                progress= (oldValueInMeter/SEEK_SCALE[mSeekerScale]);
            }

            // Seekbar positions are zero-based, hence SEEKBAR_MIN is subtracted. setProgress fires
            // onProgressChanged when the value changes, which calls this method again with
            // typeButton -1 and filters a second time.
            mybar.setSecondaryProgress(progress- SEEKBAR_MIN);
            mybar.setProgress(progress - SEEKBAR_MIN);
        }

        // The radius is steps times metres per step for the current scale. Steps run from
        // SEEKBAR_MIN to 10*SEEKBAR_MIN, so scale 0 spans 200–2000 m, scale 1 spans 1–10 km and
        // scale 2 spans 3–30 km. Example: 55 steps at scale 1 gives 5500 m.
        distanceInMeters= (progress*SEEK_SCALE[mSeekerScale]);

        // Below one kilometre the label shows whole metres. From 1000 m on it shows kilometres
        // truncated to one decimal by convertToKm.
        if (distanceInMeters<1000) {
            text_progress.setText("");
            text_progress.setText(""+ name + " ");
            String meters= String.format("%s %.0fm", text_progress.getText().toString(), distanceInMeters);
            text_progress.setText(meters);
        } else {
            text_progress.setText("");
            text_progress.setText(""+ name + " ");
            float distKm= convertToKm((int) distanceInMeters);
            text_progress.setText(""+ text_progress.getText().toString()+distKm+"km");
        }

        filter();
    }

    /**
     * Truncates metres to whole hundreds before dividing, so the km value never rounds up.
     * Example: 2350 gives units 0, decenas 2350, centenas 50, and (2350-50)/1000 = 2.3. 1999 gives
     * 1.9, and anything below 100 gives 0.0.
     */
    private float convertToKm(int progress){
        int unidades= progress%10;
        int decenas= (progress-unidades);
        int centenas= decenas%100;
        return (float) ((decenas - centenas)/1000.0);
    }


    /**
     * Set up the custom actionbar items to be used in this view.
     */
    private int nextCategoryToSearch;
    protected void setupView() {

        if (FsUtil.isNetworkAvailable()){
            if (previewDetails){
                menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_LOCATION, name);
                menuBar.setOnFsActionListener(this);
            } else {
                // The name lookup is asynchronous, so the bar is built with the current name and
                // updated later by GeocoderHandler.
                getLocationName(locInitial);
                menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_LOCATION, name);
                menuBar.setOnFsActionListener(this);
            }

        } else {
            // Without a network no location name is looked up, and the bar shows the stored
            // no-network text.
            menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_LOCATION, prefs.getString("alert_no_network_bar", ""));
            menuBar.setOnFsActionListener(this);
            name= "";
        }
        btn_negative= (Button) findViewById(R.id.btn_negative);
        btn_negative.setOnClickListener(listenerNegative);

        btn_positive= (Button) findViewById(R.id.btn_positive);
        btn_positive.setOnClickListener(listenerPositive);

        text_progress= (TextView) findViewById(R.id.text_progress);
        text_progress.setText(name);

        iconAttraction = (ToggleButton) findViewById(R.id.toggleAtractions);
        iconHotel = (ToggleButton) findViewById(R.id.toggleHotels);
        iconRestaurant = (ToggleButton) findViewById(R.id.toggleRestaurants);
        menuButtons= new ToggleButton[]{iconAttraction, iconHotel, iconRestaurant};
        textPoweredBy = (TextView) findViewById(R.id.textPoweredBy);

        //
        textPoweredBy.setTypeface(AppMvsTrv.mvsTextNorm);
        textPoweredBy.setText(prefs.getString("app_powered_by", ""));

        //
        dialog_subtitle1= (TextView) findViewById(R.id.dialog_subtitle1);
        dialog_subtitle1.setTypeface(AppMvsTrv.mvsTextNorm);

        dialog_subtitle2= (TextView) findViewById(R.id.dialog_subtitle2);
        dialog_subtitle2.setTypeface(AppMvsTrv.mvsTextNorm);

        dialog_subtitle3= (TextView) findViewById(R.id.dialog_subtitle3);
        dialog_subtitle3.setTypeface(AppMvsTrv.mvsTextNorm);

        dialog_subtitle4= (TextView) findViewById(R.id.dialog_subtitle4);
        dialog_subtitle4.setTypeface(AppMvsTrv.mvsTextNorm);

        dialog_subtitle5= (TextView) findViewById(R.id.dialog_subtitle5);
        dialog_subtitle5.setTypeface(AppMvsTrv.mvsTextNorm);

        dialog_subtitle6= (TextView) findViewById(R.id.dialog_subtitle6);
        dialog_subtitle6.setTypeface(AppMvsTrv.mvsTextNorm);

        dialog_subtitle7= (TextView) findViewById(R.id.dialog_subtitle7);
        dialog_subtitle7.setTypeface(AppMvsTrv.mvsTextNorm);

        dialog_subtitle8= (TextView) findViewById(R.id.dialog_subtitle8);
        dialog_subtitle8.setTypeface(AppMvsTrv.mvsTextNorm);

        dialog_subtitle9= (TextView) findViewById(R.id.dialog_subtitle9);
        dialog_subtitle9.setTypeface(AppMvsTrv.mvsTextNorm);

        dialog_subtitle10= (TextView) findViewById(R.id.dialog_subtitle10);
        dialog_subtitle10.setTypeface(AppMvsTrv.mvsTextNorm);

        //
        iconAttraction.setTextOn(prefs.getString("app_attr_cap_plur", ""));
        iconAttraction.setTextOff(prefs.getString("app_attr_cap_plur", ""));
        iconAttraction.setTypeface(AppMvsTrv.mvsTextNorm);

        //
        iconHotel.setTextOn(prefs.getString("app_hotel_cap_plur", ""));
        iconHotel.setTextOff(prefs.getString("app_hotel_cap_plur", ""));
        iconHotel.setTypeface(AppMvsTrv.mvsTextNorm);

        //
        iconRestaurant.setTextOn(prefs.getString("app_rest_cap_plur", ""));
        iconRestaurant.setTextOff(prefs.getString("app_rest_cap_plur", ""));
        iconRestaurant.setTypeface(AppMvsTrv.mvsTextNorm);

        viewLoaded= true;

    }

    private Button btn_negative;
    private Button btn_positive;
    TextView text_progress;
    private TextView dialog_subtitle1;
    private TextView dialog_subtitle2;
    private TextView dialog_subtitle3;
    private TextView dialog_subtitle4;
    private TextView dialog_subtitle5;
    private TextView dialog_subtitle6;
    private TextView dialog_subtitle7;
    private TextView dialog_subtitle8;
    private TextView dialog_subtitle9;
    private TextView dialog_subtitle10;


    /**
     * Filter the data by the selected distance and send it to the fragments.
     */
    private float distanceInMeters;
    protected void filter(){

        // The same three list instances are cleared and refilled on every call rather than
        // replaced.
        attrList.clear();
        hotelList.clear();
        restList.clear();

        if (dataList.size()>0){
            for (LocationTripAdvisor item: dataList) {
                // The comparison is strict, so an item exactly at the radius is left out. Types
                // other than 0, 1 and 2 are dropped.
                if (item.getDistanceInMeters()<distanceInMeters) {
                    switch (item.getType()){
                        case 0:  attrList.add(item);
                            break;
                        case 1: hotelList.add(item);
                            break;
                        case 2: restList.add(item);
                            break;
                    }
                }
            }
        }

        // Only fragments currently registered under their tag receive data. Each one found also
        // starts a new reverse-geocoding lookup of locInitial and dismisses the loading dialog.
        fragHotel = fm.findFragmentByTag(FRAG_TAG_HOTEL);
        if (fragHotel != null) {
            ((FragBestRoundPois)fragHotel).dataChanged(hotelList);
            getLocationName(locInitial);

            if (loader!=null){
                loader.dismiss();
                loader = null;
            }

        }

        fragAttr = fm.findFragmentByTag(FRAG_TAG_ATTR);
        if (fragAttr != null) {
            ((FragBestRoundPois)fragAttr).dataChanged(attrList);
            getLocationName(locInitial);
            if (loader!=null){
                loader.dismiss();
                loader = null;
            }
        }

        fragRest= fm.findFragmentByTag(FRAG_TAG_REST);
        if (fragRest!= null) {
            ((FragBestRoundPois)fragRest).dataChanged(restList);
            getLocationName(locInitial);
            if (loader!=null){
                loader.dismiss();
                loader = null;
            }
        }

    }

    private void sort(ArrayList<LocationTripAdvisor> array){

        // Ascending by distance. Collections.sort is stable, so items that compare equal keep
        // their incoming order.
        Collections.sort(array, new Comparator<LocationTripAdvisor>() {
            @Override
            public int compare(LocationTripAdvisor obj1, LocationTripAdvisor obj2) {
                return (int) (obj1.getDistanceInMeters() - obj2.getDistanceInMeters());
            }
        });
    }


    /**
     * On Click events triggered by the tab menu.
     *
     * @param view
     */
    public void onTabMenuClick(View view) {
        int id = view.getId();
        // Category indices follow the order of menuButtons: 0 attractions, 1 hotels, 2
        // restaurants. The filter call below also covers a tab that is already shown, since
        // replaceFragment then does nothing.
        if (id == R.id.toggleAtractions) {
            replaceFragment(0);
            typeCategory = 0;
        } else if (id == R.id.toggleHotels) {
            replaceFragment(1);
            typeCategory = 1;
        } else if (id == R.id.toggleRestaurants) {
            replaceFragment(2);
            typeCategory = 2;
        }
        filter();
        updateMenu(typeCategory);
    }

    private void updateMenu(int idCategory){

        iconAttraction.setChecked(false);
        iconHotel.setChecked(false);
        iconRestaurant.setChecked(false);
        // All three are cleared first so exactly one toggle stays checked. An idCategory outside
        // 0..2 throws ArrayIndexOutOfBoundsException.
        menuButtons[idCategory].setChecked(true);
    }

    /**
     * On Click events triggered by items in the Action bar.
     *
     * @param view
     */
    public void onActionBarClick(View view) {
        if (view.getId() == R.id.menuBackGroup) {
            // DO BACK SCREEN ANIMATION
            this.finish();
            // overridePendingTransition must follow finish() to apply to this exit.
            this.overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
    }

    /**
     * On Click back event triggered by the back button in the Action bar.
     */
    @Override
    public void onFsActionBarBackClick() {
        // Calls the superclass directly, so the slide transition that this class adds in
        // onBackPressed is not applied here.
        super.onBackPressed();
    }

    /**
     * On typed text change by the user event triggered in the search box of
     * the Action bar.
     */
    @Override
    public void onFsActionBarSearchTextChange(String criteria) {
        // Does nothing. We presently do not use the search bar.
    }

    /**
     * On focus event triggered in the search box of the Action bar.
     */
    @Override
    public void onFsActionBarSearchTextFocused() {
        // Does nothing. We presently do not use the search bar.
    }

    /**
     * On finished text input event triggered in the search box of the
     * Action bar.
     */
    @Override
    public void onFsActionBarSearchTextFinish(String criteria) {
        // Does nothing. We presently do not use the search bar.
    }

    /**
     * The search origin, updated in place for each new search rather than replaced.
     */
    private Location locInitial= new Location("locInitial");

    /**
     * On Click icon event triggered by the optional icons that can be
     * displayed on the custom Action bar.
     */
    @Override
    public void onFsActionBarIconClick(int id) {
        switch (id) {

            // Icon 5 leaves preview mode and searches around the device location instead. Nothing
            // is searched if no device fix has arrived yet.
            case FsActionBar.ICON_LOC:
                previewDetails= false;
                updateView(mCurrentLocation);
                break;
            default:
                break;
        }
    }

    private void updateView(Location loc){
        if (previewDetails){
            // A zero latitude or longitude is treated as not supplied, matching the intent
            // defaults, so no search runs.
            if (mLat!=0 && mLng!=0){
                Log.d("Location details", "Get Location: lat=" + mLat + " Lon=" + mLng);
                locInitial.setLatitude(mLat);
                locInitial.setLongitude(mLng);

                // The third argument is appended verbatim to the map query. locInitial becomes the
                // origin for the distances computed in SearchLocationById.
                new SearchLocation().execute(String.valueOf(mLat), String.valueOf(mLng), "&distance=" + 2);
            }
        } else {
            if (loc != null) {
                Log.d("MY LOCATION", "Get Location: lat=" + loc.getLatitude() + " Lon=" + loc.getLongitude());
                mLat= loc.getLatitude();
                mLng= loc.getLongitude();
                locInitial.setLatitude(mLat);
                locInitial.setLongitude(mLng);

                new SearchLocation().execute(String.valueOf(mLat), String.valueOf(mLng), "&distance=" + 2);
            }
        }


        Map<String, String> articleParams = new HashMap<String, String>();
        // Records the Location's string form.
        articleParams.put("type", String.valueOf(locInitial));
        articleParams.put("search", "");
        articleParams.put("text", "");
        FlurryAgent.logEvent("ta_arroundme_search", articleParams);
        t.send(new HitBuilders.EventBuilder().setCategory("AROUND").setAction("ta_arroundme_search").setAll(articleParams).build());
    }

    void getLocationName(Location locref){
        if (locref!=null) {
            // The handler is created on the calling thread. When called from the UI thread,
            // handleMessage runs there and may touch views.
            getAddressFromLocation(locref, CopyOfBestAroundView.this, new GeocoderHandler());
        }
    }

    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {

            // what 1 carries the address. Anything else falls back to the stored unknown-location
            // title.
            String locName= prefs.getString("alert_no_location_title", "");
            switch (message.what) {
                case 1:
                    locName = message.getData().getString("address");
                    break;
                default:
                    locName = prefs.getString("alert_no_location_title", "Ubicación desconocida");
            }

            name= locName;
            menuBar.changeName(name);

            if (text_progress!=null){
                if (locName==null){
                    text_progress.setVisibility(View.GONE);
                } else {
                    // An unknown location hides the distance label instead of showing it.
                    if (locName.equalsIgnoreCase(prefs.getString("alert_no_location_title", "Ubicación desconocida"))) {
                        text_progress.setVisibility(View.GONE);
                    }  else {
                        text_progress.setVisibility(View.VISIBLE);
                        // Same label format as seekerAdapter, rebuilt with the new name.
                        if (distanceInMeters<1000) {
                            text_progress.setText("");
                            text_progress.setText(""+ name + " ");
                            String meters= String.format("%s %.0fm", text_progress.getText().toString(), distanceInMeters);
                            text_progress.setText(meters);
                        } else {
                            text_progress.setText("");
                            text_progress.setText(""+ name + " ");
                            float distKm= convertToKm((int) distanceInMeters);
                            text_progress.setText(""+ text_progress.getText().toString()+distKm+"km");
                        }
                    }
                }
            }

        }
    }

    public static void getAddressFromLocation(final Location location, final Context context, final Handler handler) {
        // Geocoder lookups block on the network, so they run on a separate thread and report back
        // through the handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    // Asks for at most one result.
                    List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        // sending back first address line and locality
                        result = address.getAddressLine(0) + ", " + address.getLocality();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Impossible to connect to Geocoder", e);
                } finally {
                    // The finally block sends exactly one message whether the lookup succeeded,
                    // found nothing or hit an IOException. what is 1 only when an address string
                    // was built.
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    if (result != null) {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    } else
                        msg.what = 0;
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }

    /**
     * Swap the fragment on the UI.
     *
     * @param fragId position corresponding to the the category of the
     *               fragment to be displayed.
     */
    private void replaceFragment(int fragId) {

        // Skips the transaction when the requested fragment is already shown.
        if (fragId != fragmentId) {
            loadFragment(fragId);
        }
    }

    private void loadFragment(final int fragId) {
        // Nothing happens, not even filtering, until fm is assigned in updateValuesFromBundle.
        if (fm != null) {
            switch (fragId) {
                case 0:
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    // An existing fragment under the tag is reused; a new one is made only when
                    // none is registered.
                    fragAttr = fm.findFragmentByTag(FRAG_TAG_ATTR);
                    if (fragAttr == null) {
                        fragAttr = FragBestRoundPois.newInstance(0);
                    }
                    ft.replace(R.id.container, fragAttr, FRAG_TAG_ATTR);
                    ft.commit();
                    fragmentId = fragId;
                    break;
                case 1:
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    fragHotel = fm.findFragmentByTag(FRAG_TAG_HOTEL);
                    if (fragHotel == null) {
                        fragHotel = FragBestRoundPois.newInstance(1);
                    }
                    ft.replace(R.id.container, fragHotel, FRAG_TAG_HOTEL);
                    ft.commit();
                    fragmentId = fragId;
                    break;
                case 2:
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    fragRest = fm.findFragmentByTag(FRAG_TAG_REST);
                    if (fragRest == null) {
                        fragRest = FragBestRoundPois
                                .newInstance(2);
                    }
                    ft.replace(R.id.container, fragRest, FRAG_TAG_REST);
                    ft.commit();
                    fragmentId = fragId;
                    break;
            }
            // commit() only schedules the transaction, so the fragment just added may not yet be
            // found by tag when filter runs.
            filter();
        }
    }

    /**
     * Returns an empty list.
     *
     */
    public ArrayList<LocationTripAdvisor> getObjList(int mType) {
        // Always returns a new empty list; mType is not read.
        ArrayList<LocationTripAdvisor> bestAroundArrayFilter= new ArrayList<LocationTripAdvisor>();

        return bestAroundArrayFilter;
    }

    /**
     * Handles onClick events for each button
     */
    View.OnClickListener listenerNegative= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The 0 is ignored, because a button press recomputes progress from the current bar
            // position.
            seekerAdapter(0, NEGATIVE);
        }
    };
    View.OnClickListener listenerPositive = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            seekerAdapter(0, POSITIVE);
        }
    };

    void setupDownloadThread(int locId, int nextCategoryToSearch){
        // Only one SearchLocationById runs at a time. A request made while one is RUNNING is
        // dropped, not queued.
        if (mThreadReader==null || mThreadReader.getStatus() != AsyncTask.Status.RUNNING){
            mThreadReader= new SearchLocationById();
            mThreadReader.execute(locId, nextCategoryToSearch);
        }
    }

    public void getUpdate() {
        filter();
    }

    /**
     * Download the POIs around the given coordinates from TripAdvisor.
     * Parameters should be: latitude, longitude and the distance query part.
     */
    private class SearchLocation extends AsyncTask<String, Void, String> {
        /*
         * This method executes before the request is sent to the server and it
         * is useful for any UI initialization.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is created and shown only while loader is null.
            if (FsUtil.isNetworkAvailable()) {
                if (loader == null) {
                    loader = new AlertDialog(CopyOfBestAroundView.this, prefs.getString("alert_find_network_title", ""));
                    loader.show();
                }
            } else {
                AlertNetwork dialog = new AlertNetwork(CopyOfBestAroundView.this,
                        prefs.getString("alert_no_network_title", ""),
                        prefs.getString("alert_no_network_text", ""), 1);
                dialog.show();
            }
        }

        /*
         * Requests the POIs around the coordinates and returns the raw response.
         */
        @Override
        protected String doInBackground(String... coords) {

            // Ensure that Network is available
            if (!FsUtil.isNetworkAvailable()) {
                // These sentinel strings are matched by equality in onPostExecute, so the two
                // places must stay in step.
                return "_NO_NET";
            }
            if (coords.length < 2) {
                return "_NOK";
            }

            // The language follows the deployment model: GB gives English, BR or HR Portuguese,
            // and anything else Spanish.
            String query;
            if (AppMvsTrv.getDeploymentModel().contains("GB")){
                query = "https://api.tripadvisor.com/api/partner/1.0/map/" + coords[0] + "," + coords[1]
                        + "?key=YOUR_TRIPADVISOR_API_KEY&lang=en&currency=USD&lunit=km" + coords[2];
            } else if (AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")) {
                query = "https://api.tripadvisor.com/api/partner/1.0/map/" + coords[0] + "," + coords[1]
                        + "?key=YOUR_TRIPADVISOR_API_KEY&lang=pt&currency=USD&lunit=km" + coords[2];
            } else {
                query = "https://api.tripadvisor.com/api/partner/1.0/map/" + coords[0] + "," + coords[1]
                        + "?key=YOUR_TRIPADVISOR_API_KEY&lang=es&currency=USD&lunit=km" + coords[2];
            }

            FsHttpComms httpHandler = new FsHttpComms();
            return httpHandler.httpPOST(query);
        }

        /*
         * This method is called after executing the request to the server is done.
         */
        @Override
        protected void onPostExecute(String fsResponse) {
            if (loader != null) {
                loader.dismiss();
                loader = null;
            }
            // A null or empty body only logs an error; dataList and the category lists keep their
            // previous contents.
            if (fsResponse != null && !fsResponse.equals("")) {

                if (fsResponse.equals("_NOK")) {
                    FsUtil.err(TAG, "ERROR: Respuesta _NOK");

                } else {
                    if (fsResponse.equals("_NO_NET")) {
                        FsUtil.err(TAG, "ERROR: Red no detectada");
                    } else {

                        try {
                            JSONArray jsonData = new JSONObject(fsResponse).optJSONArray("data");
                            // dataList is replaced, not merged. If parsing throws, the list is
                            // emptied, so no follow-up download starts.
                            dataList = LocationTripAdvisor.decodeArray(jsonData);
                            sort(dataList);
                            filter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dataList.clear();
                            filter();
                        }

                        // Start searching the categories of the nearest city
                        if (dataList.size()>0){
                            // After sorting, index 0 is the nearest item. Its city id seeds the
                            // per-category downloads, starting at category 0; a non-positive id
                            // starts nothing.
                            int locId= dataList.get(0).getCityId();
                            nextCategoryToSearch = 0;
                            if (locId>0){
                                setupDownloadThread(locId, nextCategoryToSearch);
                            }
                        }
                    }
                }
                // If response is NULL.
            } else {
                FsUtil.err(TAG, "ERROR: Respuesta vacia");
            }

            super.onPostExecute(fsResponse);
        }
    }

    /**
     * Download the POIs of one category for a location id from TripAdvisor.
     * Parameters should be: locId (location id) and the category index.
     */
    private class SearchLocationById extends AsyncTask<Integer, Void, String> {
        /*
         * This method executes before the request is sent to the server and it
		 * is useful for any UI initialization.
		 */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!FsUtil.isNetworkAvailable()) {
                Toast toast = Toast.makeText(getBaseContext(), prefs.getString("alert_no_network_title", ""), Toast.LENGTH_LONG);
                toast.show();
            }
        }

        /*
         * Requests the POIs of the given category and returns the raw response.
		 */
        @Override
        protected String doInBackground(Integer... dataIn) {

            // A null result makes onPostExecute log an empty response.
            String result = null;
            // Ensure that Network is available
            if (!FsUtil.isNetworkAvailable()) {
                return result;
            }

            String locId= String.valueOf(dataIn[0]);
            // dataIn[1] indexes SERV_TYPE; the callers keep it within 0..2.
            String locType= SERV_TYPE[dataIn[1]];
            String query;
            if (AppMvsTrv.getDeploymentModel().contains("GB")){
                query = "https://api.tripadvisor.com/api/partner/1.0/location/" + locId + locType
                        + "?key=YOUR_TRIPADVISOR_API_KEY&lang=en&currency=USD";
            } else if (AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")) {
                query = "https://api.tripadvisor.com/api/partner/1.0/location/" + locId + locType
                        + "?key=YOUR_TRIPADVISOR_API_KEY&lang=pt&currency=USD";
            } else {
                query = "https://api.tripadvisor.com/api/partner/1.0/location/" + locId + locType
                        + "?key=YOUR_TRIPADVISOR_API_KEY&lang=es&currency=USD";
            }

            FsHttpComms httpHandler = new FsHttpComms();
            result = httpHandler.httpPOST(query);
            return result;
        }


        /*
         * This method is called after executing the request to the server is done.
		 */
        @Override
        protected void onPostExecute(String fsResponse) {
            if (fsResponse != null && !fsResponse.equals("")) {

                if (fsResponse.equals("_NOK")) {
                    // IF DOINBACKGROUND RETURS NOK
                    FsUtil.err(TAG, "ERROR: Respuesta _NOK");

                } else {
                    if (fsResponse.equals("_NO_NET")) {
                        // IF DOINBACKGROUND RETURNS NO NET
                        FsUtil.err(TAG, "ERROR: Red no detectada");
                    } else {

                        // JSON FILTERED RESPONSE
                        JSONObject jsonResp = null;
                        try {
                            jsonResp = new JSONObject(fsResponse);
                            JSONArray jsonData = jsonResp.optJSONArray("data");
                            ArrayList<LocationTripAdvisor> dataListTmp= LocationTripAdvisor.decodeArray(jsonData);
                            //EliminaDuplicados
                            if (dataListTmp.size()>0){
                                for (LocationTripAdvisor item: dataListTmp) {
                                    boolean isRepeat= false;
                                    for (LocationTripAdvisor itemSaved: dataList){
                                        if (item.getName().equalsIgnoreCase(itemSaved.getName())){
                                            isRepeat= true;
                                            break;
                                        }
                                    }
                                    if (!isRepeat){

                                        Location locationB = new Location("point B");
                                        locationB.setLatitude(item.getLat());
                                        locationB.setLongitude(item.getLng());

                                        // distanceTo gives metres from locInitial, the origin of
                                        // the current search.
                                        int distance= Math.round(locInitial.distanceTo(locationB));

                                        // Beyond 1 km the distance is truncated to whole hundreds
                                        // of metres; up to 1 km it stays exact. Example: 1234 m
                                        // becomes 1200 m and is stored as "1.2", while 850 m is
                                        // stored as "0.85".
                                        if (distance>1000){
                                            distance=  ((distance/100)*100);
                                        }
                                        float distInKm= (float) distance/1000;

                                        item.setDistance(String.valueOf(distInKm));
                                        dataList.add(item);
                                    }
                                }
                            }


                            // New items are appended at the end, so the list is sorted again.
                            sort(dataList);

                            filter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // If response is NULL.
            } else {
                FsUtil.err(TAG, "ERROR: Respuesta vacia");
            }

            //DO RECURSIVE CALLS FOR NEXT CATEGORY
            if (nextCategoryToSearch<2)
            {
                // This task still reports RUNNING here, so it releases its slot first.
                if (mThreadReader == this) {
                    mThreadReader = null;
                }
                nextCategoryToSearch++;
                if (dataList.size()>0){
                    int locId= dataList.get(0).getCityId();
                    if (locId>0){
                        setupDownloadThread(locId, nextCategoryToSearch);
                    }
                }
            }
            else
            {
                Map<String, String> articleParams = new HashMap<String, String>();
                // These counts come from the lists last filled by filter, so they depend on the
                // current radius.
                articleParams.put("rest", String.valueOf(restList.size()));
                articleParams.put("attr", String.valueOf(attrList.size()));
                articleParams.put("hotels", String.valueOf(hotelList.size()));
                FlurryAgent.logEvent("ta_arroundme_results", articleParams);
                t.send(new HitBuilders.EventBuilder().setCategory("AROUND").setAction("ta_arroundme_results").setAll(articleParams).build());
            }

            super.onPostExecute(fsResponse);

        }
    }
    //END AsyncTask

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    // Keys for storing activity state in the Bundle.
    protected final static String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    protected final static String LOCATION_KEY = "location-key";
    protected final static String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;

    protected String mLastUpdateTime;

    /**
     * Tracks whether location updates are requested.
     */
    protected Boolean mRequestingLocationUpdates;

    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;

    // Variables used to store lat and lng for later use in Location details view
    private double mLat;
    private double mLng;

    protected static final String TAG2 = "location-updates-sample";

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        // Connecting leads to onConnected, which fetches the last known location if none is held
        // yet.
        mGoogleApiClient.connect();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Guarded because onPause may already have disconnected the client.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop location updates and disconnect the GoogleApiClient object.
        if (mGoogleApiClient.isConnected()) {
            // Updates are removed before disconnecting, since the call needs a connected client.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    boolean firstTime= true;
    @Override
    protected void onResume() {
        super.onResume();

        Log.i("test", "onResume");

        // firstTime only affects logging.
        if (firstTime) {
            Log.i("test", "it's the first time");
            firstTime= false;
        } else {
            Log.i("test", "it's not the first time");
        }

        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
        // Nothing in this class sets mRequestingLocationUpdates true except a restored bundle, so
        // continuous updates start only after such a restore.
        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the LocationServices.API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Builds mLocationRequest here too, so both exist before onStart calls connect.
        createLocationRequest();
    }

    /**
     * Sets up the location request with a high accuracy priority and a fast
     * update interval (5 seconds).
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);


        // The desired interval is 10 s and the fastest is 5 s, half of it, at the highest
        // accuracy.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");

        // If there is no location yet, we use FusedLocationApi.getLastLocation() to get it.
        if (mCurrentLocation == null) {
            // getLastLocation may return null when no fix is cached; updateView then starts no
            // search.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            // viewLoaded keeps views from being updated before setupView has run.
            if (viewLoaded) {
                updateView(mCurrentLocation);
            }
        }

        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }

    }

    @Override
    public void onLocationChanged(Location location) {

        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        if (viewLoaded) {
            updateView(mCurrentLocation);
        }

        // A toast is shown on every update, at most every 5 s.
        Toast.makeText(this, "updating message", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        Log.i(TAG, "Updating values from bundle");
        fm = getSupportFragmentManager();
        // The intent extras are read on every start, including a restore. lat and lng default to
        // 0, which updateView treats as absent, and the category defaults to 0, attractions.
        name = getIntent().getStringExtra("locationName");
        mLat= getIntent().getDoubleExtra("location_lat", 0);
        mLng= getIntent().getDoubleExtra("location_lng", 0);
        typeCategory = getIntent().getIntExtra("category", 0);
        previewDetails = getIntent().getBooleanExtra("previewdetails", false);
        // On restore the location state is also read back from the bundle.
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
            }

            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                mCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }

            // Update the value of mLastUpdateTime from the Bundle.
            if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
                mLastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }
        } else {
            // Fresh start: scale 0 (20 m per step).
            mSeekerScale= 0;
        }
    }

    /**
     * Set at the end of setupView; location callbacks check it before touching views.
     */
    boolean viewLoaded = false;


}
