/*
 * Shows roaming details as a list of collapsible sections: a "Pre" group of three panels or a
 * "Post" group of six, chosen by the integer extra "roamingButton". onCreate opens the shared
 * preferences and, when the intent has extras, setupView reads header texts and HTML fragments
 * from them, wraps each fragment in a fixed HTML/CSS template and loads it into its own WebView.
 * Header taps go through the toogle methods to showConten, which keeps the one open section in
 * currentContent and animates panels with expand and collapse. Links tapped in three of the Post
 * WebViews reach MyClient, which turns known targets into prefilled SMS intents or legal-text
 * dialogs and hands any other URL to the system. onStart and onStop open and close the analytics
 * sessions.
 */
package com.fs.android.mvstrv.library;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertWebView;
import com.fs.android.mvstrv.library.dialog.LegalDialog;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own action bar listener; of the listener callbacks, only the back click does
 * anything on this screen.
 */
public class RoamingDetailsBR extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener {

    /**
     * Log tag shared by instance code and by the static expand method.
     */
    private final static String TAG = "RoamingBR";

    /**
     * Outer containers of the two groups; setupView shows exactly one of them when typeButton is 0
     * or 1.
     */
    private LinearLayout headerPre, headerPost;

    /**
     * The expandable panels: three in the Pre group and six in the Post group. showConten acts on
     * all nine every time, so panels of the hidden group are collapsed too.
     */
    private RelativeLayout contentPre1, contentPre2, contentPre3, contentPost1, contentPost2, contentPost3, contentPost4, contentPost5, contentPost6;

    /**
     * Indicator icons paired one to one with the panels above; showConten switches them between
     * the right-arrow and down-arrow drawables.
     */
    private ImageView arrowPre1, arrowPre2, arrowPre3, arrowPost1, arrowPost2, arrowPost3, arrowPost4, arrowPost5, arrowPost6;

    /**
     * Section titles filled from preferences in setupView. Their numbers do not line up with the
     * preference keys they read, so check setupView before renaming either.
     */
    private TextView txt_roaming_header0, txt_roaming_header1, txt_roaming_header2, txt_roaming_header3, txt_roaming_header4, txt_roaming_header5, txt_roaming_header6,txt_roaming_header7,txt_roaming_header8,txt_roaming_headerCombo;

    /**
     * Private preferences that hold every text and HTML fragment shown here. A missing key yields
     * an empty string, which leaves a title blank or a WebView with an empty body.
     */
    private SharedPreferences prefs;

    /**
     * Decode options with a sample size of 4, so a 400x400 image would decode as 100x100 (1/16 of
     * the pixels).
     */
    private BitmapFactory.Options thumbOpts;

    /**
     * Custom action bar bound to the header view, created in setupView in back mode.
     */
    private FsActionBar menuBar;

    /**
     * Group selector: 0 shows the Pre group and 1 the Post group. It is read from the
     * "roamingButton" extra and defaults to 0.
     */
    private int typeButton = 0;

    /**
     * Section ids passed to showConten: 0 means nothing is open, 1 to 3 are the Pre panels and 4
     * to 9 are the Post panels, in order.
     */
    private static final int NONE_CONTENT = 0;
    private static final int PRE_CONTENT = 1;
    private static final int PRE_CONTENT2 = 2;
    private static final int PRE_CONTENT3 = 3;
    private static final int POST1_CONTENT = 4;
    private static final int POST2_CONTENT = 5;
    private static final int POST3_CONTENT = 6;
    private static final int POST4_CONTENT = 7;
    private static final int POST5_CONTENT = 8;
    private static final int POST6_CONTENT = 9;

    /**
     * The section currently open, or NONE_CONTENT. showConten compares each request with it to
     * decide whether to open or close.
     */
    private int currentContent = NONE_CONTENT;
    /**
     * Action bar title taken from preferences for group 0 or 1; it stays empty for any other
     * typeButton.
     */
    private String mActionBarLabel="";


    /**
     * Sets the layout, opens preferences through the application context, then builds the screen
     * only when the launching intent carries extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupView, because every findViewById there looks up views in this
        // layout.
        setContentView(R.layout.activity_roaming_details_br);

        // Opened through the application context in private mode, so any code in the app that
        // opens the same name sees the same values.
        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs",
                Context.MODE_PRIVATE);

        thumbOpts = new BitmapFactory.Options();
        // A sample size of 4 divides each dimension by 4 when decoding.
        thumbOpts.inSampleSize = 4;

        Intent bundle = getIntent();
        // Without extras, setupView never runs: no view is looked up and nothing is loaded.
        if (bundle.getExtras() != null) {
            // getInt returns 0 when the key is absent, so an extras bundle without "roamingButton"
            // shows the Pre group.
            typeButton = bundle.getExtras().getInt("roamingButton");
            setupView();
        }


    }

    /**
     * Builds the whole screen in one pass. It sets the action bar title, looks up views, fills
     * header texts and sets up the WebViews. It then loads the HTML for the selected group and
     * ends with every panel collapsed. Everything comes from prefs, so those values have to be
     * stored before this activity opens for the sections to show content.
     */
    private void setupView() {

        // The title key depends on the group. A typeButton other than 0 or 1 matches neither
        // branch and keeps the empty title.
        if (typeButton == 0) {

            mActionBarLabel = prefs.getString("roaming_btn_pre", "");

        } else if (typeButton == 1) {
            mActionBarLabel = prefs.getString("roaming_btn_post", "");

        }
        // In MODE_BACK, the bar's back tap reaches onFsActionBarBackClick through the listener
        // registered on the next line.
        menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
                FsActionBar.MODE_BACK, mActionBarLabel);
        menuBar.setOnFsActionListener(this);

