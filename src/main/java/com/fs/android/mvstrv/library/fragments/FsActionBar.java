/*
 * Drives a custom action bar inside a host view: it looks up the bar's child views once, then
 * shows, hides and lays them out according to a numeric mode. Each setMode call first resets a
 * group of visibility fields, lets the chosen mode case raise some of them, and then pushes all of
 * them to the views in one pass, so those fields are only a staging area between reset and apply.
 * Clicks, text edits and the search key are forwarded to one OnFsActionBarListener, which has to
 * be registered with setOnFsActionListener before the user touches the bar. Deployment-model codes
 * read from the application object decide the leading icon and some GB-specific label handling.
 */
package com.fs.android.mvstrv.library.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.utilities.FsUtil;

/**
 * Registers itself as both text watcher and editor-action listener on the search field, so
 * afterTextChanged and onEditorAction below run for every edit and IME action there.
 */
public class FsActionBar implements TextWatcher, TextView.OnEditorActionListener, FsInterfaceData{
	/*
	 * This class implements the custom action bar for the application
	 * 
	 * The list of possible modes include:
	 * - MODE_ROOT
	 * - MODE_HINT
	 * - MODE_SEARCHING
	 * - MODE_BACK
	 * - MODE_CLOSE
	 * - MODE_SEARCHABLE
	 * - MODE_SEARCH_MAP
	 * - MODE_SEARCH_LIST
	 * - MODE_LOCATION
	 * - MODE_NOSEARCH_MAP
	 * - MODE_NOSEARCH_LIST
	 * - MODE_ROOT_O2
	 * 
	*/
	
	/* ------------- Static Constants --------------- */
	private static final String TAG = "FS_ACTION_BAR";
	
	/**
	 * Mode values are matched in setMode's switch; any other value reaches the default branch,
	 * which leaves every staged element hidden but still enables up navigation, so the back icon
	 * ends up visible.
	 */
	public static final int MODE_ROOT 					= 0;
	public static final int MODE_HINT 					= 1;
	public static final int MODE_SEARCHING 				= 2;
	public static final int MODE_BACK 					= 3;
	public static final int MODE_CLOSE 					= 4;
	public static final int MODE_SEARCHABLE 			= 5;
	public static final int MODE_SEARCH_MAP 			= 6;
	public static final int MODE_SEARCH_LIST 			= 7;
	public static final int MODE_LOCATION 				= 8;
	public static final int MODE_NOSEARCH_MAP 			= 9;
	public static final int MODE_NOSEARCH_LIST 			= 10;
	public static final int MODE_ROOT_O2 	= 11;
	


	/**
	 * Icon indices; iconBtnClicked reports a clicked icon by parsing its view tag as an int, so
	 * each icon view's tag must be integer text.
	 */
	public static final int ICON_MENU = 1;
	public static final int ICON_SEARCH = 2;
	public static final int ICON_LIST = 3;
	public static final int ICON_MAP = 4;
	public static final int ICON_LOC = 5;
	public static final int ICON_CLOSE = 6;

	/**
	 * Raw values passed to TextView.setGravity: LABEL_C is used by the two root modes, LABEL_L by
	 * the other modes and whenever a non-empty label is given.
	 */
	private static final int LABEL_C = 17;
	private static final int LABEL_L = 19;
	
	/**
	 * Default minimum text length before afterTextChanged forwards the search text to the
	 * listener.
	 */
	private static final int TEXT_THRESHOLD = 3;
	
	/* --------------- Vars ---------------- */
	private FsActionBar.OnFsActionBarListener mActionBarListener;
	
	/**
	 * Staging fields: resetBarVisibility restores these defaults, a setMode case raises some to
	 * VISIBLE, and setBarVisibility copies them onto the views.
	 */
	private int mIconIcVisibility = View.GONE;
	/**
	 * The back icon defaults to INVISIBLE rather than GONE, so it keeps its space in the layout;
	 * enableUpNavigation also switches it between these two states.
	 */
	private int mBackIcVisibility = View.INVISIBLE;
	private int mLabelVisibility = View.GONE;
	private int mSearchGroupVisibility = View.GONE;
	private int mDividerVisibility = View.GONE;
	
