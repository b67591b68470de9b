/*
 * Lists locally stored city guides, filters them as the user types, and lets the user pick a city
 * to see which guide options it has. Each search of three or more characters also starts a remote
 * location lookup; matching cities are saved locally and the list is filtered again. A list click
 * fetches guide info for that city, swaps the list for a panel of option rows, and from there the
 * user can open the offline viewer, request generation, open an external app, or return the city
 * id to the caller. All background work shares the single mThreadReader slot, so starting any task
 * cancels the one before it. The buttons read guideSelected, which only a list click sets, so a
 * city must be picked first.
 */
package com.fs.android.mvstrv.library;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fs.android.mvstrv.library.classes.ExplorerItem;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsDbAllCityGuides;
import com.fs.android.mvstrv.library.database.FsdbPendingGuides;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.dialog.DownloadGuideDialog;
import com.fs.android.mvstrv.library.dialog.InfoDialogTwoButton;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the action bar, download dialog and info dialog listener interfaces, so those widgets
 * call back into this activity.
 */
public class GuideExploreActivityPruebas extends ListActivity implements FsActionBar.OnFsActionBarListener, FsInterfaceData, DownloadGuideDialog.OnDownloadGuide, InfoDialogTwoButton.onInfoDialogClick{

	private static final String TAG = "GUIDE EXPLORE ACTIVITY";
	private String mActionBarLabel = "";
	private FsActionBar menuBar;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted by
	 * onResume run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The adapter keeps a reference to this same list, so after setupView it is only cleared and
	 * refilled, never reassigned; a new list object would leave the adapter showing stale data.
	 */
	ArrayList<FsDbAllCityGuides> mGuidesList = new ArrayList<FsDbAllCityGuides>();
	ArrayList<String> mNameList = new ArrayList<String>();
	/**
	 * Reloaded from the database on every filter pass and used as the source the visible list is
	 * filtered from.
	 */
	private ArrayList<FsDbAllCityGuides> totalGuides = new ArrayList<FsDbAllCityGuides>();

	/**
	 * One slot shared by the search, info and generate tasks, so at most one of them is tracked at
	 * a time. Each start cancels whatever the slot holds, and each task clears the slot in its
	 * onPostExecute.
	 */
	private AsyncTask<String, Void, String> mThreadReader =	null;
	private TextView title_guide_enable;
	private TextView emptyList;
	private RelativeLayout container;
	
	private LinearLayout containerSelectedCountry;
	private RelativeLayout relativeLayout_Generate;
	private RelativeLayout relativeLayout_Trip;
	private RelativeLayout relativeLayout_Mvs;
	private RelativeLayout relativeLayout_Mvs_Open;
	
	private TextView cellGuideTitle_Generate;
	private TextView cellGuideTitle_Trip;
	private TextView cellGuideTitle_Mvs;
	
	public boolean emptyList1 = true;
	public boolean emptyList2 = true;

	/**
	 * Values 0 to 4 are compared with the "state" number in the generate response. All of these
	 * values are also passed to InfoDialogTwoButton as its type, and onInfoClick receives them
	 * back.
	 */
	private static final int NOT_EXIST = 0;
	private static final int GENERATED = 1;
	private static final int GENERATING1 = 2;
	private static final int GENERATING2 = 3;
	private static final int IMPOSIBLE = 4;
	/**
	 * Not compared with any server value; used only as dialog types for "no guide options" and
	 * "search found nothing".
	 */
	private static final int NOT_AVAILABLE = 5;
	private static final int EMPTY_RESULT = 6;
	
	/**
	 * Set by onListItemClick and replaced by the refreshed database row in AsynGuideInfo; every
	 * button handler dereferences it.
	 */
	private FsDbAllCityGuides guideSelected;
	
	private AlertDialog loader = null;
	
	ListView expListView;
	SearchExpListAdapter listAdapter;
	/**
	 * Holds the UI texts by key; each lookup uses an empty default, so a missing key shows blank
	 * text.
	 */
	SharedPreferences prefs;
	