        // Only one of these two containers is made visible, further down, depending on typeButton.
        headerPre = (LinearLayout) findViewById(R.id.containerPre);
        headerPost = (LinearLayout) findViewById(R.id.containerPost);

         //roaming
         contentPre1 = (RelativeLayout) findViewById(R.id.contentPre1);
         contentPre2 = (RelativeLayout) findViewById(R.id.contentPre2);
         contentPre3 = (RelativeLayout) findViewById(R.id.contentPre3);
         contentPost1 = (RelativeLayout) findViewById(R.id.contentPost1);
         contentPost2 = (RelativeLayout) findViewById(R.id.contentPost2);
         contentPost3 = (RelativeLayout) findViewById(R.id.contentPost3);
         contentPost4 = (RelativeLayout) findViewById(R.id.contentPost4);
         contentPost5 = (RelativeLayout) findViewById(R.id.contentPost5);
         contentPost6 = (RelativeLayout) findViewById(R.id.contentPost6);


        // Arrow icons are looked up in the same order as the panels, so index n of each list
        // belongs to the same section.
        arrowPre1 = (ImageView) findViewById(R.id.arrowPre1);
        arrowPre2 = (ImageView) findViewById(R.id.arrowPre2);
        arrowPre3 = (ImageView) findViewById(R.id.arrowPre3);

        arrowPost1 = (ImageView) findViewById(R.id.arrowPost1);
        arrowPost2 = (ImageView) findViewById(R.id.arrowPost2);
        arrowPost3 = (ImageView) findViewById(R.id.arrowPost3);
        arrowPost4 = (ImageView) findViewById(R.id.arrowPost4);
        arrowPost5 = (ImageView) findViewById(R.id.arrowPost5);
        arrowPost6 = (ImageView) findViewById(R.id.arrowPost6);



        // Headers roaming
        txt_roaming_header0 = (TextView) findViewById(R.id.txt_roaming_header0);
        // Every title uses the bold header typeface held in AppMvsTrv. View header0 reads the
        // preference key header1, not header0.
        txt_roaming_header0.setTypeface(AppMvsTrv.mvsHeadBold);
        txt_roaming_header0.setText(prefs.getString("roaming_webView_header1", ""));

        // View header1 reads "roaming_webView_header7", while views header2 to header6 read the
        // key with their own number; keep each view-to-key pair intact when reordering.
        txt_roaming_header1 = (TextView) findViewById(R.id.txt_roaming_header1);
        txt_roaming_header1.setTypeface(AppMvsTrv.mvsHeadBold);
        txt_roaming_header1.setText(prefs.getString("roaming_webView_header7", ""));
        txt_roaming_header2 = (TextView) findViewById(R.id.txt_roaming_header2);
        txt_roaming_header2.setTypeface(AppMvsTrv.mvsHeadBold);
        txt_roaming_header2.setText(prefs.getString("roaming_webView_header2", ""));
        txt_roaming_header3 = (TextView) findViewById(R.id.txt_roaming_header3);
        txt_roaming_header3.setTypeface(AppMvsTrv.mvsHeadBold);
        txt_roaming_header3.setText(prefs.getString("roaming_webView_header3", ""));


        txt_roaming_header4 = (TextView) findViewById(R.id.txt_roaming_header4);
        txt_roaming_header4.setTypeface(AppMvsTrv.mvsHeadBold);
        txt_roaming_header4.setText(prefs.getString("roaming_webView_header4", ""));
        txt_roaming_header5 = (TextView) findViewById(R.id.txt_roaming_header5);
        txt_roaming_header5.setTypeface(AppMvsTrv.mvsHeadBold);
        txt_roaming_header5.setText(prefs.getString("roaming_webView_header5", ""));
        txt_roaming_header6 = (TextView) findViewById(R.id.txt_roaming_header6);
        txt_roaming_header6.setTypeface(AppMvsTrv.mvsHeadBold);
        txt_roaming_header6.setText(prefs.getString("roaming_webView_header6", ""));
        // View header7 reads "roaming_webView_header8", and view header8 below reads
        // "roaming_webView_header9", one step ahead of the view numbers.
        txt_roaming_header7 = (TextView) findViewById(R.id.txt_roaming_header7);
        txt_roaming_header7.setTypeface(AppMvsTrv.mvsHeadBold);
        txt_roaming_header7.setText(prefs.getString("roaming_webView_header8", ""));