	private int mSearchIcVisibility = View.GONE;
	private int mMoreIcVisibility = View.GONE;
	private int mMapIcVisibility = View.GONE;
	private int mListIcVisibility = View.GONE;
	private int mCloseIcVisibility = View.GONE;
	private int mLocateIcVisibility = View.GONE;
	
	private RelativeLayout menuBackGroup;
	private ImageView menuBackIcon;
	private ImageView menuIcon;
	private ImageView o2logo;
	private TextView menuLabel;
	
	private RelativeLayout menuSearchGroup;
	private AutoCompleteTextView menuSearchField;
	private ImageView menuSearchIcon;
	private ImageView menuSearchClear;
	private ImageView menuMoreIcon;
	private ImageView menuMapIcon;
	private ImageView menuListIcon;
	private ImageView menuCloseIcon;
	private ImageView menuLocateIcon;
	private View menuDivider;
	private TextView menuSearchHint;
	
	/**
	 * Minimum search length; a value of 0 or less lets every non-empty edit reach the listener.
	 */
	private int mSearchMinLengh;
	
	/* ------------ Activity ------------- */
	private Activity mActivity;
	/**
	 * Opened in setupActionBar and read there only for the search hint text.
	 */
	SharedPreferences prefs;
	
	/* ------------ Views ------------- */
	
	private View mView;
	
	/* ------------------- Buttons ------------ */
	
	View.OnClickListener iconBtnClicked=new View.OnClickListener(){
		@Override
		public void onClick(View btn){
			// The tag must be integer text; a missing tag or a non-numeric one throws here.
			int tagKey = Integer.parseInt( btn.getTag().toString());
			mActionBarListener.onFsActionBarIconClick(tagKey);
		}
	};
	
