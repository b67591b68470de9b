/*
 * Shows a five-page swipeable tour whose pages are FragTourView fragments built by the inner pager
 * adapter, with a slider image and skip controls kept in step with the selected page. onCreate
 * reads the "TOUR" extra into first, wires the pager listener, then looks up the views that
 * listener uses. In "GB" deployment models it also chooses between the text skip button and the
 * image skip button. Both skip controls leave through onBackPressed, while a fragment's tariff
 * callback ends the activity through onShowTariff with a result. Flurry and Google Analytics
 * sessions are opened in onStart and closed in onStop.
 */
package com.fs.android.mvstrv.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.LegalDialogTour;
import com.fs.android.mvstrv.library.fragments.FragTourView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Locale;

public class TourActivity extends FragmentActivity implements FsInterfaceData,
		FragTourView.onShowTariffClick {
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	ImageView tour_slider = null;
	/**
	 * Index of the page last reported by the pager; it stays 0 until the first onPageSelected
	 * call.
	 */
	private int page_current;
	private TextView tour_title = null;
	ImageView btn_tour_skip = null;

	Button btn_skip = null;
	private SharedPreferences prefs =null;
	private SharedPreferences.Editor prefEdit =null;


	/**
	 * True only when the launching intent carries a true "TOUR" extra; in "GB" deployment models
	 * it switches the skip control from the image to the text button.
	 */
	boolean first = false;

	LegalDialogTour dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_tour);
		
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);


		//get intent data
		Intent i = getIntent();

		// Without extras, first keeps false, so the image skip button is the one used.
		if( i.getExtras()!=null )
			this.first= i.getExtras().getBoolean("TOUR");
		
		// Create the adapter that will return a fragment for each page of the tour.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// The listener dereferences tour_slider and btn_tour_skip, which are assigned further down
		// in onCreate, so it relies on no page being selected before those lines run.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
		        btn_skip=(Button)findViewById(R.id.btn_skip_UK);
		        
				page_current = position;
				
				// Defaults are reset on every selection so that a "Get Started" label set on page
				// 4 does not stay when the user swipes back.
				btn_skip.setText("Skip");
				btn_tour_skip.setVisibility(View.VISIBLE);
				
				if(AppMvsTrv.getDeploymentModel().contains("GB"))
				{
					if(first)
					{
						btn_skip.setVisibility(View.VISIBLE);
						btn_tour_skip.setVisibility(View.GONE);
						// Page 4 is the last of the five pages, e.g. swiping from index 3 to 4
						// turns the label into "Get Started".
						if(page_current == 4)
							btn_skip.setText("Get Started");
						
					}else{
						btn_skip.setVisibility(View.GONE);
						btn_tour_skip.setVisibility(View.VISIBLE);
						
					}
				}
				
				
				// Each of the five page indexes maps to its own slider drawable; getCount returns
				// five, so no other index reaches this switch.
				switch(page_current){
					case 0:
						tour_slider.setBackgroundResource(R.drawable.tour_slider1);
						break;
					case 1:
						tour_slider.setBackgroundResource(R.drawable.tour_slider2);
						
						break;
					case 2:
						tour_slider.setBackgroundResource(R.drawable.tour_slider3);
						
						break;
					case 3:
						tour_slider.setBackgroundResource(R.drawable.tour_slider4);
						break;
					case 4:
						tour_slider.setBackgroundResource(R.drawable.tour_slider5);
						break;
	
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		this.tour_title = (TextView)findViewById(R.id.tour_title);
		this.tour_title.setTypeface(AppMvsTrv.mvsHeadBold);
		// An absent "tour_welcome" preference leaves the title empty.
		this.tour_title.setText(prefs.getString("tour_welcome", ""));
		
		this.tour_slider = (ImageView)findViewById(R.id.tour_slider);
		this.tour_slider.setBackgroundResource(R.drawable.tour_slider1);
		
		this.btn_tour_skip = (ImageView)findViewById(R.id.btn_tour_skip);
		
		btn_tour_skip.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		  
		    	TourActivity.this.onBackPressed();
		   
		    }
		});
	
		if(AppMvsTrv.getDeploymentModel().contains("GB"))
		{
			this.btn_skip = (Button)findViewById(R.id.btn_skip_UK);
			
			btn_skip.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			  
			    	TourActivity.this.onBackPressed();
			    }
			});
			
			btn_tour_skip.setVisibility(View.GONE);
			
			this.btn_skip.setText("Skip");
			btn_tour_skip.setVisibility(View.VISIBLE);
			
			if(first)
			{
				btn_skip.setVisibility(View.VISIBLE);
				btn_tour_skip.setVisibility(View.GONE);
				// page_current still holds 0 here, so the label stays "Skip" until the pager
				// reports page 4.
				if(page_current == 4)
					btn_skip.setText("Get Started");
				
			}else{
				btn_skip.setVisibility(View.GONE);
				btn_tour_skip.setVisibility(View.VISIBLE);
				
			}
			
		}
		
		//Se è il primo avvio salvo i dati nel prefs
		if(prefs.getBoolean("tour_view", true))
		{
			// Reached when "tour_view" is missing (default true) or already true, and stores true;
			// a stored false skips the write. commit writes synchronously.
			prefEdit = prefs.edit();
			prefEdit.putBoolean("tour_view", true);
			
			prefEdit.commit();
		}
	}
	
	/**
	 * Builds the legal dialog from two stored strings, each empty if missing, keeps it in the
	 * dialog field and hands back the given view unchanged.
	 */
	public View onLegal(View v)
	{
		//Titolo
		String title = prefs.getString("main_menu_m_item_conds", "");
		//legalContent
		String legal = prefs.getString("legalContent", "");
		//Dialogbox
		dialog = new LegalDialogTour(this, title, legal);
		dialog.show();
		
		return v;
	}
	
	@Override
	public void onBackPressed() {
		// Both skip controls end up here, so leaving the tour through them requests the fade
		// animation pair.
		TourActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		super.onBackPressed();
	}
	
	@Override
	protected void onStart()
	{
	   super.onStart();
	   // The analytics start calls here are matched by the stop calls in onStop, so a session
	   // spans the time the activity is started.
	   FlurryAgent.onStartSession(this,AppMvsTrv.getFlurry());
	   // connect to Google Analytics
	   GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	  
	@Override
	protected void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);   
	   // disconnect to Google Analytics
	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * A {@link FragmentStatePagerAdapter} that returns a fragment
	 * corresponding to one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		// ids of the fragment views
		final int[] fragViewId = {
			R.layout.fragment_tour_app,
			R.layout.fragment_tour_tarif,
			R.layout.fragment_tour_expl,
			R.layout.fragment_tour_guide,
			R.layout.fragment_tour_nearme
			
			
		};
		
		// ids of the fragment views titles
		final int[] fragViewTitleId = {
				R.string.app_name,
				R.string.main_menu_btn_tarif_title,
				R.string.main_menu_btn_locat_title,
				R.string.main_menu_btn_guide_title,
				R.string.main_menu_btn_around_title
		};

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The activity is passed to FragTourView's static setter before each fragment is
			// created, so tariff clicks are routed to onShowTariff.
			FragTourView.setOnShowTariffClick(TourActivity.this);
			return FragTourView.newInstance(fragViewId[position]);
		}

		@Override
		public int getCount() {
			return fragViewId.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			
			// The modulo keeps the index inside the five titles, e.g. position 6 would give index
			// 1; titles are upper-cased with the default locale.
			return getString(fragViewTitleId[position % fragViewTitleId.length]).toUpperCase(l);
			
		}
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        super.destroyItem(container, position, object);
	    }
	}
	
	@Override
	public void onShowTariff() {
		// Returns RESULT_OK with "resultTour" set to true to the caller that started the tour for
		// a result, then closes the tour.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("resultTour",true);
		setResult(RESULT_OK,returnIntent);
		finish();
	}
}
