/*
 * Shows a one-entry menu for a city guide app. The entry reads as a get or an open action
 * depending on whether the package named by url is installed, and tapping it sends the user to the
 * store listing or launches that app. Name and url arrive as fragment arguments or through
 * setData, are settled in onCreate, and are used once onActivityCreated builds the rows in
 * setupGUI. The static numCityGuides picks the layout and decides whether any row is built.
 * GuideItem holds one row's data, and CityGuideAdapter renders rows as button, progress or plain
 * entries.
 */
package com.fs.android.mvstrv.library.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.MainActivity;
import com.fs.android.mvstrv.library.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragCityGuides extends ListFragment {
    
    private MainActivity activity;
    private View fragmentView;
    private ArrayList<GuideItem> mListCityGuides;
    private CityGuideAdapter mGuidesAdapter;
    /**
     * name is the guide's display name. url holds a package name, since it is used for the install
     * check, the store links and the launch intent.
     */
    String name; 
    String url; 
    /**
     * This value is shared by every instance. -1 selects the city-guides layout, and 0 builds the
     * single guide entry and enables taps. Any other value uses the menu layout with an empty
     * list.
     */
    static int numCityGuides = 0;
    private Tracker t;
    
    // newInstance constructor for creating fragment with arguments
    public static FragCityGuides newInstance(String name, String url) {
	FragCityGuides fragmentLocation = new FragCityGuides();
	// Supply index input as an argument.
	Bundle args = new Bundle();
	args.putString("NAME", name);
	args.putString("URL", url);
	fragmentLocation.setArguments(args);
	return fragmentLocation;
    }
    
    /**
     * Sets the fields directly. Unlike arguments, these values are not kept when the fragment is
     * recreated.
     */
    public void setData (String name, String url){
	this.name = name;
	this.url = url;
    }

    public FragCityGuides() {
	super();
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Get tracker.
	t = ((AppMvsTrv) getActivity().getApplication()).getTracker(AppMvsTrv.TrackerName.APP_TRACKER);

	// Arguments take precedence over setData values. With no arguments, whatever setData stored is
	// kept.
	if (getArguments() != null) {
	    name = getArguments().getString("NAME");
	    url = getArguments().getString("URL");
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	
	if(numCityGuides==-1){
	    fragmentView = inflater.inflate(R.layout.fragment_city_guides, container, false);
	}else{
	    fragmentView = inflater.inflate(R.layout.fragment_guides_menu, container, false);
	}
	return fragmentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	
	// The host must be a MainActivity. setupGUI and GuideItem read resources through this field,
	// so rows are built only after it is set.
	activity = (MainActivity) getActivity();
	if (activity != null) {
	    
	    setupGUI();
	}
    }
    
    private void setupGUI() {
	// The list object is reused and cleared before refilling, so repeated setup never duplicates
	// the entry.
	if (mListCityGuides == null) {
	    mListCityGuides = new ArrayList<GuideItem>();
	}
	
	if(numCityGuides==0){
	    mListCityGuides.clear();
	    // The last GuideItem flag picks the label: not installed gives the get-guide text, and
	    // installed gives the open-guide text.
	    if(!AppMvsTrv.appInstalledOrNot(url)){
		mListCityGuides.add(new GuideItem(0, this.name, true, false));
	    }else{
		mListCityGuides.add(new GuideItem(0, this.name, true, true));
	    }
	    	
	} else {
	    
	    mListCityGuides.clear();
	    
	}

	// A fresh adapter replaces the previous one on every setup.
	mGuidesAdapter = new CityGuideAdapter(activity, mListCityGuides);
	setListAdapter(mGuidesAdapter);
    }    
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Taps are ignored unless numCityGuides is 0. In that mode position 0 is the guide entry,
    	// and any other position shows a not-yet-available toast.
    	if(numCityGuides==0){
    	    
    	    if(position==0) {
    	    	
	    	String appPackageName = url;
	    	
	    	// First look if the app is installed
	    	if(!AppMvsTrv.appInstalledOrNot(url)){ //NO
	    	    
	    	    // The same city and provider map goes to Flurry and is copied into the tracker
	    	    // event with setAll.
	    	    Map<String, String> articleParams = new HashMap<String, String>();
					 articleParams.put("city", url);
					 articleParams.put("provider", "TA");
	    	    FlurryAgent.logEvent("guide_get", articleParams);
	    	    t.send(new HitBuilders.EventBuilder().setCategory("GUIDES").setAction("guide_get").setAll(articleParams).build());
	    	    
	    	    //Try to open Play Store to install it					
		    		try {						
		    			// The market scheme opens the store app. If no activity handles it, the
		    			// catch retries with the store's web page for the same package.
		    			this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ appPackageName)));						
		    			} 
		    		catch (ActivityNotFoundException anfe) {
		    			
		    		    this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ appPackageName)));	    		
					    
		    		}	
		   		
	    	}else {//SI INSTALADA
	    		
		    		Map<String, String> articleParams = new HashMap<String, String>();
					 articleParams.put("city", url);
		    		FlurryAgent.logEvent("guide_open", articleParams);
		    		t.send(new HitBuilders.EventBuilder().setCategory("GUIDES").setAction("guide_open").setAll(articleParams).build());
		    		
		    		//Then try to open the App
	    		
		    	Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(url);										
		    	this.startActivity(LaunchIntent);
	    	}	
	    	// Runs after both the get and the open paths, so this menu closes as soon as the user
	    	// is sent elsewhere.
	    	activity.onBackPressed();
    	    }else{
    		Toast.makeText(activity.getBaseContext(), "Opción aún no disponible", Toast.LENGTH_LONG).show();
    	    }    		
    	}
    }
    
    /**
     * GuideItem is a non-static inner class so it can read the enclosing fragment's activity for
     * resources. The first constructor therefore needs onActivityCreated to have run.
     */
    public class GuideItem {

	public int id;
	public String name;
	public String desc;
	public Bitmap image;
	public int progres;
	public boolean isButton;

	/**
	 * Builds a button row. Id 0 gets the trip-guide icon and a get or open label, and any other id
	 * gets the download icon and the get label. progres starts at 100 and desc empty, so even as a
	 * non-button row it would show its image rather than progress.
	 */
	public GuideItem(int id, String name, boolean isButton, boolean installed) {

	    this.id = id;
	    this.name = name;
	    this.desc = "";
	    this.progres = 100;
	    this.isButton = isButton;
	    
	    if(id==0){
		this.image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_trip_guide);
		if(!installed){
		    // The resource is a format string whose placeholder is filled by the constructor
		    // parameter name.
		    this.name = String.format(activity.getResources().getString(R.string.main_guide_btn_get_ta_guide),name);
		}else{
		    this.name = String.format(activity.getResources().getString(R.string.main_guide_btn_open_ta_guide),name);
		}
		
	    }else{
		this.image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_pack_download);
		this.name = String.format(activity.getResources().getString(R.string.main_guide_btn_get_mt_guide),name);
	    }
	    
	}

	
	/**
	 * Rows built here are never buttons, so the adapter uses progres to choose between the
	 * progress display and the image display.
	 */
	public GuideItem(int id, String name, String desc, Bitmap image, int progres) {

	    this.id = id;
	    this.name = name;
	    this.desc = desc;
	    this.image = image;
	    this.progres = progres;
	    this.isButton = false;
	    
	}

	public boolean isButton() {
	    return isButton;
	}

	public int getId() {
	    return id;
	}

	public void setId(int id) {
	    this.id = id;
	}

	public String getName() {
	    return name;
	}

	public void setName(String name) {
	    this.name = name;
	}

	public String getDesc() {
	    return desc;
	}

	public void setDesc(String desc) {
	    this.desc = desc;
	}

	public Bitmap getImage() {
	    return image;
	}

	public void setImage(Bitmap image) {
	    this.image = image;
	}

	public int getProgres() {
	    return progres;
	}

	public void setProgres(int progres) {
	    this.progres = progres;
	}
    }        
    
    /**
     * The adapter is static, so it holds no reference to the fragment. It needs a Context only to
     * inflate rows and read strings.
     */
    public static class CityGuideAdapter extends BaseAdapter {

	Context mContext;
	private LayoutInflater mInflater = null;
	private ArrayList<GuideItem> mCityGuideList = null;

	public CityGuideAdapter(Context context, ArrayList<GuideItem> cityGuideList) {

	    mContext = context;
	    mInflater = (LayoutInflater) mContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mCityGuideList = cityGuideList;

	}

	public int getCount() {
	    // A null list counts as empty.
	    return mCityGuideList != null ? mCityGuideList.size() : 0;
	}

	public GuideItem getItem(int position) {
	    // Returns null for a null list or an index outside 0..count-1, for example position 1 in a
	    // one-row list.
	    return mCityGuideList != null && position >= 0
		    && position < getCount() ? mCityGuideList.get(position)
		    : null;
	}

	public long getItemId(int position) {
	    GuideItem oferta = this.getItem(position);
	    // Falls back to 0 when no item exists at the position.
	    return oferta != null ? oferta.getId() : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

	    View v = convertView;
	    ViewHolder holder = null;

	    // A new row view is inflated once, and its child lookups are cached in a ViewHolder stored
	    // as the view's tag. Recycled views reuse that holder.
	    if (v == null) {

		v = mInflater.inflate(R.layout.cell_city_guide, parent, false);

		holder = new ViewHolder();
		holder.titleViewHolder = (TextView) v
			.findViewById(R.id.cellGuideTitle);
		holder.titleViewHolder.setTypeface(AppMvsTrv.mvsTextNorm);
		holder.descViewHolder = (TextView) v
			.findViewById(R.id.cellGuideDesc);
		holder.descViewHolder.setTypeface(AppMvsTrv.mvsTextNorm);
		holder.imgViewHolder = (ImageView) v
			.findViewById(R.id.cellGuideImg);
		holder.divImgViewHolder = (ImageView) v
			.findViewById(R.id.cellGuideDivider);
		holder.percProgViewHolder = (SeekBar) v
			.findViewById(R.id.cellGuideDownloadProgress);
		holder.loadProgViewHolder = (ProgressBar) v
			.findViewById(R.id.cellGuideProgress);
		// A fresh row starts with the seek bar hidden, the image invisible and the spinner shown
		// until the branches below decide.
		holder.percProgViewHolder.setVisibility(View.GONE);
		holder.imgViewHolder.setVisibility(View.INVISIBLE);
		holder.loadProgViewHolder.setVisibility(View.VISIBLE);

		v.setTag(holder);

	    } else {

		holder = (ViewHolder) v.getTag();
		// A recycled row resets its image to invisible so the previous row's icon does not linger
		// before the branches below run.
		holder.imgViewHolder.setVisibility(View.INVISIBLE);

	    }

	    holder.titleViewHolder.setText(mCityGuideList.get(position).getName());
	    
	    // Button rows always show their image and hide both progress views and the divider,
	    // whatever progres holds.
	    if(mCityGuideList.get(position).isButton){
		
		holder.imgViewHolder.setVisibility(View.VISIBLE);
		holder.loadProgViewHolder.setVisibility(View.GONE);
		holder.percProgViewHolder.setVisibility(View.GONE);
		holder.divImgViewHolder.setVisibility(View.GONE);
		holder.imgViewHolder.setImageBitmap(mCityGuideList.get(position).getImage());
		
		
	    }else{
		// Only values strictly between 1 and 99 count as in progress. For example, 50 shows the
		// seek bar at 50 with the spinner and the progress text, while 0, 1, 99 or 100 fall to the
		// image and description branch.
		if (mCityGuideList.get(position).getProgres() > 1 
			&& mCityGuideList.get(position).getProgres() < 99) {

		    holder.percProgViewHolder.setVisibility(View.VISIBLE);
		    holder.percProgViewHolder.setProgress(mCityGuideList.get(position).getProgres());
		    holder.loadProgViewHolder.setVisibility(View.VISIBLE);
		    holder.imgViewHolder.setVisibility(View.INVISIBLE);
		    holder.descViewHolder.setText(mContext.getResources()
			    .getString(R.string.main_guide_btn_mtguide_progress));

		} else {

		    holder.imgViewHolder.setVisibility(View.VISIBLE);
		    holder.imgViewHolder.setImageBitmap(mCityGuideList.get(position).getImage());
		    holder.percProgViewHolder.setVisibility(View.GONE);
		    holder.loadProgViewHolder.setVisibility(View.GONE);
		    holder.descViewHolder.setText(mCityGuideList.get(position).getDesc());

		}
	    }
	    
	    return v;
	}

	private class ViewHolder {

	    public TextView titleViewHolder;
	    public TextView descViewHolder;
	    public ProgressBar loadProgViewHolder;
	    public SeekBar percProgViewHolder;
	    public ImageView divImgViewHolder;
	    public ImageView imgViewHolder;
	}
    }      
}