	//Back Group OnClick Listener
	View.OnClickListener backBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the soft keyboard first so it does not stay shown after the bar reports the
			// back click.
			hideKeyboard();
			mActionBarListener.onFsActionBarBackClick();
		}
	};
	
	View.OnClickListener clearSearchField = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			
			// Clearing the text fires afterTextChanged with length 0, which already hides the
			// clear button, restores the search icon and reports an empty search; the explicit
			// hide below repeats the first of those.
			menuSearchField.setText(null);
			menuSearchClear.setVisibility(View.GONE);
			// After clearing, the clear button reports itself like any other icon, by its integer
			// tag.
			int tagKey = Integer.parseInt( v.getTag().toString());
			mActionBarListener.onFsActionBarIconClick(tagKey); 
		}
	};
	
	View.OnClickListener focusOnSearchField = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// Tapping the hint view only notifies the listener; the bar does not change mode here.
			mActionBarListener.onFsActionBarSearchTextFocused();
		}
	};
	
	/* ------------------ Start Methods -------------------------*/
	public FsActionBar(Activity activityContext, View v, int initMode, String label, String searchText ){
		// Context and root view must be stored before setupActionBar, which needs them for
		// findViewById and for the adapter's context.
		this.mActivity = activityContext;
		this.mView = v;
		this.mSearchMinLengh = TEXT_THRESHOLD; //by default a minimum of three characters
		setupActionBar(initMode, label, searchText);
	};
	
	public FsActionBar(Activity activityContext, View v, int initMode, String label, String searchText, int minLenghtTextSearch ){
		this.mActivity = activityContext;
		this.mView = v;
		// Custom threshold for forwarding search text; see afterTextChanged.
		this.mSearchMinLengh = minLenghtTextSearch;
		setupActionBar(initMode, label, searchText);
	};
	
	/**
	 * Call this before any user interaction: the click handlers and onEditorAction call the
	 * listener without a null check, while afterTextChanged does check.
	 */
	public void setOnFsActionListener(FsActionBar.OnFsActionBarListener listener){
		mActionBarListener = listener;
	};
	
	public FsActionBar(Activity activityContext, View v, int initMode) {
		// Delegates with no label and no search text, so setMode clears the label.
		this(activityContext, v, initMode, null,  null);
	}
	
	public FsActionBar(Activity activityContext, View v, int initMode, String label) {
		this(activityContext, v, initMode, label, null);
	}
	
	private void setupActionBar(int initMode, String label, String searchText){
		// Reads the search hint from app-private shared preferences; a missing key yields an empty
		// hint.
		prefs = AppMvsTrv.getContext().getSharedPreferences( "com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		/* --------------- Back Group Settings -------------------- */
		menuBackGroup = (RelativeLayout) mView.findViewById(R.id.menuBackGroup);
	
		// Icon Settings
		menuIcon = (ImageView) mView.findViewById(R.id.menuIcon);
		o2logo = (ImageView) mView.findViewById(R.id.o2logo);
		
			// Picks the leading icon from the deployment model: six codes get one drawable, BR and
			// HR get another but hide it, and GB hides it with no image change. The EE check is an
			// exact case-insensitive match, while the others are substring checks. For BR, HR and
			// GB the hiding is repeated by setBarVisibility after every mode change.
			if (     AppMvsTrv.getDeploymentModel().contains("AR") 
					|| AppMvsTrv.getDeploymentModel().contains("AX") 
					|| AppMvsTrv.getDeploymentModel().contains("CO") 
					|| AppMvsTrv.getDeploymentModel().contains("EC") 
					|| AppMvsTrv.getDeploymentModel().equalsIgnoreCase("EE") 
					|| AppMvsTrv.getDeploymentModel().contains("CU")
				) {
				
				menuIcon.setImageResource(R.drawable.ic_movistar);
			
			} else if (      AppMvsTrv.getDeploymentModel().contains("BR") 
							|| AppMvsTrv.getDeploymentModel().contains("HR")) {
				
				menuIcon.setImageResource(R.drawable.ic_vivo);
				menuIcon.setVisibility(View.GONE);
				
			} else if (AppMvsTrv.getDeploymentModel().contains("GB")){
				
				menuIcon.setVisibility(View.GONE);
				
			}
		
		// View Back Icon
		menuBackIcon = (ImageView) mView.findViewById(R.id.menuBackIcon);
		// Labels Settings
		menuLabel = (TextView) mView.findViewById(R.id.menuLabel);
		menuLabel.setTypeface(AppMvsTrv.mvsHeadBold);
		
		if (AppMvsTrv.getDeploymentModel().contains("BR") ){
			// Nothing
		} else if ( AppMvsTrv.getDeploymentModel().contains("HR")) { 
			// Nothing
		} else {
		 // Nothing
		}
		if (AppMvsTrv.getDeploymentModel().contains("GB")){
			// Nothing
		}
		
		// Back Group Listener
		menuBackGroup.setOnClickListener(backBtnClicked);
		
		/* --------------- Search Group Settings -------------------- */
		menuSearchGroup = (RelativeLayout) mView.findViewById(R.id.menuSearchGroup);
		// The adapter is built over an empty array, so it offers no suggestions as set up here.
		menuSearchField = (AutoCompleteTextView) mView.findViewById(R.id.menuSearchField);
		menuSearchField.setTypeface(AppMvsTrv.mvsTextNorm);
		// Create a basic adapter to provide auto-completion
		ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(mActivity.getBaseContext(), 
				R.layout.item_drop_down,
				new String[] {});
		menuSearchField.setAdapter(searchAdapter);
		// Editor Settings
		menuSearchField.setOnEditorActionListener(this);
		menuSearchField.addTextChangedListener(this);
		String searchHintText = prefs.getString("app_search_hint_text", "");
		menuSearchField.setHint(searchHintText);
		// Clear Button
		menuSearchClear = (ImageView) mView.findViewById(R.id.menuSearchClear);
		menuSearchClear.setOnClickListener(clearSearchField);
		
		// Hint 
		menuSearchHint = (TextView) mView.findViewById(R.id.menuSearchHint); 
		menuSearchHint.setTypeface(AppMvsTrv.mvsTextNorm);
		// The same preference text serves both as the field's hint and as the text of a separate
		// tappable hint view.
		menuSearchHint.setText(searchHintText);
		menuSearchHint.setOnClickListener(focusOnSearchField);
		
		/* -------------- Menu Icons ------------------- */
		//Search Icon View
		menuSearchIcon = (ImageView) mView.findViewById(R.id.menuSearchIcon);
		// All icon views share iconBtnClicked, so each one identifies itself only by its integer
		// tag.
		menuSearchIcon.setOnClickListener(iconBtnClicked);

		//More options
		menuMoreIcon = (ImageView) mView.findViewById(R.id.menuMoreIcon); 
		menuMoreIcon.setOnClickListener(iconBtnClicked);
		//Map Way Icon
		menuMapIcon = (ImageView) mView.findViewById(R.id.menuMapIcon);
		menuMapIcon.setOnClickListener(iconBtnClicked);
		//List Way Icon
		menuListIcon = (ImageView) mView.findViewById(R.id.menuListIcon);
		menuListIcon.setOnClickListener(iconBtnClicked);
		//Close Icon
		menuCloseIcon = (ImageView) mView.findViewById(R.id.menuCloseIcon);
		menuCloseIcon.setOnClickListener(iconBtnClicked);
		//Location Icon
		menuLocateIcon = (ImageView) mView.findViewById(R.id.menuLocateIcon);
        menuLocateIcon.setOnClickListener(iconBtnClicked);
        //Divider
        menuDivider = mView.findViewById(R.id.menuDivider);
		
  
		//Set the actionbar Mode
		setMode(initMode, label, searchText);
		
	}
	
	/**
	 * Restores every staging field to its default; the views are not touched until
	 * setBarVisibility runs.
	 */
	private void resetBarVisibility(){
		// Reset
		mBackIcVisibility = View.INVISIBLE;
		mIconIcVisibility = View.GONE;
		mLabelVisibility = View.GONE;
		mSearchGroupVisibility = View.GONE;
		mDividerVisibility = View.GONE;
		
		mSearchIcVisibility = View.GONE;
		mMoreIcVisibility = View.GONE;
		mMapIcVisibility = View.GONE;
		mListIcVisibility = View.GONE;
		mCloseIcVisibility = View.GONE;
		mLocateIcVisibility = View.GONE;
	}
	
	/**
	 * Writes all staging fields to their views in one pass, then forces the leading icon hidden
	 * for BR, GB and HR deployments whatever the mode asked for.
	 */
	private void setBarVisibility(){
		// Change
		menuBackIcon.setVisibility(mBackIcVisibility);
		menuIcon.setVisibility(mIconIcVisibility);
		menuLabel.setVisibility(mLabelVisibility);
		menuSearchGroup.setVisibility(mSearchGroupVisibility);	
		menuDivider.setVisibility(mDividerVisibility);
		
		menuSearchIcon.setVisibility(mSearchIcVisibility);
		menuMoreIcon.setVisibility(mMoreIcVisibility);
		menuMapIcon.setVisibility(mMapIcVisibility);
		menuListIcon.setVisibility(mListIcVisibility);
		menuCloseIcon.setVisibility(mCloseIcVisibility);
		menuLocateIcon.setVisibility(mLocateIcVisibility);
		
		if (AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("GB") || AppMvsTrv.getDeploymentModel().contains("HR") ){
			menuIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Steps run in a fixed order: reset, mode case, push visibility, then navigation.
	 * enableUpNavigation runs last and overrides the back icon visibility the case chose; for
	 * example MODE_SEARCHING ends with the back icon VISIBLE and clickable, while MODE_ROOT ends
	 * with it INVISIBLE and not clickable.
	 */
	public void setMode(int mode, String label, String searchText){
		resetBarVisibility();
		if (AppMvsTrv.getDeploymentModel().contains("GB")){
			o2logo.setVisibility(View.GONE);
			menuLabel.setTypeface(AppMvsTrv.mvsHeadBold);
		}
		
		// A non-empty label is left-aligned here; the root modes then switch it to LABEL_C. A null
		// or empty label clears the text.
		if ( label != null && label.length() > 0 ) {
			menuLabel.setText(label);
			menuLabel.setGravity(LABEL_L);
		} else {
			menuLabel.setText(null); 
		}
		
		// Up navigation stays enabled unless a case turns it off; only MODE_ROOT, MODE_ROOT_O2 and
		// MODE_CLOSE do.
		boolean upNavigationEnabled = true;
	
		FsUtil.log(TAG, "Change Mode to "+mode);
		switch (mode) {
		
		case MODE_ROOT:
			
			upNavigationEnabled = false;
			// Change visibility on 
			mIconIcVisibility = View.VISIBLE;
			mLabelVisibility = View.VISIBLE;
			// Group
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.LEFT_OF, R.id.menuIcons);
			menuBackGroup.setLayoutParams( params );
			// Label
			menuLabel.setGravity(LABEL_C);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params2.addRule(RelativeLayout.RIGHT_OF, R.id.menuBackIcon);
			menuLabel.setLayoutParams( params2 );
			
			//Icons
			mMoreIcVisibility = View.VISIBLE;
			
			break;
			
		case MODE_ROOT_O2:
			
			upNavigationEnabled = false;
			// Change visibility on 
			mIconIcVisibility = View.VISIBLE;
			mLabelVisibility = View.VISIBLE;
			// Group
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params4.addRule(RelativeLayout.LEFT_OF, R.id.menuIcons);
			menuBackGroup.setLayoutParams( params4 );
			// Label
			menuLabel.setGravity(LABEL_C);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params3.addRule(RelativeLayout.RIGHT_OF, R.id.menuBackIcon);
			menuLabel.setLayoutParams( params3 );
			
			//Icons
			mMoreIcVisibility = View.VISIBLE;
			
			// For GB the text label gives way to the logo image: the label gets fixed HTML text
			// but is hidden, and its staging field is also set to GONE so setBarVisibility keeps
			// it hidden.
			if ( AppMvsTrv.getDeploymentModel().contains("GB")){
				// Customization
				menuLabel.setText(Html.fromHtml("O<sub><small>2</small></sub> Travel"));
				o2logo.setVisibility(View.VISIBLE);
				menuLabel.setVisibility(View.GONE);
				mLabelVisibility = View.GONE;
				menuLabel.setTypeface(AppMvsTrv.mvsTextFruti);
				
			}
			
			break;
			
		case MODE_BACK:
			
			mBackIcVisibility = View.VISIBLE;
			mLabelVisibility = View.VISIBLE;
			// Labels Init
			menuLabel.setGravity(LABEL_L);
			// Marquee scrolling only runs while the view is selected and single-line, so all three
			// calls are needed for a long label to scroll.
			menuLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			menuLabel.setSelected(true);
			menuLabel.setSingleLine(true);
			break;
			
		case MODE_SEARCH_MAP:
			
			RelativeLayout.LayoutParams params_Search = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params_Search.addRule(RelativeLayout.LEFT_OF, R.id.menuIcons);
			menuBackGroup.setLayoutParams( params_Search );
		
			// Labels Init
			menuLabel.setGravity(LABEL_L);
			menuLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			menuLabel.setSelected(true);
			menuLabel.setSingleLine(true);
			
			mBackIcVisibility = View.VISIBLE;
			mLabelVisibility = View.VISIBLE;
			// Icons 
			
			mSearchIcVisibility = View.VISIBLE;
			mDividerVisibility = View.VISIBLE;
			mMapIcVisibility = View.VISIBLE;
			
			break;
			
		// Same as MODE_SEARCH_MAP except that the list icon is shown in place of the map icon.
		case MODE_SEARCH_LIST:
			
			RelativeLayout.LayoutParams params_Search2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params_Search2.addRule(RelativeLayout.LEFT_OF, R.id.menuIcons);
			menuBackGroup.setLayoutParams( params_Search2 );
		
			// Labels Init
			menuLabel.setGravity(LABEL_L);
			menuLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			menuLabel.setSelected(true);
			menuLabel.setSingleLine(true);
			
			mBackIcVisibility = View.VISIBLE;
			mLabelVisibility = View.VISIBLE;
			//Icons
			
			mSearchIcVisibility = View.VISIBLE;
			mDividerVisibility = View.VISIBLE;
			mListIcVisibility = View.VISIBLE;
			
			break;
			
		// Same layout and label setup as the search modes, but the only extra icon is the locate
		// icon.
		case MODE_LOCATION:
			
			RelativeLayout.LayoutParams params_Search3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params_Search3.addRule(RelativeLayout.LEFT_OF, R.id.menuIcons);
			menuBackGroup.setLayoutParams( params_Search3 );
		
			// Labels Init
			menuLabel.setGravity(LABEL_L);
			menuLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			menuLabel.setSelected(true);
			menuLabel.setSingleLine(true);
			
			mBackIcVisibility = View.VISIBLE;
			mLabelVisibility = View.VISIBLE;
			//Icons
			mLocateIcVisibility = View.VISIBLE;
			
			break;
			
		// Same as MODE_SEARCH_MAP without the search icon and divider.
		case MODE_NOSEARCH_MAP:
			
			RelativeLayout.LayoutParams params_Search5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params_Search5.addRule(RelativeLayout.LEFT_OF, R.id.menuIcons);
			menuBackGroup.setLayoutParams( params_Search5 );
		
			// Labels Init
			menuLabel.setGravity(LABEL_L);
			menuLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			menuLabel.setSelected(true);
			menuLabel.setSingleLine(true);
			
			mBackIcVisibility = View.VISIBLE;
			mLabelVisibility = View.VISIBLE;
			mMapIcVisibility = View.VISIBLE;
			
			break;
			
		// Same as MODE_SEARCH_LIST without the search icon and divider.
		case MODE_NOSEARCH_LIST:
			
			RelativeLayout.LayoutParams params_Search6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params_Search6.addRule(RelativeLayout.LEFT_OF, R.id.menuIcons);
			menuBackGroup.setLayoutParams( params_Search6 );
		
			// Labels Init
			menuLabel.setGravity(LABEL_L);
			menuLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			menuLabel.setSelected(true);
			menuLabel.setSingleLine(true);
			
			mBackIcVisibility = View.VISIBLE;
			mLabelVisibility = View.VISIBLE;
			// Icons 			
			mListIcVisibility = View.VISIBLE;
			
			break;
			
		// Shows only the label and the close icon; the back group becomes non-clickable and its
		// icon INVISIBLE.
		case MODE_CLOSE:
			// Change visibility on 
			upNavigationEnabled = false;
			mLabelVisibility = View.VISIBLE;
			// Icons 
			mCloseIcVisibility = View.VISIBLE;
			
			break;
		
		case MODE_SEARCHABLE:

			mBackIcVisibility = View.VISIBLE;
			mLabelVisibility = View.VISIBLE;
			mSearchIcVisibility = View.VISIBLE;
			
			break;
		
		case MODE_SEARCHING:
			
			mBackIcVisibility = View.VISIBLE;
			mSearchGroupVisibility = View.VISIBLE;
			// A non-empty searchText replaces the field content and puts the cursor at its end;
			// null or empty keeps whatever text the field already holds. Setting text fires
			// afterTextChanged, so text at or above the minimum length is reported to the listener
			// at once.
			if ( (searchText != null) && (searchText.length() > 0) ) {
				menuSearchField.setText(searchText);
				menuSearchField.setSelection(searchText.length(), searchText.length());
			}
			// The clear button follows the resulting field length, not only the searchText
			// argument.
			if (menuSearchField.getText().length() > 0 ) {
				menuSearchClear.setVisibility(View.VISIBLE);
			} else {
				menuSearchClear.setVisibility(View.GONE);
			}
			menuSearchHint.setVisibility(View.GONE);
			break;
			
		// Same steps as MODE_SEARCHING except that the keyboard is not raised afterwards.
		case MODE_HINT:
			
			mBackIcVisibility = View.VISIBLE;
			mSearchGroupVisibility = View.VISIBLE;
			
			if ( (searchText != null) && (searchText.length() > 0) ) {
				menuSearchField.setText(searchText);
				menuSearchField.setSelection(searchText.length(), searchText.length());
			}
			if (menuSearchField.getText().length() > 0 ) {
				menuSearchClear.setVisibility(View.VISIBLE);
			} else {
				menuSearchClear.setVisibility(View.GONE);
			}
			menuSearchHint.setVisibility(View.GONE);
			break;
			
			
		default:
			
			break;
		}
		
		setBarVisibility();
		
		enableUpNavigation(upNavigationEnabled);
		
		// Only the searching mode raises the keyboard.
		if( mode == MODE_SEARCHING ){
			showKeyboard();
		}
	}
	
	public void setMode(int mode, int reslabel, String searchText){
		// An unknown resource id throws Resources.NotFoundException here, unlike setLabel, which
		// falls back to the app name.
		String resource = mActivity.getResources().getString(reslabel);
		setMode( mode, resource, searchText);
	}
	
	public void setMode(int mode, int reslabel){
		String resource = mActivity.getResources().getString(reslabel);
		setMode(mode, resource, null);
	}
	
	public void setMode(int mode, String label){
		setMode(mode, label, null);
	}
	
	public void setMode(int mode){
		setMode(mode, null, null);
	}
	
	void showKeyboard(){
		// The 300 ms delay runs the keyboard request after setMode has returned and the search
		// group has been made visible; focus is requested after showSoftInput.
		menuSearchField.postDelayed(new Runnable(){
			@Override
		    public void run() {
		    	final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.showSoftInput(menuSearchField, InputMethodManager.SHOW_IMPLICIT);
		        menuSearchField.setFocusable(true);
		        menuSearchField.requestFocus();
		        menuSearchField.requestFocusFromTouch();
		    }
		}, 300);
	}
	
	void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window that holds the search field, with no flags.
		imm.hideSoftInputFromWindow( menuSearchField.getApplicationWindowToken(), 0);
	}
	
	/**
	 * Public so callers can change navigation after setMode; the next setMode call sets it again.
	 */
	public void enableUpNavigation(boolean enable){
		menuBackGroup.setClickable( enable );
		menuBackIcon.setVisibility( enable ? View.VISIBLE : View.INVISIBLE  );
	}
	
	public void changeName( String newName ){
		menuLabel.setText(newName);
	}
	
		
	/**
	 * Falls back to the app name string when the resource id is not found; pos is a raw gravity
	 * value such as LABEL_C or LABEL_L.
	 */
	void setLabel(int res, int pos){
		try {
			menuLabel.setText( mActivity.getResources().getString(res) );
		} catch ( Resources.NotFoundException e ){
			menuLabel.setText( mActivity.getResources().getString(R.string.app_name) );
		} 
		menuLabel.setGravity(pos);
	}
	
	void setLabel(String label, int pos){
		menuLabel.setText(label);
		menuLabel.setGravity(pos);
	}
	
	void setLabel(int res){
		try {
			menuLabel.setText( mActivity.getResources().getString(res) );
		} catch ( Resources.NotFoundException e ){
			menuLabel.setText( mActivity.getResources().getString(R.string.app_name) );
		}
	}
	
	void setLabel(String label){
		menuLabel.setText(label);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		FsUtil.log(TAG, "beforeTextChanged = "+ s + " - s:"+start+ " - c:"+count );
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		FsUtil.log(TAG, "onTextChanged = "+ s + " - s:"+start+ " - c:"+count + " - b:"+before);
		
	}
	
	@Override
	public void afterTextChanged(Editable text) {
		// Empty text hides the clear button, shows the search icon inside the field and reports an
		// empty search. Non-empty text shows the clear button and removes that icon, but is
		// reported only at the minimum length or more: with the default threshold 3, typing "ro"
		// reports nothing and "rom" reports "rom".
		int textlengh = text.length();
		if (textlengh == 0){
			menuSearchClear.setVisibility(View.GONE);
			menuSearchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
			if (mActionBarListener != null) mActionBarListener.onFsActionBarSearchTextChange("");
		} else {
			menuSearchClear.setVisibility(View.VISIBLE); 
			
			if ( textlengh >= mSearchMinLengh) {
				
				FsUtil.log(TAG, "SearchTextChange = "+ text );

				String textToFind = text.toString();
				if (mActionBarListener != null) mActionBarListener.onFsActionBarSearchTextChange(textToFind); 
			}
			
			menuSearchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
	}
    
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Both the search action and IME_NULL, which is sent for a hardware Enter key, finish the
		// search with the current field text, whatever its length; other actions return false so
		// the system handles them.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL ){
			hideKeyboard();
			String textToFind = menuSearchField.getText().toString();
			FsUtil.log(TAG, "SearchTextChange = "+ textToFind);
			mActionBarListener.onFsActionBarSearchTextFinish(textToFind); 
			handled = true;
		}
		
		return handled;
	}
	/* ------------------ Interfaces ----------------- */
	
	public interface OnFsActionBarListener {
		
		/**
		 * Callbacks through which the bar reports back clicks, icon clicks by integer tag, live
		 * and final search text, and taps on the hint view.
		 */
		public void onFsActionBarBackClick();
		public void onFsActionBarIconClick(int iconIndex);
		public void onFsActionBarSearchTextChange( String searchText );
		public void onFsActionBarSearchTextFinish( String searchText );
		public void onFsActionBarSearchTextFocused();
		
	}
}
