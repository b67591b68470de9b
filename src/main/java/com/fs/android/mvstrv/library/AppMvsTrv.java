/*
 * Application subclass that holds process-wide state in static fields, so other code can read it
 * without a Context. onCreate sets things up in a fixed order: it publishes the instance, opens
 * the preferences file, reads deploymentModel and the version from package metadata, then uses
 * deploymentModel to pick the fonts and the key held in keyFlurry. Later it caches the SIM
 * country, configures the image loader and installs an uncaught-exception handler. Getters such as
 * getDeploymentModel, getFlurry and isEnablePacks return null or defaults until onCreate has run.
 */
package com.fs.android.mvstrv.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Locale;

public class AppMvsTrv extends Application implements FsInterfaceData {
	
	private static final String TAG = "APP_TRAVEL";
	
	/**
	 * Opened in onCreate; prefEdit is the single editor reused for every write made in this class.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefEdit;
	public static Typeface mvsHeadBold, mvsHeadNorm, mvsTextFruti;
	public static Typeface mvsTextNorm,mvsTextNormHelvet,mvsTextBoldHelvet ;
	public static Typeface vivoBold, vivoNorm, vivoLight;
	private static AppMvsTrv instance;
	private static TelephonyManager tm = null;

    private static boolean isNewVersion = false;
    private static boolean enablePacks = false;
    private static String packageApp = "";
    
    private static String keyFlurry = null;
    private static String deploymentModel = null;
    private static String versionName = null;
    
    private static String travelPack = null;  
    
    /**
     * Default handler captured in onCreate just before handler replaces it, so crashes still reach
     * it.
     */
    private Thread.UncaughtExceptionHandler androidDefaultUEH;
	
