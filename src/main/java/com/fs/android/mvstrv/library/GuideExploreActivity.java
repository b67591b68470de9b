/*
 * Shows a searchable list of city guides and, when the user picks one not already in
 * FsDbMyCityGuides, a panel with the download options that guide offers. mGuidesList is the
 * adapter's backing list, and listAscciGuides holds accent-stripped, lowercased copies of the same
 * guides in the same order. Search compares the query against those copies by index and shows the
 * matching stored guides. A background task stores the guide catalog in FsDbAllCityGuides and then
 * refreshes both lists. When packs are enabled, the offline catalog is fetched first, and only a
 * usable reply from it starts the online fetch.
 */
package com.fs.android.mvstrv.library;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsDbAllCityGuides;
import com.fs.android.mvstrv.library.database.FsDbMyCityGuides;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.dialog.AlertNetwork;
import com.fs.android.mvstrv.library.dialog.DownloadGuideDialog;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.text.Normalizer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns RESULT_OK with extra "resultCityId" when a download is confirmed, and RESULT_CANCELED
 * when the user leaves from the list view or picks an already owned guide.
 */
public class GuideExploreActivity extends ListActivity implements
		FsActionBar.OnFsActionBarListener, FsInterfaceData, DownloadGuideDialog.OnDownloadGuide {

	private static final String TAG = "GUIDE EXPLORE ACTIVITY";
	private String mActionBarLabel = "";
	private Handler mHandler = new Handler();
	/**
	 * This object becomes the adapter's list in setupView, so any later refresh must clear and
	 * refill it in place; reassigning it would leave the adapter showing the old list.
	 */
	ArrayList<FsDbAllCityGuides> mGuidesList = new ArrayList<FsDbAllCityGuides>();

	ArrayList<String> mNameList = new ArrayList<String>();

	SearchExpListAdapter listAdapter;
	private RelativeLayout container;
	private LinearLayout containerSelectedCountry;

	private RelativeLayout relativeLayout_Trip;
	private RelativeLayout relativeLayout_Mvs;
	private TextView title_guide_enable;

	ListView expListView;
	SharedPreferences prefs;
	private TextView cellGuideTitle_Trip;
	private TextView cellGuideTitle_Mvs;
	private FsActionBar menuBar;
	private FsDbAllCityGuides guideSelected;
	private ArrayList<FsDbAllCityGuides> listSearch = new ArrayList<FsDbAllCityGuides>();

	/**
	 * Holds copies of the guides whose city is folded for matching, for example "Málaga": NFD
	 * splits "á" into "a" plus a combining accent, the non-ASCII removal drops the accent, and
	 * lowercasing gives "malaga".
	 */
	private ArrayList<FsDbAllCityGuides> listAscciGuides = new ArrayList<FsDbAllCityGuides>();

	/**
	 * Refers to whichever catalog task is running; the offline task replaces it with the online
	 * task it starts, so onDestroy cancels the latest one.
	 */
	private AsyncTask<String, Integer, String> asynGuides;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guides_explore_activity);

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs",
				Context.MODE_PRIVATE);

		/* Borramos lista de guias */
		FsDbAllCityGuides.deleteAll();

		/* Obtenemos lista de guias */
		mGuidesList.clear();
		// The list returned here is the one handed to the adapter, and it fixes the order that
		// listAscciGuides must follow.
		mGuidesList = FsDbAllCityGuides.getListGuides();

		/* Obtenemos los nombres de las ciudades sin caracteres especiales */
		listAscciGuides.clear();
		for (int i = 0; i < mGuidesList.size(); i++) {
			// A copy is changed so that the guides in mGuidesList keep their original city names
			// for display.
			FsDbAllCityGuides auxGuide = FsDbAllCityGuides.copyGuide(mGuidesList.get(i));
			String asciiName = Normalizer.normalize(auxGuide.getCity(), Normalizer.Form.NFD);
			asciiName = asciiName.replaceAll("[^\\p{ASCII}]", "");
			asciiName = asciiName.toLowerCase();
			auxGuide.setCity(asciiName);
			listAscciGuides.add(auxGuide);
		}

		// The extras are handled only on a fresh launch, not when the activity
		// is recreated from saved state.
		if (savedInstanceState == null) {

			/* Recuperamos parametros */
			Intent bundle = getIntent();
			if (bundle.getExtras() != null) {
				mActionBarLabel = bundle.getExtras().getString(
						"locationPosition");
			}
		}

		setupView();
	}

	/**
	 * Must run after mGuidesList and listAscciGuides are filled in onCreate. The adapter shows the
	 * current rows right away, and the task's results arrive later through notifyDataSetChanged.
	 */
	protected void setupView() {

		menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar),
				FsActionBar.MODE_SEARCHING, prefs.getString("main_guide_header_title",
						"Guias de ciudades"), "", 0);
		menuBar.setOnFsActionListener(this);

		title_guide_enable = (TextView) findViewById(R.id.title_guide_enable);

		// RelativeLayout del contenedor del listado de ciudades
		container = (RelativeLayout) findViewById(R.id.container);
		// LinearLayout del contenedor del aviso de la ciudad seleccionada
		containerSelectedCountry = (LinearLayout) findViewById(R.id.containerSelectedCountry);

		relativeLayout_Trip = (RelativeLayout) findViewById(R.id.relativeLayout_Trip);
		relativeLayout_Mvs = (RelativeLayout) findViewById(R.id.relativeLayout_Mvs);

		cellGuideTitle_Trip = (TextView) findViewById(R.id.cellGuideTitle_Trip);
		cellGuideTitle_Trip.setTypeface(AppMvsTrv.mvsTextNorm);

		cellGuideTitle_Mvs = (TextView) findViewById(R.id.cellGuideTitle_Mvs);
		cellGuideTitle_Mvs.setTypeface(AppMvsTrv.mvsTextNorm);

		// With packs enabled the offline catalog is fetched first and chains to the online one;
		// otherwise only the online catalog is fetched.
		if (AppMvsTrv.isEnablePacks()){
			asynGuides = new AsynGuideOffline();
		}else{
			asynGuides = new AsynGuideOnline();
		}
		asynGuides.execute();

		listAdapter = new SearchExpListAdapter(getApplicationContext(),
				mGuidesList);
		setListAdapter(listAdapter);

	}

	/**
	 * Handles two states: with the list visible it cancels and finishes; with the guide panel
	 * visible it returns to the list instead.
	 */
	@Override
	public void onBackPressed() {

		// Cuando pulsamos volver cerramos el thread por si se estuviese
		// ejecutando
		if (mThreadReader != null) {
			mThreadReader.cancel(true);
		}

		if (loader != null) {
			loader.dismiss();
		}

		if (container.getVisibility() == View.VISIBLE) {
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();

		} else {
			container.setVisibility(View.VISIBLE);
			containerSelectedCountry.setVisibility(View.GONE);
			// The bar is rebuilt because onListItemClick replaced it with a back-mode bar titled
			// with the city.
			menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar),
					FsActionBar.MODE_SEARCHING, prefs.getString("main_guide_header_title",
							"Guias de ciudades"), "", 0);
			menuBar.setOnFsActionListener(this);
		}

	}

	@Override
	protected void onPause() {
		/* Cerramos el thread */
		if (mThreadReader != null) {

			FsUtil.log("THREAD", "BYE BYE THREAD-------------------------ON RESTORE");
			mThreadReader.cancel(true);
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		/* Cerramos el thread */
		if (mThreadReader != null) {
			mThreadReader.cancel(true);
		}
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the task does not
		// update the list after the activity is gone.
		if (asynGuides != null) {
			asynGuides.cancel(true);
		}

		super.onDestroy();
	}

	public void onActionBarClick(View v) {

		// Only the back icon and its group react; any other view id is ignored.
		int id = v.getId();

		if (id == R.id.menuBackIcon || id == R.id.menuBackGroup) {

			onBackPressed();
		}
	}

	@Override
	public void onFsActionBarBackClick() {

		onBackPressed();
	}

	/**
	 * Reloads the guides from the database and keeps those whose folded name contains the folded
	 * query. For example, "Mál" becomes "mal", which matches "malaga". An empty query shows all
	 * guides.
	 */
	@Override
	public void onFsActionBarSearchTextChange(String query) {

		FsUtil.log(TAG, "SearchTextChange = " + query);

		mGuidesList.clear();
		listSearch.clear();
		listSearch = FsDbAllCityGuides.getListGuides();

		if (query.length() > 0) {

			String asciiName = Normalizer.normalize(query, Normalizer.Form.NFD);
			asciiName = asciiName.replaceAll("[^\\p{ASCII}]", "");

			for (int i = 0; i < listAscciGuides.size(); i++) {

				FsDbAllCityGuides auxGuide = FsDbAllCityGuides.copyGuide(listAscciGuides.get(i));
				if (auxGuide.getCity().contains(asciiName.toLowerCase())) {
					// Index i in listAscciGuides is taken to be the same guide as index i in
					// listSearch, so both must come from getListGuides in the same order and size.
					mGuidesList.add(listSearch.get(i));
				}
			}

		} else {
			mGuidesList.addAll(listSearch);
		}

		listAdapter.notifyDataSetChanged();

	}

	/**
	 * Runs the same filtering as onFsActionBarSearchTextChange when the search is submitted.
	 */
	@Override
	public void onFsActionBarSearchTextFinish(String query) {

		mGuidesList.clear();
		listSearch.clear();
		listSearch = FsDbAllCityGuides.getListGuides();

		if (query.length() > 0) {

			String asciiName = Normalizer.normalize(query, Normalizer.Form.NFD);
			asciiName = asciiName.replaceAll("[^\\p{ASCII}]", "");

			for (int i = 0; i < listAscciGuides.size(); i++) {

				FsDbAllCityGuides auxGuide = FsDbAllCityGuides.copyGuide(listAscciGuides.get(i));
				if (auxGuide.getCity().contains(asciiName.toLowerCase())) {
					mGuidesList.add(listSearch.get(i));
				}
			}

		} else {
			mGuidesList.addAll(listSearch);
		}

		listAdapter.notifyDataSetChanged();
		FsUtil.log(TAG, "SearchTextFinish = " + query);
	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {

		FsUtil.log(TAG, "IconClick = " + iconIdentifier);
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
		// Switches the bar back to search mode when the search field gains focus.
		menuBar.setMode(FsActionBar.MODE_SEARCHING);
	}

	private AlertDialog loader = null;

	/**
	 * Requires guideSelected to be set by an earlier list click. The TripAdvisor app is opened
	 * only when the guide has a base URL. If the app is not installed, this tries the market: URI
	 * and falls back to the web Play Store page when no app handles it.
	 */
	public View buttonTrip(View v) {

		String url = guideSelected.getUrlBase();
		if (url != null) {
			url = guideSelected.getUrlBase();

			String tripAdvisorPackage = "com.tripadvisor.tripadvisor";

			Boolean isAppInstall = AppMvsTrv.appInstalledOrNot(tripAdvisorPackage);
			if (!isAppInstall) {
				// Hacemos un intent para ir a la PlayStore
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + tripAdvisorPackage)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ tripAdvisorPackage)));
				}

			} else {

				// Ir a la app trip determinada
				Intent LaunchIntent = AppMvsTrv
						.getContext()
						.getPackageManager()
						.getLaunchIntentForPackage(
								tripAdvisorPackage);
				startActivity(LaunchIntent);
			}
		}
		return v;
	}

	/**
	 * Shows a confirmation dialog with button labels read from prefs; accepting it calls back
	 * onOnDownloadGuideClick through the listener.
	 */
	public View buttonMovistar(View v) {
		String btnA = prefs.getString("app_accept_action", "");
		String btnB = prefs.getString("app_no_action", "");
		DownloadGuideDialog dialog = new DownloadGuideDialog(this, guideSelected.getCity(), btnA, btnB);
		dialog.setOnDownloadGuide(this);
		dialog.show();
		return v;
	}

	/**
	 * An already owned guide goes through onBackPressed, which finishes with RESULT_CANCELED
	 * because the list is still visible. Otherwise only the option rows whose type flag is 1 are
	 * shown, and they are counted to choose the heading. For example, flags Mvs=1 and Trip=1 give
	 * nGuides 2 and label2. With 0, the heading is left unchanged.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		int nGuides = 0;
		guideSelected = mGuidesList.get(position);
		if (guideSelected != null) {

			int guideId = guideSelected.getId();
			FsDbMyCityGuides mGuide = FsDbMyCityGuides.getItem(guideId);
			if (mGuide != null) {
				onBackPressed();
			} else {

				relativeLayout_Mvs.setVisibility(View.GONE);
				relativeLayout_Trip.setVisibility(View.GONE);

				String text;

				if (guideSelected.getTypeMvs() == 1) {
					relativeLayout_Mvs.setVisibility(View.VISIBLE);
					// The stored text is used as a format pattern that receives the city name.
					text = prefs.getString("main_guide_btn_get_mt_guide", "");
					cellGuideTitle_Mvs
							.setText(String.format(text, guideSelected.getCity()));
					nGuides += 1;
				}
				if (guideSelected.getTypeTrip() == 1) {
					relativeLayout_Trip.setVisibility(View.VISIBLE);
					text = prefs.getString("main_guide_btn_get_ta_guide", "");
					cellGuideTitle_Trip.setText(String.format(text, guideSelected.getCity()));
					nGuides += 1;
				}

				container.setVisibility(View.GONE);

				if (nGuides == 1) {
					title_guide_enable.setText(prefs.getString("main_guide_results_label", ""));
				} else if (nGuides == 2) {
					title_guide_enable.setText(prefs.getString("main_guide_results_label2", ""));
				}

				// Hides the keyboard left open by the search field before the panel appears.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				containerSelectedCountry.setVisibility(View.VISIBLE);

				// A back-mode bar titled with the city replaces the search bar until onBackPressed
				// restores it.
				menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar),
						FsActionBar.MODE_BACK, guideSelected.getCity(), "", 0);
				menuBar.setOnFsActionListener(this);

			}
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onOnDownloadGuideClick() {
		// guideSelected is the guide last chosen in onListItemClick, so its id is what the caller
		// receives.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("resultCityId", guideSelected.getId());
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	protected void onResume() {

		// The keyboard is hidden 300 ms after resume, on the main thread through mHandler. If no
		// view has focus, a new View supplies the window token.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				hideKeyboard();
			}

			private void hideKeyboard() {

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// Find the currently focused view, so we can grab the correct window token from it.
				View view = getCurrentFocus();

				// If no view currently has focus, create a new one, just so we can grab a window
				// token from it
				if (view == null) {

					view = new View(getBaseContext());
				}

				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
						0);

			}

		}, 300);

		super.onResume();
	}

	// ---------------------------------
	// --------Clases adaptador--------
	// --------------------------------
	class SearchExpListAdapter extends BaseAdapter implements
			FsInterfaceData {

		private LayoutInflater mInflater;
		private Context mContext;
		private ArrayList<FsDbAllCityGuides> explorerList;

		/**
		 * Keeps a reference to the caller's list, not a copy, so changes to mGuidesList show after
		 * notifyDataSetChanged.
		 */
		public SearchExpListAdapter(Context context,
									ArrayList<FsDbAllCityGuides> listaCiudades) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			explorerList = listaCiudades;
		}

		public int getCount() {
			return explorerList.size();
		}

		public FsDbAllCityGuides getItem(int position) {
			return explorerList.get(position);
		}

		public long getItemId(int position) {
			// Uses the row position as the id.
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the tag. A row shows "City,
		 * Country" when the country is non-null and non-empty, such as "Sevilla, España", and
		 * otherwise the city alone.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder tempView;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_item_expandible,
						parent, false);

				tempView = new ViewHolder();
				tempView.titleViewHolder = (TextView) convertView
						.findViewById(R.id.fieldText);
				tempView.titleViewHolder.setTypeface(AppMvsTrv.mvsTextNorm);
				convertView.setTag(tempView);

			} else {
				tempView = (ViewHolder) convertView.getTag();
			}
			if (explorerList.get(position).getCountry() != null && !explorerList.get(position).getCountry().equalsIgnoreCase("")){
				tempView.titleViewHolder.setText(explorerList.get(position).getCity()+", "+explorerList.get(position).getCountry());
			}
			else{
				tempView.titleViewHolder.setText(explorerList.get(position).getCity());
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView titleViewHolder;
		}
	}

	private AsyncTask<Void, Void, String> mThreadReader = null;
	public boolean emptyList1 = true;
	public boolean emptyList2 = true;

	/* Descarga de guias online y offline */
	public class AsynGuideOffline extends AsyncTask<String, Integer, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before the fetch, so the no-network alert is shown
			// immediately; doInBackground checks the network again.
			if (!FsUtil.isNetworkAvailable()) {

				AlertNetwork dialog = new AlertNetwork(GuideExploreActivity.this, prefs.getString("alert_no_network_title", ""),
						prefs.getString("alert_no_network_text", ""), 1);
				dialog.show();
			}

		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {

			String output = "";

			if (isCancelled()) {
				output = "";
			} else {

				if (!FsUtil.isNetworkAvailable()) {
					output = "notnetwork";
				} else {

					String urlGuias = "http://api.guides-backend.example:5665/1.0.0/resources/guias/offline";
					FsUtil.log(TAG, urlGuias);
					FsHttpComms comms = new FsHttpComms();
					output = comms.httpGET(urlGuias, FsHttpComms.ISO88591);

				}
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) {

			// Empty, null and the three marker replies only log or do nothing. Those results end
			// the chain here, so the online catalog is not fetched.
			if ((result != null) && (!result.equals(""))) {

				if (result.equals("_NOK")) {

					FsUtil.err(TAG, "ERROR: Respuesta _NOK");

				} else if (result.equals("_NO_NET")) {

					FsUtil.err(TAG, "ERROR: Red no detectada");

				} else if (result.equals("notnetwork")) {


				} else {

					FsUtil.log(TAG, "JSON: Inicio leer json");
					try {

						JSONObject json = new JSONObject(result);
						JSONObject jsonResponse = json.optJSONObject("response");

						if (jsonResponse != null) {
							// Saves the "response" object as the offline catalog. The displayed
							// list is not refreshed here; the online task refreshes it.
							FsDbAllCityGuides.saveGuideOffline(jsonResponse);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					FsUtil.log(TAG, "START ONLINE GUIDE");
					// Runs after any non-marker reply, even one whose JSON failed to parse.
					// Storing the task in asynGuides lets onDestroy cancel it.
					asynGuides = new AsynGuideOnline();
					asynGuides.execute();

				}
			} else {

				FsUtil.err(TAG, "ERROR: Respuesta vacia");
			}

			super.onPostExecute(result);

		}

	}

	/**
	 * Fetches the online catalog. Unlike the offline task, it shows no network alert, saves with
	 * saveGuideOnline, and refreshes the displayed list.
	 */
	public class AsynGuideOnline extends AsyncTask<String, Integer, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {

		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {

			String output = "";

			if (isCancelled()) {
				output = "";
			} else {

				if (!FsUtil.isNetworkAvailable()) {
					output = "notnetwork";
				} else {

					String urlGuias = "http://api.guides-backend.example:5665/1.0.0/resources/guias/online/android";
					FsUtil.log(TAG, urlGuias);
					FsHttpComms comms = new FsHttpComms();
					output = comms.httpGET(urlGuias, FsHttpComms.ISO88591);

				}
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) {

			if ((result != null) && (!result.equals(""))) {

				if (result.equals("_NOK")) {

					FsUtil.err(TAG, "ERROR: Respuesta _NOK");

				} else if (result.equals("_NO_NET")) {

					FsUtil.err(TAG, "ERROR: Red no detectada");

				} else if (result.equals("notnetwork")) {


				} else {

					FsUtil.log(TAG, "JSON: Inicio leer json");
					try {

						JSONObject json = new JSONObject(result);
						JSONObject jsonResponse = json.optJSONObject("response");

						if (jsonResponse != null) {
							FsDbAllCityGuides.saveGuideOnline(jsonResponse);

							// Refills the adapter's list in place, then rebuilds listAscciGuides
							// from it so that search indexes keep matching getListGuides order.
							mGuidesList.clear();
							mGuidesList.addAll(FsDbAllCityGuides
									.getListGuides());
							listAdapter.notifyDataSetChanged();

							/* Obtenemos los nombres de las ciudades sin caracteres especiales */
							listAscciGuides.clear();
							for (int i = 0; i < mGuidesList.size(); i++) {

								FsDbAllCityGuides auxGuide = FsDbAllCityGuides.copyGuide(mGuidesList.get(i));
								String asciiName = Normalizer.normalize(auxGuide.getCity(), Normalizer.Form.NFD);
								asciiName = asciiName.replaceAll("[^\\p{ASCII}]", "");
								asciiName = asciiName.toLowerCase();
								auxGuide.setCity(asciiName);
								listAscciGuides.add(auxGuide);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else {

				FsUtil.err(TAG, "ERROR: Respuesta vacia");
			}

			super.onPostExecute(result);
			// Dismisses the loader on every completion path, whether the reply was usable or not.
			if (loader != null) {
				loader.dismiss();
			}

		}

	}

}
