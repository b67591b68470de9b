/*
 * Shows the stored places of one category and one city as a list that grows page by page as the
 * user scrolls. objFilter holds only place ids, and OfflineListAdapter looks up each id through
 * FsdbPois.getItem when it draws a row. Every load goes through loadMore, which posts loadData to
 * a Handler. loadData queries again for the first N ids, with N growing by EACH_COUNT up to
 * MAX_COUNT, and replaces what objFilter holds. loadState keeps scrolling from stacking up loads:
 * onScroll starts one only when IDLE, and loadData sets IDLE or FINISH afterwards.
 */
package com.fs.android.mvstrv.library.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.DetailsViewOffline;
import com.fs.android.mvstrv.library.ExploreLocationOfflineView;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsdbPois;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class FragExplorePoisOffline extends Fragment implements
		FsInterfaceData, AbsListView.OnScrollListener {
	private static final String TAG = "FRAG_EXPLORE_POIS";
	private TextView best_around_empty;
	private ListView listView;
	private View fragmentView;
	private int mType;
	/**
	 * Passed to the adapter for the ranking text. Bundle.getString returns null for a missing key,
	 * so this becomes null when arguments exist without "CITYNAME".
	 */
	private String mCityName = "";

	/**
	 * Holds the adapter from the most recent onCreateView of any instance. Every notify in this
	 * class uses mListAdapter, this instance's own adapter.
	 */
	static OfflineListAdapter listadapter;
	private OfflineListAdapter mListAdapter;
	/**
	 * Filled in the adapter constructor; entries 0, 1 and 2 are read, so FsUtil.getCategoryIcons
	 * must return at least three.
	 */
	private int[] category_icons;
	/**
	 * Place ids in the order getListID returns them; the same list object is given to the adapter.
	 */
	private ArrayList<Integer> objFilter;
	SharedPreferences prefs;
	private Activity activity;
	// load state variables
	private final int LOAD_STATE_IDLE = 0;
	private final int LOAD_STATE_LOADING = 1;
	private final int LOAD_STATE_FINISH = 2;
	/**
	 * Starts IDLE. It is LOADING from the moment a load is requested until the posted loadData
	 * runs, so scroll callbacks in between start no further loads. FINISH stops scroll-driven
	 * loads until dataChanged resets it.
	 */
	private int loadState = LOAD_STATE_IDLE;
	/**
	 * Pages grow by EACH_COUNT rows: the first load asks for 5 ids, then 10, 15 and so on, never
	 * more than 400.
	 */
	private final int MAX_COUNT = 400;
	private final int EACH_COUNT = 5;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	/**
	 * Packs category, city name and city id into the arguments, which onCreate reads back under
	 * the same keys.
	 */
	public static FragExplorePoisOffline newInstance(int typeOfPoi,
			String cityName, String cityId) {
		final FragExplorePoisOffline fragment = new FragExplorePoisOffline();
		final Bundle args = new Bundle();
		args.putInt("PRUEBA", typeOfPoi);
		args.putString("CITYNAME", cityName);
		args.putString("CITYID", cityId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Used by loadMore to defer loadData until after the current callback returns.
	 */
	private Handler handler = new Handler();
	private String mCityId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Bundle extras = getArguments();
		if (extras != null) {
			mType = extras.getInt("PRUEBA");
			mCityName = extras.getString("CITYNAME");
			// Missing keys leave mType at 0 and set the city strings to null, which getListID then
			// receives.
			mCityId = extras.getString("CITYID");
		}
		objFilter = new ArrayList<Integer>();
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
		best_around_empty.setText(prefs.getString("alert_no_search_title", ""));
		listView = (ListView) fragmentView.findViewById(R.id.best_around_list);
		listView.setEmptyView(best_around_empty);

		// The adapter gets the same objFilter instance that loadData later refills.
		mListAdapter = new OfflineListAdapter(getActivity(), objFilter,
				mCityName);
		listadapter = mListAdapter;

		listView.setAdapter(mListAdapter);
		// This fragment's onScroll drives the paging.
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent i = new Intent(getActivity(), DetailsViewOffline.class);
				// Both extras carry the same Integer id from objFilter, passed as a Serializable.
				i.putExtra("geoId", (Serializable) objFilter.get(position));
				i.putExtra("name_map", (Serializable) objFilter.get(position));
				// Started from the host activity, so the result with DETAIL_OFFLINE_RESULT arrives
				// in the activity's onActivityResult, not in this fragment's.
				getActivity().startActivityForResult(i, DETAIL_OFFLINE_RESULT);
			}
		});

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (ExploreLocationOfflineView) getActivity();
		if (activity != null) {
			// Forces the first page. Because loadMore only posts, loadData runs after this method
			// returns.
			loadState = LOAD_STATE_LOADING;
			loadMore();
		}
		// Redraws right away with the current contents, which can be empty before the posted load
		// runs.
		if (mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible. For example, first 10 plus 5 visible equals a total
		// of 15, so a load starts. An empty list (0 + 0 == 0) also triggers one while IDLE.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (loadState == LOAD_STATE_IDLE)) {
			loadState = LOAD_STATE_LOADING;
			loadMore();
		}
	}

	/**
	 * Stores the new city and category. When either differs from the current one, objFilter is
	 * cleared and paging starts again from the first page with the new values.
	 */
	public void dataChanged(String cityId, int cat) {
		// TextUtils.equals treats two null city ids as equal, so a null id does not count as a
		// change by itself.
		boolean changed = mType != cat || !TextUtils.equals(mCityId, cityId);
		mType = cat;
		mCityId = cityId;
		if (changed && objFilter != null) {
			objFilter.clear();
			loadState = LOAD_STATE_LOADING;
			loadMore();
		}
		if (mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
	}

	private void loadMore() {
		// Every call posts its own Runnable, so several calls made before the handler runs queue
		// the same number of loadData runs.
		handler.post(new Runnable() {
			public void run() {
				loadData();
				if (mListAdapter != null)
					mListAdapter.notifyDataSetChanged();
			}
		});
	}

	private void loadData() {
		// dataIndex is the size before this load. At 395 rows this load fetches 400 and leaves the
		// state IDLE, and the next one sees 400 and sets FINISH. A load that brings no new row
		// (the database has no more) also sets FINISH.
		int count = objFilter.size(), dataIndex = count;
		// Replaces the whole list with a fresh query for count + EACH_COUNT ids instead of
		// appending. For example, with 10 rows it asks for 15, capped at MAX_COUNT.
		objFilter.clear();
		objFilter.addAll(FsdbPois.getListID(TYPE_CATEGORY[mType], mCityId,
				Math.min(count + EACH_COUNT, MAX_COUNT)));

		if (dataIndex == MAX_COUNT || objFilter.size() == dataIndex)
			loadState = LOAD_STATE_FINISH;
		else
			loadState = LOAD_STATE_IDLE;
	}

	/**
	 * Inner non-static class: it reads the fragment's prefs and writes the fragment's
	 * category_icons field.
	 */
	class OfflineListAdapter extends BaseAdapter {
		Context mContext;
		private LayoutInflater inflater;
		ArrayList<Integer> locExplList;
		private String mCityName;
		private int iconAttraction;
		private int iconHotel;
		private int iconRestaurant;

		public OfflineListAdapter(Context context,
				ArrayList<Integer> objFilter, String cityName) {
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.locExplList = objFilter;
			mCityName = cityName;
			// Sets the outer fragment's category_icons before taking the three icons out of it.
			category_icons = FsUtil.getCategoryIcons();
			iconAttraction = category_icons[0];
			iconHotel = category_icons[1];
			iconRestaurant = category_icons[2];
		}

		/**
		 * Inflates cell_location only when there is no recycled view and stores the looked-up
		 * child views in a ViewHolder tag. Reused rows get the holder back from the tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder tempView;
			View view = convertView;
			if (view == null) {
				tempView = new ViewHolder();
				view = inflater.inflate(R.layout.cell_location, parent,
						false);
				tempView.mName = (TextView) view.findViewById(R.id.itemName);
				tempView.mName.setTypeface(AppMvsTrv.mvsTextNorm);
				tempView.mReviews = (TextView) view
						.findViewById(R.id.itemReviews);
				tempView.mReviews.setTypeface(AppMvsTrv.mvsTextNorm);
				tempView.mRanking = (TextView) view
						.findViewById(R.id.itemRanking);
				tempView.mRanking.setTypeface(AppMvsTrv.mvsTextNorm);
				tempView.mMore = (TextView) view.findViewById(R.id.itemMore);
				tempView.mMore.setTypeface(AppMvsTrv.mvsTextNorm);
				tempView.mRating = (RatingBar) view.findViewById(R.id.itemRating);
				tempView.mType = (ImageView) view.findViewById(R.id.itemType);
				tempView.mPhoto = (ImageView) view.findViewById(R.id.itemPhoto);
				view.setTag(tempView);
			} else {
				tempView = (ViewHolder) view.getTag();
			}
			FsdbPois poi = null;
			// Each draw loads the place from the database by the id at this position.
			poi = FsdbPois.getItem(locExplList.get(position));

			// When getItem returns null, nothing is set, so a recycled row keeps the text of the
			// row it last showed.
			if (poi != null) {
				tempView.mName.setText(poi.getName());
				String city = mCityName;
				tempView.mRanking.setText(poi.getRankingStr(poi, city));
				tempView.mRating.setRating(poi.getAverageRating());

				// The "poi_detail_rewiews" preference is used as a format string filled with the
				// review count. If the key is missing the empty string gives empty text.
				String review = prefs.getString("poi_detail_rewiews", "");
				tempView.mReviews.setText(String.format(review,
						poi.getReviewCount()));

				tempView.mMore.setVisibility(View.GONE);
			}

			return view;
		}

		public int getCount() {
			return locExplList.size();
		}

		public Integer getItem(int position) {
			return locExplList.get(position);
		}

		public long getItemId(int position) {
			// The row id is just the position, not the place id.
			return position;
		}

		private class ViewHolder {
			public TextView mName;
			public TextView mReviews;
			public TextView mRanking;
			public TextView mMore;
			public RatingBar mRating;
			public ImageView mType;
			public ImageView mPhoto;
		}

	}
}