	private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {

			androidDefaultUEH.uncaughtException(thread, ex);
		}
	};
	
	/**
	 * Returns null until onCreate has assigned instance; getContext and the static helpers below
	 * depend on it.
	 */
	public static AppMvsTrv getInstance() {
		return instance;
	}

	public static Context getContext(){
		return instance.getApplicationContext();
	}
	
	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER}

	
	/**
	 * Holds at most one Tracker per TrackerName, filled on first request.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Lazily creates and caches a tracker; synchronized so that concurrent first calls cannot both
	 * create one. APP_TRACKER and GLOBAL_TRACKER share one XML config but still get separate
	 * Tracker objects; any other name uses the ecommerce config.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			if(trackerId == TrackerName.APP_TRACKER){
				t = analytics.newTracker(R.xml.global_tracker);	
			}else if(trackerId == TrackerName.GLOBAL_TRACKER){
				t = analytics.newTracker(R.xml.global_tracker);	
			}else{
				t = analytics.newTracker(R.xml.ecommerce_tracker);	
			}
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
	
	/**
	 * Reports whether a package is installed: getPackageInfo throws NameNotFoundException when it
	 * is absent.
	 */
	public static boolean appInstalledOrNot(String uri) {
	    PackageManager pm = instance.getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed ;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first, because getContext() and every static helper read instance.
		instance = this;
		// With "CO", the resource locale becomes es_CO.
		updateLanguage(this,"CO");

		prefs = getContext().getSharedPreferences(
				"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		prefEdit = prefs.edit();
		
		// Needs prefs from the lines above, and must run before loadFonts and setFlurry, which
		// call contains on deploymentModel.
		verifyDeploymentVersion();
        verifyTravelPacks();
		
		loadFonts(getContext());		

		packageApp = getApplicationContext().getPackageName();
		
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		// The SIM country is read only when the SIM is ready. It is written only when it differs
		// from the stored value. On a first run the stored default "NINGUNO" nearly always
		// differs, so the value gets saved.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY){
			String readSimCountryId = GetSimCountryId();
			String lastSimCountryId = prefs.getString("countyId", "NINGUNO");
			if(!readSimCountryId.equalsIgnoreCase(lastSimCountryId)){
				prefEdit.putString("countyId", readSimCountryId);
				prefEdit.commit();
			}
		}
		
		initImageLoader(getApplicationContext());
		
		// Saved before replacement so that handler can pass every crash on to the previous
		// default.
		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();

		// Setup handler for uncaught exceptions.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		
	}
	
	/**
	 * Reads the "travel_packs" manifest metadata. "PACKS" enables packs and "NOPACKS" disables
	 * them, both case-insensitively. Any other value, including "null" when the key is absent,
	 * leaves enablePacks as it was (false by default).
	 */
	private void verifyTravelPacks(){
		
		ApplicationInfo ai = null;
		try {
			ai = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			
		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}
		if (ai != null) {
			travelPack = String.valueOf(ai.metaData.get("travel_packs"));
		}
		
		if(travelPack.equalsIgnoreCase("PACKS")){
			enablePacks = true;
		}else if(travelPack.equalsIgnoreCase("NOPACKS")){
			enablePacks = false;
		}
		
	}
	
	public static boolean isEnablePacks() {
		return enablePacks;
	}

	public static void setEnablePacks(boolean enablePacks) {
		AppMvsTrv.enablePacks = enablePacks;
	}

	/**
	 * NEW_TASK is needed to start an activity from an Application context. CLEAR_TOP removes the
	 * activities above an existing MainActivity.
	 */
	private void showPreviousActivity() {
		Intent i = new Intent(AppMvsTrv.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * Builds a deployment tag such as "CO-2.1" from metadata and versionName. If the stored tag
	 * differs, ignoring case, every preference is wiped before the new tag is saved. For example,
	 * a stored "CO-2.0" with a current "CO-2.1" clears countyId and everything else. On a first
	 * run the stored value is "", so the clear always happens.
	 */
	public void verifyDeploymentVersion() {
		
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		ApplicationInfo ai = null;
		try {
			ai = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			
		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}
		if (ai != null) {
			deploymentModel = String.valueOf(ai.metaData.get("travel_deployment_version"));
		}
		
		String currentVersion = deploymentModel+ "-" + versionName;
		if (!prefs.getString("DEPLOYMENT_VERSION", "").equalsIgnoreCase(currentVersion)) {
			prefEdit.clear();
			prefEdit.commit();
			prefEdit.putString("DEPLOYMENT_VERSION", currentVersion);
			prefEdit.commit();
		}
		
		setFlurry();
		
	}
	
	/**
	 * Changes both the JVM default locale and the app resources' configuration.
	 */
	public static void setLanguage(String lang){
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
	}

	/**
	 * The language is fixed to Spanish and only the country varies. The con argument is unused,
	 * because the application context is updated instead.
	 */
	public static void setLocaleCountry(Context con,String country) {
		Locale locale = new Locale("es", country);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getContext().getResources().updateConfiguration(config, getContext()
				.getResources().getDisplayMetrics());
	}
	
	/**
	 * Unlike the two methods above, this one leaves Locale.getDefault() untouched. An empty or
	 * null lang falls back to es_ES.
	 */
	public static void updateLanguage(Context ctx, String lang) {
		Configuration cfg = new Configuration();
		if (!TextUtils.isEmpty(lang)){
			cfg.locale = new Locale("es",lang);
		}
		else{
			cfg.locale = new Locale("es","ES");		
		}
		ctx.getResources().updateConfiguration(cfg, null);
	}
	
	/**
	 * Must run before any ImageLoader use. The thread priority is NORM_PRIORITY - 2 = 3. LIFO
	 * order loads the most recently requested images first, and disk cache files are named by MD5
	 * hash.
	 */
	public static void initImageLoader(Context context) {
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).
				threadPriority(Thread.NORM_PRIORITY - 2).
				denyCacheImageMultipleSizesInMemory().
				diskCacheFileNameGenerator(new Md5FileNameGenerator()).
				tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		
		ImageLoader.getInstance().init(config);
	}
	
	public static String GetSimCountryId(){
		 TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		 return manager.getSimCountryIso().toUpperCase();
	}
	
	public static String GetNetworkCountryId(){
		 TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		 return manager.getNetworkCountryIso().toUpperCase();
	}
	

	/**
	 * Matching uses substrings, so any model containing "CO" takes the first branch, but "EE" must
	 * match exactly, ignoring case. Only the GB branch sets the Helvet and Fruti typefaces. A
	 * model that matches no branch leaves every typeface null, and the vivo fields are never
	 * assigned here.
	 */
	public static void loadFonts(Context context) {

		// Only the first matching deployment group sets the fonts
		if (getDeploymentModel().contains("AR")
				|| getDeploymentModel().contains("AX")
				|| getDeploymentModel().contains("CO")
				|| getDeploymentModel().contains("EC")
				|| getDeploymentModel().equalsIgnoreCase("EE")
				|| getDeploymentModel().contains("CU")) {
			
			mvsHeadBold = Typeface.createFromAsset(context.getAssets(),
					"MovistarHeadline-Bold.otf");
			mvsHeadNorm = Typeface.createFromAsset(context.getAssets(),
					"MovistarHeadline-Regular.otf");
			mvsTextNorm = Typeface.createFromAsset(context.getAssets(),
					"MovistarHeadline-Regular.otf");
		}

		else if (getDeploymentModel().contains("BR")
				|| getDeploymentModel().contains("HR")) {
			mvsHeadBold = Typeface.createFromAsset(context.getAssets(),
					"serif-Bold.TTF");
			mvsHeadNorm = Typeface.createFromAsset(context.getAssets(),
					"serif-Regular.TTF");
			mvsTextNorm = Typeface.createFromAsset(context.getAssets(),
					"serif-Regular.TTF");
		}
		
		else if (getDeploymentModel().contains("GB")) {
			mvsHeadBold = Typeface.createFromAsset(context.getAssets(),
					"Roboto-Bold.ttf");
			mvsHeadNorm = Typeface.createFromAsset(context.getAssets(),
					"Roboto-Regular.ttf");
			mvsTextNorm = Typeface.createFromAsset(context.getAssets(),
					"Roboto-Regular.ttf");
			mvsTextNormHelvet = Typeface.createFromAsset(context.getAssets(),
					"HelveticaNeue-Light.otf");
			mvsTextBoldHelvet = Typeface.createFromAsset(context.getAssets(),
					"helvetica-neue-bold.ttf");
			mvsTextFruti = Typeface.createFromAsset(context.getAssets(),
					"FrutigerLTStd-Bold.otf");			
		}
	}
	
	/**
	 * Refreshes the static versionName as a side effect. If the lookup fails, it returns the
	 * previously stored value.
	 */
	public String getVersionName(){
		
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return versionName;
	}

	public static String getDeploymentModel() {
		return deploymentModel;
	}
	
	public static String getFlurry() {
		Log.d(TAG,"API Key Flurry requested");
		return keyFlurry;
	}

	/**
	 * The first substring match wins, so order matters: a model containing both "AR" and "CO" gets
	 * ARRAY_FLURRY[0]. If nothing matches, the previous key is kept and returned.
	 */
	public static String setFlurry() {
		
		if (deploymentModel.contains("AR")) {
			keyFlurry = ARRAY_FLURRY[0];	
		} else if (deploymentModel.contains("CO")) {
			keyFlurry = ARRAY_FLURRY[1];
		} else if (deploymentModel.contains("EC")) {
			keyFlurry = ARRAY_FLURRY[2];
		} else if (deploymentModel.contains("BR")) {
			keyFlurry = ARRAY_FLURRY[3];
		} else if (deploymentModel.contains("GB")) {
			keyFlurry = ARRAY_FLURRY[4];
		} else if (deploymentModel.contains("HR")) {
			keyFlurry = "12345678";
		} else if (deploymentModel.contains("CU")) {
			keyFlurry = "123456";
		} else if (deploymentModel.contains("AX")) {
			keyFlurry = "YOUR_FLURRY_API_KEY";
		} else if (deploymentModel.contains("EE")) {
			keyFlurry = "1234567";
		}
		
		return keyFlurry;
	}
	
	public static boolean isNewVersion() {
		return isNewVersion;
	}

	public static void setNewVersion(boolean isNewVersion) {
		AppMvsTrv.isNewVersion = isNewVersion;
	}
	
	/**
	 * Relies on tm having been set in onCreate.
	 */
	public static boolean isNetworkRoaming(){
		return tm.isNetworkRoaming();
	}
	
	public static String getPackageApp() {
		return packageApp;
	}

	public static void setPackageApp(String packageApp) {
		AppMvsTrv.packageApp = packageApp;
	}
	

}
