/*
 * Shows a fixed screen whose layout resource id is passed in the fragment arguments, then gives
 * its title and two body text views one shared typeface. newInstance stores the id, onCreate reads
 * it back, onCreateView inflates it into fragmentView, and onActivityCreated styles the views once
 * an activity is attached.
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

//********************************************************************************
public class FragNearMe extends Fragment  {

//********************************************************************************
    int fragViewId;
    View fragmentView;
    Activity mActivity;

	//********************************************************************************
	
	public static FragNearMe newInstance(int viewId) {
		
		FragNearMe fragment = new FragNearMe();
		
		Bundle args = new Bundle();
        // The key "IndexViewIdentifier" must match the one read in onCreate; arguments set this
        // way are restored when the system re-creates the fragment.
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
        
		if (getArguments() != null) {
			// Without arguments, for example when the fragment is created through its no-argument
			// constructor, the default tour layout below is used.
			fragViewId = getArguments().getInt("IndexViewIdentifier");				
		}else{
			//TODO: view Non_Identifier
			fragViewId = R.layout.fragment_tour_nearme;
		}
		
    }
    
	//********************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // With no parent container the fragment shows no UI, so nothing is inflated and
        // fragmentView stays null.
        if (container == null) {  return null;  }
		
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(fragViewId, container, false);
        
        return fragmentView;
    }

  //********************************************************************************
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        
        mActivity = getActivity();

        // setupGUI reads fragmentView, which onCreateView has set by this point in the lifecycle.
        if(mActivity != null)
        	setupGUI();
    }
    
    //********************************************************************************
	
	
   private void setupGUI(){
	   
		//****** LOAD VIEWS
		
		//******* TITLE
		
		TextView title =	(TextView) fragmentView.findViewById(R.id.tourViewTitle);
		// All three views get the static AppMvsTrv.mvsHeadNorm typeface, so the inflated layout
		// must contain tourViewTitle, tourViewBody1 and tourViewBody2.
		title.setTypeface(AppMvsTrv.mvsHeadNorm);
		
		//******* BODY-TEXT 1 y 2
		
		TextView body1 =	(TextView) fragmentView.findViewById(R.id.tourViewBody1);
		body1.setTypeface(AppMvsTrv.mvsHeadNorm);
		
		TextView body2 =	(TextView) fragmentView.findViewById(R.id.tourViewBody2);
		body2.setTypeface(AppMvsTrv.mvsHeadNorm);
   }

  //********************************************************************************
    
}
