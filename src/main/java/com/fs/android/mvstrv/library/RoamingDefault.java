/*
 * Shows a roaming landing page whose layout is described by the JSON string page1 and built by the
 * shared ViewHelperJson helper. page1's "T1" object gives the header label and a vertical layout
 * of a title text, a row of two intent buttons whose actions target "pre" and "post", and an
 * image. createPageToJson builds the views and then the back-mode action bar. It runs on create
 * and again whenever the helper reports a response through onViewReceiveResponse. The helper is a
 * static singleton, so the listener is detached on destroy only if it still points at this
 * instance.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.ViewHelperJson;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingDefault extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener, ViewHelperJson.ViewHelperListener {

    private FsActionBar menuBar;
    private String mActionBarLabel = "";

    private LinearLayout linear;
    /**
     * Static reference to the singleton from getInstance. The listener set on it is shared, so the
     * last registered activity receives its callbacks.
     */
    private static ViewHelperJson mViewHelper;

    //Default View
    private String page1 = "{\"T1\":{\"header\": \"Tarifas de Roaming\",  \"item\":\"layoutVert\",\"content\":[{\"item\":\"Text\",\"content\":{\"text\": \"ELIGE TU TIPO DE CONTRATO\",\"color\": \"#000000\",\"size\": \"18\"}},{\"item\":\"layoutHoriz\", \"params\": {    \"marginLeft\": 0,    \"marginRight \": 0,     \"marginTop\": 20,  \"marginBottom\":20,    \"paddingLeft\": 0,   \"paddingRight\": 0,  \"paddingTop\": 0,  \"paddingBottom\": 0 },\"content\":[       {           \"item\":\"Button\",           \"content\":{ \"text\": \"Pr\u00e9-Pago\",   \"height\": 40,    \"style\": \"btn\",   \"color\": \"#6468bb\",     \"size\": \"18\",                                       \"action\": {                                           \"id\": \"int\",                                           \"type\": \"intent\",                                           \"url\": \"String\",                                           \"tel\": \"String\",                                           \"body\": \"String\",                                           \"align\": \"String\",                                           \"to\": \"pre\"                                       },                                       \"params\": {                                           \"marginLeft\": 2,                                           \"marginRight \": 2,                                           \"marginTop\": 2,                                           \"marginBottom\": 2,                                           \"paddingLeft\": 0,                                           \"paddingRight\": 0,                                           \"paddingTop\": 0,                                           \"paddingBottom\": 0                                                }}                               },                               {                                   \"item\":\"Button\",                                   \"content\":{                                       \"text\": \"Post-Pago\",                                       \"height\": 40,                                                                              \"style\": \"btn\",                                       \"color\": \"#6468bb\",                                       \"size\": \"12\",                                       \"action\": {                                           \"type\": \"intent\",                                           \"url\": \"String\",                                           \"tel\": \"String\",                                           \"body\": \"String\",                                           \"align\": \"String\",                                           \"to\": \"post\"                                       },                                       \"params\": {                                           \"marginLeft\": 2,                                           \"marginRight \": 2,                                           \"marginTop\": 2,                                           \"marginBottom\": 2,                                           \"paddingLeft\": 0,                                           \"paddingRight\": 0,                                           \"paddingTop\": 0,                                           \"paddingBottom\": 0                                                }                                                                          }                               }                               ]                },                                {                    \"item\": \"Image\",                    \"content\":{                        \"src\": \"http://img.xatakamovil.com/2014/06/650_1000_movistar-travel.jpg\",     \"gravity\": \"center\",  \"scale\": 4   }                }                ]\t }}";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roaming_default);


        mViewHelper = ViewHelperJson.getInstance(this);
        // Registers this activity so onViewReceiveResponse can trigger a rebuild of the page.
        mViewHelper.setViewHelperListener(this);

        linear = (LinearLayout)findViewById(R.id.linearDefault);

        createPageToJson(page1);
    }

    /**
     * Parses the page JSON, uses its "T1" object as the page root, and always ends by creating the
     * action bar, either after the views or in the catch block with whatever label was set before
     * the failure.
     */
    private void createPageToJson(String json){

        try {
            JSONObject mJson = new JSONObject(json);

            if(mJson!=null){

                // optJSONObject returns null when "T1" is missing or is not an object, and in that
                // case neither the views nor the action bar are built.
                JSONObject jsonPage = mJson.optJSONObject("T1");

                if (jsonPage !=null){

                    // optString gives an empty string when "header" is absent, so the action bar
                    // then shows no title.
                    mActionBarLabel = jsonPage.optString("header");

                    // Existing children are removed first so that a rebuild triggered by
                    // onViewReceiveResponse replaces the page instead of appending a second copy.
                    linear.removeAllViews();
                    mViewHelper.createViewToJson(linear,jsonPage);
                    // A new FsActionBar is created on every build, wired to the same header view
                    // and listener.
                    menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_BACK,mActionBarLabel);
                    menuBar.setOnFsActionListener(this);
                }
            }


        } catch (JSONException e) {
            // On invalid JSON no views are built, but the back button is still provided so the
            // user can leave the screen.
            menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),FsActionBar.MODE_BACK,mActionBarLabel);
            menuBar.setOnFsActionListener(this);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Session start and stop are paired with onStop, like the other roaming screens.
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
    protected void onDestroy() {
        // Clears the shared listener only if it still points here. Another instance may have
        // registered since this one, and its listener must be kept.
        if (mViewHelper != null && mViewHelper.getListener() == this) {
            mViewHelper.setViewHelperListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onFsActionBarBackClick() {
        // Uses the activity's normal back behaviour and plays the right-to-left exit slide.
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

    @Override
    public void onViewReceiveResponse() {

        // Rebuilds from the same inline page1 string, which re-runs view creation and re-creates
        // the action bar.
        createPageToJson(page1);
    }
}
