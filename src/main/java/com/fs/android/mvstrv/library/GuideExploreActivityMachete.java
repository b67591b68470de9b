/*
 * Shows a searchable, alphabetically sorted list of city guides and lets the user open one as a
 * web page or pick one to return to the caller. prepareDummy builds totalGuides from an embedded
 * JSON list whose language follows the deployment model. It then attaches a package string to each
 * guide by matching geoids against two parallel arrays. setupView wires the action bar, creates
 * the adapter over filterList and copies every guide into it; the search callbacks and filter
 * later rebuild filterList in place from totalGuides, re-sort it and notify the adapter. A list
 * click stores guideSelected and opens a web view, and the download dialog's confirm callback
 * returns that guide's geoid with RESULT_OK.
 */
package com.fs.android.mvstrv.library;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fs.android.mvstrv.library.classes.ExplorerItem;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.dialog.DownloadGuideDialog;
import com.fs.android.mvstrv.library.dialog.InfoDialogTwoButton;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for its action bar, the download dialog and the two-button
 * info dialog, so every callback below reads and changes this one activity's fields.
 */
public class GuideExploreActivityMachete extends ListActivity implements FsActionBar.OnFsActionBarListener, FsInterfaceData, DownloadGuideDialog.OnDownloadGuide, InfoDialogTwoButton.onInfoDialogClick{
	
	/**
	 * Log tag shared by the Log.d and FsUtil.log calls below.
	 */
	private static final String TAG = "GUIDE EXPLORE ACTIVITY";
	private String mActionBarLabel = "";
	/**
	 * Created during construction on the main thread, so the Runnable posted in onResume runs on
	 * the UI thread and may touch views and the input method.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Built in setupView and built again on back; the search-focus callback switches it to
	 * MODE_SEARCHING.
	 */
	private FsActionBar menuBar;

	/**
	 * The rows on screen. The adapter holds this same list object, so it must only be changed in
	 * place (clear, add, sort); assigning a new list to this field would leave the adapter drawing
	 * the old one.
	 */
	ArrayList<MyGuideFace> filterList = new ArrayList<MyGuideFace>();
	ArrayList<String> mNameList = new ArrayList<String>();
	/**
	 * The full catalogue filled by prepareDummy; searches never change it, and each one rebuilds
	 * filterList from it.
	 */
	private ArrayList<MyGuideFace> totalGuides = new ArrayList<MyGuideFace>();

	public boolean emptyList1 = true;
	public boolean emptyList2 = true;

    /**
     * Source of the header title, empty-list hint and dialog button labels; it must be loaded
     * before setupView runs.
     */
    SharedPreferences prefs; 

	/**
	 * Dismissed on back when non-null.
	 */
	private AlertDialog loader = null;
	ListView expListView;
	private RelativeLayout container;
	/**
	 * Hidden again when back returns from the selected-country panel to the list container.
	 */
	private LinearLayout containerSelectedCountry;
	private RelativeLayout relativeLayout_Generate;
	private RelativeLayout relativeLayout_Trip;
	private TextView cellGuideTitle_Mvs;
	private TextView cellGuideTitle_Trip;
	private RelativeLayout relativeLayout_Mvs;
	/**
	 * Set by onListItemClick; buttonTrip, buttonMovistar and onOnDownloadGuideClick all read it,
	 * so they depend on a list click having happened first.
	 */
	private MyGuideFace guideSelected;
	

	private TextView emptyList;
	private TextView title_guide_enable;