        // The sixth post section is only shown when its header text is set
        txt_roaming_header8 = (TextView) findViewById(R.id.txt_roaming_header8);
        txt_roaming_header8.setTypeface(AppMvsTrv.mvsHeadBold);
        // This key is read twice, once here for the visibility test and once for the text; both
        // reads return the same value.
        String value_combo_travel = prefs.getString("roaming_webView_header9", "");
        txt_roaming_header8.setText(prefs.getString("roaming_webView_header9", ""));
        // These local lookups reach the sixth Post header and the same panel that the contentPost6
        // field refers to.
        RelativeLayout header_Post6 = (RelativeLayout)findViewById(R.id.headerPost6);
        RelativeLayout content_Post6 = (RelativeLayout)findViewById(R.id.contentPost6);
        // The empty-string default for a missing key hides both header and panel. For example,
        // with no "roaming_webView_header9" stored, the sixth Post section never appears.
        if (value_combo_travel==null||value_combo_travel.equalsIgnoreCase(""))
        {
            header_Post6.setVisibility(View.GONE);
            content_Post6.setVisibility(View.GONE);
        }else{
            // Any non-empty text makes both the header and the panel visible.
            header_Post6.setVisibility(View.VISIBLE);
            content_Post6.setVisibility(View.VISIBLE);
        }




        //roaming
        mwebviewPost1 = (WebView) findViewById(R.id.webviewPostpago1);
        // Post1, Post2 and Post6 are kept in fields. The other six WebViews are locals that only
        // receive HTML.
        mwebviewPost2 = (WebView) findViewById(R.id.webviewPostpago2);
        mwebviewPost6 = (WebView) findViewById(R.id.webviewPostpago6);
        WebView mwebviewPre = (WebView) findViewById(R.id.webviewPrepago1);
        WebView mwebviewPre2 = (WebView) findViewById(R.id.webviewPrepago2);
        WebView mwebviewPre3 = (WebView) findViewById(R.id.webviewPrepago3);
        WebView mwebviewPost3 = (WebView) findViewById(R.id.webviewPostpago3);
        WebView mwebviewPost4 = (WebView) findViewById(R.id.webviewPostpago4);
        WebView mwebviewPost5 = (WebView) findViewById(R.id.webviewPostpago5);


        // One MyClient instance serves all three WebViews; it has no fields, so no state passes
        // between them.
        MyClient webViewClient = new MyClient();
        // Only these three WebViews get DOM storage, JavaScript and MyClient. Only links tapped in
        // them reach shouldOverrideUrlLoading, and their parent.location buttons run as script,
        // which needs JavaScript.
        mwebviewPost1.getSettings().setDomStorageEnabled(true);
        mwebviewPost2.getSettings().setDomStorageEnabled(true);
        mwebviewPost6.getSettings().setDomStorageEnabled(true);
        mwebviewPost1.getSettings().setJavaScriptEnabled(true);
        mwebviewPost2.getSettings().setJavaScriptEnabled(true);
        mwebviewPost6.getSettings().setJavaScriptEnabled(true);
        mwebviewPost1.setWebViewClient(webViewClient);
        mwebviewPost2.setWebViewClient(webViewClient);
        mwebviewPost6.setWebViewClient(webViewClient);


        // Debug log of the group being built.
        Log.d(TAG, "BUTTON:" + typeButton);
        // Pre group: show its container, hide the Post one, then load the three Pre fragments.
        if (typeButton == 0) {
            headerPre.setVisibility(View.VISIBLE);
            headerPost.setVisibility(View.GONE);

            prefs.getString("head_and_css_android", "");

            //PRE
            String html1 = prefs.getString("html_prepago", "");
            prefs.getString("roaming_datos_html", "");

            // The stored fragment is appended right after the closing head tag, so it supplies the
            // body. For example, "<body><p>x</p></body>" becomes the template head, that body,
            // then "</html>".
            String summary1 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;color: #000;    text-align: justify;}table {width:100%;}table tbody tr:nth-child(even) {background: #f1f3f2;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}table tbody tr th {    font-size: 1em;padding: 15px;background: #e6e6e6;color:#0066cc;    text-align:center;    }p {    line-height:14px;  }table tbody tr td {padding: 10px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #4b7f39;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html1 + "</html>";
            summary1 = summary1.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");
            // The page is rendered from the string, not fetched. The asset base URL makes relative
            // references in the fragment resolve against the app's assets.
            mwebviewPre.loadDataWithBaseURL("file:///android_asset/", summary1, "text/html", "utf-8", null);

            // Second and third Pre panels reuse the same template and base URL; only the
            // preference key and the target WebView change.
            html1 = prefs.getString("html_prepago2", "");
            summary1 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;color: #000;    text-align: justify;}table {width:100%;}table tbody tr:nth-child(even) {background: #f1f3f2;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}table tbody tr th {    font-size: 1em;padding: 15px;background: #e6e6e6;color:#0066cc;    text-align:center;    }p {    line-height:14px;  }table tbody tr td {padding: 10px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #4b7f39;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html1 + "</html>";
            summary1 = summary1.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");
            mwebviewPre2.loadDataWithBaseURL("file:///android_asset/", summary1, "text/html", "utf-8", null);

            html1 = prefs.getString("html_prepago3", "");
            summary1 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"htt://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;color: #000;    text-align: justify;}table {width:100%;}table tbody tr:nth-child(even) {background: #f1f3f2;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}table tbody tr th {    font-size: 1em;padding: 15px;background: #e6e6e6;color:#0066cc;    text-align:center;    }p {    line-height:14px;  }table tbody tr td {padding: 10px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #4b7f39;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html1 + "</html>";
            summary1 = summary1.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");
            mwebviewPre3.loadDataWithBaseURL("file:///android_asset/", summary1, "text/html", "utf-8", null);

            // currentContent is still NONE_CONTENT, so showConten keeps it NONE and collapses all
            // nine panels; the screen opens with every section closed.
            showConten(NONE_CONTENT);
        }

