/*
 * Shows the passed image URLs as a grid of thumbnails, each with its own progress bar, and hands
 * off to DetailsCarrouselView. onCreate fills the header and footer text from prefs, takes the URL
 * array from the extras, builds cached RGB_565 display options, and attaches ImageAdapter to the
 * inherited listView. Tapping a cell opens the carrousel at that cell's position. The back key or
 * close icon opens the carrousel at page 0 and finishes this grid. Both launches pass the same
 * array under the extra key the carrousel reads.
 */
package com.fs.android.mvstrv.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetailsGridView extends AbsListViewBaseActivity implements FsInterfaceData, FsActionBar.OnFsActionBarListener {

	FsActionBar menuBar;
	SharedPreferences prefs;
	DisplayImageOptions options;
	String[] imageUrls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_grid_view);

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		menuBar = new FsActionBar(this, findViewById(R.id.detailsHeader), FsActionBar.MODE_CLOSE,
				prefs.getString("poi_photo_btn_gallery", getResources().getString(R.string.poi_photo_header_title)));
		menuBar.setOnFsActionListener(this);

		TextView textPoweredBy = (TextView) findViewById(R.id.textPoweredBy);
		textPoweredBy.setTypeface(AppMvsTrv.mvsTextNorm);
		textPoweredBy.setText(prefs.getString("app_powered_by", ""));

		Bundle extras = getIntent().getExtras();
		// Same extra key DetailsCarrouselView reads, so the array passes unchanged between the two
		// screens.
		imageUrls = extras.getStringArray("com.fs.android.mvstrvl.IMAGES");

		// Empty URIs and failed loads show the clear icon. Results are cached in memory and on
		// disk, and EXIF orientation is honoured. RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_action_clear).showImageOnFail(R.drawable.ic_action_clear).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// listView is the field inherited from AbsListViewBaseActivity, cast here to GridView to
		// set the adapter.
		listView = (GridView) findViewById(R.id.gridView1);

		((GridView) listView).setAdapter(new ImageAdapter());

		listView.setOnItemClickListener(loadCarrouselView);

	}

	public void onActionBarClick(View v) {
	}

	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One cell per URL, in array order.
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Cells are addressed only by position; the click listener uses the position argument,
			// not getItem.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// Only a fresh inflation looks up child views; recycled views get their holder back
			// from the tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_grid, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.item_grid);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Recycled views reuse their holder, so the callbacks update the progress bar of
			// whichever cell currently owns this holder.
			final ViewHolder itemHolder = holder;

			imageLoader.displayImage(imageUrls[position], holder.imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The bar resets to 0 for every new load, so a recycled cell does not show the
					// previous image's progress.
					itemHolder.progressBar.setProgress(0);
					itemHolder.progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					itemHolder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					itemHolder.progressBar.setVisibility(View.GONE);
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					// Progress is a percentage; for example, current 3 of total 4 gives
					// round(75.0) = 75.
					itemHolder.progressBar.setProgress(Math.round(100.0f * current / total));
				}
			});

			return view;
		}

		class ViewHolder {
			ImageView imageView;
			ProgressBar progressBar;
		}
	}

	AdapterView.OnItemClickListener loadCarrouselView = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent i = new Intent(getApplicationContext(), DetailsCarrouselView.class);
			// The grid index equals the carrousel page index, because both screens use the same
			// array in the same order.
			i.putExtra("position", position);
			i.putExtra("com.fs.android.mvstrvl.IMAGES", imageUrls);
			startActivity(i);
			// Forward navigation fades, while back navigation on both screens slides.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		}
	};

	/**
	 * No position is passed, so the carrousel opens at page 0. This activity is finished, so it
	 * leaves the stack.
	 */
	public void onBackPressed() {
		// Navigation is handled here in place of super.onBackPressed, so the carrousel replaces
		// the grid rather than revealing the previous screen.
		Intent i = new Intent(getApplicationContext(), DetailsCarrouselView.class);
		i.putExtra("com.fs.android.mvstrvl.IMAGES", imageUrls);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
	}

	@Override
	public void onFsActionBarBackClick() {

	}

	@Override
	public void onFsActionBarSearchTextChange(String text) {

	}

	@Override
	public void onFsActionBarSearchTextFocused() {

	}

	@Override
	public void onFsActionBarSearchTextFinish(String text) {

	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
		switch (iconIdentifier) {
		// Icon 6 runs onBackPressed, so it opens the carrousel and closes the grid.
		case FsActionBar.ICON_CLOSE:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
