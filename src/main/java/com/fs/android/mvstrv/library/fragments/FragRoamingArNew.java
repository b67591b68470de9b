/*
 * Builds a screen at runtime from a JSON description held in a string instead of from fixed layout
 * views. The layout id comes in the fragment arguments; onActivityCreated takes the shared
 * ViewHelperJson, registers this fragment as its listener, finds the linearDefault container and
 * calls createPageToJson with page4. createPageToJson clears the container and hands the "T4"
 * object to the helper, which fills it; onViewReceiveResponse repeats that build whenever the
 * helper calls back, and onDestroyView drops the registration.
 */
package com.fs.android.mvstrv.library.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fs.android.mvstrv.library.MainActivity;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.utilities.ViewHelperJson;

import org.json.JSONException;
import org.json.JSONObject;

//********************************************************************************
public class FragRoamingArNew extends Fragment implements FsInterfaceData, ViewHelperJson.ViewHelperListener {
	
//********************************************************************************
    private int fragViewId;
    private View fragmentView;
    private MainActivity mActivity;
	
	private LinearLayout linear;
	
	/**
	 * Static, so all instances share one reference; it is refreshed from
	 * ViewHelperJson.getInstance on every onActivityCreated.
	 */
	private static ViewHelperJson mViewHelper;

	/**
	 * Page description read by createPageToJson: a "T4" object with a header and a vertical layout
	 * holding one nested vertical layout with three entries in order, a webView item, a "VER
	 * LEGALES" button whose action opens the legal dialog, and a link text, each with its own
	 * margins and padding in params.
	 */
	private String page4 = "{\"T4\":{\"header\": \"Promo Internet todo el día\",\"item\":\"layoutVert\",\"content\":[           {               \"item\":\"layoutVert\",               \"content\":[                          {                              \"item\":\"webView\",                              \"content\":{                                  \"text\": \"Elige tu tipo de contrato\",                                  \"color\": \"#ffffff\",                                  \"url\": \"String\"                                                                }                          },                          {                              \"item\":\"Button\",                              \"content\":{                                  \"text\": \"VER LEGALES\",                                                                    \"size\": \"14\",                                  \"align\": \"left\",                                  \"style\":\"btnTransparent\",                                  \"params\":{                                      \"marginLeft\":0,                                      \"marginRight \":0,                                      \"marginTop\":0,                                      \"marginBottom\":0,                                      \"paddingLeft\":0,                                      \"paddingRight\":0,                                      \"paddingTop\":10,                                      \"paddingBottom\":10                                  }, \"action\":{                                      \"type\":\"dialog\",                                      \"to\":\"legalDialog\"                                  }                              }                                                        },                           {                              \"item\":\"Text\",                              \"content\":{                                  \"text\": \"Más información en http://www.operator.example/travel\",                                  \"color\": \"#000000\",                                  \"size\": \"12\",                                  \"align\": \"left\",                                  \"link\": 1,                                  \"params\":{                                      \"marginLeft\":0,                                      \"marginRight \":0,                                      \"marginTop\":0,                                      \"marginBottom\":0,                                      \"paddingLeft\":0,                                      \"paddingRight\":0,                                      \"paddingTop\":10,                                      \"paddingBottom\":20                                  }                              }                             }                          ]           }           ]}}";

//********************************************************************************
	
	public static FragRoamingArNew newInstance(int viewId) {
		
		FragRoamingArNew fragment = new FragRoamingArNew();
		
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

        if (getArguments() != null) {
            // Falls back to the JSON roaming layout below when no arguments were supplied.
            fragViewId = getArguments().getInt("IndexViewIdentifier");
        }else{
            //TODO: view Non_Identifier
            fragViewId = R.layout.fragment_roaming_ar_json;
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

        // fragmentView is also checked because onCreateView returns null without a container, and
        // then there is no layout to search or fill.
        if(mActivity != null && fragmentView != null){
        	
        	mViewHelper = ViewHelperJson.getInstance(getActivity());
			// Registering this fragment makes the helper's onViewReceiveResponse callbacks reach
			// it.
			mViewHelper.setViewHelperListener(this);
			
        	// linearDefault is the only view this fragment looks up; every other view on the page
        	// comes from the JSON.
        	linear = (LinearLayout) fragmentView.findViewById(R.id.linearDefault);

        	createPageToJson(page4);
        }
    }
    
    //********************************************************************************
	
    private void createPageToJson(String contentPage){

		// A JSONException from malformed text is caught and ignored, so the container keeps
		// whatever it already showed.
		try {
			JSONObject mJson = new JSONObject(contentPage);

			if(mJson != null){

				// optJSONObject returns null when the "T4" key is missing, and then nothing is
				// cleared or built.
				JSONObject jsonPage = mJson.optJSONObject("T4");
				
				if(jsonPage != null){
					// Clearing first means each rebuild, such as one triggered by
					// onViewReceiveResponse, replaces the earlier views instead of appending a
					// second copy below them.
					linear.removeAllViews();
                    mViewHelper.createViewToJson(linear, jsonPage);
				}
			}
		} catch (JSONException e) {}
    }


	//********************************************************************************

	@Override
	public void onViewReceiveResponse() {

		// Rebuilds from the same fixed page4 text, so any change on screen comes only from what
		// the helper produces on this pass.
		createPageToJson(page4);
		
	}

    //********************************************************************************

	@Override
	public void onDestroyView() {
		// The listener is cleared only while it still points at this fragment, so a newer instance
		// that has since registered with the shared helper keeps its registration; this runs
		// before super.onDestroyView.
		if (mViewHelper != null && mViewHelper.getListener() == this) {
			mViewHelper.setViewHelperListener(null);
		}
		super.onDestroyView();
	}

    //********************************************************************************
}
