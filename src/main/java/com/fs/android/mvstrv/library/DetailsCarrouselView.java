/*
 * Shows a swipeable full-screen image pager over the URL array passed in the launching intent,
 * with four thumbnail views that jump the pager to pages 0 to 3. onCreate reads the start position
 * and URLs from the extras and falls back to an empty array. It then binds the views in
 * loadComponents, attaches ImagePagerAdapter, and calls setComponents to select the page and load
 * up to the first four URLs into the thumbnails. The adapter and the thumbnails share arrayUrl,
 * options and the inherited imageLoader. The back key, the action bar's close icon and the
 * menuBackGroup view all finish the activity with a slide transition; the back key and close icon
 * also stop the image loader first.
 */
package com.fs.android.mvstrv.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetailsCarrouselView extends BaseActivity implements FsInterfaceData, FsActionBar.OnFsActionBarListener {
	SharedPreferences prefs;
	private RelativeLayout galleryGroup;
	private TextView carrousel_textAllPhoto;
	private ImageView carrousel1;
	private ImageView carrousel2;
	private ImageView carrousel3;
	private ImageView carrousel4;
	FsActionBar menuBar;
	ViewPager viewPager;
	ViewGroup vg;

	/**
	 * Pager index to show. It comes from the "position" extra and is applied again on every
	 * resume.
	 */
	int page_current = 0;
	int init = 0;
	int last = 3;

	/**
	 * Image URLs for both the pager and the thumbnails. After onCreate this is never null, because
	 * a missing array becomes an empty one.
	 */
	String[] arrayUrl;
	/**
	 * Built with builder defaults only when the intent carries extras.
	 */
	DisplayImageOptions options;

	// Capturamos el click del Icono GridView
	View.OnClickListener loadGridView = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	// Capturamos el click del los iconos del carrousel y colocamos el current
	// Item
	View.OnClickListener OnclickCarrousel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each thumbnail's view id maps to a fixed page index, so tapping carrousel3 selects
			// page 2.
			int digit = v.getId();

			if (digit == R.id.carrousel1) {
				viewPager.setCurrentItem(0);
			} else if (digit == R.id.carrousel2) {
				viewPager.setCurrentItem(1);
			} else if (digit == R.id.carrousel3) {
				viewPager.setCurrentItem(2);
			} else if (digit == R.id.carrousel4) {
				viewPager.setCurrentItem(3);
			}

		}
	};

	/**
	 * Shared listener for the thumbnail loads; none of its callbacks change any view.
	 */
	SimpleImageLoadingListener loadPhoto = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			switch (failReason.getType()) {

			default:
				break;
			}

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_carrousel_view);
		vg = (ViewGroup) findViewById(R.id.relative_carrousel_view);

		// Prefs must be loaded before loadComponents, which reads header, footer and gallery texts
		// from them.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the key is absent, so an intent without "position" opens page
			// 0.
			page_current = extras.getInt("position");
			arrayUrl = extras.getStringArray("com.fs.android.mvstrvl.IMAGES");

			options = new DisplayImageOptions.Builder().build();

		}
		// The empty-array fallback lets getCount and the setComponents loop run without a null
		// check; with no URLs the pager has zero pages and no thumbnail is loaded.
		if (arrayUrl == null) {
			arrayUrl = new String[0];
		}

		// This assigns viewPager and the thumbnail fields, so it must run before setAdapter and
		// setComponents.
		loadComponents();

		viewPager.setAdapter(new ImagePagerAdapter(arrayUrl));

		// This runs after the adapter is set, so setCurrentItem has pages to select.
		setComponents(page_current);

	}

	private void loadComponents() {

		TextView textPoweredBy = (TextView) findViewById(R.id.textPoweredBy);
		textPoweredBy.setTypeface(AppMvsTrv.mvsTextNorm);
		textPoweredBy.setText(prefs.getString("app_powered_by", ""));

		// Load toolbar action bar
		menuBar = new FsActionBar(this, findViewById(R.id.detailsHeader), FsActionBar.MODE_CLOSE,
				prefs.getString("poi_photo_btn_gallery", getResources().getString(R.string.poi_photo_header_title)));
		menuBar.setOnFsActionListener(this);

		galleryGroup = (RelativeLayout) findViewById(R.id.galleryGroup);
		galleryGroup.setOnClickListener(loadGridView);

		carrousel_textAllPhoto = (TextView) findViewById(R.id.gallery);
		carrousel_textAllPhoto.setTypeface(AppMvsTrv.mvsTextNorm);
		// Same pref key as the header title, but here a missing value yields an empty label.
		carrousel_textAllPhoto.setText(prefs.getString("poi_photo_btn_gallery", ""));
		viewPager = (ViewPager) findViewById(R.id.pager);

		carrousel1 = (ImageView) findViewById(R.id.carrousel1);
		carrousel2 = (ImageView) findViewById(R.id.carrousel2);
		carrousel3 = (ImageView) findViewById(R.id.carrousel3);
		carrousel4 = (ImageView) findViewById(R.id.carrousel4);

		carrousel1.setOnClickListener(OnclickCarrousel);
		carrousel2.setOnClickListener(OnclickCarrousel);
		carrousel3.setOnClickListener(OnclickCarrousel);
		carrousel4.setOnClickListener(OnclickCarrousel);

	}

	private void setComponents(int page_current) {
		viewPager.setCurrentItem(page_current);

		// Only indices 0 to 3 have a thumbnail. With six URLs, indices 4 and 5 fall to default and
		// appear only in the pager.
		for (int j = 0; j < arrayUrl.length; j++) {

			switch (j) {
			case 0:
				imageLoader.displayImage(arrayUrl[j], carrousel1, options, loadPhoto);
				break;
			case 1:
				imageLoader.displayImage(arrayUrl[j], carrousel2, options, loadPhoto);
				break;

			case 2:
				imageLoader.displayImage(arrayUrl[j], carrousel3, options, loadPhoto);
				break;
			case 3:
				imageLoader.displayImage(arrayUrl[j], carrousel4, options, loadPhoto);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Reacts only to the menuBackGroup view. It finishes directly, without the imageLoader.stop()
	 * done in onBackPressed.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.menuBackGroup) {
			finish();
			overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
		}
	}

	@Override
	public void onBackPressed() {
		imageLoader.stop();
		super.onBackPressed();
		// The override follows super.onBackPressed so that the left-in/right-out slide replaces
		// the default exit animation.
		overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
	}

	/**
	 * One full-screen page per URL. Pages are inflated on demand and removed when the pager
	 * discards them.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		private String[] _images;
		private LayoutInflater inflater;

		public ImagePagerAdapter(String[] imageUrls) {
			this._images = imageUrls;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object here is the inflated layout that instantiateItem returned as the page
			// key.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// The page count comes from _images, while instantiateItem reads arrayUrl. onCreate
			// passes arrayUrl in, so both refer to the same array.
			return _images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching, so it is added to the container explicitly further down.
			View viewLayout = inflater.inflate(R.layout.pager_fullscreen, view, false);
			assert viewLayout != null;
			ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
			// Final so the loading listener can reach it. The spinner shows when loading starts
			// and hides on failure or completion.
			final ProgressBar spinner = (ProgressBar) viewLayout.findViewById(R.id.loading);

			imageLoader.displayImage(arrayUrl[position], imgDisplay, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					{
						switch (failReason.getType()) {

						default:
							break;
						}
					}
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			// The layout itself is the returned key, which isViewFromObject matches by equality.
			view.addView(viewLayout, 0);
			return viewLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no state to save, and restoreState ignores what it is given.
			return null;
		}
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
		// ICON_CLOSE goes through onBackPressed, so the loader is stopped and the same slide
		// transition is used.
		switch (iconIdentifier) {
		case FsActionBar.ICON_CLOSE:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPostResume() {

		this.runOnUiThread(new Runnable() {
			public void run() {
			}
		});

		// Swipes and thumbnail taps do not update page_current, so each resume returns the pager
		// to the launch page.
		viewPager.setCurrentItem(page_current);
		super.onPostResume();
	}
}