        else if (typeButton == 1) {
            // Post group: hide the Pre container, show the Post one, then load six fragments in
            // panel order.
            headerPre.setVisibility(View.GONE);
            headerPost.setVisibility(View.VISIBLE);


            String html1 = prefs.getString("html_postpago", "");

            // The templates for Post1, Post2 and Post6 give .btn a different background colour
            // from the one used by Post3 to Post5 and the Pre panels.
            String summary1 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;color: #000;    text-align: justify;}table {width:100%;}table tbody tr:nth-child(even) {background: #f1f3f2;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}table tbody tr th {    font-size: 1em;padding: 15px;background: #e6e6e6;color:#0066cc;    text-align:center;    }p {    line-height:14px;  }table tbody tr td {padding: 10px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #660099;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html1 + "</html>";

            summary1 = summary1.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");

            // Repair the doubled quotes around the button target
            summary1 = summary1.replaceAll("parent.location = ''Pacote''", "parent.location = 'Pacote';");

            // After the quote repair, the button target contains "Pacote", which MyClient maps to
            // the "TRAVEL" SMS body.
            mwebviewPost1.loadDataWithBaseURL("file:///android_asset/", summary1, "text/html", "utf-8", null);

            html1 = prefs.getString("html_postpago2", "");

            summary1 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;color: #000;    text-align: justify;}table {width:100%;}table tbody tr:nth-child(even) {background: #f1f3f2;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}table tbody tr th {    font-size: 1em;padding: 15px;background: #e6e6e6;color:#0066cc;    text-align:center;    }p {    line-height:14px;  }table tbody tr td {padding: 10px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #660099;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html1 + "</html>";

            summary1 = summary1.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");

            // replaceAll takes a regular expression, but this pattern has no metacharacters, so it
            // matches literally: a target wrapped in doubled quotes becomes single-quoted. Unlike
            // the other two repairs, no semicolon is added.
            summary1 = summary1.replaceAll("parent.location = ''Vivo Travel Internet''", "parent.location = 'Vivo Travel Internet'");


            // The repaired target is matched in MyClient by its form with %20 in place of each
            // space, which yields the "TRAVEL WEB" body.
            mwebviewPost2.loadDataWithBaseURL("file:///android_asset/", summary1, "text/html", "utf-8", null);

            // Post3 to Post5 get no quote repair and no WebViewClient, so their links never pass
            // through MyClient.
            html1 = prefs.getString("html_postpago3", "");

            summary1 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;color: #000;    text-align: justify;}table {width:100%;}table tbody tr:nth-child(even) {background: #f1f3f2;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}table tbody tr th {    font-size: 1em;padding: 15px;background: #e6e6e6;color:#0066cc;    text-align:center;    }p {    line-height:14px;  }table tbody tr td {padding: 10px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #4b7f39;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html1 + "</html>";

            summary1 = summary1.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");

            mwebviewPost3.loadDataWithBaseURL("file:///android_asset/", summary1, "text/html", "utf-8", null);

            html1 = prefs.getString("html_postpago4", "");

            summary1 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;color: #000;    text-align: justify;}table {width:100%;}table tbody tr:nth-child(even) {background: #f1f3f2;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}table tbody tr th {    font-size: 1em;padding: 15px;background: #e6e6e6;color:#0066cc;    text-align:center;    }p {    line-height:14px;  }table tbody tr td {padding: 10px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #4b7f39;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html1 + "</html>";

            summary1 = summary1.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");

            mwebviewPost4.loadDataWithBaseURL("file:///android_asset/", summary1, "text/html", "utf-8", null);

            html1 = prefs.getString("html_postpago5", "");

            summary1 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;color: #000;    text-align: justify;}table {width:100%;}table tbody tr:nth-child(even) {background: #f1f3f2;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}table tbody tr th {    font-size: 1em;padding: 15px;background: #e6e6e6;color:#0066cc;    text-align:center;    }p {    line-height:14px;  }table tbody tr td {padding: 10px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #4b7f39;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html1 + "</html>";

            summary1 = summary1.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");

            mwebviewPost5.loadDataWithBaseURL("file:///android_asset/", summary1, "text/html", "utf-8", null);


            // The sixth Post fragment is loaded even when its header text is empty and the section
            // is hidden.
            html1 = prefs.getString("html_postpago6", "");

            summary1 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;color: #000;    text-align: justify;}table {width:100%;}table tbody tr:nth-child(even) {background: #f1f3f2;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}table tbody tr th {    font-size: 1em;padding: 15px;background: #e6e6e6;color:#0066cc;    text-align:center;    }p {    line-height:14px;  }table tbody tr td {padding: 10px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #660099;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html1 + "</html>";

            summary1 = summary1.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");

            // Turns parent.location = ''PacoteCombo'' into parent.location = 'PacoteCombo'; so
            // that MyClient's combo branch sends "COMBO TRAVEL".
            summary1 = summary1.replaceAll("parent.location = ''PacoteCombo''", "parent.location = 'PacoteCombo';");


            mwebviewPost6.loadDataWithBaseURL("file:///android_asset/", summary1, "text/html", "utf-8", null);


            // As in the Pre branch, this leaves currentContent at NONE_CONTENT and closes every
            // panel.
            showConten(NONE_CONTENT);

        }


    }


    /**
     * Fields because they are configured with a client; the other WebViews exist only inside
     * setupView.
     */
    WebView mwebviewPost1,mwebviewPost2,mwebviewPost6;
    /**
     * Reads an asset, wraps it in a simpler template and shows it in the given WebView. The bytes
     * are decoded with the platform default charset. On IOException the stack trace is printed and
     * the WebView is left as it was.
     */
    private void loadToWebView(WebView browser, String file) {

        AssetManager am = getAssets();

        String html = "";
        InputStream is = null;
        try {
            is = am.open(file);
            byte[] buffer;
            // The buffer is sized from available() and filled with a single read call.
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            html = new String(buffer);
            // This template opens with a bare <style> tag, so the replace on the next line finds
            // it. It puts an @font-face rule loading serif-Regular.TTF from the assets before the
            // body rule.
            html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{    font-family:OfficinaSerifITCTTBook;    font-size:12px;    text-align: justify;color: #000;}table {width:100%;}table tbody tr:nth-child(even) {background: #e6e6e6;    font-size:14px;}table tbody tr:nth-child(odd) {background: #f1f3f2;    font-size:14px;}.btn {    font-size: 18px;    font-family: OfficinaSerifITCTTBook;padding: 6px;border: none;    background-color: #4b7f39;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html + "</html>";
            html = html.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");
            browser.loadDataWithBaseURL(
                    "file:///android_asset/", html, "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class so it can read prefs, start activities and show dialogs on the
     * enclosing activity. It intercepts navigation in the three Post WebViews it is attached to.
     */
    class MyClient extends WebViewClient {
        /**
         * Only defers to the superclass; no work is done per page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {


            super.onPageStarted(view, url, favicon);
        }

        /**
         * Tests substrings of the URL in a fixed order and acts on the first match. flag starts
         * true and every branch keeps it true, so every navigation is reported as handled. The
         * WebView never loads the new URL and the page stays as setupView set it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean flag = true;

            // "PacoteCombo" also contains "Pacote", so it has to be excluded here. For example, a
            // URL ending in PacoteCombo skips this branch and reaches the next one, whose body is
            // "COMBO TRAVEL".
            if (url.contains("Pacote") && !url.contains("PacoteCombo")) {
                String smsBodyData = "TRAVEL";
                Log.d(TAG, smsBodyData);
                flag = true;
                sendSMS(smsBodyData);
            } else if (url.contains("PacoteCombo")) {
                String smsBodyData = "COMBO TRAVEL";
                Log.d(TAG, smsBodyData);
                flag = true;
                sendSMS(smsBodyData);
            }
            else if(url.contains("legal_cond_combo"))
            {
                // Each legal branch shows an AlertWebView titled with "roaming_conditions" and
                // filled with the HTML stored under the same key the URL contains.
                String headerDialog = prefs.getString("roaming_conditions", "");

                String contentLegal = prefs.getString("legal_cond_combo", "");

                flag = true;

                // Built on the activity rather than the application context, which a dialog needs
                // to be shown.
                AlertWebView dialog = new AlertWebView(RoamingDetailsBR.this,headerDialog, contentLegal,false);
                dialog.show();

            }
            else if (url.contains("Vivo%20Travel%20Internet")) {
                // Each space in the target appears here as %20, the encoded form in which the URL
                // arrives.
                String smsBodyData = "TRAVEL WEB";
                Log.d(TAG, smsBodyData);
                flag = true;
                sendSMS(smsBodyData);
            } else if(url.contains("legal_cond_speak"))
            {
                // Same pattern as the combo legal branch, using the "legal_cond_speak" text.
                String headerDialog = prefs.getString("roaming_conditions", "");

                String contentLegal = prefs.getString("legal_cond_speak", "");

                flag = true;

                AlertWebView dialog = new AlertWebView(RoamingDetailsBR.this,headerDialog, contentLegal,false);
                dialog.show();

            }
            else if(url.contains("legal_cond_data"))
            {
                // Same pattern again for "legal_cond_data". These legal checks come after the SMS
                // checks, so a URL matching both sends the SMS.
                String headerDialog = prefs.getString("roaming_conditions", "");

                String contentLegal = prefs.getString("legal_cond_data", "");

                flag = true;

                AlertWebView dialog = new AlertWebView(RoamingDetailsBR.this,headerDialog, contentLegal,false);
                dialog.show();

            }
            else if (url.contains("vivotravelapp")) {
                // The app-terms branch shows LegalDialog with the "condicionesServicio" text. This
                // local headerPre hides the field of the same name inside this block.
                String headerPre = prefs.getString("roaming_conditions", "");

                String content = prefs.getString("condicionesServicio", "");

                flag = true;

                LegalDialog legal = new LegalDialog(RoamingDetailsBR.this,
                        headerPre, content, 2, false);
                if (legal != null) {
                    // Window attributes are changed before show(). Gravity FILL with MATCH_PARENT
                    // width and height makes the dialog cover the screen, and FLAG_DIM_BEHIND with
                    // 0.5 dims the activity behind it by half.
                    Window window = legal.getWindow();
                    WindowManager.LayoutParams wlp = window
                            .getAttributes();
                    wlp.gravity = Gravity.FILL;
                    wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    wlp.dimAmount = 0.5f;
                    window.setAttributes(wlp);

                    legal.show();
                }

            } else {

                // Any other link leaves the app through whatever activity the system resolves for
                // the URI, if there is one.
                Intent intentResult = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                try {
                    // Started from the activity itself, so no new-task flag is needed; the page in
                    // the WebView is unchanged either way.
                    RoamingDetailsBR.this.startActivity(intentResult);
                } catch (ActivityNotFoundException e) {
                    // No installed app opens this link; the page stays as it is
                }

            }

            return flag;
        }

    }

    /**
     * Click handlers for the section headers. Each has the public void (View) signature a layout
     * onClick attribute requires and passes its section id to showConten, so a second tap on the
     * same header closes it.
     */
    public void toogleRoamingPre1(View view) {
        showConten(PRE_CONTENT);

    }

    public void toogleRoamingPre2(View view) {
        showConten(PRE_CONTENT2);
    }

    public void toogleRoamingPre3(View view) {
        showConten(PRE_CONTENT3);
    }

    /**
     * Post handlers pass ids 4 to 9. Tapping another header while a panel is open closes that
     * panel and opens the new one in the same call.
     */
    public void toogleRoamingPost1(View view) {
        showConten(POST1_CONTENT);
    }

    public void toogleRoamingPost2(View view) {

        showConten(POST2_CONTENT);

    }

    public void toogleRoamingPost3(View view) {

        showConten(POST3_CONTENT);

    }

    public void toogleRoamingPost4(View view) {

        showConten(POST4_CONTENT);

    }

    public void toogleRoamingPost5(View view) {
        showConten(POST5_CONTENT);

    }
    /**
     * Sixth Post section; its header is hidden by setupView when the header9 text is empty.
     */
    public void toogleRoamingPost6(View view) { showConten(POST6_CONTENT);
}


    /**
     * Static, so it works only on the view passed in. It measures the view at its parent's exact
     * width with unbounded height to learn its natural height, then grows it from 0 over 100 ms.
     * The parent must already be laid out, or its width reads as 0.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Height is set to 0 before the view becomes VISIBLE, so the first frame starts from an
        // empty panel.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear growth: with targetHeight 300 px, interpolatedTime 0.5 gives 150 px. At
                // 1, the height becomes WRAP_CONTENT rather than 300, so later content changes,
                // such as a WebView finishing its page, can still resize the panel.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                // Each frame's new height takes effect only after a layout pass, hence the request
                // every frame.
                v.requestLayout();
            }

            // Declares that the animation changes the view's size.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(100);
        // Logs the target height in dp: 300 px at density 2.0 logs 150.
        Log.d(TAG, String.valueOf((int) (((float) targetHeight / v.getContext().getResources().getDisplayMetrics().density))));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from the height measured in its last layout pass to 0 over 100 ms, then
     * sets it GONE. The layout height is left at its last computed value; expand resets it to 0
     * before the next opening.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden instead of sized to 0, so it takes no
                // space until expand shows it again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Example: initialHeight 300 with interpolatedTime 0.25 gives 300 - 75 = 225
                    // px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(100);
        v.startAnimation(a);
    }


    ValueAnimator mAnimator;
    int widthSpec = 0;
    int heightSpec = 0;

    /**
     * Accordion state switch. It first updates currentContent, then the matching case expands one
     * panel, collapses the other eight and sets the arrows. Every case touches all nine panels, so
     * a new section needs a constant, a case of its own and a collapse line in every existing
     * case.
     */
    void showConten(int content) {

        // Tapping the open section again closes everything
        currentContent = currentContent == content ? NONE_CONTENT : content;

        // Example: with PRE_CONTENT2 (2) open, tapping Pre2 passes 2, which equals the current
        // value, so currentContent becomes 0 and the NONE case closes everything. Tapping Post1
        // instead passes 4 and opens the first Post panel.
        switch (currentContent) {
            // Collapses every panel and points every arrow right; setupView relies on this case
            // for the initial state.
            case NONE_CONTENT:
                collapse(contentPre1);
                collapse(contentPre2);
                collapse(contentPre3);
                collapse(contentPost1);
                collapse(contentPost2);
                collapse(contentPost3);
                collapse(contentPost4);
                collapse(contentPost5);
                collapse(contentPost6);
                arrowPre1.setImageResource(R.drawable.ic_arrow_right);
                arrowPre2.setImageResource(R.drawable.ic_arrow_right);
                arrowPre3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost1.setImageResource(R.drawable.ic_arrow_right);
                arrowPost2.setImageResource(R.drawable.ic_arrow_right);
                arrowPost3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost4.setImageResource(R.drawable.ic_arrow_right);
                arrowPost5.setImageResource(R.drawable.ic_arrow_right);
                arrowPost6.setImageResource(R.drawable.ic_arrow_right);
                break;
            // The chosen panel expands while the other eight collapse in the same call, so their
            // 100 ms animations run together.
            case PRE_CONTENT:
                expand(contentPre1);
                collapse(contentPre2);
                collapse(contentPre3);
                collapse(contentPost1);
                collapse(contentPost2);
                collapse(contentPost3);
                collapse(contentPost4);
                collapse(contentPost5);
                collapse(contentPost6);
                arrowPre1.setImageResource(R.drawable.ic_arrow_down);
                arrowPre2.setImageResource(R.drawable.ic_arrow_right);
                arrowPre3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost1.setImageResource(R.drawable.ic_arrow_right);
                arrowPost2.setImageResource(R.drawable.ic_arrow_right);
                arrowPost3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost4.setImageResource(R.drawable.ic_arrow_right);
                arrowPost5.setImageResource(R.drawable.ic_arrow_right);
                arrowPost6.setImageResource(R.drawable.ic_arrow_right);
                break;
            case PRE_CONTENT2:
                collapse(contentPre1);
                expand(contentPre2);
                collapse(contentPre3);
                collapse(contentPost1);
                collapse(contentPost2);
                collapse(contentPost3);
                collapse(contentPost4);
                collapse(contentPost5);
                collapse(contentPost6);
                arrowPre1.setImageResource(R.drawable.ic_arrow_right);
                arrowPre2.setImageResource(R.drawable.ic_arrow_down);
                arrowPre3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost1.setImageResource(R.drawable.ic_arrow_right);
                arrowPost2.setImageResource(R.drawable.ic_arrow_right);
                arrowPost3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost4.setImageResource(R.drawable.ic_arrow_right);
                arrowPost5.setImageResource(R.drawable.ic_arrow_right);
                arrowPost6.setImageResource(R.drawable.ic_arrow_right);
                break;

            case PRE_CONTENT3:
                collapse(contentPre1);
                collapse(contentPre2);
                expand(contentPre3);
                collapse(contentPost1);
                collapse(contentPost2);
                collapse(contentPost3);
                collapse(contentPost4);
                collapse(contentPost5);
                collapse(contentPost6);
                arrowPre1.setImageResource(R.drawable.ic_arrow_right);
                arrowPre2.setImageResource(R.drawable.ic_arrow_right);
                arrowPre3.setImageResource(R.drawable.ic_arrow_down);
                arrowPost1.setImageResource(R.drawable.ic_arrow_right);
                arrowPost2.setImageResource(R.drawable.ic_arrow_right);
                arrowPost3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost4.setImageResource(R.drawable.ic_arrow_right);
                arrowPost5.setImageResource(R.drawable.ic_arrow_right);
                arrowPost6.setImageResource(R.drawable.ic_arrow_right);
                break;
            // Post cases follow the same shape: expand the chosen Post panel, collapse the rest
            // and update all nine arrows.
            case POST1_CONTENT:
                expand(contentPost1);
                collapse(contentPre1);
                collapse(contentPre2);
                collapse(contentPre3);
                collapse(contentPost2);
                collapse(contentPost3);
                collapse(contentPost4);
                collapse(contentPost5);
                collapse(contentPost6);
                arrowPre1.setImageResource(R.drawable.ic_arrow_right);
                arrowPre2.setImageResource(R.drawable.ic_arrow_down);
                arrowPre3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost1.setImageResource(R.drawable.ic_arrow_down);
                arrowPost2.setImageResource(R.drawable.ic_arrow_right);
                arrowPost3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost4.setImageResource(R.drawable.ic_arrow_right);
                arrowPost5.setImageResource(R.drawable.ic_arrow_right);
                arrowPost6.setImageResource(R.drawable.ic_arrow_right);
                break;
            case POST2_CONTENT:
                expand(contentPost2);
                collapse(contentPre1);
                collapse(contentPre2);
                collapse(contentPre3);
                collapse(contentPost1);
                collapse(contentPost3);
                collapse(contentPost4);
                collapse(contentPost5);
                collapse(contentPost6);
                arrowPre1.setImageResource(R.drawable.ic_arrow_right);
                arrowPre2.setImageResource(R.drawable.ic_arrow_down);
                arrowPre3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost1.setImageResource(R.drawable.ic_arrow_right);
                arrowPost2.setImageResource(R.drawable.ic_arrow_down);
                arrowPost3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost4.setImageResource(R.drawable.ic_arrow_right);
                arrowPost5.setImageResource(R.drawable.ic_arrow_right);
                arrowPost6.setImageResource(R.drawable.ic_arrow_right);
                break;
            case POST3_CONTENT:
                expand(contentPost3);
                collapse(contentPre1);
                collapse(contentPre2);
                collapse(contentPre3);
                collapse(contentPost1);
                collapse(contentPost2);
                collapse(contentPost4);
                collapse(contentPost5);
                collapse(contentPost6);
                arrowPre1.setImageResource(R.drawable.ic_arrow_right);
                arrowPre2.setImageResource(R.drawable.ic_arrow_down);
                arrowPre3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost1.setImageResource(R.drawable.ic_arrow_right);
                arrowPost2.setImageResource(R.drawable.ic_arrow_right);
                arrowPost3.setImageResource(R.drawable.ic_arrow_down);
                arrowPost4.setImageResource(R.drawable.ic_arrow_right);
                arrowPost5.setImageResource(R.drawable.ic_arrow_right);
                arrowPost6.setImageResource(R.drawable.ic_arrow_right);
                break;
            case POST4_CONTENT:
                expand(contentPost4);
                collapse(contentPre1);
                collapse(contentPre2);
                collapse(contentPre3);
                collapse(contentPost1);
                collapse(contentPost2);
                collapse(contentPost3);
                collapse(contentPost5);
                collapse(contentPost6);
                arrowPre1.setImageResource(R.drawable.ic_arrow_right);
                arrowPre2.setImageResource(R.drawable.ic_arrow_down);
                arrowPre3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost1.setImageResource(R.drawable.ic_arrow_right);
                arrowPost2.setImageResource(R.drawable.ic_arrow_right);
                arrowPost3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost4.setImageResource(R.drawable.ic_arrow_down);
                arrowPost5.setImageResource(R.drawable.ic_arrow_right);
                arrowPost6.setImageResource(R.drawable.ic_arrow_right);
                break;
            case POST5_CONTENT:
                expand(contentPost5);
                collapse(contentPre1);
                collapse(contentPre2);
                collapse(contentPre3);
                collapse(contentPost1);
                collapse(contentPost2);
                collapse(contentPost3);
                collapse(contentPost4);
                collapse(contentPost6);
                arrowPre1.setImageResource(R.drawable.ic_arrow_right);
                arrowPre2.setImageResource(R.drawable.ic_arrow_right);
                arrowPre3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost1.setImageResource(R.drawable.ic_arrow_right);
                arrowPost2.setImageResource(R.drawable.ic_arrow_right);
                arrowPost3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost4.setImageResource(R.drawable.ic_arrow_right);
                arrowPost5.setImageResource(R.drawable.ic_arrow_down);
                arrowPost6.setImageResource(R.drawable.ic_arrow_right);

                break;
            case POST6_CONTENT:
                expand(contentPost6);
                collapse(contentPre1);
                collapse(contentPre2);
                collapse(contentPre3);
                collapse(contentPost1);
                collapse(contentPost2);
                collapse(contentPost3);
                collapse(contentPost4);
                collapse(contentPost5);
                arrowPre1.setImageResource(R.drawable.ic_arrow_right);
                arrowPre2.setImageResource(R.drawable.ic_arrow_right);
                arrowPre3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost1.setImageResource(R.drawable.ic_arrow_right);
                arrowPost2.setImageResource(R.drawable.ic_arrow_right);
                arrowPost3.setImageResource(R.drawable.ic_arrow_right);
                arrowPost4.setImageResource(R.drawable.ic_arrow_right);
                arrowPost5.setImageResource(R.drawable.ic_arrow_right);
                arrowPost6.setImageResource(R.drawable.ic_arrow_down);
                break;

            // An id outside 0 to 9 is still stored in currentContent but leaves every view as it
            // was.
            default:
                break;
        }

    }




            /**
             * Runs the default back behaviour, then sets a left-in, right-out animation.
             * overridePendingTransition has to follow the call that finishes the activity to apply
             * to that transition.
             */
            @Override
    public void onFsActionBarBackClick() {
        super.onBackPressed();

        this.overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
    }

    /**
     * The search and icon callbacks are required by the listener interface and do nothing on this
     * screen.
     */
    @Override
    public void onFsActionBarSearchTextChange(String search) {

    }

    @Override
    public void onFsActionBarSearchTextFocused() {

    }

    @Override
    public void onFsActionBarSearchTextFinish(String search) {

    }

    @Override
    public void onFsActionBarIconClick(int iconIdentifier) {

    }

    /**
     * Opens a messaging app addressed to the fixed number in the smsto URI, with the body
     * prefilled. ACTION_SENDTO only composes, so the user still sends the message. Bodies come
     * from MyClient: "TRAVEL", "COMBO TRAVEL" or "TRAVEL WEB".
     */
    private void sendSMS(String body) {
        Uri sms_uri = Uri.parse("smsto:1515");
        Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
        // sms_body is the extra that messaging apps read for prefilled text.
        sms_intent.putExtra("sms_body", body);
        try {
            // If no app handles the intent, the exception is swallowed and the tap has no visible
            // effect.
            startActivity(sms_intent);
        } catch (ActivityNotFoundException e) {
            // No messaging app available; nothing to open
        }
    }

    /**
     * Starts the Flurry session with the key from AppMvsTrv and reports the start to Google
     * Analytics; onStop ends both, so the two stay paired for each visible period.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the Flurry session opened in onStart and reports the stop to Google Analytics.
        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }

}
