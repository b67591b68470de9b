/*
 * Offers two buttons that open RoamingDetailsBR, each telling the detail screen which one was
 * pressed through a "roamingButton" integer extra. setupView reads the action bar title and both
 * button labels from the shared preferences file, so a missing key leaves an empty label. onStart
 * and onStop pair a Flurry session and Google Analytics activity reporting with the visible
 * lifetime of the screen. The action bar back and the system back both close the activity, but
 * only the system back plays the slide-right transition.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;

public class RoamingBR extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener{

	/** Tag for CLASS name / identifier */
	private static final String TAG = "RoamingBR";
	private FsActionBar menuBar;
	private String mActionBarLabel = "";
	
	private Button buttonPre;
	private Button buttonPost;
	
	private SharedPreferences prefs;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roaming_br);

		// Shared prefs
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		setupView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the result code before passing it to the default handling; no result is acted
		// on here.
		Log.d(TAG, "result:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setupView() {

		// Action bar inicialization
		mActionBarLabel	= prefs.getString("main_menu_btn_tarif_title", "");
		menuBar = new FsActionBar(this, findViewById(R.id.detailsHeader), FsActionBar.MODE_BACK, mActionBarLabel);
		menuBar.setOnFsActionListener(this);

		buttonPre = (Button)findViewById(R.id.buttonPre);
		// The shared bold typeface comes from the application class, so it must already be loaded
		// before this screen is created.
		buttonPre.setTypeface(AppMvsTrv.mvsHeadBold);
		buttonPre.setText(prefs.getString("roaming_btn_pre", ""));
		buttonPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The class name sets the target; getBaseContext only supplies the package.
				Intent roamingDetailsIntent = new Intent(getBaseContext(), RoamingDetailsBR.class);
				// The value 0 marks buttonPre. buttonPost sends 1 under the same key, so the
				// detail screen can branch on it.
				roamingDetailsIntent.putExtra("roamingButton", 0);
				startActivity(roamingDetailsIntent);
			}
		});
		
		buttonPost = (Button)findViewById(R.id.buttonPost);
		buttonPost.setTypeface(AppMvsTrv.mvsHeadBold);
		buttonPost.setText(prefs.getString("roaming_btn_post", ""));
		buttonPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent roamingDetailsIntent = new Intent(getBaseContext(), RoamingDetailsBR.class);
				// The same key as the first button, with 1 instead of 0.
				roamingDetailsIntent.putExtra("roamingButton", 1);
				startActivity(roamingDetailsIntent);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The system back closes the screen and then applies the slide-right animation pair.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
	}


	// Escuchadores action bar
	
	@Override
	public void onFsActionBarBackClick() {
		// Calls Activity's handler directly, not the override above, so this path finishes without
		// the custom transition.
		super.onBackPressed();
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
	public void onFsActionBarIconClick(int identifier) {		
	}
	
	@Override
    protected void onStart() {
       super.onStart();
       // The session opened here is closed in onStop. Each visible period therefore counts as one
       // Flurry session.
       FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
       GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
       // Pairs with reportActivityStart in onStart, so Analytics sees when the screen leaves view.
       GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
}
