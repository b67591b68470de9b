/*
 * Inflates a layout whose resource id arrives through the fragment arguments, then applies the
 * application's heading typeface to three text views in it. newInstance stores the id, onCreate
 * reads it back or falls back to a default tour layout, onCreateView inflates it only when a
 * container exists, and onActivityCreated styles the views only once both the activity and the
 * inflated view are present.
 */
package com.fs.android.mvstrv.library.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;

public class FragTravel extends Fragment {
	
	/**
	 * Layout resource id to inflate; set in onCreate from the "IndexViewIdentifier" argument.
	 */
	int fragViewId;
	Activity mActivity;
	View fragmentView;
	
	public static FragTravel newInstance(int _index){
		FragTravel fragTravel = new FragTravel();
	  	Bundle args = new Bundle();
	  	// The stored int is later passed to inflate as a layout resource id, so callers must give
	  	// an R.layout value.
	  	args.putInt("IndexViewIdentifier", _index);
	  	fragTravel.setArguments(args);
	  	return fragTravel;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    if (getArguments() != null) {
	    	fragViewId = getArguments().getInt("IndexViewIdentifier");
	    } else {
	    	fragViewId = R.layout.fragment_tour_expl;
	    }
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v= null;
		// Without a container the method returns null and fragmentView stays null, which makes
		// onActivityCreated skip setupGUI.
		if (container == null) {
			// No containing frame, so no view hierarchy is created
			v = null;
		}else{
			fragmentView = inflater.inflate(fragViewId, container, false);
			v = fragmentView;	
		}
		return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	mActivity = getActivity();
    	
    	if (mActivity != null && fragmentView != null){
    		setupGUI();
    	}
    }

	/**
	 * Expects the inflated layout to contain all three ids; a missing id makes findViewById return
	 * null and setTypeface throw.
	 */
	private void setupGUI(){
		
		TextView text;
		// Title
		text = (TextView) fragmentView.findViewById(R.id.tourViewTitle);
		text.setTypeface(AppMvsTrv.mvsHeadNorm);
		// Body
		text = (TextView) fragmentView.findViewById(R.id.tourViewBody1); 
		text.setTypeface(AppMvsTrv.mvsHeadNorm);
		// Body
		text = (TextView) fragmentView.findViewById(R.id.tourViewBody2); 
		text.setTypeface(AppMvsTrv.mvsHeadNorm);
		
	}
	
}
