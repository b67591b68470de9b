/*
 * Renders LocationTripAdvisor entries as cell_best_around rows with name, ranking, rating, a
 * review count, a remotely loaded photo, a price-and-distance line and a category icon. Review
 * labels come from the app's shared preferences. Photos come from the Universal Image Loader
 * singleton with memory and disk caching. Rows are recycled through a ViewHolder kept in the view
 * tag, and a static listener fades each photo URI in only the first time it is shown.
 */
package com.fs.android.mvstrv.library.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TripAdvisorLocationAdapter extends BaseAdapter implements FsInterfaceData {

	Context mContext;
	private LayoutInflater inflater;
	ArrayList<LocationTripAdvisor> locExplList;
	private int[] category_icons;
	private int iconAttraction;
	private int iconHotel;
	private int iconRestaurant;
	SharedPreferences prefs = null;

	// ImageLoader
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * One listener per adapter, but its record of shown URIs is static, so the fade-in happens
	 * once per URI across all adapters for the life of the process.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	public TripAdvisorLocationAdapter(Context context,ArrayList<LocationTripAdvisor> objTotal) {
		
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		locExplList = objTotal;
		
		// Getting expl category icons id
		category_icons = FsUtil.getCategoryIcons();
		iconAttraction = category_icons[0];
		iconHotel = category_icons[1];
		iconRestaurant = category_icons[2];

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		
		// Loaded bitmaps are cached in memory and on disk, EXIF orientation is honoured, and a
		// corner radius of 0 draws them with square corners.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	private class ViewHolder {
		public TextView mName;
		public TextView mReviews;
		public TextView mRanking;
		public TextView mMore;
		public ImageView mType;
		public ImageView mPhoto;
		public RatingBar mRating;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder tempView;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_best_around, parent,
					false);

			// Creates a ViewHolder and store references to the children
			// views
			tempView = new ViewHolder();
			tempView.mName = (TextView) convertView
					.findViewById(R.id.itemName);
			tempView.mReviews = (TextView) convertView
					.findViewById(R.id.itemReviews);
			tempView.mRanking = (TextView) convertView
					.findViewById(R.id.itemRanking);
			tempView.mMore = (TextView) convertView
					.findViewById(R.id.itemMore);
			tempView.mType = (ImageView) convertView
					.findViewById(R.id.itemType);
			tempView.mRating = (RatingBar) convertView
					.findViewById(R.id.itemRating);
			tempView.mPhoto = (ImageView) convertView
					.findViewById(R.id.itemPhoto);

			// Typefaces are set only at inflation because a recycled row keeps them.
			tempView.mName.setTypeface(AppMvsTrv.mvsTextNorm);
			tempView.mReviews.setTypeface(AppMvsTrv.mvsTextNorm);
			tempView.mRanking.setTypeface(AppMvsTrv.mvsTextNorm);
			tempView.mMore.setTypeface(AppMvsTrv.mvsTextNorm);
		
			convertView.setTag(tempView);
		} else {
			// Get the ViewHolder back to get fast access to the children views.
			tempView = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		LocationTripAdvisor location = locExplList.get(position);

		tempView.mName.setText(location.getName());
		tempView.mRanking.setText(location.getRankingStr());
		tempView.mRating.setRating(location.getRating());
		

		String review;
		// Exactly one review picks the singular preference string, and any other count, including
		// 0, picks the plural one. The count is then formatted in, e.g. a pattern "%d reviews"
		// with 12 gives "12 reviews". A missing preference yields an empty label.
		if (location.getNumReviews() == 1)
			review = prefs.getString("poi_detail_rewiew", "");
		else
			review = prefs.getString("poi_detail_rewiews", "");

		tempView.mReviews.setText(String.format(review, location
				.getNumReviews()));

		// Clearing the photo first stops a recycled row from showing the previous location's
		// picture while the new one loads.
		tempView.mPhoto.setImageBitmap(null);
		
		imageLoader.displayImage(location.getImgLarge(), tempView.mPhoto, options, animateFirstListener);
		
		// Price and distance are joined with ", " only when both are present, e.g. "$$" and "1.2
		// km" give "$$, 1.2 km". Distance alone gives "1.2 km", and neither leaves the line empty.
		String txtMore = "";
		if (!location.getPrice().equalsIgnoreCase("")) {
			txtMore = location.getPrice();
		}
		if (!location.getDistanceFormatted().equalsIgnoreCase("")) {
			if (!txtMore.equalsIgnoreCase(""))
				txtMore = txtMore + ", ";
			txtMore = txtMore + location.getDistanceFormatted();
		}

		tempView.mMore.setText(txtMore);
		// Types 0, 1 and 2 map to attraction, hotel and restaurant; any other value sets no icon,
		// leaving whatever a recycled row last showed.
		switch (location.getType()) {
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
		return locExplList.size();
	}

	@Override
	public LocationTripAdvisor getItem(int position) {
		return locExplList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Synchronized list of URIs already faded in; membership checks scan it linearly, and this
		 * code only ever adds to it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A load with a null bitmap does nothing. On the first successful display of a URI the
			// view fades in over 500 ms and is made visible, while later loads of the same URI
			// show without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
