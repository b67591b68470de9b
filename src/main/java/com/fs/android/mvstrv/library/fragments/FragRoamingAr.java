/*
 * Shows HTML kept in shared preferences inside a WebView and sends link taps either to a legal
 * dialog or to an external viewer. The layout id arrives in the fragment arguments; onCreate also
 * opens the preferences file, onCreateView inflates the layout, and onActivityCreated calls
 * setupGUI, which finds the WebView and passes the stored HTML to loadWebContent. The inner
 * MyClient reads the same prefs to fill the dialog text.
 */
package com.fs.android.mvstrv.library.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.MainActivity;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.LegalDialog;
import com.fs.android.mvstrv.library.utilities.FsUtil;

//********************************************************************************
public class FragRoamingAr extends Fragment implements FsInterfaceData {

//********************************************************************************
    private int fragViewId;
    private View fragmentView;

    private MainActivity mActivity;

	private WebView webView1;
	
	/**
	 * Static, so every instance shares it; each onCreate reopens the same private preferences
	 * file, and MyClient reads it later when a link is tapped.
	 */
	private static SharedPreferences prefs;
	
    //********************************************************************************

    public static FragRoamingAr newInstance(int viewId) {

        FragRoamingAr fragment = new FragRoamingAr();

        Bundle args = new Bundle();
        args.putInt("IndexViewIdentifier", viewId);
        fragment.setArguments(args);

        return fragment;
    }

    //********************************************************************************


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    //********************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // Opened in onCreate, before setupGUI and MyClient need it, since both read their text
        // from this file.
        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

        if (getArguments() != null) {
            // Falls back to the roaming layout below when no arguments were supplied.
            fragViewId = getArguments().getInt("IndexViewIdentifier");
        }else{
            //TODO: view Non_Identifier
            fragViewId = R.layout.fragment_roaming_ar;
        }

    }

    //********************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        if (container == null) {  return null;  }

        fragmentView = inflater.inflate(fragViewId, container, false);

        return fragmentView;
    }

    //********************************************************************************

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        mActivity = (MainActivity) getActivity();

        if(mActivity != null)
            setupGUI();

    }

    //********************************************************************************

    private void setupGUI(){

        //****** LOAD VIEWS

        //******* WEBVIEW

        webView1 = (WebView) fragmentView.findViewById(R.id.webView1);

        // When the key is absent the empty default is passed on, so the WebView shows an empty
        // page.
        String webContent = prefs.getString("roaming_tarif_body_html_android", "");
        loadWebContent(webContent);
        
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.requestFocus(View.FOCUS_DOWN);
        webView1.setVisibility(View.VISIBLE);

    }

    protected void loadWebContent(String webContent) {
		
		webView1.getSettings().setDefaultTextEncodingName("utf-8");

		// A null base URL and null history URL load the string itself as a UTF-8 HTML document,
		// matching the default encoding set just above.
		webView1.loadDataWithBaseURL(null, webContent, "text/html","utf-8", null);
		webView1.requestFocus(View.FOCUS_DOWN);
		
		final MyClient webViewClient = new MyClient();
		// With MyClient installed, link taps in the loaded page go through its
		// shouldOverrideUrlLoading instead of opening inside the WebView.
		webView1.setWebViewClient(webViewClient);

		// Visibility is set here only when FsUtil.isNetworkAvailable() returns true; setupGUI sets
		// it to visible afterwards in every case.
		if(FsUtil.isNetworkAvailable())
			webView1.setVisibility(View.VISIBLE);
	}

    //********************************************************************************

    class MyClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, final String url) {

			// A URL containing the text "VER LEGALES" opens a LegalDialog whose title comes from
			// "main_menu_m_item_conds" and body from "legalContent", each empty when missing; any
			// other URL, such as an ordinary web link in the HTML, is handed to an ACTION_VIEW
			// intent.
			if(url.contains("VER LEGALES")){
                String titleText = prefs.getString("main_menu_m_item_conds","");
                String bodyText = prefs.getString("legalContent", "");

				LegalDialog mlDialog = new LegalDialog(getActivity(), titleText, bodyText, 1, false);
				mlDialog.show();
            }else {

				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }

                // Returning true tells the WebView that the tap has been handled, so it never
                // loads the URL itself.
                return true;
			}
		}

    //********************************************************************************

}
