/*
 * Displays a roaming tariff page whose texts all come from shared preferences. onCreate loads the
 * preferences and setupView builds the action bar, a sign-up button and a title, then wraps two
 * stored HTML bodies in full XHTML pages with inline styles and loads each into its own WebView.
 * The sign-up button opens the device messaging app addressed to a fixed short number with the
 * text TRAVEL prefilled, and the user still has to send it. Analytics sessions follow onStart and
 * onStop.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;

public class RoamingGB extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener {
	

	private FsActionBar menuBar;
	private SharedPreferences prefs;
	private String mActionBarLabel = "";
	private Button roamingBtnSignUp;
	private TextView title;
	String alert ="";
	private static final String TAG = "RoamingGB"; 
	String SENT = "SMS_SENT";
	String DELIVERED = "SMS_DELIVERED";
	boolean btnSingUp = false;
	boolean btnResignTariff = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roaming_gb);
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);
		alert = prefs.getString("resign_alert", "");
		setupView();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		Log.d(TAG, "result:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	} 

	/**
	 * Every label uses an empty default, so a missing key leaves the control blank rather than
	 * failing.
	 */
	private void setupView() {
		mActionBarLabel = prefs.getString("main_menu_btn_tarif_title", "");
		menuBar = new FsActionBar(this,findViewById(R.id.detailsHeader),FsActionBar.MODE_BACK,mActionBarLabel);
		menuBar.setOnFsActionListener(this);

        roamingBtnSignUp = (Button)findViewById(R.id.roamingBtnSignUp);
        roamingBtnSignUp.setTypeface(AppMvsTrv.mvsTextNorm);
        roamingBtnSignUp.setText(prefs.getString("sign_up_tariff", ""));
        roamingBtnSignUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 

				// Marks sign-up as the chosen action and clears the resign flag, so at most one of
				// the two is set.
				btnSingUp = true;
				btnResignTariff = false;
				sendSMS("TRAVEL");	
				
			}
		});
        title = (TextView)findViewById(R.id.tourViewTitle);
        title.setTypeface(AppMvsTrv.mvsHeadNorm); 
        title.setText(prefs.getString("roaming_tarif_title", ""));


        WebView webView1 = (WebView)findViewById(R.id.webViewRoamingGB);
        WebView webView2 = (WebView)findViewById(R.id.webViewRoamingGB2);

        String html =prefs.getString("tour_body_UK_android", "");
        String html2 =prefs.getString("tour_body_UK2", "");
        // The stored body is appended after the head, giving left-aligned 16px black text in the
        // Roboto-Regular family.
        String content ="<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:Roboto-Regular;    font-size:16px;color: #000;    text-align: left;}</style></head>" + html+"</html>";
        
        // The second page centers its text, styles elements with class btn as full-width green
        // buttons, and pads table cells.
        String content2 ="<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Untitled Document</title><style type=\"text/css\">body{    font-family:Roboto-Regular;    font-size:16px;color: #000;    text-align: center;}p {    line-height:14px;  }.btn {    font-size: 18px;    font-family: Roboto-Regular;padding: 6px;border: none;    background-color: #4b7f39;    margin-bottom: 10px;display: block;width: 100%;    -webkit-appearance: button;cursor: pointer;    text-transform: none;overflow: visible;    /*font: inherit;*/margin: 0;color: white;}table tbody tr td {padding: 10px;    }</style></head>" + html2+"</html>"; 
    	

        content = content.replace("<style>", "<style>@font-face{font-family: 'Roboto-Regular';src: url('file:///android_asset/Roboto-Regular.ttf');}"+
															"@font-face{font-family: 'Roboto-Bold';src: url('file:///android_asset/Roboto-Bold');}");
        content2 = content2.replace("<style>", "<style>@font-face{font-family: 'Roboto-Regular';src: url('file:///android_asset/Roboto-Regular.ttf');}"+
																"@font-face{font-family: 'Roboto-Bold';src: url('file:///android_asset/Roboto-Bold');}");
     // The asset base URL lets relative references in the HTML, such as font files, resolve
     // against the app's assets folder.
     webView1.loadDataWithBaseURL("file:///android_asset/",content, "text/html", "utf-8", null);
     
     webView2.loadDataWithBaseURL("file:///android_asset/",content2, "text/html", "utf-8", null);
        
		
	}
	 
	// Opens the SMS app with the message prefilled for the sign-up number
	private void sendSMS( String message){
		  // ACTION_SENDTO with an smsto: URI opens a compose screen instead of sending, and
		  // sms_body is the extra that messaging apps read for the prefilled text.
		  Uri sms_uri = Uri.parse("smsto:23336");  
		  Intent sms_intent = new Intent(android.content.Intent.ACTION_SENDTO, sms_uri);  
		  sms_intent.putExtra("sms_body",message);  
		  // Without a matching app, startActivity throws ActivityNotFoundException; catching it
		  // keeps the screen alive and the tap does nothing.
		  try {
		      startActivity(sms_intent);
		  } catch (ActivityNotFoundException e) {
		      // No messaging app available; nothing to open
		  }
	}

	@Override
	public void onFsActionBarBackClick() {
		// Same as the system back key, plus a left-to-right slide.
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
	protected void onStart() {
		super.onStart();
		// Analytics sessions open here and close in onStop, matching the screen's visible period.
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
	 * WebViewClient subclass whose only override defers to the default onPageStarted.
	 */
	class MyClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}


}