	String geoIdString = "";
	/**
	 * Set only by onFsActionBarSearchTextFinish and cleared when a search task finishes. If the
	 * finished text is too short to start a search, the flag stays set until the next search
	 * completes.
	 */
	boolean touchSearch = false;
	/**
	 * The latest search text. The search response reads it, and it is lowercased and stripped of
	 * accents in place before matching.
	 */
	private String textSearch = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guides_explore_activity);
		// Opens the same private preferences file that all the text lookups in this class read
		// from.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		
		// Runs before getList, so the first list reflects the table as it is after this call.
		FsDbAllCityGuides.deleteAll();

		mGuidesList.clear();
		// The only reassignment of mGuidesList. It must happen before setupView builds the adapter
		// on it.
		mGuidesList = FsDbAllCityGuides.getList();
		// The label extra is read only on a fresh start; after recreation mActionBarLabel keeps
		// its empty default.
		if (savedInstanceState == null) {
			Intent bundle = getIntent();
			if (bundle.getExtras() != null){
				this.mActionBarLabel = bundle.getExtras().getString("locationPosition");
			}
			
		}
		setupView();
	}

	protected void setupView () {
		// Starts in search mode with the stored header title. onBackPressed rebuilds the bar the
		// same way when it leaves the detail panel.
		menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar), FsActionBar.MODE_SEARCHING, prefs.getString("main_guide_header_title", "Guias de ciudades"), "", 0); 
		menuBar.setOnFsActionListener(this); 
		
		cellGuideTitle_Generate = (TextView)findViewById(R.id.cellGuideTitle_Generate);
		title_guide_enable = (TextView) findViewById(R.id.title_guide_enable);
		container = (RelativeLayout) findViewById(R.id.container);
		emptyList = (TextView) findViewById(R.id.emptyList);
		
		containerSelectedCountry = (LinearLayout) findViewById(R.id.containerSelectedCountry);
		relativeLayout_Generate = (RelativeLayout)findViewById(R.id.relativeLayout_Generate);
		relativeLayout_Trip = (RelativeLayout)findViewById(R.id.relativeLayout_Trip);
		relativeLayout_Mvs = (RelativeLayout)findViewById(R.id.relativeLayout_Mvs);
		relativeLayout_Mvs_Open = (RelativeLayout)findViewById(R.id.relative_my_guides);
		
		cellGuideTitle_Trip = (TextView)findViewById(R.id.cellGuideTitle_Trip);
		cellGuideTitle_Trip.setTypeface(AppMvsTrv.mvsTextNorm);
		cellGuideTitle_Mvs = (TextView)findViewById(R.id.cellGuideTitle_Mvs);
		cellGuideTitle_Mvs.setTypeface(AppMvsTrv.mvsTextNorm);
		// The adapter is given mGuidesList itself, which is what lets notifyDataSetChanged show
		// later filter results.
		listAdapter = new SearchExpListAdapter(getApplicationContext(), mGuidesList);
		emptyList.setTypeface(AppMvsTrv.mvsTextNorm);
		emptyList.setText(prefs.getString("main_guide_empty_hint_label_init",""));
		// The hint view is shown in place of the list whenever the adapter reports zero items.
		getListView().setEmptyView(emptyList);
		setListAdapter(listAdapter);
		
	}

	@Override
	public void onBackPressed() {
		// Cancels any pending task first so its onPostExecute cannot change the layout after the
		// screen changes.
		if(mThreadReader != null){
			mThreadReader.cancel(true);
		}
		if(loader != null){
			loader.dismiss();
		}
		// Back has two levels. With the list container visible it finishes with RESULT_CANCELED;
		// otherwise the detail panel is open, so it restores the list and the search bar instead.
		if(container.getVisibility() == View.VISIBLE ){
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		} else{
			container.setVisibility(View.VISIBLE);
			containerSelectedCountry.setVisibility(View.GONE);
			// A new FsActionBar is built on the same menu bar view to switch from back mode (set
			// by AsynGuideInfo) to search mode.
			menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar), FsActionBar.MODE_SEARCHING, prefs.getString("main_guide_header_title", "Guias de ciudades"), "", 0); 
			menuBar.setOnFsActionListener(this); 
		}
	}
	
	@Override
	protected void onPause() {
		// The running task is cancelled when the activity pauses. Under AsyncTask rules its
		// onPostExecute then does not run, so the slot keeps the cancelled task until the next
		// start replaces it.
		if (mThreadReader != null) {
			FsUtil.log("THREAD", "BYE BYE THREAD-------------------------ON RESTORE");
			mThreadReader.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels again in case a task was started after the last pause.
		if(mThreadReader != null){
			mThreadReader.cancel(true);
		}
		super.onDestroy();
	}

	public void onActionBarClick (View v) {
		int id = v.getId();
		// Both the back icon and the group around it take the same path as the hardware back key.
		if (id == R.id.menuBackIcon || id == R.id.menuBackGroup){
			onBackPressed();
		}
	}

	@Override
	public void onFsActionBarBackClick() {
		this.onBackPressed();
	}

	@Override
	public void onFsActionBarSearchTextChange(String textChanged) {
		
		// Stored so the asynchronous search response can match its results against the text that
		// triggered it.
		textSearch = textChanged;
		
		mGuidesList.clear();
		totalGuides.clear();
	
		// Fresh snapshot of every stored guide; the filtered list is rebuilt from it, not from the
		// previous filtered list.
		totalGuides = FsDbAllCityGuides.getList();
		if (textChanged.length() > 0){
			
			// NFD splits accented letters into a base letter plus a combining mark, and the regex
			// drops the non-ASCII marks. For example "Málaga" becomes "Malaga", so typing "mal" or
			// "Mál" both match it after lowercasing.
			final String  asciiName = Normalizer.normalize(textChanged, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			 
		    for(int i = 0; i < totalGuides.size();i++){
		    	// Each guide is fetched again by id, so one database read runs per stored guide on
		    	// every keystroke.
		    	FsDbAllCityGuides auxGuide = FsDbAllCityGuides.getItem(totalGuides.get(i).getId());
		    	String name = Normalizer.normalize(auxGuide.getCity(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			    
			    // Substring match after both sides are folded the same way. Empty text skips this
			    // loop and shows every guide.
			    if(name.toLowerCase().contains(asciiName.toLowerCase())){
			    	mGuidesList.add(auxGuide);
			    }
		    }
			
		} else {
			mGuidesList.addAll(totalGuides); 
		}
		
		// Sorted by city with accents removed and lowercased, so "Ávila" sorts as "avila", before
		// "Berlin".
		Collections.sort(mGuidesList, new CustomComparator());
		 
		listAdapter.notifyDataSetChanged(); //the one you need to call to refresh data        
		String newText = textChanged; 
		
		if(newText.length() > 0){
			// Only the first apostrophe is removed: "L'Aquila" is sent as "LAquila", but "a'b'c"
			// becomes "ab'c".
			if(newText.contains("'")){
				newText = newText.replaceFirst("'", "");
			}
			// A remote search needs more than two characters after the apostrophe is removed;
			// "L'A" becomes "LA" (2) and starts nothing, while "Rom" starts a search.
			if(newText.length()>2){
				// Both branches end with a new task running on newText. The else branch first
				// cancels the task still in the slot, which may be a search, info or generate
				// task.
				if(mThreadReader == null){
					mThreadReader = new SearchGoogleApiLocation();
					mThreadReader.execute(newText);
				}else{
					mThreadReader.cancel(true);
					mThreadReader = new SearchGoogleApiLocation();
					mThreadReader.execute(newText);
				}
			}
		}
		
	}

	@Override
	public void onFsActionBarSearchTextFinish(String textFinished) {
		
		// Marks this as an explicit submit so the search response shows a "no results" dialog if
		// nothing matches.
		touchSearch = true;
		
		textSearch = textFinished;
		
		mGuidesList.clear();
		totalGuides.clear();
	
		// Same filter, sort and remote search steps as on every text change, applied to the
		// submitted text.
		totalGuides = FsDbAllCityGuides.getList();
		if (textFinished.length() > 0){
			
			final String  asciiName = Normalizer.normalize(textFinished, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			 
		    for(int i = 0; i < totalGuides.size();i++){
		    	FsDbAllCityGuides auxGuide = FsDbAllCityGuides.getItem(totalGuides.get(i).getId());
		    	String name = Normalizer.normalize(auxGuide.getCity(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			    
			    if(name.toLowerCase().contains(asciiName.toLowerCase())){
			    	mGuidesList.add(auxGuide);
			    }
		    }
			
		} else {
			mGuidesList.addAll(totalGuides); 
		}
		
		Collections.sort(mGuidesList, new CustomComparator());
		 
		listAdapter.notifyDataSetChanged(); //the one you need to call to refresh data        
		String newText = textFinished; 
		
		// A submit repeats the remote search even if the last keystroke already started one for
		// the same text; the earlier task is cancelled.
		if(newText.length() > 0){
			if(newText.contains("'")){
				newText = newText.replaceFirst("'", "");
			}
			if(newText.length()>2){
				if(mThreadReader == null){
					mThreadReader = new SearchGoogleApiLocation();
					mThreadReader.execute(newText);
				}else{
					mThreadReader.cancel(true);
					mThreadReader = new SearchGoogleApiLocation();
					mThreadReader.execute(newText);
				}
			}
		}
		
		FsUtil.log(TAG, "SearchTextFinish = " + newText);

	}
	/**
	 * Runs the same accent-insensitive filter with a given text. The search response calls it
	 * after saving new cities so they appear in the list.
	 */
	public void filter(String charText) {
		 mGuidesList.clear();
		 totalGuides.clear();
		 totalGuides = FsDbAllCityGuides.getList();
		 if (charText.length()>0){

		    final String  asciiName = Normalizer.normalize(charText, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			 
		    for(int i = 0; i < totalGuides.size();i++){
		    	
		    	FsDbAllCityGuides auxGuide = FsDbAllCityGuides.getItem(totalGuides.get(i).getId());
		    	String name = Normalizer.normalize(auxGuide.getCity(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			    
			    if(name.toLowerCase().contains(asciiName.toLowerCase())){
			    	mGuidesList.add(auxGuide);
			    }
		    }
		    
		 }else{
			 mGuidesList.addAll(totalGuides);  
		 }
		
		 Collections.sort(mGuidesList, new CustomComparator());
		 
		// Null-checked because this method can run outside the typing callbacks, which assume
		// setupView has already built the adapter.
		if (listAdapter != null){
			listAdapter.notifyDataSetChanged(); //the one you need to call to refresh data        
		}
	}
	
	@Override
	public void onFsActionBarIconClick(int icon) {
		FsUtil.log(TAG, "IconClick = "+ icon);
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
		// Focusing the search field puts the bar back into search mode.
		menuBar.setMode(FsActionBar.MODE_SEARCHING);
	}
	
	public View buttonTrip(View view) {
		
		// Does nothing unless the selected guide has a base URL, so the button has no effect for
		// guides without one.
		if(guideSelected.getUrlBase()!=null){
			guideSelected.getUrlBase();
			String appPackageName = "com.tripadvisor.tripadvisor";
			
			// If the app is missing, the user is sent to its store page instead of having it
			// launched.
			if(!AppMvsTrv.appInstalledOrNot(appPackageName)){
				try {
				    // The market: scheme needs a store app to handle it. If no activity handles
				    // it, ActivityNotFoundException falls back to the web URL of the same page.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
			else{
				// Open TripAdvisor
		       	Context context = AppMvsTrv.getContext();
		       	PackageManager manager = context.getPackageManager();
				// Asks the package manager for the app's launcher intent so its main screen opens
				// directly.
				Intent LaunchIntent = manager.getLaunchIntentForPackage(appPackageName);
				startActivity(LaunchIntent);
			}
		}		
		return view;
	}
	
	public View buttonGenerateGuide(View view) {
		// Starts a generate request for the selected city's id, replacing any task in the shared
		// slot. guideSelected must have been set by a list click.
		if(mThreadReader == null){
			mThreadReader = new AsynGuideGenerate();
			mThreadReader.execute(String.valueOf(guideSelected.getId()));
		}else{
			mThreadReader.cancel(true);
			mThreadReader = new AsynGuideGenerate();
			mThreadReader.execute(String.valueOf(guideSelected.getId()));
		}
		
		return view;
	}
	
	public View buttonMovistar(View view) {
		String btnA = prefs.getString("app_accept_action","");
	    String btnB = prefs.getString("app_no_action","");
		// All parts are present when the completed count reaches the part count, e.g. 3 of 3. Then
		// the offline viewer opens; 2 of 3 shows the download dialog instead.
		if(guideSelected.getNumCompleted() >= guideSelected.getNumPart()){//tengo todos los archivos
			if(mThreadReader != null){
				mThreadReader.cancel(true);
			}
			// The viewer gets the city name and the id as a String. onOnDownloadGuideClick returns
			// the id to the caller as an int.
			Intent intent = new Intent(getBaseContext(), ExploreLocationOfflineView.class);
			intent.putExtra("locationName", guideSelected.getCity());
			intent.putExtra("locationCityId", String.valueOf(guideSelected.getId()));
			startActivity(intent);
		}
		else{
			DownloadGuideDialog dialog;
			// Confirming this dialog calls onOnDownloadGuideClick, which returns the city id to
			// the calling activity.
			dialog = new DownloadGuideDialog(this, guideSelected.getCity(), btnA, btnB);
			dialog.setOnDownloadGuide(this);
			dialog.show();
		}
		return view;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes mGuidesList directly; this is valid because the adapter displays
		// that same list in the same order.
		guideSelected = mGuidesList.get(position);
		if(guideSelected!=null){
			//buscar guia de la ciudad para obtener sus caracteristicas
			int guideId = guideSelected.getId();
			// Fetches guide info for the clicked city. AsynGuideInfo then replaces the list with
			// the option panel.
			if(mThreadReader == null){
				mThreadReader = new AsynGuideInfo();
				mThreadReader.execute(String.valueOf(guideId));
			}else{
				mThreadReader.cancel(true);
				mThreadReader = new AsynGuideInfo();
				mThreadReader.execute(String.valueOf(guideId));
			}
		}
		// Called after the task has started; the base implementation does not depend on
		// guideSelected.
		super.onListItemClick(l, v, position, id);
	}

	class CustomComparator implements Comparator<FsDbAllCityGuides> {
	    @Override
	    public int compare(FsDbAllCityGuides o1, FsDbAllCityGuides o2) {
	        // Compares the folded forms from stripDiacritics. A null city makes Normalizer throw
	        // NullPointerException, so both cities must be non-null.
	        return stripDiacritics(o1.getCity()).compareTo(stripDiacritics(o2.getCity()));
	    }
	}
	
	class CustomComparator2 implements Comparator<ExplorerItem> {
	    @Override
	    public int compare(ExplorerItem o1, ExplorerItem o2) {
	        // Plain case-sensitive String order on the complete name, with no accent folding.
	        return o1.getCompleteName().compareTo(o2.getCompleteName());
	    }
	}
	
	/**
	 * Renders mGuidesList as one text row per guide; explorerList is the activity's list object
	 * itself, not a copy.
	 */
	class SearchExpListAdapter extends BaseAdapter implements FsInterfaceData{

		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<FsDbAllCityGuides> explorerList;

		public SearchExpListAdapter(Context context, ArrayList<FsDbAllCityGuides> listaCiudades) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Keeps the caller's list reference, so clear and add calls on mGuidesList show up
			// here once notifyDataSetChanged is called.
			explorerList = listaCiudades;
		}

		@Override
		public int getCount() {
			return explorerList.size();
		}

		@Override
		public FsDbAllCityGuides getItem(int position) {
			return (FsDbAllCityGuides) explorerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across filter passes.
			return position;
		}
		
		private class ViewHolder{

			public TextView titleViewHolder;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View targetView = convertView;
			ViewHolder tempView;
			
			// Inflates a row and finds its TextView only when no recycled view is given. Recycled
			// rows reuse the holder stored in the tag.
			if (targetView == null) {
				targetView = mInflater.inflate(R.layout.cell_item_expandible, parent, false);

				tempView = new ViewHolder();
				tempView.titleViewHolder = (TextView) targetView.findViewById(R.id.fieldText);
				tempView.titleViewHolder.setTypeface(AppMvsTrv.mvsTextNorm);
				
				targetView.setTag(tempView);				
				
			}else{
			
				tempView = (ViewHolder) targetView.getTag();
			}
			
			// Shows "City, Country" when the country is non-empty, e.g. "Lisbon, Portugal", and
			// just the city when the country is null or empty.
			if(explorerList.get(position).getCountry() != null && !explorerList.get(position).getCountry().equalsIgnoreCase("")){
				tempView.titleViewHolder.setText(explorerList.get(position).getCity()+", "+explorerList.get(position).getCountry());
			} else {
				tempView.titleViewHolder.setText(explorerList.get(position).getCity());
			}
			
			return targetView;
		}
		
	}
	
	@Override
	protected void onResume() {
		// Waits 300 ms before hiding the keyboard, which gives the window time to take focus after
		// resuming.
		mHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				hideKeyboard();
			}

			private void hideKeyboard()
			{
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    View v = getCurrentFocus();
			    // With nothing focused, a new unattached View is used so there is still an object
			    // to ask for a window token.
			    if (v == null) v = new View(getBaseContext());
			    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);		
			}
		}, 300);
		super.onResume();
	}
	
    /**
     * Looks up city names for the search text on the remote typeahead service, saves matches
     * locally and filters the list again.
     */
    private class SearchGoogleApiLocation extends AsyncTask<String, Void, String> {
    	
        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                FsUtil.isNetworkAvailable();
        }

        @Override
        protected String doInBackground(String... words) {
                String response =  "";
                
                // Without a network the task returns the "_NO_NET" marker, and onPostExecute only
                // logs it.
                if(!FsUtil.isNetworkAvailable()){
                	response = "_NO_NET";
                } else {
                	String urlService = "";
                	
                	try {
                		// Encodes the text for the URL path, e.g. "São Paulo" becomes
                		// "S%C3%A3o+Paulo". If the charset is unsupported, the raw text is kept.
                		words[0] = URLEncoder.encode(words[0], "utf-8");
                	} catch (UnsupportedEncodingException e) {
                		e.printStackTrace();
                	}
                	if(!words[0].equalsIgnoreCase("")){
	                		// The deployment model picks the language. "GB" is tested first, so a
	                		// model containing both "GB" and "BR" gets English; any model without
	                		// these codes gets Spanish.
	                		if(AppMvsTrv.getDeploymentModel().contains("GB")){
		                    	urlService = "http://api.tripadvisor.com/api/partner/1.0/typeahead/"+words[0]+"?key=YOUR_TRIPADVISOR_API_KEY&lang=en&currency=USD";
			                } else if (AppMvsTrv.getDeploymentModel().contains("BR")||AppMvsTrv.getDeploymentModel().contains("HR")){
			                	urlService = "http://api.tripadvisor.com/api/partner/1.0/typeahead/"+words[0]+"?key=YOUR_TRIPADVISOR_API_KEY&lang=pt&currency=USD";
			                } else {
			                	urlService = "http://api.tripadvisor.com/api/partner/1.0/typeahead/"+words[0]+"?key=YOUR_TRIPADVISOR_API_KEY&lang=es&currency=USD";
			                }
                	}
                
	                FsHttpComms httpHandler = new FsHttpComms();
	                // The request is sent as POST even though all the parameters are in the URL.
	                response = httpHandler.httpPOST(urlService);
                
                }
                
                return response;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {

                // Null, empty, "_NOK" and "_NO_NET" responses are only logged. In every case the
                // code still reaches the empty-result dialog check and clears the slot.
                if (result != null && !result.equals("")) {
                	
                	if (result.equals("_NOK")) {
                        FsUtil.err(TAG, "ERROR: Respuesta _NOK");
                    	
                    } else if (result.equals("_NO_NET")) {
                        FsUtil.err(TAG, "ERROR: Red no detectada");
                    	
                    } else {
	  					FsUtil.log (TAG, "JSON: Inicio leer json");
	  					try {
	                        
	                        JSONObject jsonResp = new JSONObject(result);
	                        FsUtil.log(TAG, "JSON primer:"+ jsonResp.toString(3));
	                        
	                       
	                        // optJSONArray returns null when "geos" is missing, and the result
	                        // goes straight to decodeArray.
	                        JSONArray jsonGeos = jsonResp.optJSONArray("geos");
	            			ArrayList<LocationTripAdvisor> regionsArray = new ArrayList<LocationTripAdvisor>();
	            			regionsArray.addAll(LocationTripAdvisor.decodeArray(jsonGeos));
	            			
	            			// The set removes duplicate regions, as far as ExplorerItem's equals
	            			// and hashCode allow, before they are copied to a list and saved.
	            			HashSet<ExplorerItem> itemSetList2 = new HashSet<ExplorerItem>();
	            			ArrayList<ExplorerItem> arrayItemList2 = new ArrayList<ExplorerItem>();
	            			
	            			itemSetList2.clear();
	            			Normalizer.normalize(textSearch, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	            			    
	            			if(regionsArray.size() > 0 ){
	            				
	            				// The field is overwritten with its folded form, so
	            				// filter(textSearch) below and later responses see the lowercased,
	            				// accent-free text.
	            				textSearch = stripDiacritics(textSearch);
	            				
	            				for(LocationTripAdvisor region: regionsArray){
	            					stripDiacritics(region.getLocation_string());
	            					String auxName = stripDiacritics(region.getName());
	            					
	            					// Keeps only regions whose type value equals "city" (any case)
	            					// and whose folded name contains the folded search text, e.g.
	            					// "Málaga" for "mal".
	            					if(region.getNameCity()!=null && region.getNameCity().equalsIgnoreCase("city") && auxName.toLowerCase().contains(textSearch)){
	            						itemSetList2.add(new ExplorerItem(region.getName(),"","",region.getCountryName(),region.getId()));
	            					}
	            				}
	            				
	            				for(ExplorerItem item : itemSetList2){
	            					arrayItemList2.add(item);
	            				}
	            				
	            				// Saves only when at least one city matched, and then filters
	            				// again so the saved cities join the visible list.
	            				if(arrayItemList2.size() > 0){
	            					FsDbAllCityGuides.saveGuideTripAdvisor(arrayItemList2);
	            					filter(textSearch);
	            				}
	            				
	            			}
	                    	
	                    } catch (JSONException e) {
	                            
	                            e.printStackTrace();
	                    }
						FsUtil.log (TAG, "JSON: Leido json") ;
                    }

                    } else {
                    	FsUtil.err(TAG, "ERROR: Respuesta vacia");
                    }
                
                // The "no results" dialog appears only for submitted searches, and only when the
                // filtered list is still empty after this response.
                if(touchSearch){
                	if(mGuidesList.size() == 0){
                		String title = prefs.getString("app_name","");
   					 	String content = prefs.getString("guides_no_resuls","");
   					 	int nBtn = 1;
   					 	InfoDialogTwoButton dialog = new InfoDialogTwoButton(GuideExploreActivityPruebas.this, title, content, nBtn, EMPTY_RESULT);
   					 	dialog.setonInfoDialogClick(GuideExploreActivityPruebas.this);
   					 	dialog.show();
                	}
                }
                touchSearch = false;
                
                // Frees the shared slot so the next start takes the simple branch.
                if(mThreadReader != null){
					mThreadReader = null;
				}
                super.onPostExecute(result);
        }

    }
    
    public class AsynGuideGenerate  extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			// Clears any id left by an earlier generate request before the new one runs.
			geoIdString = "";
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
        protected String doInBackground(String... geoId) {
				// Stored in the activity field during doInBackground, so onPostExecute can pass
				// the same id to FsdbPendingGuides.
				geoIdString = geoId[0];
                String response =  "";
                if(isCancelled()){
                	return response;
                }
                if(!FsUtil.isNetworkAvailable()){
                	response = "notnetwork";
                } else {
                	String urlService = "";
                	
	                // Same language choice as the search task, but the generate path ends in "en",
	                // "pt.en" or "es.en".
	                if(AppMvsTrv.getDeploymentModel().contains("GB")){
	                	urlService = "http://app.guides-backend.example:5665/1.0.0/resources/guia/generate/"+geoId[0]+"/en";
	                } else if (AppMvsTrv.getDeploymentModel().contains("BR")||AppMvsTrv.getDeploymentModel().contains("HR")){
	                	urlService = "http://app.guides-backend.example:5665/1.0.0/resources/guia/generate/"+geoId[0]+"/pt.en";
	                } else {
	                	urlService = "http://app.guides-backend.example:5665/1.0.0/resources/guia/generate/"+geoId[0]+"/es.en";
	                }
                	
                	FsUtil.log(TAG, urlService);
                
	                FsHttpComms httpHandler = new FsHttpComms();
	                // Sent as GET and decoded as ISO-8859-1. Without a network, "notnetwork" is
	                // returned and onPostExecute ignores it silently.
	                response = httpHandler.httpGET(urlService, FsHttpComms.ISO88591);
                
                }
                
                return response;
        }

        @Override
        protected void onPostExecute(String result) {
        	if (result != null && !result.equals("")) {
            	
            	if (result.equals("_NOK")) {
                    FsUtil.err(TAG, "ERROR: Respuesta _NOK");
                	
                } else if (result.equals("_NO_NET")) {
                    FsUtil.err(TAG, "ERROR: Red no detectada");
                	
                } else if (result.equals("notnetwork")) {
                	//error
                } else {
					FsUtil.log (TAG, "JSON: Inicio leer json");
					try {
                        
                        // Expects a "response" object with a numeric "state". A missing object
                        // shows no dialog; malformed JSON is caught and only printed.
                        JSONObject jsonResp = new JSONObject(result);
                        JSONObject jsonObj = jsonResp.optJSONObject("response");
                        
                        if(jsonObj != null){
                            jsonObj.optString("found");
                            int state = jsonObj.optInt("state");
                            jsonObj.optString("command");
                            // States 2 and 3 record the city as pending with a count of 0.
                            // Integer.parseInt requires geoIdString to hold the numeric id set in
                            // doInBackground.
                            if(state == GENERATING1 || state == GENERATING2){
                            	FsdbPendingGuides.saveStateGuides(Integer.parseInt(geoIdString), 0);
                            }
                			String title = "";
                			String content = "";
                			int nBtn = 1;
                			// States 0 and 4 show the "no guide" text; states 1, 2 and 3 show the
                			// "generating" text.
                			switch(state){
                				case NOT_EXIST:
                					title = prefs.getString("app_name","");
                					content = prefs.getString("main_guide_alert_no_guide","");
                					
                					break;
                				case GENERATED:
                					title = prefs.getString("app_name","");
                					content = prefs.getString("alert_guide_is_generating","");
                					
                					break;
                				case GENERATING1:
                					title = prefs.getString("app_name","");
                					content = prefs.getString("alert_guide_is_generating","");
                					
                					break;
                				case GENERATING2:
                					title = prefs.getString("app_name","");
                					content = prefs.getString("alert_guide_is_generating","");
                					
                					break;
                				case IMPOSIBLE:
                					title = prefs.getString("app_name","");
                					content = prefs.getString("main_guide_alert_no_guide","");
                					
                					break;
                				// Any other state, including 5 or 6, leaves the title and text
                				// empty, but a dialog is still shown.
                				default:
                					break;
                			}
                			
                	        // The state is passed as the dialog type, so its button calls
                	        // onInfoClick with that state; only GENERATED (1) then opens the
                	        // download dialog.
                	        InfoDialogTwoButton dialog = new InfoDialogTwoButton(GuideExploreActivityPruebas.this, title, content, nBtn, state);
                	        dialog.setonInfoDialogClick(GuideExploreActivityPruebas.this);
                	        dialog.show();
                       }
                        
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
            	} 

            } else {
            	FsUtil.err(TAG, "ERROR: Respuesta vacia");
            }
			// Clears the slot and dismisses any loader on every path, including error responses.
			if(mThreadReader != null){
				mThreadReader = null;
			}
			super.onPostExecute(result);
			if(loader != null){
				loader.dismiss();
			}
        }
        

    }
    
    
    public class AsynGuideInfo  extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
        protected String doInBackground(String... geoId) {
                String response =  "";
                if(isCancelled()){
                	return response;
                }
                if(!FsUtil.isNetworkAvailable()){
                	response = "notnetwork";
                } else {
                	String urlService = "";
                	
	                // Same locale rule as the generate task, with the info path of the backend.
	                if(AppMvsTrv.getDeploymentModel().contains("GB")){
	                	urlService = "http://app.guides-backend.example:5665/1.0.0/resources/guia/info/"+geoId[0]+"/en";
	                } else if (AppMvsTrv.getDeploymentModel().contains("BR")||AppMvsTrv.getDeploymentModel().contains("HR")){
	                	urlService = "http://app.guides-backend.example:5665/1.0.0/resources/guia/info/"+geoId[0]+"/pt.en";
	                } else {
	                	urlService = "http://app.guides-backend.example:5665/1.0.0/resources/guia/info/"+geoId[0]+"/es.en";
	                }
                	
                	FsUtil.log(TAG, urlService);
                
	                FsHttpComms httpHandler = new FsHttpComms();
	                response = httpHandler.httpGET(urlService, FsHttpComms.ISO88591);
                
                }
                
                return response;
        }

        @Override
        protected void onPostExecute(String result) {
        	if (result != null && !result.equals("")) {
            	
            	if (result.equals("_NOK")) {
                    FsUtil.err(TAG, "ERROR: Respuesta _NOK");
                	
                } else if (result.equals("_NO_NET")) {
                    FsUtil.err(TAG, "ERROR: Red no detectada");
                	
                } else if (result.equals("notnetwork")) {
                	//error
                } else {
					FsUtil.log (TAG, "JSON: Inicio leer json");
					try {
                        
                        // Same outer "response" check as the generate task; the inner object is
                        // handed to saveGuides, which updates the stored guide.
                        JSONObject jsonResp = new JSONObject(result);
                        JSONObject jsonObj = jsonResp.optJSONObject("response");
                        boolean cabBeGenerated = false;
                        
                        if(jsonObj != null){
                        	// The returned flag tells whether the city may be generated; it
                        	// decides below whether the Generate row is shown.
                        	cabBeGenerated = FsDbAllCityGuides.saveGuides(jsonObj);
                        	int nGuides = 0;
                        	
                        	// Re-reads the clicked guide so its type flags and part counts reflect
                        	// what saveGuides just stored. If the row is gone, nothing on screen
                        	// changes.
                        	FsDbAllCityGuides mGuide = FsDbAllCityGuides.getItem(guideSelected.getId());
                        	if(mGuide!=null){
                        		guideSelected = mGuide;
                        		
                        		// All four option rows start hidden, so rows from a previously
                        		// viewed city never stay visible.
                        		relativeLayout_Mvs_Open.setVisibility(View.GONE);
                        		relativeLayout_Mvs.setVisibility(View.GONE);
                        		relativeLayout_Trip.setVisibility(View.GONE);
                        		relativeLayout_Generate.setVisibility(View.GONE);
                        		
                        		// A typeMvs of 1 shows exactly one of two rows: the Open row when
                        		// all parts are downloaded (completed >= parts), otherwise the get
                        		// row.
                        		if(guideSelected.getTypeMvs()==1){
                            		relativeLayout_Mvs.setVisibility(View.VISIBLE);
                            		String text = "";
                            		if(guideSelected.getNumCompleted() >= guideSelected.getNumPart()){
                            			text = prefs.getString("main_guide_btn_open_ta_guide","");
                                		
                            			relativeLayout_Mvs_Open.setVisibility(View.VISIBLE);
                            			relativeLayout_Mvs.setVisibility(View.GONE);
                            		} else {
                            			text = prefs.getString("main_guide_btn_get_mt_guide","");
                                		
                            			relativeLayout_Mvs_Open.setVisibility(View.GONE);
                            			relativeLayout_Mvs.setVisibility(View.VISIBLE);
                            		}
                            		// The stored text is used as a format pattern with the city as
                            		// its only argument; a pattern with no placeholder leaves the
                            		// city out.
                            		cellGuideTitle_Mvs.setText(String.format(text, guideSelected.getCity()));
                            		nGuides++;
                            	}
                            	// A typeTrip of 1 adds the external app row; nGuides counts the
                            	// rows shown, 0 to 2.
                            	if(guideSelected.getTypeTrip()==1){
                            		relativeLayout_Trip.setVisibility(View.VISIBLE);
                            		String text = prefs.getString("main_guide_btn_get_ta_guide","");
                            		cellGuideTitle_Trip.setText(String.format(text, guideSelected.getCity()));
                            		nGuides++;
                            	}
                            	
                            	// Hides the list before deciding which panel to show; the branch
                            	// below makes the list visible again when there is nothing to
                            	// offer.
                            	container.setVisibility(View.GONE);
                            	
                            	if(nGuides == 1){
                					title_guide_enable.setText(prefs.getString("main_guide_results_label",""));
                            	}
                            	else if(nGuides==2){
                					title_guide_enable.setText(prefs.getString("main_guide_results_label2",""));
                            	}
                            	
                            	// The Generate row appears only when generation is allowed and the
                            	// city has no typeMvs guide. This row is not counted in nGuides.
                            	if(cabBeGenerated && guideSelected.getTypeMvs()==0){
                            		relativeLayout_Generate.setVisibility(View.VISIBLE);
                            		cellGuideTitle_Generate.setText(prefs.getString("generate_offline_guide",""));
                            	}
                            	
                            	// The soft keyboard is hidden so it does not cover the option
                            	// rows.
                            	View view = GuideExploreActivityPruebas.this.getCurrentFocus();
                                if (view == null) view = new View(getBaseContext());
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                            	
                            	// With no guide row and generation not allowed, the list comes
                            	// back and the NOT_AVAILABLE dialog explains why; the detail panel
                            	// stays hidden.
                            	if(!cabBeGenerated && nGuides==0){
                            		container.setVisibility(View.VISIBLE);	
                            		String title = prefs.getString("app_name","");
           					 		String content = prefs.getString("main_guide_alert_no_guide","");
           					 		int nBtn = 1;
                					
                	               	InfoDialogTwoButton dialog = new InfoDialogTwoButton(GuideExploreActivityPruebas.this, title, content, nBtn, NOT_AVAILABLE);
                	               	dialog.setonInfoDialogClick(GuideExploreActivityPruebas.this);
                	               	dialog.show();
                            		//no aparecia en la guia ni tenia bd ni trip
                            	}
                            	else{
                            		// Zero counts as singular here, which happens when only the
                            		// Generate row is visible; two guide rows use the plural
                            		// label.
                            		switch(nGuides){
	                            		case 0:
	                            		case 1:
	                            			title_guide_enable.setText(prefs.getString("main_guide_results_label",""));
	                            			break;
	                            		case 2:
	                            			title_guide_enable.setText(prefs.getString("main_guide_results_label2",""));
	                            			break;
	                            		default:
	                            			break;
                            		}
                            		
                            		// Shows the option panel and switches the bar to back mode
                            		// titled with the city; onBackPressed reverses both steps.
                            		containerSelectedCountry.setVisibility(View.VISIBLE);
                            		menuBar = new FsActionBar(GuideExploreActivityPruebas.this, findViewById(R.id.viewMenuBar), FsActionBar.MODE_BACK, guideSelected.getCity(), "", 0); 
                            		menuBar.setOnFsActionListener(GuideExploreActivityPruebas.this); 
                            			
                            	}
                        	}
                        }
                        if(mThreadReader != null){
        					mThreadReader.cancel(true);
        				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
            	} 

            } else {
            	FsUtil.err(TAG, "ERROR: Respuesta vacia");
            }
			// Clears the slot and dismisses any loader, as the generate task does, whatever the
			// response was.
			if(mThreadReader != null){
				mThreadReader = null;
			}
			super.onPostExecute(result);
			if(loader != null){
				loader.dismiss();
			}
        }
        

    }
    
    /**
     * Decomposes with NFD, drops all non-ASCII characters and lowercases, e.g. "São Paulo" becomes
     * "sao paulo". Letters with no decomposition, such as "ß", are removed entirely.
     */
    private static String stripDiacritics(String strIn) {
        String strOut = java.text.Normalizer.normalize(strIn, java.text.Normalizer.Form.NFD);
        strOut = strOut.replaceAll("[^\\p{ASCII}]", "");
        strOut = strOut.toLowerCase();
        return strOut;
    }

	@Override
	public void onOnDownloadGuideClick() {
	
		Intent returnIntent = new Intent();
		
		// The id goes back as an int extra under "resultCityId" with RESULT_OK, and the activity
		// finishes so the caller can start the download.
		returnIntent.putExtra("resultCityId", guideSelected.getId());
		setResult(RESULT_OK,returnIntent);
		finish();
	}

	@Override
	public void onInfoClick(int typeView) {
		// The dialog returns the type it was created with. Only GENERATED opens the download
		// dialog; every other type just closes.
		switch(typeView){
		 	case NOT_EXIST:
			 	
		 		break;
			case GENERATED:
				String btnA = prefs.getString("app_accept_action","");
        		String btnB = prefs.getString("app_no_action","");
				DownloadGuideDialog dialog;
    			dialog = new DownloadGuideDialog(this, guideSelected.getCity(), btnA, btnB);
    			dialog.setOnDownloadGuide(this);
    			dialog.show();
				break;
			case GENERATING1:
				
				break;
			case GENERATING2:
				
			 	break;
			case IMPOSIBLE:
				
				break;
			case NOT_AVAILABLE:
				
				break;	
			case EMPTY_RESULT:
				
				break;
			default:
				
				break;
		}
		
	}
}