	/**
	 * Holds the latest query passed to either search callback.
	 */
	private String textSearch = "";
	SearchExpListAdapter listAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guides_explore_activity);
		// Loaded before setupView, which reads the header title and empty hint from these
		// preferences.
		prefs = AppMvsTrv.getContext().getSharedPreferences(
			    "com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		
		// Fills totalGuides first, because setupView copies totalGuides into filterList.
		prepareDummy();
				
		filterList.clear();

		// Only a fresh start reads the location label extra; on recreation from saved state
		// mActionBarLabel keeps its empty default.
		if (savedInstanceState == null) {

			Intent intent = getIntent();
			if (intent.getExtras() != null) {
				mActionBarLabel = intent.getExtras().getString("locationPosition");
			}
		}
		setupView();
			
		// setupView sorts filterList while it is still empty and fills it afterwards, so this sort
		// is the one that puts the first list in city order before the adapter redraws.
		Collections.sort(filterList, new CustomComparator());
			
		if(listAdapter!=null){
				
			listAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Builds totalGuides in two passes. First it parses a localized JSON array into guides holding
	 * geoid, city and country. Then it copies in the package string from the id/url pairs whose
	 * geoid matches.
	 */
	private void prepareDummy() {
		//Se crea una lista de objetos con el id y el código google de cada guía
		ArrayList<MyGuideFace> guidesFace = new ArrayList<MyGuideFace>();
		
		// id[i] and url[i] form one pair; the loop below runs to id.length, so url must have at
		// least as many entries or url[i] throws ArrayIndexOutOfBoundsException.
		int[] id = {189530 ,188590 ,189400 ,60898 ,30196 ,293916 ,187497 ,187323 ,186402 ,304554 ,60745 ,188644 ,274887 ,312741 ,35805 ,150800 ,294480 ,312659 ,189541 ,295424 ,186605 ,186525 ,293974 ,189852 ,187895 ,34227 ,187337 ,28932 ,189934 ,294217 ,56003 ,298564 ,298570 ,45963 ,189158 ,186338 ,32655 ,187514 ,187069 ,293734 ,255100 ,34438 ,187849 ,155032 ,298484 ,187309 ,55229 ,304551 ,60864 ,60763 ,34515 ,190479 ,187147 ,294212 ,60795 ,150812 ,52024 ,274707 ,303506 ,187791 ,60956 ,60750 ,60713 ,298507 ,294305 ,303631 ,60878 ,294197 ,187443 ,308272 ,255060 ,294265 ,293913 ,293984 ,298184 ,155019 ,154943 ,187870 ,190454 ,28970};
		
		String[] url = {"com.tripadvisor.android.apps.cityguide.aarhus" ,"com.tripadvisor.android.apps.cityguide.amsterdam" ,"com.tripadvisor.android.apps.cityguide.athens" ,"com.tripadvisor.android.apps.cityguide.atlanta" ,"com.tripadvisor.android.apps.cityguide.austin" ,"com.tripadvisor.android.apps.cityguide.bangkok" ,"com.tripadvisor.android.apps.cityguide.barcelona" ,"com.tripadvisor.android.apps.cityguide.berlin" ,"com.tripadvisor.android.apps.cityguide.birmingham" ,"com.tripadvisor.android.apps.cityguide.mumbai" ,"com.tripadvisor.android.apps.cityguide.boston" ,"com.tripadvisor.android.apps.cityguide.brussels" ,"com.tripadvisor.android.apps.cityguide.budapest" ,"com.tripadvisor.android.apps.cityguide.buenosaires" ,"com.tripadvisor.android.apps.cityguide.chicago" ,"com.tripadvisor.android.apps.cityguide.mexicocity" ,"com.tripadvisor.android.apps.cityguide.panamacity" ,"com.tripadvisor.android.apps.cityguide.capetown" ,"com.tripadvisor.android.apps.cityguide.copenhagen" ,"com.tripadvisor.android.apps.cityguide.dubai" ,"com.tripadvisor.android.apps.cityguide.dublin" ,"com.tripadvisor.android.apps.cityguide.edinburgh" ,"com.tripadvisor.android.apps.cityguide.istanbul" ,"com.tripadvisor.android.apps.cityguide.stockholm" ,"com.tripadvisor.android.apps.cityguide.florence" ,"com.tripadvisor.android.apps.cityguide.fortlauderdale" ,"com.tripadvisor.android.apps.cityguide.frankfurt" ,"com.tripadvisor.android.apps.cityguide.hawaii" ,"com.tripadvisor.android.apps.cityguide.helsinki" ,"com.tripadvisor.android.apps.cityguide.hongkong" ,"com.tripadvisor.android.apps.cityguide.houston" ,"com.tripadvisor.android.apps.cityguide.kyoto" ,"com.tripadvisor.android.apps.cityguide.kualalumpur" ,"com.tripadvisor.android.apps.cityguide.lasvegas" ,"com.tripadvisor.android.apps.cityguide.lisbon" ,"com.tripadvisor.android.apps.cityguide.london" ,"com.tripadvisor.android.apps.cityguide.losangeles" ,"com.tripadvisor.android.apps.cityguide.madrid" ,"com.tripadvisor.android.apps.cityguide.manchester" ,"com.tripadvisor.android.apps.cityguide.marrakech" ,"com.tripadvisor.android.apps.cityguide.melbourne" ,"com.tripadvisor.android.apps.cityguide.miami" ,"com.tripadvisor.android.apps.cityguide.milan" ,"com.tripadvisor.android.apps.cityguide.montreal" ,"com.tripadvisor.android.apps.cityguide.moscow" ,"com.tripadvisor.android.apps.cityguide.munich" ,"com.tripadvisor.android.apps.cityguide.nashville" ,"com.tripadvisor.android.apps.cityguide.newdelhi" ,"com.tripadvisor.android.apps.cityguide.neworleans" ,"com.tripadvisor.android.apps.cityguide.newyorkcity" ,"com.tripadvisor.android.apps.cityguide.orlando" ,"com.tripadvisor.android.apps.cityguide.oslo" ,"com.tripadvisor.android.apps.cityguide.paris" ,"com.tripadvisor.android.apps.cityguide.beijing" ,"com.tripadvisor.android.apps.cityguide.philadelphia" ,"com.tripadvisor.android.apps.cityguide.playadelcarmen" ,"com.tripadvisor.android.apps.cityguide.portland" ,"com.tripadvisor.android.apps.cityguide.prague" ,"com.tripadvisor.android.apps.cityguide.riodejaneiro" ,"com.tripadvisor.android.apps.cityguide.rome" ,"com.tripadvisor.android.apps.cityguide.sanantonio" ,"com.tripadvisor.android.apps.cityguide.sandiego" ,"com.tripadvisor.android.apps.cityguide.sanfrancisco" ,"com.tripadvisor.android.apps.cityguide.stpetersburg" ,"com.tripadvisor.android.apps.cityguide.santiago" ,"com.tripadvisor.android.apps.cityguide.saopaulo" ,"com.tripadvisor.android.apps.cityguide.seattle" ,"com.tripadvisor.android.apps.cityguide.seoul" ,"com.tripadvisor.android.apps.cityguide.seville" ,"com.tripadvisor.android.apps.cityguide.shanghai" ,"com.tripadvisor.android.apps.cityguide.sydney" ,"com.tripadvisor.android.apps.cityguide.singapore" ,"com.tripadvisor.android.apps.cityguide.taipei" ,"com.tripadvisor.android.apps.cityguide.telaviv" ,"com.tripadvisor.android.apps.cityguide.tokyo" ,"com.tripadvisor.android.apps.cityguide.toronto" ,"com.tripadvisor.android.apps.cityguide.vancouver" ,"com.tripadvisor.android.apps.cityguide.venice" ,"com.tripadvisor.android.apps.cityguide.vienna" ,"com.tripadvisor.android.apps.cityguide.washingtondc"};
		
		
		int i;
		
		// These pairs are kept only so the package string can be looked up by geoid after parsing.
		for(i = 0; i < id.length ;i++){
			MyGuideFace guide = new MyGuideFace(id[i], url[i]);
			guidesFace.add(guide);
		}
	
		
		// A new list is assigned rather than appended to, so calling this again replaces the
		// catalogue; the adapter never holds this list, so the reassignment does not affect it.
		totalGuides = new ArrayList<MyGuideFace>();

		
		
		String response;
		
		// The language is chosen by substring tests on the deployment model, checked in order. A
		// model containing GB gets English even if it also contains BR or HR. BR or HR give
		// Portuguese. Anything else, including a model with none of these codes, gets Spanish.
		if(AppMvsTrv.getDeploymentModel().contains("GB")) {		
			
			// Each entry keeps geoid as a JSON string; optInt below converts it, so "60763"
			// becomes the int 60763 used for matching.
			String responseEN = "[{\"geoid\":\"189530\",\"city\":\"Aarhus\",\"country\":\"Denmark\"},{\"geoid\":\"188590\",\"city\":\"Amsterdam\",\"country\":\"The Netherlands\"},{\"geoid\":\"189400\",\"city\":\"Athens\",\"country\":\"Greece\"},{\"geoid\":\"60898\",\"city\":\"Atlanta\",\"country\":\"United States\"},{\"geoid\":\"30196\",\"city\":\"Austin\",\"country\":\"United States\"},{\"geoid\":\"293916\",\"city\":\"Bangkok\",\"country\":\"Thailand\"},{\"geoid\":\"187497\",\"city\":\"Barcelona\",\"country\":\"Spain\"},{\"geoid\":\"187323\",\"city\":\"Berlin\",\"country\":\"Germany\"},{\"geoid\":\"186402\",\"city\":\"Birmingham\",\"country\":\"United Kingdom\"},{\"geoid\":\"304554\",\"city\":\"Bombay\",\"country\":\"India\"},{\"geoid\":\"60745\",\"city\":\"Boston\",\"country\":\"United States\"},{\"geoid\":\"188644\",\"city\":\"Brussels\",\"country\":\"Belgium\"},{\"geoid\":\"274887\",\"city\":\"Budapest\",\"country\":\"Hungary\"},{\"geoid\":\"312741\",\"city\":\"Buenos Aires\",\"country\":\"Argentina\"},{\"geoid\":\"35805\",\"city\":\"Chicago\",\"country\":\"United States\"},{\"geoid\":\"150800\",\"city\":\"Mexico City\",\"country\":\"Mexico\"},{\"geoid\":\"294480\",\"city\":\"Panama City\",\"country\":\"Republic of Panama\"},{\"geoid\":\"312659\",\"city\":\"Cape Town\",\"country\":\"South Africa\"},{\"geoid\":\"189541\",\"city\":\"Copenhagen\",\"country\":\"Denmark\"},{\"geoid\":\"295424\",\"city\":\"Dubai\",\"country\":\"United Arab Emirates\"},{\"geoid\":\"186605\",\"city\":\"Dublin\",\"country\":\"Ireland\"},{\"geoid\":\"186525\",\"city\":\"Edinburgh\",\"country\":\"United Kingdom\"},{\"geoid\":\"293974\",\"city\":\"Istanbul\",\"country\":\"Turkey\"},{\"geoid\":\"189852\",\"city\":\"Stockholm\",\"country\":\"Sweden\"},{\"geoid\":\"187895\",\"city\":\"Florence\",\"country\":\"Italy\"},{\"geoid\":\"34227\",\"city\":\"Fort Lauderdale\",\"country\":\"United States\"},{\"geoid\":\"187337\",\"city\":\"Frankfurt\",\"country\":\"Germany\"},{\"geoid\":\"28932\",\"city\":\"Hawaii\",\"country\":\"United States\"},{\"geoid\":\"189934\",\"city\":\"Helsinki\",\"country\":\"Finland\"},{\"geoid\":\"294217\",\"city\":\"Hong Kong\",\"country\":\"China\"},{\"geoid\":\"56003\",\"city\":\"Houston\",\"country\":\"United States\"},{\"geoid\":\"298564\",\"city\":\"Kyoto\",\"country\":\"Japan\"},{\"geoid\":\"298570\",\"city\":\"Kuala Lumpur\",\"country\":\"Malaysia\"},{\"geoid\":\"45963\",\"city\":\"Las Vegas\",\"country\":\"United States\"},{\"geoid\":\"189158\",\"city\":\"Lisbon\",\"country\":\"Portugal\"},{\"geoid\":\"186338\",\"city\":\"London\",\"country\":\"United Kingdom\"},{\"geoid\":\"32655\",\"city\":\"Los Angeles\",\"country\":\"United States\"},{\"geoid\":\"187514\",\"city\":\"Madrid\",\"country\":\"Spain\"},{\"geoid\":\"187069\",\"city\":\"Manchester\",\"country\":\"United Kingdom\"},{\"geoid\":\"293734\",\"city\":\"Marrakech\",\"country\":\"Morocco\"},{\"geoid\":\"255100\",\"city\":\"Melbourne\",\"country\":\"Australia\"},{\"geoid\":\"34438\",\"city\":\"Miami\",\"country\":\"United States\"},{\"geoid\":\"187849\",\"city\":\"Milan\",\"country\":\"Italy\"},{\"geoid\":\"155032\",\"city\":\"Montreal\",\"country\":\"Canada\"},{\"geoid\":\"298484\",\"city\":\"Moscow\",\"country\":\"Russia\"},{\"geoid\":\"187309\",\"city\":\"Munich\",\"country\":\"Germany\"},{\"geoid\":\"55229\",\"city\":\"Nashville\",\"country\":\"United States\"},{\"geoid\":\"304551\",\"city\":\"New Delhi\",\"country\":\"India\"},{\"geoid\":\"60864\",\"city\":\"New Orleans\",\"country\":\"United States\"},{\"geoid\":\"60763\",\"city\":\"New York\",\"country\":\"United States\"},{\"geoid\":\"34515\",\"city\":\"Orlando\",\"country\":\"United States\"},{\"geoid\":\"190479\",\"city\":\"Oslo\",\"country\":\"Norway\"},{\"geoid\":\"187147\",\"city\":\"Paris\",\"country\":\"France\"},{\"geoid\":\"294212\",\"city\":\"Beijing\",\"country\":\"China\"},{\"geoid\":\"60795\",\"city\":\"Philadelphia\",\"country\":\"United States\"},{\"geoid\":\"150812\",\"city\":\"Playa del Carmen\",\"country\":\"Mexico\"},{\"geoid\":\"52024\",\"city\":\"Portland\",\"country\":\"United States\"},{\"geoid\":\"274707\",\"city\":\"Prague\",\"country\":\"Czech Republic\"},{\"geoid\":\"303506\",\"city\":\"Rio de Janeiro\",\"country\":\"Brazil\"},{\"geoid\":\"187791\",\"city\":\"Rome\",\"country\":\"Italy\"},{\"geoid\":\"60956\",\"city\":\"San Antonio\",\"country\":\"United States\"},{\"geoid\":\"60750\",\"city\":\"San Diego\",\"country\":\"United States\"},{\"geoid\":\"60713\",\"city\":\"San Francisco\",\"country\":\"United States\"},{\"geoid\":\"298507\",\"city\":\"St. Petersburg\",\"country\":\"Russia\"},{\"geoid\":\"294305\",\"city\":\"Santiago\",\"country\":\"Chile\"},{\"geoid\":\"303631\",\"city\":\"Sao Paulo\",\"country\":\"Brazil\"},{\"geoid\":\"60878\",\"city\":\"Seattle\",\"country\":\"United States\"},{\"geoid\":\"294197\",\"city\":\"Seoul\",\"country\":\"South Korea\"},{\"geoid\":\"187443\",\"city\":\"Seville\",\"country\":\"Spain\"},{\"geoid\":\"308272\",\"city\":\"Shanghai\",\"country\":\"China\"},{\"geoid\":\"255060\",\"city\":\"Sydney\",\"country\":\"Australia\"},{\"geoid\":\"294265\",\"city\":\"Singapore\",\"country\":\"Singapore\"},{\"geoid\":\"293913\",\"city\":\"Taipei\",\"country\":\"Taiwan\"},{\"geoid\":\"293984\",\"city\":\"Tel Aviv\",\"country\":\"Israel\"},{\"geoid\":\"298184\",\"city\":\"Tokyo\",\"country\":\"Japan\"},{\"geoid\":\"155019\",\"city\":\"Toronto\",\"country\":\"Canada\"},{\"geoid\":\"154943\",\"city\":\"Vancouver\",\"country\":\"Canada\"},{\"geoid\":\"187870\",\"city\":\"Venice\",\"country\":\"Italy\"},{\"geoid\":\"190454\",\"city\":\"Vienna\",\"country\":\"Austria\"},{\"geoid\":\"28970\",\"city\":\"Washington DC.\",\"country\":\"United States\"}]";
			response = responseEN;
		} else if (AppMvsTrv.getDeploymentModel().contains("BR") 
				|| AppMvsTrv.getDeploymentModel().contains("HR")){
			
			String responsePT = "[{\"geoid\":\"189530\",\"city\":\"Aarhus\",\"country\":\"Dinamarca\"},{\"geoid\":\"188590\",\"city\":\"Amsterdã\",\"country\":\"Países Baixos\"},{\"geoid\":\"189400\",\"city\":\"Atenas\",\"country\":\"Grécia\"},{\"geoid\":\"60898\",\"city\":\"Atlanta\",\"country\":\"Estados Unidos\"},{\"geoid\":\"30196\",\"city\":\"Austin\",\"country\":\"Estados Unidos\"},{\"geoid\":\"293916\",\"city\":\"Bangkok\",\"country\":\"Tailândia\"},{\"geoid\":\"187497\",\"city\":\"Barcelona\",\"country\":\"Espanha\"},{\"geoid\":\"187323\",\"city\":\"Berlim\",\"country\":\"Alemanha\"},{\"geoid\":\"186402\",\"city\":\"Birmingham\",\"country\":\"Reino Unido\"},{\"geoid\":\"304554\",\"city\":\"Bombaim\",\"country\":\"Índia\"},{\"geoid\":\"60745\",\"city\":\"Boston\",\"country\":\"Estados Unidos\"},{\"geoid\":\"188644\",\"city\":\"Bruxelas\",\"country\":\"Bélgica\"},{\"geoid\":\"274887\",\"city\":\"Budapeste\",\"country\":\"Hungria\"},{\"geoid\":\"312741\",\"city\":\"Buenos Aires\",\"country\":\"Argentina\"},{\"geoid\":\"35805\",\"city\":\"Chicago\",\"country\":\"Estados Unidos\"},{\"geoid\":\"150800\",\"city\":\"Cidade do México\",\"country\":\"México\"},{\"geoid\":\"294480\",\"city\":\"Cidade do Panamá\",\"country\":\"Panamá\"},{\"geoid\":\"312659\",\"city\":\"Cidade do Cabo\",\"country\":\"África do Sul\"},{\"geoid\":\"189541\",\"city\":\"Copenhagen\",\"country\":\"Dinamarca\"},{\"geoid\":\"295424\",\"city\":\"Dubai\",\"country\":\"Emirados Árabes\"},{\"geoid\":\"186605\",\"city\":\"Dublin\",\"country\":\"Irlanda\"},{\"geoid\":\"186525\",\"city\":\"Edimburgo \",\"country\":\"Reino Unido\"},{\"geoid\":\"293974\",\"city\":\"Istambul\",\"country\":\"Turquia\"},{\"geoid\":\"189852\",\"city\":\"Estocolmo\",\"country\":\"Suécia\"},{\"geoid\":\"187895\",\"city\":\"Florença\",\"country\":\"Itália\"},{\"geoid\":\"34227\",\"city\":\"Fort Lauderdale\",\"country\":\"Estados Unidos\"},{\"geoid\":\"187337\",\"city\":\"Frankfurt\",\"country\":\"Alemanha\"},{\"geoid\":\"28932\",\"city\":\"Hawaii\",\"country\":\"Estados Unidos\"},{\"geoid\":\"189934\",\"city\":\"Helsinque\",\"country\":\"Finlândia\"},{\"geoid\":\"294217\",\"city\":\"Hong Kong\",\"country\":\"China\"},{\"geoid\":\"56003\",\"city\":\"Houston\",\"country\":\"Estados Unidos\"},{\"geoid\":\"298564\",\"city\":\"Kyoto\",\"country\":\"Japão\"},{\"geoid\":\"298570\",\"city\":\"Kuala Lumpur\",\"country\":\"Malásia\"},{\"geoid\":\"45963\",\"city\":\"Las Vegas\",\"country\":\"Estados Unidos\"},{\"geoid\":\"189158\",\"city\":\"Lisboa\",\"country\":\"Portugal\"},{\"geoid\":\"186338\",\"city\":\"Londres\",\"country\":\"Reino Unido\"},{\"geoid\":\"32655\",\"city\":\"Los Angeles\",\"country\":\"Estados Unidos\"},{\"geoid\":\"187514\",\"city\":\"Madri\",\"country\":\"Espanha\"},{\"geoid\":\"187069\",\"city\":\"Manchester\",\"country\":\"Reino Unido\"},{\"geoid\":\"293734\",\"city\":\"Marrakesh\",\"country\":\"Marrocos\"},{\"geoid\":\"255100\",\"city\":\"Melbourne\",\"country\":\"Austrália\"},{\"geoid\":\"34438\",\"city\":\"Miami\",\"country\":\"Estados Unidos\"},{\"geoid\":\"187849\",\"city\":\"Milão\",\"country\":\"Itália\"},{\"geoid\":\"155032\",\"city\":\"Montreal\",\"country\":\"Canadá\"},{\"geoid\":\"298484\",\"city\":\"Moscou\",\"country\":\"Rússia\"},{\"geoid\":\"187309\",\"city\":\"Munique\",\"country\":\"Alemanha\"},{\"geoid\":\"55229\",\"city\":\"Nashville\",\"country\":\"Estados Unidos\"},{\"geoid\":\"304551\",\"city\":\"Nova Deli\",\"country\":\"Estados Unidos\"},{\"geoid\":\"60864\",\"city\":\"Nova Orleans\",\"country\":\"Estados Unidos\"},{\"geoid\":\"60763\",\"city\":\"Nova York\",\"country\":\"Estados Unidos\"},{\"geoid\":\"34515\",\"city\":\"Orlando\",\"country\":\"Estados Unidos\"},{\"geoid\":\"190479\",\"city\":\"Oslo\",\"country\":\"Noruega\"},{\"geoid\":\"187147\",\"city\":\"Paris\",\"country\":\"França\"},{\"geoid\":\"294212\",\"city\":\"Pequim (Beijing)\",\"country\":\"China\"},{\"geoid\":\"60795\",\"city\":\"Filadélfia\",\"country\":\"United States\"},{\"geoid\":\"150812\",\"city\":\"Playa del Carmen\",\"country\":\"México\"},{\"geoid\":\"52024\",\"city\":\"Portland\",\"country\":\"Estados Unidos\"},{\"geoid\":\"274707\",\"city\":\"Praga\",\"country\":\"República Tcheca\"},{\"geoid\":\"303506\",\"city\":\"Rio de Janeiro\",\"country\":\"Brasil\"},{\"geoid\":\"187791\",\"city\":\"Roma\",\"country\":\"Itália\"},{\"geoid\":\"60956\",\"city\":\"San Antonio\",\"country\":\"Estados Unidos\"},{\"geoid\":\"60750\",\"city\":\"San Diego\",\"country\":\"Estados Unidos\"},{\"geoid\":\"60713\",\"city\":\"San Francisco\",\"country\":\"Estados Unidos\"},{\"geoid\":\"298507\",\"city\":\"St. Petersburg\",\"country\":\"Rússia\"},{\"geoid\":\"294305\",\"city\":\"Santiago\",\"country\":\"Chile\"},{\"geoid\":\"303631\",\"city\":\"São Paulo\",\"country\":\"Brasil\"},{\"geoid\":\"60878\",\"city\":\"Seattle\",\"country\":\"Estados Unidos\"},{\"geoid\":\"294197\",\"city\":\"Seul\",\"country\":\"Coréia do Sul\"},{\"geoid\":\"187443\",\"city\":\"Sevilha\",\"country\":\"Espanha\"},{\"geoid\":\"308272\",\"city\":\"Xangai\",\"country\":\"China\"},{\"geoid\":\"255060\",\"city\":\"Sydney\",\"country\":\"Austrália\"},{\"geoid\":\"294265\",\"city\":\"Cingapura\",\"country\":\"Cingapura\"},{\"geoid\":\"293913\",\"city\":\"Taipei\",\"country\":\"Taiwan\"},{\"geoid\":\"293984\",\"city\":\"Tel Aviv\",\"country\":\"Israel\"},{\"geoid\":\"155019\",\"city\":\"Toronto\",\"country\":\"Canadá\"},{\"geoid\":\"298184\",\"city\":\"Tóquio\",\"country\":\"Japão\"},{\"geoid\":\"154943\",\"city\":\"Vancouver\",\"country\":\"Canadá\"},{\"geoid\":\"187870\",\"city\":\"Veneza\",\"country\":\"Itália\"},{\"geoid\":\"190454\",\"city\":\"Viena\",\"country\":\"Áustria\"},{\"geoid\":\"28970\",\"city\":\"Washington DC.\",\"country\":\"Estados Unidos\"}]";
			
			response = responsePT;
		} else {
			
			String responseES = "[{\"geoid\":\"189530\",\"city\":\"Aarhus\",\"country\":\"Dinamarca\"},{\"geoid\":\"188590\",\"city\":\"Ámsterdam\",\"country\":\"Países Bajos\"},{\"geoid\":\"189400\",\"city\":\"Atenas\",\"country\":\"Grecia\"},{\"geoid\":\"60898\",\"city\":\"Atlanta\",\"country\":\"Estados Unidos\"},{\"geoid\":\"30196\",\"city\":\"Austin\",\"country\":\"Estados Unidos\"},{\"geoid\":\"293916\",\"city\":\"Bangkok\",\"country\":\"Tailandia\"},{\"geoid\":\"187497\",\"city\":\"Barcelona\",\"country\":\"España\"},{\"geoid\":\"187323\",\"city\":\"Berlín\",\"country\":\"Alemania\"},{\"geoid\":\"186402\",\"city\":\"Birmingham\",\"country\":\"Reino Unido\"},{\"geoid\":\"304554\",\"city\":\"Bombay\",\"country\":\"India\"},{\"geoid\":\"60745\",\"city\":\"Boston\",\"country\":\"Estados Unidos\"},{\"geoid\":\"188644\",\"city\":\"Bruselas\",\"country\":\"Bélgica\"},{\"geoid\":\"274887\",\"city\":\"Budapest\",\"country\":\"Hungría\"},{\"geoid\":\"312741\",\"city\":\"Buenos Aires\",\"country\":\"Argentina\"},{\"geoid\":\"35805\",\"city\":\"Chicago\",\"country\":\"Estados Unidos\"},{\"geoid\":\"150800\",\"city\":\"Ciudad de México\",\"country\":\"México\"},{\"geoid\":\"294480\",\"city\":\"Ciudad de Panamá\",\"country\":\"Panamá\"},{\"geoid\":\"312659\",\"city\":\"Ciudad del Cabo\",\"country\":\"África del Sur\"},{\"geoid\":\"189541\",\"city\":\"Copenhague\",\"country\":\"Dinamarca\"},{\"geoid\":\"295424\",\"city\":\"Dubái\",\"country\":\"Emiratos Árabes Unidos\"},{\"geoid\":\"186605\",\"city\":\"Dublín\",\"country\":\"Irlanda\"},{\"geoid\":\"186525\",\"city\":\"Edimburgo\",\"country\":\"Reino Unido\"},{\"geoid\":\"293974\",\"city\":\"Estambul\",\"country\":\"Turquía\"},{\"geoid\":\"189852\",\"city\":\"Estocolmo\",\"country\":\"Suecia\"},{\"geoid\":\"187895\",\"city\":\"Florencia\",\"country\":\"Italia\"},{\"geoid\":\"34227\",\"city\":\"Fort Lauderdale\",\"country\":\"Estados Unidos\"},{\"geoid\":\"187337\",\"city\":\"Frankfurt\",\"country\":\"Alemania\"},{\"geoid\":\"28932\",\"city\":\"Hawái\",\"country\":\"Estados Unidos\"},{\"geoid\":\"189934\",\"city\":\"Helsinki\",\"country\":\"Finlandia\"},{\"geoid\":\"294217\",\"city\":\"Hong Kong\",\"country\":\"China\"},{\"geoid\":\"56003\",\"city\":\"Houston\",\"country\":\"Estados Unidos\"},{\"geoid\":\"298564\",\"city\":\"Kioto\",\"country\":\"Japón\"},{\"geoid\":\"298570\",\"city\":\"Kuala Lumpur\",\"country\":\"Malasia\"},{\"geoid\":\"45963\",\"city\":\"Las Vegas\",\"country\":\"Estados Unidos\"},{\"geoid\":\"189158\",\"city\":\"Lisboa\",\"country\":\"Portugal\"},{\"geoid\":\"186338\",\"city\":\"Londres\",\"country\":\"Reino Unido\"},{\"geoid\":\"32655\",\"city\":\"Los Ángeles\",\"country\":\"Estados Unidos\"},{\"geoid\":\"187514\",\"city\":\"Madrid\",\"country\":\"España\"},{\"geoid\":\"187069\",\"city\":\"Manchester\",\"country\":\"Reino Unido\"},{\"geoid\":\"293734\",\"city\":\"Marrakech\",\"country\":\"Marruecos\"},{\"geoid\":\"255100\",\"city\":\"Melbourne\",\"country\":\"Australia\"},{\"geoid\":\"34438\",\"city\":\"Miami\",\"country\":\"Estados Unidos\"},{\"geoid\":\"187849\",\"city\":\"Milán\",\"country\":\"Italia\"},{\"geoid\":\"155032\",\"city\":\"Montreal\",\"country\":\"Canadá\"},{\"geoid\":\"298484\",\"city\":\"Moscú\",\"country\":\"Rusia\"},{\"geoid\":\"187309\",\"city\":\"Múnich\",\"country\":\"Alemania\"},{\"geoid\":\"55229\",\"city\":\"Nashville\",\"country\":\"Estados Unidos\"},{\"geoid\":\"304551\",\"city\":\"Nueva Delhi\",\"country\":\"India\"},{\"geoid\":\"60864\",\"city\":\"Nueva Orleans\",\"country\":\"Estados Unidos\"},{\"geoid\":\"60763\",\"city\":\"Nueva York\",\"country\":\"Estados Unidos\"},{\"geoid\":\"34515\",\"city\":\"Orlando\",\"country\":\"Estados Unidos\"},{\"geoid\":\"190479\",\"city\":\"Oslo\",\"country\":\"Noruega\"},{\"geoid\":\"187147\",\"city\":\"Paris\",\"country\":\"Francia\"},{\"geoid\":\"294212\",\"city\":\"Pekín (Beijing)\",\"country\":\"China\"},{\"geoid\":\"60795\",\"city\":\"Filadelfia\",\"country\":\"Estados Unidos\"},{\"geoid\":\"150812\",\"city\":\"Playa del Carmen\",\"country\":\"México\"},{\"geoid\":\"52024\",\"city\":\"Portland\",\"country\":\"Estados Unidos\"},{\"geoid\":\"274707\",\"city\":\"Praga\",\"country\":\"República Checa\"},{\"geoid\":\"303506\",\"city\":\"Rio de Janeiro\",\"country\":\"Brasil\"},{\"geoid\":\"187791\",\"city\":\"Roma\",\"country\":\"Italia\"},{\"geoid\":\"60956\",\"city\":\"San Antonio\",\"country\":\"España\"},{\"geoid\":\"60750\",\"city\":\"San Diego\",\"country\":\"Estados Unidos\"},{\"geoid\":\"60713\",\"city\":\"San Francisco\",\"country\":\"Honduras\"},{\"geoid\":\"298507\",\"city\":\"San Petersburgo\",\"country\":\"Rusia\"},{\"geoid\":\"294305\",\"city\":\"Santiago\",\"country\":\"Chile\"},{\"geoid\":\"303631\",\"city\":\"Sao Paulo\",\"country\":\"Brasil\"},{\"geoid\":\"60878\",\"city\":\"Seattle\",\"country\":\"Estados Unidos\"},{\"geoid\":\"294197\",\"city\":\"Seúl\",\"country\":\"Corea del Sur\"},{\"geoid\":\"187443\",\"city\":\"Sevilla\",\"country\":\"España\"},{\"geoid\":\"308272\",\"city\":\"Shanghái\",\"country\":\"China\"},{\"geoid\":\"255060\",\"city\":\"Sídney\",\"country\":\"Australia\"},{\"geoid\":\"294265\",\"city\":\"Singapur\",\"country\":\"Singapur\"},{\"geoid\":\"293913\",\"city\":\"Taipéi\",\"country\":\"Taiwán\"},{\"geoid\":\"293984\",\"city\":\"Tel Aviv\",\"country\":\"Israel\"},{\"geoid\":\"298184\",\"city\":\"Tokio\",\"country\":\"Japón\"},{\"geoid\":\"155019\",\"city\":\"Toronto\",\"country\":\"Canadá\"},{\"geoid\":\"154943\",\"city\":\"Vancouver\",\"country\":\"Canadá\"},{\"geoid\":\"187870\",\"city\":\"Venecia\",\"country\":\"Italia\"},{\"geoid\":\"190454\",\"city\":\"Viena\",\"country\":\"Austria\"},{\"geoid\":\"28970\",\"city\":\"Washington DC.\",\"country\":\"Estados Unidos\"}]";
			
			response = responseES;
		}
        
        try {

			// A malformed string throws here and jumps to the catch, leaving totalGuides empty and
			// skipping the package pass.
			JSONArray jarrayEN = new JSONArray(response);
			
			MyGuideFace guide = null;
	        
			for (i = 0; i < jarrayEN.length(); i++) {
				
				// optInt gives 0 and optString an empty string for a missing key, so an incomplete
				// entry still becomes a guide instead of stopping the parse.
				JSONObject jsonObject = jarrayEN.getJSONObject(i);

				// Decoding JSON

				int geoId = jsonObject.optInt("geoid");
				String city = jsonObject.optString("city");
				String country = jsonObject.optString("country");
				
				// This constructor sets no package string; the guide has none until the matching
				// pass below.
				guide = new MyGuideFace(geoId, city, country);
				totalGuides.add(guide);

			}

			//se rellena el código google donde corresponda, en la info que ya tenemos
			int j;
			// The nested scan compares every parsed guide with every pair. A guide whose geoid has
			// no pair keeps no package string, which buttonTrip tests for. If a geoid appears
			// twice among the pairs, the later pair wins.
			for (i = 0; i < totalGuides.size(); i++) {
				for (j = 0; j < guidesFace.size(); j++) {
					if(totalGuides.get(i).getId()==guidesFace.get(j).getId()){
						totalGuides.get(i).setUrl(guidesFace.get(j).getUrl());
					}
				}
			}
			
	        
	        
		} catch (JSONException e) {
			// The exception is only printed; the activity continues with whatever guides were
			// added before the failure, and none of them get a package string.
			e.printStackTrace();
		}

	}

	/**
	 * Binds views, creates the adapter and fills filterList; it must run after prefs is loaded and
	 * after prepareDummy has filled totalGuides.
	 */
	protected void setupView() {
		// Setup title bar
		menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar), FsActionBar.MODE_SEARCHING, prefs.getString("main_guide_header_title", "Guias de ciudades"), "", 0);
		// Registering this activity routes back, search, icon and focus events to the callbacks
		// below; the title falls back to the literal default when prefs lack the key.
		menuBar.setOnFsActionListener(this);
		
		emptyList = (TextView) findViewById(R.id.emptyList);
		title_guide_enable =  (TextView) findViewById(R.id.title_guide_enable);
		container =  (RelativeLayout) findViewById(R.id.container);
		containerSelectedCountry =  (LinearLayout) findViewById(R.id.containerSelectedCountry);
		relativeLayout_Generate =  (RelativeLayout) findViewById(R.id.relativeLayout_Generate);
		relativeLayout_Trip =  (RelativeLayout) findViewById(R.id.relativeLayout_Trip);
		relativeLayout_Mvs =  (RelativeLayout) findViewById(R.id.relativeLayout_Mvs);

		cellGuideTitle_Trip = (TextView) findViewById(R.id.cellGuideTitle_Trip);
		// setTypeface runs right after the lookup, so these ids must exist in
		// guides_explore_activity or the call throws NullPointerException.
		cellGuideTitle_Trip.setTypeface(AppMvsTrv.mvsTextNorm);
		cellGuideTitle_Mvs	= (TextView) findViewById(R.id.cellGuideTitle_Mvs);
		cellGuideTitle_Mvs.setTypeface(AppMvsTrv.mvsTextNorm);
		
		
		// filterList is still empty at this point; the order shown on screen comes from the sort
		// onCreate runs after this method returns.
		Collections.sort(filterList, new CustomComparator());

		// The adapter keeps the filterList reference itself, not a copy, so in-place edits made by
		// the search callbacks reach the screen through notifyDataSetChanged.
		listAdapter = new SearchExpListAdapter(getApplicationContext(),
				filterList);
		
		
		emptyList.setTypeface(AppMvsTrv.mvsTextNorm);
		emptyList.setText(prefs.getString("main_guide_empty_hint_label_init", ""));
		// The ListView shows emptyList instead of rows whenever the adapter count is zero, for
		// example when a query matches no city or country.
		getListView().setEmptyView(emptyList);

		// Copies references, so filterList and totalGuides share the same guide objects.
		for (MyGuideFace item : totalGuides) {
	
			filterList.add(item);
			
		}
		
		setListAdapter(listAdapter);

	}
	

	

	@Override
	public void onBackPressed() {
		// A loader dialog left open is closed before either leaving or switching panels.
		if (loader != null)
			loader.dismiss();
		
		// Back works on two levels. With the list container showing, it ends the activity with
		// RESULT_CANCELED. Otherwise it shows the list again, hides the selected-country panel and
		// builds a new action bar.
		if(container.getVisibility() == View.VISIBLE){
			Intent returnIntent = new Intent();
	        setResult(RESULT_CANCELED, returnIntent);
			finish();
		}else{
			container.setVisibility(View.VISIBLE);
			containerSelectedCountry.setVisibility(View.GONE);
			// Setup title bar
			menuBar = new FsActionBar(this, findViewById(R.id.viewMenuBar), FsActionBar.MODE_SEARCHING, prefs.getString("main_guide_header_title", "Guias de ciudades"), "", 0);
			// The new bar is a fresh object, so it needs the listener registered again or its
			// events would be lost.
			menuBar.setOnFsActionListener(this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * The back icon and its enclosing group both act as the back key.
	 */
	public void onActionBarClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.menuBackIcon || viewId == R.id.menuBackGroup) {
			onBackPressed();
		}
	}

	// FsActionBarListener
	@Override
	public void onFsActionBarBackClick() {
		onBackPressed();
	}

	@Override
	public void onFsActionBarSearchTextChange(String text) {
		// Every keystroke rebuilds filterList from totalGuides, so a shorter query widens the
		// results again instead of narrowing the previous ones.
		textSearch = text;
		filterList.clear();

		if (text.length() > 0) {
			
		    // The query, city and country are NFD-decomposed with non-ASCII marks removed and then
		    // lowercased, so accents and case are ignored. For example "mun" matches Múnich
		    // (compared as "munich"), "sao" matches São Paulo, and "espa" matches any guide whose
		    // country is España ("espana").
		    String aux =  Normalizer.normalize( text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			
			for (int i = 0; i < totalGuides.size(); i++) {
				
				 String city = totalGuides.get(i).getCity();
				 String country = totalGuides.get(i).getCountry();
				 
			     String name = Normalizer.normalize( city, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			     String countryNormalizer = Normalizer.normalize( country, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			     
			    if( name.toLowerCase().contains(aux.toLowerCase()) || countryNormalizer.toLowerCase().contains(aux.toLowerCase()) ){
					filterList.add(totalGuides.get(i));
				}
			}
		} else {
			
			// An empty query shows the full catalogue.
			filterList.addAll(totalGuides);
		}
		
		// Matches are collected in catalogue order, so sorting after each rebuild keeps the list
		// alphabetical by city.
		Collections.sort(filterList, new CustomComparator());
		listAdapter.notifyDataSetChanged();
		
		if(text.length() > 0 && text.contains("'")){
			text = text.replaceFirst("'", "");
		}
		
	}

	/**
	 * Applies the same city-or-country match as the text-change callback, so the final query shows
	 * the same list the last keystroke did.
	 */
	@Override
	public void onFsActionBarSearchTextFinish(String text) {
		textSearch = text;
		filterList.clear();

		if (text.length() > 0) {
			
		    String aux =  Normalizer.normalize( text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			      		
			for (int i = 0; i < totalGuides.size(); i++) {
				 String city = totalGuides.get(i).getCity();
				 String country = totalGuides.get(i).getCountry();
				 
			     String name = Normalizer.normalize( city, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			     String countryNormalizer = Normalizer.normalize( country, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			     
			    if( name.toLowerCase().contains(aux.toLowerCase()) || countryNormalizer.toLowerCase().contains(aux.toLowerCase()) ){
					filterList.add(totalGuides.get(i));
				}
			}
		} else {
			
			filterList.addAll(totalGuides);
		}
		
		Collections.sort(filterList, new CustomComparator());
		listAdapter.notifyDataSetChanged();		

		// Only the logged text has its first apostrophe removed; the query used for matching keeps
		// it.
		FsUtil.log(TAG, "SearchTextFinish = " + ( (text.length() > 0 && text.contains("'"))?text.replaceFirst("'", ""):text ));
		
	}

	// Filtra la lista por nombre de ciudad
	public void filter(String filter) {
		// Unlike the search callbacks, only the city is matched here, so a country name such as
		// "Italia" finds nothing unless some city name contains it.
		filterList.clear();
		if (filter.length() > 0) {
			
		    String aux =  Normalizer.normalize( filter, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			
			for (int i = 0; i < totalGuides.size(); i++) {
				String city = totalGuides.get(i).getCity();
			     String name = Normalizer.normalize( city, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			     
			    if( name.toLowerCase().contains(aux.toLowerCase()) ){
					filterList.add(totalGuides.get(i));
				}
			}
		} else {
			filterList.addAll(totalGuides);
		}
		Collections.sort(filterList, new CustomComparator());
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
		FsUtil.log(TAG, "IconClick = " + iconIdentifier);
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
		// Focusing the search field puts the bar back into searching mode.
		menuBar.setMode(FsActionBar.MODE_SEARCHING);
	}
	

	/**
	 * Draws one text row per guide from the list it was given, reusing inflated rows through a
	 * ViewHolder stored in each row's tag.
	 */
	class SearchExpListAdapter extends BaseAdapter implements FsInterfaceData {

		private Context mContext;
		private LayoutInflater mInflater;

		/**
		 * The same object as the activity's filterList, so the count and items always reflect the
		 * current filter.
		 */
		private ArrayList<MyGuideFace> explorerList;

		public SearchExpListAdapter(Context context,
				ArrayList<MyGuideFace> listaCiudades) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			explorerList = listaCiudades;

		}

		@Override
		public int getCount() {
			return explorerList.size();
		}

		@Override
		public MyGuideFace getItem(int position) {
			return explorerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions are used as ids; they shift whenever the filter or sort changes, so an id
			// is not stable across searches.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder tempView;
			View targetView = convertView;

			// Only new rows are inflated and searched for their TextView; recycled rows carry
			// their holder in the tag, which avoids a findViewById on every bind.
			if (targetView == null) {
				targetView = mInflater.inflate(R.layout.cell_item_expandible,
						parent, false);

				tempView = new ViewHolder();
				tempView.titleViewHolder = (TextView) targetView
						.findViewById(R.id.fieldText);
				tempView.titleViewHolder.setTypeface(AppMvsTrv.mvsTextNorm);

				targetView.setTag(tempView);

			} else {
				tempView = (ViewHolder) targetView.getTag();
			}
			
			// Shows "City, Country" when a country is present, for example "Roma, Italia"; an
			// empty country, which optString returns for a missing key, shows just the city.
			if(explorerList.get(position).getCountry() != null && !explorerList.get(position).getCountry().equalsIgnoreCase("")){
				tempView.titleViewHolder.setText(explorerList.get(position).getCity() + ", " + explorerList.get(position).getCountry());
			}else{
				tempView.titleViewHolder.setText(explorerList.get(position).getCity());
			}
			
			return targetView;
		}

		/**
		 * Caches the row's text view between binds.
		 */
		private class ViewHolder {
			public TextView titleViewHolder;
		}
	}

	/**
	 * Needs guideSelected from an earlier list click. It opens the web view only when that guide
	 * received a package string in prepareDummy, and it always builds the .com link from the
	 * geoid, whatever the deployment model.
	 */
	public View buttonTrip(View view){
		
		if(guideSelected.getUrl()!=null){
			
			String guideUrl = ""; 
			Log.d(TAG, "http://play.google.com/store/apps/details?id=" + guideUrl);

			//link a la web:
			guideUrl = "http://www.tripadvisor.com/Tourism-g" + guideSelected.getId() + "-m14888/" ;
			
			// The city becomes the title extra and the built link the content extra of the web
			// view intent.
			Intent i = new Intent(getBaseContext(), MyWebView.class);
            i.putExtra("extras_webview_title", guideSelected.getCity());
            i.putExtra("extras_webview_content", guideUrl);
            startActivity(i);               
		}
			
		return view;
	}
	
	/**
	 * Only shows a fixed toast; this method sends nothing.
	 */
	public View buttonGenerateGuide(View view){
		
		Toast.makeText(getBaseContext(), "Generación de guía enviada", Toast.LENGTH_LONG).show();
		
		return view;
	}
	
	/**
	 * Shows the download confirmation for guideSelected with button labels from prefs, which are
	 * empty when missing. Confirming calls onOnDownloadGuideClick because this activity is set as
	 * the dialog's listener.
	 */
	public View buttonMovistar(View view){
		//abrir dialogo de aviso de descarga
		String btnA = prefs.getString("app_accept_action", "");
		String btnB = prefs.getString("app_no_action", "");
		
		DownloadGuideDialog dialog = new DownloadGuideDialog(GuideExploreActivityMachete.this, guideSelected.getCity(), btnA, btnB );
		dialog.setOnDownloadGuide(this);
		dialog.show();
		
		return view;
	}

	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

		// position indexes filterList, the list the adapter draws, so the current filter decides
		// which guide is picked.
		guideSelected = filterList.get(position);
		if(guideSelected !=null){
			
			// The domain follows the deployment model, checked in order: BR or HR give .pt, then
			// AR, AX, CO, EC, EE or CU give .es, then GB gives .com. A model matching none leaves
			// the link empty. The geoid fills the path, so geoid 187147 gives
			// Tourism-g187147-m14888/.
			String guideUrl = "";

			//link a la web, según el modelo de despliegue:
			
			if(AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")){
				guideUrl = "http://www.tripadvisor.pt/Tourism-g" + guideSelected.getId() + "-m14888/" ;
			} else if(AppMvsTrv.getDeploymentModel().contains("AR") || AppMvsTrv.getDeploymentModel().contains("AX") || AppMvsTrv.getDeploymentModel().contains("CO") || AppMvsTrv.getDeploymentModel().contains("EC") || AppMvsTrv.getDeploymentModel().contains("EE")
					|| AppMvsTrv.getDeploymentModel().contains("CU")){
				guideUrl = "http://www.tripadvisor.es/Tourism-g" + guideSelected.getId() + "-m14888/" ;
			} else if(AppMvsTrv.getDeploymentModel().contains("GB")) {
				guideUrl = "http://www.tripadvisor.com/Tourism-g" + guideSelected.getId() + "-m14888/" ;
			}
			
			Log.d(TAG, "http://play.google.com/store/apps/details?id=" + guideUrl);
			
			// Same intent extras as buttonTrip: the city as title and the built link as content.
			Intent i = new Intent(getBaseContext(), MyWebView.class);
            i.putExtra("extras_webview_title", guideSelected.getCity());
            i.putExtra("extras_webview_content", guideUrl);
            startActivity(i);               
		}
		
        // The base ListActivity handler still runs after the guide is opened.
        super.onListItemClick(l, v, position, id);
    }

	/**
	 * Orders guides by city with accents stripped and case ignored. Ámsterdam, compared as
	 * "amsterdam", sorts before Atenas. Comparing the raw strings would put an accented first
	 * letter after every plain letter, since 'Á' has a higher char value than 'z'.
	 */
	class CustomComparator implements Comparator<MyGuideFace> {
	    @Override
	    public int compare(MyGuideFace o1, MyGuideFace o2) {
	    	 
	    	    // Normalization runs inside every comparison, so sorting n guides repeats it about
	    	    // n log n times.
	    	    String name1 =  Normalizer.normalize( o1.getCity(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	    	    String name2 =  Normalizer.normalize( o2.getCity(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	    	  
	        return name1.toLowerCase().compareTo(name2.toLowerCase());
	    }
	}
	 
	/**
	 * Orders ExplorerItem objects by complete name with plain String.compareTo, so case and
	 * accents do affect this order.
	 */
	class CustomComparator2 implements Comparator<ExplorerItem> {
	    @Override
	    public int compare(ExplorerItem o1, ExplorerItem o2) {
	        return o1.getCompleteName().compareTo(o2.getCompleteName());
	    }
	}


	@Override
	protected void onResume() {
		// The keyboard is hidden 300 ms after resume rather than at once; the Runnable runs on the
		// UI thread through mHandler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideKeyboard();
			}

			private void hideKeyboard() {

			    InputMethodManager inputMethodManager = (InputMethodManager) GuideExploreActivityMachete.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			    View view = GuideExploreActivityMachete.this.getCurrentFocus();
			    // With nothing focused, a fresh View stands in so there is still an object to ask
			    // for a window token.
			    if (view ==  null) {
			        view = new View(GuideExploreActivityMachete.this.getBaseContext());
			    }
			    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

			}
		}, 300);
		super.onResume();
	}
	
	//Quita los diacríticos
	private static String stripDiacritics(String strIn){
		// Applies the same accent stripping the search and comparator do inline, and also
		// lowercases: "Múnich" becomes "munich" and "Sevilla" becomes "sevilla".
		String strOut = Normalizer.normalize( strIn, Normalizer.Form.NFD)
		                          .replaceAll("[^\\p{ASCII}]","")
		                          .toLowerCase();
		return strOut; 
	}

	@Override
	public void onOnDownloadGuideClick() {
		
		//go out and return resultCityId with geoId.
		
		Intent returnIntent = new Intent();
        // Returns the selected guide's geoid under resultCityId; guideSelected comes from the last
        // list click, and finish hands the result back to the caller.
        returnIntent.putExtra("resultCityId", guideSelected.getId() );
        setResult(RESULT_OK,returnIntent);
        finish();
		
	}

	/**
	 * Clicks from the info dialog are received here but trigger no action.
	 */
	@Override
	public void onInfoClick(int typeView) {
		
		
	}
}
