/*
 * Displays a list of nearby places in a ListView backed by one in-memory list, with an empty-state
 * label when there are no rows. Once the host activity exists it must be a BestAroundView, and it
 * is asked for an update. New results enter through dataChanged, which refills the list in place
 * and refreshes the adapter. Tapping a row logs the choice to Flurry and to the analytics tracker,
 * then opens the detail screen with that place's fields as intent extras.
 */
package com.fs.android.mvstrv.library.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.BestAroundDetailOnline;
import com.fs.android.mvstrv.library.BestAroundView;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.adapter.TripAdvisorLocationAdapter;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragBestRoundPois extends Fragment implements FsInterfaceData {

    private Activity activity;
    private View fragmentView;
    private TextView empty;
    private ListView listView;
    /**
     * This list is handed to the adapter and only ever mutated in place, so the object the adapter
     * was given stays the same across refreshes.
     */
    ArrayList<LocationTripAdvisor> mDataList = new ArrayList<LocationTripAdvisor>();
    /**
     * Belongs to this instance. Each onCreateView replaces it with an adapter bound to this
     * instance's list.
     */
    TripAdvisorLocationAdapter listadapter;
    SharedPreferences prefs;
    private Tracker t;

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	// This field is reassigned from getActivity() in onActivityCreated.
	this.activity = activity;
    }

    // newInstance constructor for creating fragment with arguments
    public static FragBestRoundPois newInstance(int position) {
	// Arguments survive fragment recreation, unlike constructor parameters.
	FragBestRoundPois fragmentHome = new FragBestRoundPois();
	// Supply index input as an argument.
	Bundle args = new Bundle();
	args.putInt("PRUEBA", position);
	fragmentHome.setArguments(args);
	return fragmentHome;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	// The application object must be an AppMvsTrv. The tracker obtained here is used by the
	// row-tap handler.
	super.onCreate(savedInstanceState);
	// Get tracker.
	t = ((AppMvsTrv) getActivity().getApplication())
		.getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	prefs = AppMvsTrv.getContext().getSharedPreferences(
		"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

	fragmentView = inflater.inflate(R.layout.fragment_best_around,
		container, false);

	empty = (TextView) fragmentView.findViewById(R.id.best_around_empty);
	empty.setTypeface(AppMvsTrv.mvsTextNorm);
	// The empty label's text comes from preferences and is blank if the key is missing.
	// setEmptyView then shows the label whenever the adapter has no rows.
	empty.setText(prefs.getString("alert_no_search_near_title", ""));
	listView = (ListView) fragmentView.findViewById(R.id.best_around_list);
	listView.setEmptyView(empty);

	// A new adapter is built on every view creation but always wraps the same mDataList, so data
	// set before the view existed still appears.
	listadapter = new TripAdvisorLocationAdapter(getActivity(), mDataList);
	listView.setAdapter(listadapter);

	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {

		Map<String, String> articleParams = new HashMap<String, String>();
		// position indexes mDataList directly, which holds because no header views are added to
		// this ListView. For example, tapping the third row reads mDataList.get(2).
		articleParams.put("poi_id",
			String.valueOf(mDataList.get(position).getId()));
		articleParams.put("poi_name", mDataList.get(position).getName());

		// Flurry receives both the id and the name, while the tracker hit below carries only the
		// name as its label.
		FlurryAgent.logEvent("ta_show_poi", articleParams);
		// The tracker receives the same event as an event hit.
		t.send(new HitBuilders.EventBuilder().setCategory("poi")
			.setAction("ta_show_poi")
			.setLabel(mDataList.get(position).getName()).build());

		// The detail screen receives the id as a string, plus the name, full street, phone, review
		// count and coordinates.
		Intent i = new Intent(getActivity(),
			BestAroundDetailOnline.class);
		i.putExtra("location_id",
			String.valueOf(mDataList.get(position).getId()));
		i.putExtra("locationName", mDataList.get(position).getName());
		i.putExtra("locationAddress", mDataList.get(position)

		.getStreetFull());
		i.putExtra("locationTlf", mDataList.get(position)
			.getTelephone());
		i.putExtra("locationNreviews", mDataList.get(position)
			.getNumReviews());
		i.putExtra("location_lat", mDataList.get(position).getLat());
		i.putExtra("location_lng", mDataList.get(position).getLng());

		startActivity(i);
	    }
	});

	return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	// The host must be a BestAroundView. A non-null activity of another type fails this cast
	// before the null check is reached.
	activity = (BestAroundView) getActivity();
	if (activity != null) {
	    // update data
	    ((BestAroundView) activity).getUpdate();
	}
	// Refreshes the rows with whatever mDataList already holds.
	listadapter.notifyDataSetChanged();
    }

    /**
     * Copies data into mDataList instead of keeping the caller's list, so later edits to the
     * caller's list reach the rows only through another dataChanged call. An empty list clears the
     * rows.
     */
    public void dataChanged(ArrayList<LocationTripAdvisor> data) {

	mDataList.clear();
	mDataList.addAll(data);

	for (LocationTripAdvisor item : data) {
	}
	// Null until this instance's onCreateView, e.g. for a fragment restored after recreation.
	if (listadapter != null)
	    listadapter.notifyDataSetChanged();
    }
}
