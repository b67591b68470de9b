/*
 * Shows a city's points of interest from offline data, either as a list of attractions, hotels or
 * restaurants in a fragment container or as a map in a separate activity. The launching intent's
 * extras supply the city label, city id and saved search text, and setupView reads them on every
 * create and resume. The current category and list/map mode are the shared state. Tab clicks,
 * action bar icons and activity results change that state, and replaceFragment/loadFragment turn
 * it into a fragment transaction or a map launch. onPostResume reapplies the mode after each
 * resume, and back returns the saved search text to the caller and closes.
 */
package com.fs.android.mvstrv.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FragExplorePoisOffline;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

/**
 * Listens to its own action bar through OnFsActionBarListener and takes the category constants
 * TYPE_ATTRACTION, TYPE_HOTEL, TYPE_RESTAURANT and TYPE_MAPS from FsInterfaceData.
 */
public class ExploreLocationOfflineView extends FragmentActivity
		implements FsInterfaceData,FsActionBar.OnFsActionBarListener {

    // Modos en los que puede estar la vista (Listado  o Mapa)
    private static final int MODE_LIST = 0;
    private static final int MODE_MAPS = 1;

    /**
     * Assigned in onCreate only on a fresh start. After recreation it stays null until filtrar or
     * loadFragment fetch it, which is why filtrar runs before fm.beginTransaction() in onCreate.
     */
    private FragmentManager fm;

    private ToggleButton iconAttraction;
    private ToggleButton iconHotel;
    private ToggleButton iconRestaurant;



    /**
     * updateMenu indexes this directly by category value, so the order attraction, hotel,
     * restaurant must line up with category values 0, 1, 2.
     */
    private ToggleButton[] menuButtons;//array e idetificadores para botones de menu superior

    private FragmentTransaction ft;
    private Fragment fragAttr;
    private Fragment fragHotel;
    private Fragment fragRest;

    /**
     * Request code for the search activity started from the action bar search icon.
     */
    private  final int FRAG_EXPLORE_SEARCH = 12;
    /**
     * Request code under which the map activity is launched; onActivityResult matches map results
     * against it.
     */
    private static final int EXPLORE_SEARCH = 518;
    /**
     * Saved across recreation, so a screen recreated in map mode launches the map again on the
     * next onPostResume.
     */
    private int activityMode = MODE_LIST;

    public static final String TAG = "EXPLORER";
    private final String FRAG_TAG_ATTR = "FRAG_ATTR";
    private final String FRAG_TAG_HOTEL = "FRAG_HOTEL";
    private final String FRAG_TAG_REST = "FRAG_REST";

    /**
     * Id of the content last loaded by loadFragment. The value -1 makes the first replaceFragment
     * call always load, and map launches never update it.
     */
    private int fragmentId = -1;
    /**
     * Category of the selected tab. It is used both as an index into menuButtons and as a fragment
     * id for replaceFragment.
     */
    private int currentCategory;

    private FsActionBar menuBar;
    SharedPreferences prefs;

    /**
     * One-shot flag: when set, the next map launch carries centerPOI and geoId, and loadFragment
     * then clears it.
     */
    private boolean centerPoi = false;
    //Identificador de la ciudad
    private int geoId;

    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    /**
     * setupView replaces this with a new empty list on every create and resume, so getObjList
     * hands out a different instance after each resume.
     */
    private ArrayList<Integer> objFilter = new ArrayList<>();

    /**
     * Label shown in the action bar, with '+' turned into spaces for display, e.g. "San+Sebastian"
     * shows as "San Sebastian".
     */
    private String mActionBarLabel = "";
    private String mLocationGeos ="";
    private String mCityName ="";
    /**
     * City id passed to the fragments, to the map and to search as geoId.
     */
    private String mCityId ="";
    /**
     * Search text received from the caller, forwarded to search and handed back on back press.
     */
    private String mTextSearh = "";

    String aux = "";


    /*******************************************************************************
     *
     * LIFE CYCLE METHODS
     *
     ******************************************************************************/

    //Guardar datos para gestion del OnChange para movernos por las e aplicaciones
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only mode and category survive recreation; label, city id and search text are read again
        // from the intent in setupView.
        outState.putInt("activityMode", activityMode);
        outState.putInt("currentCategory", currentCategory);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onPostResume() {
      Log.d(TAG, "onPostResume");
        // Runs after onActivityResult and onResume, so a mode or category set by a returning
        // activity takes effect here. Map mode relaunches the map, and list mode loads the
        // category fragment if it differs from the one shown.
        setActivityMode();
        super.onPostResume();
    }

	@Override
	protected void onResume() {
		// Rebuilds view references, the action bar and the captions on every resume, including
		// right after the call in onCreate.
		setupView();
        super.onResume();
	}

    /**
     * Needs prefs to be set and the launching intent to carry extras. Intent fields are only taken
     * when locationName is present; otherwise the earlier values stay.
     */
    private void setupView() {
        // Get data from intent
        Bundle bundle = getIntent().getExtras();
        if (bundle.getString("locationName") != null) {
            mActionBarLabel = bundle.getString("locationName");
            mLocationGeos = bundle.getString("locationPosition");
            mTextSearh = bundle.getString("saved_text");
            mCityName = mActionBarLabel;
            mCityId = bundle.getString("locationCityId");
            Log.d(TAG, "SEARCH GEOO:" + mActionBarLabel + " " + mLocationGeos);
        }
        //Inicializo array de categorias a filtrar
        objFilter = new ArrayList<Integer>();

        //Var menu
        iconAttraction = (ToggleButton) findViewById(R.id.toggleAtractions);
        iconHotel = (ToggleButton) findViewById(R.id.toggleHotels);
        iconRestaurant = (ToggleButton)findViewById(R.id.toggleRestaurants);

        // The index order here decides which button a category value checks in updateMenu.
        menuButtons = new ToggleButton[] {iconAttraction, iconHotel, iconRestaurant};

        // Creates a new action bar on each call in map-icon mode and registers this activity as
        // its listener.
        menuBar = new FsActionBar (this, findViewById(R.id.explore_header), FsActionBar.MODE_SEARCH_MAP, mActionBarLabel.replace("+", " "));
        menuBar.setOnFsActionListener(this);

        // The same text is used for both toggle states, so the caption does not change when
        // checked; a missing preference gives an empty caption.
        iconAttraction.setTextOn(prefs.getString("app_attr_cap_plur", ""));
        iconAttraction.setTextOff(prefs.getString("app_attr_cap_plur", ""));

        iconHotel.setTextOn(prefs.getString("app_hotel_cap_plur", ""));
        iconHotel.setTextOff(prefs.getString("app_hotel_cap_plur", ""));

        iconRestaurant.setTextOn(prefs.getString("app_rest_cap_plur", ""));
        iconRestaurant.setTextOff(prefs.getString("app_rest_cap_plur", ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explorelocation_view);

        // Must run before setupView, which reads the button captions from these preferences.
        prefs = AppMvsTrv.getContext().getSharedPreferences(
                "com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

        if(savedInstanceState == null){
            fm = getSupportFragmentManager();
            activityMode = MODE_LIST;
        }
        else{
            // The fragment manager keeps fragments added before recreation, and filtrar and
            // loadFragment find them again by tag.
            activityMode = savedInstanceState.getInt("activityMode");
            currentCategory = savedInstanceState.getInt("currentCategory");
        }

        setupView();

        // Init view
        if(savedInstanceState == null)
            currentCategory = TYPE_ATTRACTION;
        // Refreshes any restored fragments with the current city id before a fragment is chosen.
        filtrar(currentCategory);

        ft = fm.beginTransaction();
        // fragmentId is still -1 here, so the category fragment is always loaded.
        replaceFragment(currentCategory);

        updateMenu(currentCategory);
    }

    /**
     * Pushes the current city id to each category fragment the manager already holds, each with
     * its own type.
     */
    protected void filtrar(int category_filtro) {
        if(fm == null)
            fm = getSupportFragmentManager();

        //Obtengo HOTEL fragment
        fragHotel = fm.findFragmentByTag(FRAG_TAG_HOTEL);
        //Si existe lo actualizo
        if (fragHotel != null)
            ((FragExplorePoisOffline) fragHotel).dataChanged(mCityId, TYPE_HOTEL);


        fragAttr = fm.findFragmentByTag(FRAG_TAG_ATTR);
        if (fragAttr != null )
            ((FragExplorePoisOffline) fragAttr).dataChanged(mCityId, TYPE_ATTRACTION);


        //Obtengo REST fragment
        fragRest = fm.findFragmentByTag(FRAG_TAG_REST);
        //Si existe lo actualizo
        if (fragRest != null)
            ((FragExplorePoisOffline) fragRest).dataChanged(mCityId, TYPE_RESTAURANT);

    }

    public void onTabMenuClick(View v){
        // The view's tag must hold the category number as text, e.g. tag "1" selects index 1; a
        // non-numeric tag throws NumberFormatException.
        int tag = Integer.parseInt(v.getTag().toString());
        Log.d("TAG", v.getTag().toString());
        currentCategory = tag;

        //Block only map mode
        if(activityMode == MODE_LIST)
            replaceFragment(currentCategory);

        // In map mode only the stored category and the toggles change; the list fragment follows
        // when the mode goes back to list.
        filtrar(currentCategory);
        updateMenu(tag);
    }


	/*
	 * Desmarca todos los toggle en el menu con su estado OFF y revisa aquel que se empulso.
	 */
    private void updateMenu(int idCategory){

        iconAttraction.setChecked(false);
        iconHotel.setChecked(false);
        iconRestaurant.setChecked(false);

        // Clearing all three first leaves exactly one toggle checked; an idCategory outside 0..2
        // throws ArrayIndexOutOfBoundsException.
        menuButtons[idCategory].setChecked(true);

    }

    /*************************************************************************
     * BACK
     *************************************************************************
     * Si esta en modo mapa vuelve al listado; despues devuelve el texto buscado y cierra
     */
    @Override
    public void onBackPressed() {
        // Switching back to list loads the category fragment first, but the activity finishes
        // either way.
        if(activityMode == MODE_MAPS){
            activityMode = MODE_LIST;
            replaceFragment(currentCategory);
        }
        // The caller receives RESULT_OK with the unchanged saved_text on every path that reaches
        // here.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("saved_text", mTextSearh);
        setResult(RESULT_OK, returnIntent);
        finish();
    }




    @Override
    public void onFsActionBarBackClick() {
        onBackPressed();
    }

    @Override
    public void onFsActionBarSearchTextFocused() {

    }

    @Override
    public void onFsActionBarSearchTextChange(String s) {
        // Any change of search text leaves this screen the same way back does.
        onBackPressed();
    }

    @Override
    public void onFsActionBarSearchTextFinish(String s) {

    }

    /*************************************************************************
     * BOTONES MODALIDAD
     *************************************************************************/
    void setActivityMode(){

        if(activityMode == MODE_MAPS) {

            // If Play services are unavailable the mode stays MODE_MAPS but nothing is launched;
            // checkPlayServices shows a dialog or finishes instead.
            if(checkPlayServices()){
                menuBar.setMode(FsActionBar.MODE_SEARCH_LIST,mActionBarLabel.replace("+", " "));

                activityMode = MODE_MAPS;
                replaceFragment(TYPE_MAPS);
            }

        }else{
            menuBar.setMode(FsActionBar.MODE_SEARCH_MAP,mActionBarLabel.replace("+", " "));

            activityMode = MODE_LIST;
            replaceFragment(currentCategory);
        }
    }


    @Override
    public void onFsActionBarIconClick(int iconIdentifier) {

        // The map icon switches the action bar to show the list icon and starts the map activity.
        // The list icon does the reverse and reloads the category fragment.
        if (iconIdentifier == FsActionBar.ICON_MAP) {
            menuBar.setMode(FsActionBar.MODE_SEARCH_LIST, mActionBarLabel.replace("+", " "));
            activityMode = MODE_MAPS;
            replaceFragment(TYPE_MAPS);

        } else if (iconIdentifier == FsActionBar.ICON_LIST) {
            menuBar.setMode(FsActionBar.MODE_SEARCH_MAP, mActionBarLabel.replace("+", " "));
            activityMode = MODE_LIST;
            replaceFragment(currentCategory);

        } else if (iconIdentifier == FsActionBar.ICON_SEARCH) {
            // CLICK SEARCH
            Intent i = new Intent(getBaseContext(), SearchActivity.class);
            // Indicate the appropriate view to SearchActivity
            i.putExtra("typeView", 13);
            i.putExtra("saved_text",mTextSearh);
            i.putExtra("geoId",mCityId);
            startActivityForResult(i, FRAG_EXPLORE_SEARCH);
        }
    }

    /**
     * Captura los valores retornados al hacer una busqueda
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches are tested in order by request code. The RESULT_CANCELED branch only catches
        // codes other than EXPLORE_SEARCH and 33, so a cancelled map result does nothing.
        if(requestCode == EXPLORE_SEARCH) {//EXPLORER

            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("resultSearch");
                Log.d(TAG, "RESULT: " + result);
                String resultLoc = data.getStringExtra("resultLocation");
                Log.d(TAG, "Location: " + resultLoc);

                // Category 0 is used when the extra is absent.
                int category = data.getIntExtra("category", 0);
                Log.d(TAG, "Text to search: "+category);

                currentCategory = category;

                // The list fragment itself is loaded by setActivityMode in onPostResume, which
                // runs after this callback.
                activityMode = MODE_LIST;
                filtrar(currentCategory);
                updateMenu(currentCategory);
            }
        }else if(requestCode == 33) {//SEARCH
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("resultSearch");
                Log.d(TAG, "RESULT: " + result);
                String resultLoc = data.getStringExtra("resultLocation");
                Log.d(TAG, "Location: " + resultLoc);

                // The action bar is updated directly here. The following onResume calls setupView,
                // which reloads the label from the intent when locationName is present.
                mActionBarLabel = result;

                if(activityMode == MODE_MAPS) {

                    activityMode = MODE_MAPS;
                    menuBar.setMode(FsActionBar.MODE_SEARCH_MAP, mActionBarLabel.replace("+", " "));


                }else{
                    activityMode = MODE_LIST;
                    menuBar.setMode(FsActionBar.MODE_SEARCH_LIST, mActionBarLabel.replace("+", " "));

                }
            }

        }else if(resultCode == RESULT_CANCELED){
            // Restores the category fragment, and does nothing if that fragment is already the one
            // shown.
            replaceFragment(currentCategory);

        }else
            if(requestCode == DETAIL_OFFLINE_RESULT){
                // Reached only for a non-cancelled DETAIL_OFFLINE_RESULT, so data must be
                // non-null.
                int category = data.getIntExtra("category", 0);
                Log.d(TAG, "RESULT: "+String.valueOf(category));
                currentCategory = category;
                // Locate new geoId
                geoId = data.getIntExtra("geoId", 0);
                menuBar.setMode(FsActionBar.MODE_SEARCH_MAP, mActionBarLabel.replace("+", " "));
                // Makes this one map launch center on the geoId just read.
                centerPoi = true;
                replaceFragment(TYPE_MAPS);
            }

    }


    /*************************************************************************
     * FRAGMENTOS
     *************************************************************************/
    /**
     * Establece el fragmento de vista. Solo si es diferente a la actual.
     * @param fragId 0, 1 o 2 para las categorias del listado, 10 para el mapa
     */
    private void replaceFragment(int fragId){
        // Skipping an equal id avoids rebuilding the shown fragment. fragmentId is only set in the
        // category cases, so every TYPE_MAPS call starts the map activity again.
        if (fragId != fragmentId ) {
            loadFragment(fragId);
        }
    }

    /**
     * fragment attached to the id given
     * @param fragId 0, 1 o 2 para las categorias del listado, 10 para abrir el mapa
     */
    private void loadFragment(int fragId) {
        if(fm == null)
            fm = getSupportFragmentManager();
        Intent intent = null;
        switch (fragId){
            case TYPE_ATTRACTION:
                ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out);

                // Looking up by tag reuses a fragment the manager already holds, e.g. after
                // recreation, instead of creating a second one.
                fragAttr = fm.findFragmentByTag(FRAG_TAG_ATTR);

                if(fragAttr == null)
                    fragAttr = FragExplorePoisOffline.newInstance(TYPE_ATTRACTION, mActionBarLabel, mCityId);

                // An already added fragment is not replaced again; the transaction is still
                // committed with only its animations set.
                if (!fragAttr.isAdded())
                    ft.replace(R.id.container, fragAttr, FRAG_TAG_ATTR);

                // commitAllowingStateLoss lets this run on the onActivityResult and onPostResume
                // paths after state was saved without IllegalStateException, at the cost of the
                // change possibly being lost on recreation.
                ft.commitAllowingStateLoss();
                // After this, replaceFragment skips this category until another one has been
                // loaded.
                fragmentId = fragId;

                break;

            case TYPE_HOTEL:
                ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out);
                fragHotel = fm.findFragmentByTag(FRAG_TAG_HOTEL);

                if (fragHotel == null)
                    fragHotel = FragExplorePoisOffline.newInstance(TYPE_HOTEL, mActionBarLabel, mCityId);

                if (!fragHotel.isAdded())
                    ft.replace(R.id.container, fragHotel, FRAG_TAG_HOTEL);
                ft.commitAllowingStateLoss();
                fragmentId = fragId;
                break;

            case TYPE_RESTAURANT:
                ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out);
                fragRest = fm.findFragmentByTag(FRAG_TAG_REST);

                if(fragRest == null)
                    fragRest = FragExplorePoisOffline.newInstance(TYPE_RESTAURANT, mActionBarLabel, mCityId);

                if (!fragRest.isAdded())
                    ft.replace(R.id.container, fragRest, FRAG_TAG_REST);
                ft.commitAllowingStateLoss();
                fragmentId = fragId;
                break;

            case TYPE_MAPS:
                 intent = new Intent(getBaseContext(), MyMapGoogleOfflineView.class);
                intent.putExtra("locationName", mActionBarLabel);
                intent.putExtra("category", currentCategory);
                intent.putExtra("locationCityId", mCityId);
                if(centerPoi){
                    intent.putExtra("centerPOI", true);
                    intent.putExtra("geoId", geoId);
                    centerPoi = false;
                }
                // The map runs as a separate activity, and its result arrives under
                // EXPLORE_SEARCH.
                startActivityForResult(intent, EXPLORE_SEARCH);

                break;

            // Other ids are ignored and leave fragmentId unchanged.
            default:
                break;
        }
    }

    /**
     * Usado por los fragmentos para conocer el array de filtrado.
     */
    public ArrayList<Integer> getObjList(int mType) {
        //Si el array es null lo creo antes de devolverlo
        if (objFilter == null)
            objFilter = new ArrayList<Integer>();

        // Every caller gets the same instance until the next setupView replaces it.
        return objFilter;
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows the platform
     * dialog, and any other error shows a toast and ends the activity.
     */
    private boolean checkPlayServices() {
        boolean result = true;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if(GooglePlayServicesUtil.isUserRecoverableError(status)) {
                showErrorDialog(status);
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            result = false;
        }
        return result;
    }

    void showErrorDialog(int code) {
        // The dialog reports back under REQUEST_CODE_RECOVER_PLAY_SERVICES.
        GooglePlayServicesUtil.getErrorDialog(code, this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
    }

    public void goDetails(View v){
    }
    public void goRoute(View v){
        Log.d(TAG, "GO TO ROUTE");

    }
}
