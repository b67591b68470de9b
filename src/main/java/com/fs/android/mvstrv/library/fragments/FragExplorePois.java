/*
 * Shows one category of places, picked by the int given to newInstance, as a list whose rows open
 * a details screen. onCreate reads the category and creates objFilter. onCreateView builds the
 * list view and an adapter over that same list. onActivityCreated and dataChanged both clear
 * objFilter and refill it with addAll from the host ExploreLocationView's getObjList, then tell an
 * adapter to redraw. A row click logs an analytics event to both Flurry and Google Analytics, then
 * starts DetailsView with the clicked row's fields as extras.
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
import com.fs.android.mvstrv.library.DetailsView;
import com.fs.android.mvstrv.library.ExploreLocationView;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.adapter.TripAdvisorLocationAdapter;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragExplorePois extends Fragment implements FsInterfaceData {
	private TextView best_around_empty;
	private ListView listView;
	private View fragmentView;
	/**
	 * Category index read from the arguments under "PRUEBA"; it stays 0 when no arguments were
	 * set. It is passed to getObjList to pick which list to show.
	 */
	private int mType;

	/**
	 * Static, so it is shared by every instance. onActivityCreated notifies whichever adapter
	 * the latest onCreateView of any instance built.
	 */
	static TripAdvisorLocationAdapter listadapter;

	private ArrayList<LocationTripAdvisor> objFilter;
	SharedPreferences prefs;
	private Activity activity;
	private Tracker t;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	/**
	 * Stores typeOfPoi in the arguments bundle, which the framework keeps when it recreates the
	 * fragment through its no-arg constructor.
	 */
	public static FragExplorePois newInstance(int typeOfPoi) {
		final FragExplorePois fragment = new FragExplorePois();
		final Bundle args = new Bundle();
		args.putInt("PRUEBA", typeOfPoi);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getActivity is already set here because onAttach runs before onCreate; the host's
		// Application must be an AppMvsTrv or this cast throws.
		t = ((AppMvsTrv) getActivity().getApplication())
				.getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
		final Bundle extras = getArguments();
		if (extras != null) {
			mType = extras.getInt("PRUEBA");
		}
		// Created once per instance, so the adapter from onCreateView and every later refill work
		// on this same list object.
		objFilter = new ArrayList<LocationTripAdvisor>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		prefs = AppMvsTrv.getContext().getSharedPreferences(
				"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		fragmentView = inflater.inflate(R.layout.fragment_best_around,
				container, false);

		best_around_empty = (TextView) fragmentView
				.findViewById(R.id.best_around_empty);
		best_around_empty.setTypeface(AppMvsTrv.mvsTextNorm);
		// The empty-state text comes from the "around_empty" preference; if the key is missing the
		// text is blank.
		best_around_empty.setText(prefs.getString("around_empty", ""));
		listView = (ListView) fragmentView.findViewById(R.id.best_around_list);
		// The ListView shows this text instead of the list whenever the adapter reports no rows.
		listView.setEmptyView(best_around_empty);

		listadapter = new TripAdvisorLocationAdapter(getActivity(), objFilter);

		listView.setAdapter(listadapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				//Analytics events
				Map<String, String> articleParams = new HashMap<String, String>();
				// The clicked row is read from objFilter by position, the list handed to the
				// adapter; id and name are sent as strings.
				articleParams.put("poi_id",
						String.valueOf(objFilter.get(position).getId()));
				articleParams.put("poi_name",
						String.valueOf(objFilter.get(position).getName()));
				FlurryAgent.logEvent("ta_show_poi", articleParams);
				// The same parameter map goes to Google Analytics, under category "EXPLORE" with
				// the same action name as the Flurry event.
				t.send(new HitBuilders.EventBuilder().setCategory("EXPLORE").setAction("ta_show_poi").setAll(articleParams).build());
				

				// Id and review count are converted to String before being added, while lat, lng
				// and rating keep their own types, so DetailsView must read each with the matching
				// getter.
				Intent i = new Intent(getActivity(), DetailsView.class);

				i.putExtra("locationPosition",
						String.valueOf(objFilter.get(position).getName()));
				i.putExtra("location_id",
						String.valueOf(objFilter.get(position).getId()));
				i.putExtra("location_lat", objFilter.get(position).getLat());
				i.putExtra("location_lng", objFilter.get(position).getLng());
				i.putExtra("locationAddress",
						objFilter.get(position).getStreetFull());
				i.putExtra("locationTlf", objFilter.get(position).getTelephone());
				i.putExtra("locationNreviews",
						String.valueOf(objFilter.get(position).getNumReviews()));
				i.putExtra("detail_rating", objFilter.get(position).getRating());

				i.putExtra("detail_webUrl", objFilter.get(position).getWebLink());
				i.putExtra("detail_mAddReviewURL", objFilter.get(position)
						.getWrite_review());
				i.putExtra("detail_url_photo", objFilter.get(position).getImgLarge());

				startActivity(i);
			}
		});

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be an ExploreLocationView, otherwise this cast throws ClassCastException.
		activity = (ExploreLocationView) getActivity();
		if (activity != null) {
			// This replaces the contents, like dataChanged.
			objFilter.clear();
			objFilter.addAll(((ExploreLocationView) activity)
					.getObjList(mType));
			setupGUI();
		}
		// Runs even when there is no activity, so the list is redrawn with whatever objFilter
		// holds at that point.
		listadapter.notifyDataSetChanged();
	}

	private void setupGUI() {

	}

	/**
	 * Called to reload from the host; it needs onAttach to have run and the host to be an
	 * ExploreLocationView. It notifies the adapter held by this instance's own listView, not the
	 * shared static one, and skips the notify if the view has not been built yet.
	 */
	public void dataChanged() {
		objFilter.clear();
		objFilter.addAll(((ExploreLocationView) activity).getObjList(mType));
		if (listView != null && listView.getAdapter() != null) {
			((TripAdvisorLocationAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

}
