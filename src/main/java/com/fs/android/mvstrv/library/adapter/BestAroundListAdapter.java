/*
 * Turns a list of LocationTripAdvisor entries into cell_location rows showing name, formatted
 * distance, rating, ranking text and a category icon. Rows are recycled through a ViewHolder
 * stored in each view's tag, so findViewById runs only when a row is first inflated.
 */
package com.fs.android.mvstrv.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.util.ArrayList;

public class BestAroundListAdapter extends BaseAdapter {

	Context mContext;
	private LayoutInflater inflater;
	/**
	 * The caller's list itself is held, not a copy; getCount, getItem and getView all read from
	 * it.
	 */
	ArrayList<LocationTripAdvisor> objList;
	private int[] category_icons;
	private int iconAttraction;
	private int iconHotel;
	private int iconRestaurant;

	public BestAroundListAdapter(Context context,
			ArrayList<LocationTripAdvisor> objFakeArray) {

		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		objList = objFakeArray;
		
		// Getting expl category icons id
		category_icons = FsUtil.getCategoryIcons();
		// The icon array must hold at least three ids, read in the order attraction, hotel,
		// restaurant.
		iconAttraction = category_icons[0];
		iconHotel = category_icons[1];
		iconRestaurant = category_icons[2];
	}

	private class ViewHolder {
		public TextView mName;
		public TextView mReviews;
		public TextView mMore;
		public ImageView mType;
		public RatingBar mRating;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder tempView;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_location, parent,
					false);

			// Creates a ViewHolder and store references to the children
			// views.
			tempView = new ViewHolder();

			tempView.mName = (TextView) convertView
					.findViewById(R.id.itemName);
			tempView.mReviews = (TextView) convertView
					.findViewById(R.id.itemReviews);
			tempView.mMore = (TextView) convertView
					.findViewById(R.id.itemMore);
			tempView.mType = (ImageView) convertView
					.findViewById(R.id.itemType);
			tempView.mRating = (RatingBar) convertView
					.findViewById(R.id.itemRating);

			// The else branch reads this tag back on recycled rows, so every inflated row must get
			// one.
			convertView.setTag(tempView);
		} else {
			// Get the ViewHolder back to get fast access to the children views.
			tempView = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		tempView.mName.setText(objList.get(position).getName());
		tempView.mMore.setText(objList.get(position).getDistanceFormatted());
		tempView.mRating.setRating(objList.get(position).getRating());
		tempView.mReviews.setText(objList.get(position).getRankingStr());
		
		// Type 0 is attraction, 1 hotel and 2 restaurant; any other value sets no icon, so a
		// recycled row keeps the one it last showed.
		switch(objList.get(position).getType()){
		case 0:
			tempView.mType.setImageResource(iconAttraction);
			break;
		case 1:
			tempView.mType.setImageResource(iconHotel);
			break; 
		case 2:
			tempView.mType.setImageResource(iconRestaurant);
			break;
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return objList.size();
	}

	@Override
	public LocationTripAdvisor getItem(int position) {
		return objList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just list positions, so they shift when the list changes.
		return position;
	}
}
