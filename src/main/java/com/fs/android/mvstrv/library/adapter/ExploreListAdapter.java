/*
 * Turns a list of Search results into item_explorelist rows with title, description, ranking text
 * and a category icon. Rows are recycled through a ViewHolder kept in the view tag, and the icon
 * is picked from the result's category string.
 */
package com.fs.android.mvstrv.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.classes.Search;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.util.ArrayList;

public class ExploreListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Holds the caller's list itself; counts, items and rows are all read from it.
	 */
	ArrayList<Search> obj_explore;
	private int iconAttraction;
	private int iconHotel;
	private int iconRestaurant;	
	private int[] category_icons;
	public ExploreListAdapter(Context context,ArrayList<Search> objTotal) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		obj_explore = objTotal;

		// Needs at least three icon ids, in the order attraction, hotel, restaurant.
		category_icons = FsUtil.getCategoryIcons();
		iconAttraction = category_icons[0];
		iconHotel = category_icons[1];
		iconRestaurant = category_icons[2];
	}

	private class ViewHolder {
		public TextView mTitle;
		public TextView mDescription;
		public TextView mRanking;
		public ImageView mIcon;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder tempView;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_explorelist, parent,
					false);

			// Creates a ViewHolder and store references to the children
			// views.
			tempView = new ViewHolder();

			tempView.mTitle = (TextView) convertView
					.findViewById(R.id.item_explore_title);
			tempView.mDescription = (TextView) convertView
					.findViewById(R.id.item_explore_info);
			tempView.mRanking = (TextView) convertView
					.findViewById(R.id.item_explore_opinions);
			tempView.mIcon = (ImageView) convertView
					.findViewById(R.id.item_explore_icon);
			convertView.setTag(tempView);
		} else {
			// Get the ViewHolder back to get fast access to the children views.
			tempView = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		tempView.mTitle.setText(obj_explore.get(position).getName());
		tempView.mDescription.setText(obj_explore.get(position).getDescription());
		
		// Ranking and ancestor are combined with the + operator into a single label.
		tempView.mRanking.setText(obj_explore.get(position).getRanking() + obj_explore.get(position).getAncestor());
		
		// Getting expl category icons id
		String categoria = obj_explore.get(position).getCategory();
		// Matching ignores case, e.g. "HOTELS" gives the hotel icon. Any category other than
		// attractions or hotels, including unknown ones, falls through to the restaurant icon, so
		// every row gets an icon.
		if (categoria.equalsIgnoreCase("Attractions"))
			tempView.mIcon.setImageResource(iconAttraction);
		else if (categoria.equalsIgnoreCase("Hotels"))
			tempView.mIcon.setImageResource(iconHotel);
		else
			tempView.mIcon.setImageResource(iconRestaurant);

		return convertView;
	}

	@Override
	public int getCount() {
		return obj_explore.size();
	}

	@Override
	public Search getItem(int position) {
		return obj_explore.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so they shift when the list changes.
		return position;
	}
}
