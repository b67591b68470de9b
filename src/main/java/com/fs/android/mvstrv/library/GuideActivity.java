/*
 * Shows the user's downloaded city guides in a list, downloads their missing parts in the
 * background, and polls the server for guides that are still being generated. onResume reloads the
 * guide ids from FsDbMyCityGuides into mListCityGuides, the same list object the adapter reads. It
 * then starts the scan task and either opens the explore screen when the list is empty or starts
 * the part download task. The guide picked on the explore screen comes back through
 * onActivityResult, which registers it and starts downloading. AsynPois fetches the parts of one
 * pending guide, storing progress after each part, and restarts itself for the next pending guide,
 * while the adapter draws progress from the stored counts.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsDbAllCityGuides;
import com.fs.android.mvstrv.library.database.FsDbMyCityGuides;
import com.fs.android.mvstrv.library.database.FsdbPendingGuides;
import com.fs.android.mvstrv.library.database.FsdbPois;
import com.fs.android.mvstrv.library.dialog.AlertAcercaDe;
import com.fs.android.mvstrv.library.dialog.InfoDialogTwoButton;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.library.utilities.FsImageFileHandler;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the action bar callbacks and the dialog click callback, so dialogs created here
 * report their type code back to onInfoClick.
 */
public class GuideActivity extends ListActivity implements FsActionBar.OnFsActionBarListener, FsInterfaceData, InfoDialogTwoButton.onInfoDialogClick {
	
	private static final String TAG = "GUIDE ACTIVITY";
	private CityGuideAdapter mGuidesAdapter;
	private FsActionBar menuBar;
	
	/**
	 * Static so a task started by an earlier instance is still seen; setupDownloadThread and
	 * setupScanThread replace a task only when it is absent or not RUNNING, so a running task is
	 * reused rather than duplicated.
	 */
	static AsyncTask<Void, Void, String> mThreadReader= null;
	static AsyncTask<Void, Void, String> mThreadScan= null;

	/**
	 * Stays -1 until AsynPois stores the id of the guide it is downloading.
	 */
	private static int cityId = -1;
	/**
	 * Catalogue entry for the guide just chosen or being downloaded; written both by
	 * onActivityResult and by AsynPois.
	 */
	private static FsDbAllCityGuides allguide;
	/**
	 * Type codes handed to InfoDialogTwoButton and returned in onInfoClick; only DELETE_GUIDE
	 * triggers an action there.
	 */
	protected static final int DOWNLOADING = 1;
	protected static final int DELETE_GUIDE = 2;
	private static final int WAITING = 3;
	/**
	 * Holds the user-visible strings read by key throughout this class; assigned in onCreate
	 * before setupView reads the header title from it.
	 */
	static SharedPreferences prefs;

	static int numCityGuides=0;
	/**
	 * When false, onResume skips both the scan and the explore/download decision; onActivityResult
	 * clears it when the chosen id is not in the catalogue.
	 */
	private boolean openResume = true;
	/**
	 * Shared by reference with CityGuideAdapter, so it is refilled in place with clear and addAll;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<Integer> mListCityGuides = new ArrayList<Integer>();

	/**
	 * Id captured on long click and read in onInfoClick once the user confirms the deletion.
	 */
	private static int mGuideToDelete = -1;
	private static final int REQUEST_NEW_GUIDE = 999;
	private static final int GUIDE_AVAILABLE = 4;

	/**
	 * Indica la variable que indica si la guía ha sido descargada completamente
	 */
	static boolean guideDownloaded = false;
	private TextView guideSearchHint;

	/**
	 * Creando
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guides_activity);
		// Must run before setupView, which reads the header title from prefs.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		setupView();
	}
	
	/**
	 * Al detener el activity
	 */
	@Override
	protected void onStop() {
		
		// Stops server polling while the screen is not visible; onResume may start a new scan
		// through setupScanThread.
		if(mThreadScan != null){
			mThreadScan.cancel(true);
		}
		super.onStop();
	}

	/**
	 * Al continuar con el activity
	 */
	@Override
	protected void onResume() {
		// Rebuilds the action bar and adapter on every resume, replacing those created in
		// onCreate.
		setupView();		

		guideSearchHint = (TextView)this.findViewById(R.id.guideSearchHint); 
		// An absent key gives an empty hint.
		guideSearchHint.setText(prefs.getString("main_guide_empty_hint_label", ""));
		guideSearchHint.setTypeface(AppMvsTrv.mvsTextNorm);

		// Refills the shared list from the database so guides added or deleted elsewhere appear.
		mListCityGuides.clear();
		mListCityGuides.addAll(FsDbMyCityGuides.getListId());
		
		if (mGuidesAdapter != null){
			mGuidesAdapter.notifyDataSetChanged();
		}
		
		if(openResume)
		{
		setupScanThread();
		// With no guides the scan is stopped and the explore screen is opened; its answer arrives
		// in onActivityResult with REQUEST_NEW_GUIDE.
		if(mListCityGuides.size()==0)
		{
			if(mThreadScan != null){
				mThreadScan.cancel(true);
				Log.d(TAG,"DEADDDDDDDDDDDDDDDDD");
			}

			Intent i;

			// The packs setting decides which explore screen is used; the same choice is repeated
			// in onFsActionBarIconClick and onInfoClick.
			if (AppMvsTrv.isEnablePacks()) {
				i = new Intent(getBaseContext(), GuideExploreActivityPruebas.class);
			} else {
				i = new Intent(getBaseContext(), GuideExploreActivityMachete.class);
			}

			startActivityForResult(i, REQUEST_NEW_GUIDE);
		}
		else
		{
			// With guides present, resumes downloading any guide that still has parts missing.
			setupDownloadThread();
		}
		}
		super.onResume();
	}
	
	/**
	 * Metodo principal de inicializacion de componentes. Situa el layout, los parametros iniciales, 
	 * el boton de retroceso y la base de datos
	 */
	protected void setupView() {		
		// Set the menu bar
		menuBar = new FsActionBar(this,
				              findViewById(R.id.viewMenuBar),
				              FsActionBar.MODE_SEARCHABLE,
				              prefs.getString("main_guide_header_title","Guias de ciudades"),
				              "",
				              0);
		menuBar.setOnFsActionListener(this);
		
		mGuidesAdapter = new CityGuideAdapter(this, this, mListCityGuides);	
		setListAdapter(mGuidesAdapter);

		//Inicializando el item listener
		getListView().setLongClickable(true);
		getListView().setClickable(true);
		// Long press asks for confirmation and records the id at that position; the deletion
		// itself happens in onInfoClick. Returning true consumes the press so the item click
		// listener does not also fire.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {				

				String title = getString(R.string.app_name);
				String content = prefs.getString("alert_guide_delete","");
				String btnA = prefs.getString("app_accept_action","");
				String btnB = prefs.getString("app_no_action","");
				InfoDialogTwoButton dialog = new InfoDialogTwoButton(GuideActivity.this, title, content, btnA, btnB, DELETE_GUIDE);
				dialog.setonInfoDialogClick(GuideActivity.this);
				dialog.show();				
				mGuideToDelete = mListCityGuides.get(position);
				return true;
			}});			
		getListView().setOnItemClickListener(listenerView1);
	}

	/**
	 * Mostrar el alert
	 * @param title String del titulo
	 * @param content String del contenido
	 */
	public void showAlert(String title, String content) {

        AlertAcercaDe dialogInfo = new  AlertAcercaDe(GuideActivity.this,title,content,false);
        dialogInfo.show();

	}

	/**
	 * Dar accion al click
	 */
	public void onActionBarClick(View view) {
		// Both the back icon and its surrounding group act as back.
		int id = view.getId();

		if ((id == R.id.menuBackIcon) || (id == R.id.menuBackGroup)) {
			onBackPressed();
		}
	}

	/**
	 * Accion al volver una vista
	 */
	@Override
	public void onBackPressed() {
		// Cancels the scan before leaving so it does not keep polling after the screen closes.
		if(mThreadScan != null){
			mThreadScan.cancel(true);
			
		}
		super.onBackPressed();
	}
	
	void setupDownloadThread()
	{
        // A task that is PENDING or FINISHED counts as not running and is replaced, which lets
        // AsynPois chain itself from onPostExecute once its reference has been cleared.
        if (mThreadReader == null ||
        	(mThreadReader != null && (mThreadReader.getStatus() != AsyncTask.Status.RUNNING))) { 
		        mThreadReader = new AsynPois();
		        mThreadReader.execute(); 
		}
	}
	
	void setupScanThread()
	{
        if (mThreadScan == null ||
        	(mThreadScan != null && (mThreadScan.getStatus() != AsyncTask.Status.RUNNING))) { 
		        mThreadScan = new AsynScan();
		        mThreadScan.execute(); 
		}
	}
	
	/**
	 * Al devolver una respuesta de la actividad
	 * @param requestCode Código
	 * @param resultCode Codigo de respuesta
	 * @param data Intent data
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Result code 3 closes this screen; a cancel reloads the ids and closes only if there are
		// still none; any other result carries the chosen guide id in data.
		if(requestCode == REQUEST_NEW_GUIDE)
		{
	        if ((resultCode == 3)) {
				onBackPressed();
	        } else if ((resultCode == Activity.RESULT_CANCELED)){  // CANCELANDO            
	        	if(mListCityGuides!=null) {
					mListCityGuides.clear();
					mListCityGuides.addAll(FsDbMyCityGuides.getListId());
					
					if ( mListCityGuides.size() == 0)
					{
						onBackPressed();
					}
	        	}
	        } else {
	        	// This local shadows the static cityId; a missing extra yields 0.
	        	int cityId = data.getIntExtra("resultCityId", 0);
	        	// The list temporarily holds only the chosen guide; the next onResume reloads
	        	// every stored guide.
	        	mListCityGuides.clear();
                allguide = FsDbAllCityGuides.getItem(cityId);
	 	        if(allguide!=null)
	 	        {
	 	        	mListCityGuides.add(allguide.getId());	 	        	
	 	        	// The guide is saved only when the external storage root exists and is
	 	        	// writable, the place where deleteFileMap looks for map files; the download is
	 	        	// started either way.
	 	        	File sdDir = new File(Environment.getExternalStorageDirectory().getPath());

		        	if (sdDir.exists() && sdDir.canWrite()) {
	 	        		FsDbMyCityGuides.saveMyCityGuide(allguide);	
	 	        	} else {
	 	        		Log.d(TAG, "No se puede escribir en la SD");
	 	        	}

	 	        	setupDownloadThread();
	 	        }
	 	        else 
	 	        {
	 	        	// onActivityResult runs before onResume, so clearing the flag stops that
	 	        	// resume from reopening the explore screen at once.
	 	        	openResume=false;
	 	        }	            	
	        }
		}
    }

	@Override
	public void onFsActionBarSearchTextFocused() {
	}

	@Override
	public void onFsActionBarBackClick() {
		// Calls the framework back action directly, bypassing this class's onBackPressed and its
		// scan cancellation.
		super.onBackPressed();
	}

	@Override
	public void onFsActionBarSearchTextChange(String searchText) {
	}

	@Override
	public void onFsActionBarSearchTextFinish(String text) {
	}

	@Override
	public void onFsActionBarIconClick(int iconIdentifier) {
		Log.d(TAG, "IconClick = " + iconIdentifier);	
		
		// Only the search icon acts: a new guide may be chosen only when no guide is still pending
		// download; otherwise a dialog explains that a download is in progress.
		if (iconIdentifier == FsActionBar.ICON_SEARCH) {

			
			ArrayList<FsDbMyCityGuides> listGuidesPending = FsDbMyCityGuides.getPendingGuies();	

			if(listGuidesPending.size() == 0){
				if(mThreadScan != null){
					mThreadScan.cancel(true);
					Log.d(TAG,"DEADDDDDDDDDDDDDDDDD");
				}
				Intent i;

				if (AppMvsTrv.isEnablePacks()) {
					i = new Intent(getBaseContext(), GuideExploreActivityPruebas.class);
				} else {
					i = new Intent(getBaseContext(), GuideExploreActivityMachete.class);
				}

				startActivityForResult(i, REQUEST_NEW_GUIDE);
			} else {
				String title = prefs.getString("app_name","");
				String content = prefs.getString("main_guide_alert_guide_downloading","");
				// WAITING is not handled in onInfoClick, so confirming this dialog does nothing
				// further.
				InfoDialogTwoButton dialog = new InfoDialogTwoButton(this, title, content, 1, WAITING);
				dialog.setonInfoDialogClick(this);
				dialog.show();
			}
		} 
	}

	@Override
	public void onInfoClick(int typeView) {
		
		// Only DELETE_GUIDE is handled; DOWNLOADING, WAITING and GUIDE_AVAILABLE fall through
		// without action.
		switch (typeView) {
		case DELETE_GUIDE:
			FsDbMyCityGuides myGuide = FsDbMyCityGuides.getItem(mGuideToDelete);
			// The name is read before the record is deleted because it is shown in the
			// confirmation afterwards.
			String name = myGuide.getName();
			// Removes the map file, then the guide's points of interest, then the guide record
			// itself.
			deleteFileMap(myGuide.getId());
			FsdbPois.deleteByGeoId(myGuide.getId()); 
			FsDbMyCityGuides.deleteItem(myGuide);
			
			ArrayList<FsDbMyCityGuides> listGuidesPending = FsDbMyCityGuides.getPendingGuies();	
			// When no guide is left pending, the download task has nothing to do and is cancelled.
			if(listGuidesPending.size() == 0){
				if (mThreadReader != null){
					mThreadReader.cancel(true);
				}
			}
			
			for (int i = 0; i < mListCityGuides.size(); i++){
				// get(i) is unboxed here, so ids are compared by value, not by Integer identity.
				if (mListCityGuides.get(i) == mGuideToDelete) {
					mListCityGuides.remove(i);
				}
			}	
			
			mGuidesAdapter.notifyDataSetChanged();			
			// Deleting the last guide leads straight to the explore screen, as in onResume.
			if(mListCityGuides.size()==0)
			{
				if(mThreadScan != null){
					mThreadScan.cancel(true);
					Log.d(TAG,"DEADDDDDDDDDDDDDDDDD");
				}
				Intent i;

				if (AppMvsTrv.isEnablePacks()) {
					i = new Intent(getBaseContext(), GuideExploreActivityPruebas.class);
				} else {
					i = new Intent(getBaseContext(), GuideExploreActivityMachete.class);
				}

				startActivityForResult(i, REQUEST_NEW_GUIDE);
			}
			else
			{
				showAlert(prefs.getString("main_guide_delete",""),name);
			}
			break;
		}
	}

	/**
	 * Borra el mapa correspondiente a una guía que ha sido borrada
	 * @param geoId identificador del mapa a borrar
	 */
	void deleteFileMap(long geoId)
	{
	    File sdDir = new File(Environment.getExternalStorageDirectory().getPath());
	    // Builds the map path from the guide id; for id 42 it is MvsTravel/42.map under the
	    // external storage root, since File collapses the doubled separator.
	    File file = new File(sdDir.getAbsolutePath() + "/MvsTravel/" + "/" + geoId + ".map");
	    // A missing or read-only file is left alone and the result of delete is ignored.
	    if (file.exists() && file.canWrite()) {
	    	file.delete();
	    }
	}  
	
	/**
	 * Clase principal donde cada celda tiene una guia que muestra los datos de cada una
	 *
	 */
	public class CityGuideAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		Context mContext;
		private ArrayList<Integer> mCityGuideList;
		private Activity activity;

		/**
		 * Contructor de la clase principal
		 * @param activity 
		 * @param context Contexto para inflar la app
		 * @param mListCityGuides Lista de identificadores de guias
		 */
		public CityGuideAdapter(Activity activity, Context context, ArrayList<Integer> mListCityGuides) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Keeps the activity's list itself rather than a copy, so notifyDataSetChanged
			// reflects changes made to mListCityGuides.
			mCityGuideList = mListCityGuides;
			this.activity = activity;
		}

		/**
		 * Muestra el tamaño de la lista de guias, para saber el recorrido
		 * @return cantidad de tamaño del vector de guias
		 */
		@Override
		public int getCount() {
			return (mCityGuideList != null) ? mCityGuideList.size(): 0;
		}

		/**
		 * Coge el item de determinada posicion para recuperar los datos correspondientes
		 * @return identificador de la guia
		 */
		@Override
		public Integer getItem(int position) {
			// Positions outside the list give null instead of throwing.
			return (mCityGuideList != null &&
					position >= 0 &&
					position < getCount()) ?
							mCityGuideList.get(position)
							: null;
		}

		/**
		 * Cogemos el ID del objeto
		 * @return id del objeto
		 */
		@Override
		public long getItemId(int position) {
			Integer oferta = getItem(position);
			// The row id is the guide id itself: for ids [7, 12, 31], position 2 gives 31; an
			// out-of-range position gives 0.
			return (oferta != null) ? oferta: 0;
		}

		/**
		 * Recupera todos los datos de la guia y lo muestra para una correcta muestra en la app
		 * @param position Posicion dentro del array
		 * @param convertView vista de la muestra del inflador
		 * @param parent objeto padre
		 * @return Vista con todas las muestras y formatos de lo que se quiere mostrar
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View convertView1 = null;
			ViewHolder row;

			// A new row is inflated and its views cached in a ViewHolder stored as the tag; a
			// recycled row gets its holder back from the tag.
			if (convertView == null) {
				convertView1 = mInflater.inflate(R.layout.cell_city_guide_new, parent,false);
				row = new ViewHolder();

				// Set the objects from the layout
				row.relativeLayout1 = (RelativeLayout) convertView1.findViewById(R.id.relativeLayout1);
				row.titleViewHolder = (TextView) convertView1.findViewById(R.id.cellGuideTitle);
				row.titleViewHolder.setTypeface(AppMvsTrv.mvsTextNorm);
				row.divImgViewHolder = (ImageView) convertView1.findViewById(R.id.cellGuideDivider);
				row.percProgViewHolder = (SeekBar) convertView1.findViewById(R.id.cellGuideDownloadProgress);
				row.loadProgViewHolder = (ProgressBar) convertView1.findViewById(R.id.cellGuideProgress);
				
				row.relative_my_guides = (RelativeLayout) convertView1.findViewById(R.id.relative_my_guides);
				row.cellGuideTitle_myGuide = (TextView) convertView1.findViewById(R.id.cellGuideTitle_myGuide);
				row.cellGuideTitle_myGuide.setVisibility(View.GONE);
				
				// Set the data
				row.percProgViewHolder.setVisibility(View.GONE);
				row.loadProgViewHolder.setVisibility(View.VISIBLE);
				row.relativeLayout1.setVisibility(View.GONE);
				row.relative_my_guides.setVisibility(View.GONE);
				
				// Both long click listeners return false, leaving the long press unhandled by the
				// row containers themselves.
				row.relativeLayout1.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						
						return false;
					}
				});
				
				row.relative_my_guides.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
				convertView1.setTag(row);
			} else {
				convertView1 = convertView;
				row = (ViewHolder) convertView1.getTag();
			}

			// Looked up again on every bind, so the row reflects the latest stored progress; the
			// result may be null.
			final FsDbMyCityGuides guide = FsDbMyCityGuides.getItem(mCityGuideList.get(position));

			// Set the click listener
			row.relativeLayout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (guide == null) return;
					// A guide counts as complete when its completed part count reaches its part
					// count; complete guides open the offline explorer with the id passed as a
					// string, incomplete ones show the downloading dialog.
					if(guide.getNumCompleted()>=guide.getNumPart()) {
					Intent i;
		        	
						i =  new Intent(getBaseContext(), ExploreLocationOfflineView.class);						

						i.putExtra("locationName", guide.getName());
						i.putExtra("locationCityId", String.valueOf(guide.getId()));

						Log.d(TAG, guide.getName() + "partes: " + guide.getNumPart() + " Currentcomplete:" + guide.getNumCompleted());
						Log.d(TAG, String.valueOf(guide.getId()));

						startActivity(i);
					} else {
						String title = prefs.getString("app_name","");
						String text = prefs.getString("main_guide_btn_getting_mt_guide","");
						String content = String.format(text, guide.getName());
						InfoDialogTwoButton dialog = new InfoDialogTwoButton(GuideActivity.this, title, content, 1, DOWNLOADING);
						dialog.setonInfoDialogClick(GuideActivity.this);
						dialog.show();
					}

				}
			});
			
			// Same behaviour as the listener above, attached to the container used for completed
			// guides.
			row.relative_my_guides.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (guide == null) return;
					if(guide.getNumCompleted()>=guide.getNumPart()) {
					Intent i;
		        	
						i =  new Intent(getBaseContext(), ExploreLocationOfflineView.class);						

						i.putExtra("locationName", guide.getName());
						i.putExtra("locationCityId", String.valueOf(guide.getId()));

						Log.d(TAG, guide.getName() + "partes: " + guide.getNumPart() + " Currentcomplete:" + guide.getNumCompleted());
						Log.d(TAG, String.valueOf(guide.getId()));

						startActivity(i);
					} else {
						String title = prefs.getString("app_name","");
						String text = prefs.getString("main_guide_btn_getting_mt_guide","");
						String content = String.format(text, guide.getName());
						InfoDialogTwoButton dialog = new InfoDialogTwoButton(GuideActivity.this, title, content, 1, DOWNLOADING);
						dialog.setonInfoDialogClick(GuideActivity.this);
						dialog.show();
					}

				}
			});
			
			// A null guide leaves the row as inflated or as last bound.
			if (guide != null) {

				// A waiting, incomplete guide shows "En espera" with both progress indicators
				// hidden.
				if(guide.isWaiting()){
					if(guide.getNumCompleted()<guide.getNumPart()) {
						row.titleViewHolder.setText("En espera");
						row.loadProgViewHolder.setVisibility(View.GONE);
						row.percProgViewHolder.setVisibility(View.GONE);
					}
				} else {
					if(guide.getNumCompleted()<guide.getNumPart()) {
						String text = prefs.getString("main_guide_btn_getting_mt_guide","");
						String title = String.format(text, guide.getName());
						row.titleViewHolder.setText(title);
						row.loadProgViewHolder.setVisibility(View.VISIBLE);
						row.percProgViewHolder.setVisibility(View.VISIBLE);
						// Guards against dividing by a part count of zero.
						if (guide.getNumPart()>0)
						{
							// Counts the part being fetched as well, using integer division: with
							// 1 of 4 parts done it shows (1+1)*100/4 = 50, and with 3 of 4 done it
							// shows 100, which is capped to 99 below until the guide is complete.
							row.percProgViewHolder.setProgress((guide.getNumCompleted()+1)*100/guide.getNumPart());
							if(row.percProgViewHolder.getProgress()>=100)
							{
								row.percProgViewHolder.setProgress(99);
							}

							Log.d(TAG, String.valueOf((guide.getNumCompleted())*100/guide.getNumPart()));
							Log.d(TAG, String.valueOf((guide.getNumCompleted()+1)*100/guide.getNumPart()));
						} else {
							row.percProgViewHolder.setProgress(0);
						}
						row.divImgViewHolder.setVisibility(View.GONE);
						row.relativeLayout1.setVisibility(View.VISIBLE);
						row.relative_my_guides.setVisibility(View.GONE);

						// When a download task exists but is not running, it is cancelled and the
						// spinner is hidden.
						if(mThreadReader != null && (mThreadReader.getStatus() != AsyncTask.Status.RUNNING))
						{
							mThreadReader.cancel(true);
							row.loadProgViewHolder.setVisibility(View.GONE);
						}
					} else {
						
						// Completed guides switch to the second container and show the name,
						// followed by ", country" when a country is stored, as in "Lisboa,
						// Portugal".
						row.relative_my_guides.setVisibility(View.GONE);
						row.loadProgViewHolder.setVisibility(View.GONE);
						row.percProgViewHolder.setVisibility(View.GONE);
						row.divImgViewHolder.setVisibility(View.GONE);						
						row.titleViewHolder.setText(guide.getName());
						
						
						String country = guide.getCountry();
						row.relativeLayout1.setVisibility(View.GONE);
						row.relative_my_guides.setVisibility(View.VISIBLE);
						row.cellGuideTitle_myGuide.setVisibility(View.VISIBLE);
						row.cellGuideTitle_myGuide.setText(guide.getName());
						
						if(country != null && !country.equalsIgnoreCase("")){							
							row.cellGuideTitle_myGuide.setText(guide.getName() + ", " + country);
						}else{
							row.cellGuideTitle_myGuide.setText(guide.getName());
						}
					}
				}
			}
			
			return convertView1;
		}

		/**
		 * Una clase auxiliar para presentar los elementos de la vista de la guia
		 *
		 */
		private class ViewHolder {
			public RelativeLayout relativeLayout1;
			public TextView titleViewHolder;
			public TextView cellGuideTitle_myGuide;
			public ImageView divImgViewHolder;
			public SeekBar percProgViewHolder;
			public ProgressBar loadProgViewHolder;
			public RelativeLayout relative_my_guides;
		}
	}

	/**
	 * Listener de iten de la vista de la lista de ciudades
	 */	
	android.widget.AdapterView.OnItemClickListener listenerView1 = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Opens the offline explorer only for completed guides; clicks on incomplete guides do
			// nothing here.
			final FsDbMyCityGuides guide = FsDbMyCityGuides.getItem(mListCityGuides.get(position));
			if(guide != null && guide.getNumCompleted()>=guide.getNumPart()) {
			Intent i;
        	
				i =  new Intent(getBaseContext(), ExploreLocationOfflineView.class);						

				i.putExtra("locationName", guide.getName());
				i.putExtra("locationCityId", String.valueOf(guide.getId()));

				startActivity(i);
			}
		}};

	/**
	 * Clase Asyncrona para la lectura de puntos de interes de una determinada guia
	 *
	 */
	 public class AsynPois extends AsyncTask <Void, Void, String> {
			
			/**
			 * Without network a toast is shown, the running download task is cancelled and the
			 * list is refreshed.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				boolean statusNetwork=FsUtil.isNetworkAvailable();
				if(!statusNetwork) {
					// Mensaje de error de red
					Toast.makeText(GuideActivity.this.getBaseContext(), prefs.getString("alert_no_network_title",""), Toast.LENGTH_LONG).show();
					if (mThreadReader != null && (mThreadReader.getStatus() == AsyncTask.Status.RUNNING)) { 
						mThreadReader.cancel(true);	
						if (mGuidesAdapter != null) mGuidesAdapter.notifyDataSetChanged();
					}
				}
			}			

			@Override
			protected void onProgressUpdate(Void... values) {
				// Invoked on the UI thread after each publishProgress, so each finished part
				// refreshes the progress bars.
				if (mGuidesAdapter != null) mGuidesAdapter.notifyDataSetChanged();
				super.onProgressUpdate(values);
			}

			@Override
			protected String doInBackground(Void... params) {

				// Only the first pending guide is processed per run; onPostExecute starts a new
				// run for the next one.
				ArrayList<FsDbMyCityGuides> listGuidesPending = FsDbMyCityGuides.getPendingGuies();	
								
				Log.d("GUIAS", "Guias pendientes = " + listGuidesPending.size());
				
				if(listGuidesPending.size() > 0) {
					
					FsDbMyCityGuides nextGuidePending = listGuidesPending.get(0);
					// Sets the shared static fields to the guide being downloaded.
					cityId = nextGuidePending.getId();
					allguide = FsDbAllCityGuides.getItem(cityId);
					String version = String.valueOf(nextGuidePending.getVersion());					
					int num_part_completado = nextGuidePending.getNumCompleted();
					String lang = String.valueOf(nextGuidePending.getLang());
					String result = "";
					
					// Fetches part numCompleted + 1 on each pass until every part is done. Every
					// outcome except a network failure increments the count, so the loop moves
					// forward.
					while(num_part_completado < nextGuidePending.getNumPart()) {
						if (isCancelled()){
							return null;
						} else {
							
							String nextPart = String.valueOf(nextGuidePending.getNumCompleted() + 1);									
							// The URL is keyed by guide id, language, version and part number, for
							// example guide 12, part 3 ends in /12/<lang>/<version>/3.
							String uri = "http://app.guides-backend.example:5665/1.0.0/resources/pois/" + cityId + "/" + lang + "/" + version + "/" + nextPart; 
							Log.d(TAG, uri); 
							result = new FsHttpComms().httpGET(uri, FsHttpComms.ISO88591);	
							// The "_NO_NET" marker from httpGET cancels the task, and the
							// isCancelled check at the next pass returns null.
							if(!result.equals("_NO_NET")){
					
								try {
									JSONObject jsonResp = new JSONObject(result);
									if (jsonResp != null) {
										JSONObject json = jsonResp.optJSONObject("response");
										if (json != null) {
											// nextPart is 0 only when the stored completed count
											// is -1; that pass downloads the map instead of points
											// of interest and then saves the guide with the
											// response.
											if (Integer.parseInt(nextPart) != 0){
												FsdbPois.savePois(json);
												// Progress is written to the database after each
												// part, so an interrupted download resumes at the
												// next part.
												nextGuidePending.setNumCompleted(nextGuidePending.getNumCompleted() + 1);
												num_part_completado = nextGuidePending.getNumCompleted();
												FsDbMyCityGuides.updateGuides(nextGuidePending);
											} else {
												uri = "http://app.guides-backend.example:5665/1.0.0/resources/osm/"+String.valueOf(nextGuidePending.getId())+"/map/"+String.valueOf(nextGuidePending.getVersion());
												Log.d(TAG, uri);
												FsHttpComms httpHandler = new FsHttpComms();
												result = httpHandler.httpGETMap(uri, String.valueOf(nextGuidePending.getId()));
												Log.d(TAG, "VAMOS A LEER MAPA");
												if(result!=null && result.equalsIgnoreCase("Correcto")) {
													FsDbMyCityGuides.completeMap(nextGuidePending);
												}
												Log.d(TAG, nextGuidePending.getName() + "GUIDE COMPLETED");
												// The count is advanced even if the map download did
												// not report success; completeMap is called only on
												// success.
												nextGuidePending.setNumCompleted(nextGuidePending.getNumCompleted() + 1);
												num_part_completado = nextGuidePending.getNumCompleted();
												FsDbMyCityGuides.updateGuides(nextGuidePending);
												FsDbMyCityGuides.saveMyCityGuide(allguide,json,(nextGuidePending.getNumCompleted()));
											}
										} else {
											// A reply without a "response" object, and a reply
											// that fails to parse, skip that part by advancing the
											// count.
											nextGuidePending.setNumCompleted(nextGuidePending.getNumCompleted() + 1);
											num_part_completado = nextGuidePending.getNumCompleted();
											FsDbMyCityGuides.updateGuides(nextGuidePending);
										}
									}
								} catch (JSONException e) {
									Log.d(TAG, "ERRORRRRRRRR");
									nextGuidePending.setNumCompleted(nextGuidePending.getNumCompleted() + 1);
									num_part_completado = nextGuidePending.getNumCompleted();
									FsDbMyCityGuides.updateGuides(nextGuidePending);
									e.printStackTrace();
								}							
							} else {
								this.cancel(true);
							}
							
							publishProgress();
						}
					}
					// Returns the last response body when every part was fetched; returns null
					// when cancelled or when no guide is pending.
					if (isCancelled()){
						return null;
					} else {
						return result;
					}
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// A non-empty result means a guide finished, so the list is refreshed and the next
				// pending guide is started.
				if(result!=null && !result.equalsIgnoreCase("")) {
					FsUtil.log(TAG, result);
					if (mGuidesAdapter != null) mGuidesAdapter.notifyDataSetChanged();
					// The status becomes FINISHED only after onPostExecute returns, so without
					// clearing this reference setupDownloadThread would see a RUNNING task and
					// start nothing.
					if (mThreadReader == this) mThreadReader = null;
					setupDownloadThread();
				} else {
					// On an empty result with no network, setupDownloadThread is asked to retry.
					boolean statusNetwork=FsUtil.isNetworkAvailable();
					if(!statusNetwork)
					{
						Log.d("JSON ENTER", "NO NETWORK");
						setupDownloadThread();
					}	
				}
				if (mGuidesAdapter != null) mGuidesAdapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}
			
		}
	 
	 /**
	  * Polls the server for the generation state of each guide in the pending table and returns
	  * the name of the first one reported with state 1, after removing it from that table.
	  */
	 public class AsynScan extends AsyncTask <Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			ArrayList<FsdbPendingGuides> listGuidesPending = FsdbPendingGuides.getList();
			String result = null;
			
			// Keeps polling, with no pause between requests, until a guide is ready, the pending
			// table empties, the network drops or the task is cancelled; the iterator runs over
			// the list read before the reload below.
			while(listGuidesPending.size()>0) {
				
				Iterator<FsdbPendingGuides> itr = listGuidesPending.iterator();
				  
				while(itr.hasNext()) {
					
					FsdbPendingGuides item = itr.next();
					
					// Cancellation returns null or an empty string, both of which onPostExecute
					// ignores.
					if (isCancelled()){
						return null;
					} else {
						
						if (isCancelled()){
							return "";
						} else {
						
							boolean network = FsUtil.isNetworkAvailable();
							if(!network)
							{
								// Lost network ends the scan with this marker string.
								return "notnetwork";
							}
						
							String uri;
							
							// The language segment follows the deployment model: GB asks for en,
							// BR or HR for pt.en, and any other model for es.en.
							if (AppMvsTrv.getDeploymentModel().contains("GB")) {
								uri = "http://app.guides-backend.example:5665/1.0.0/resources/guia/state/" + item.getId() + "/en";
							} else if (AppMvsTrv.getDeploymentModel().contains("BR") || AppMvsTrv.getDeploymentModel().contains("HR")) {
								uri = "http://app.guides-backend.example:5665/1.0.0/resources/guia/state/" + item.getId() + "/pt.en";
							} else {
								uri = "http://app.guides-backend.example:5665/1.0.0/resources/guia/state/" + item.getId() + "/es.en";
							}
							
							FsUtil.log(TAG, uri);
							FsHttpComms httpHandler = new FsHttpComms();
							result = httpHandler.httpGET(uri, FsHttpComms.ISO88591);
							JSONObject json;
							try {
								json = (new JSONObject(result)).optJSONObject("response");
												    
								if (json != null) {
									// The reported state is stored first; state 1 removes the
									// guide from the pending table and ends the scan with its
									// name.
									FsdbPendingGuides guideState = FsdbPendingGuides.saveRestStateGuides(json);
									if (guideState != null && guideState.getState() == 1) {
										FsdbPendingGuides.deleteItem(guideState);
										result = guideState.getName();
										return result;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							if (listGuidesPending != null) {
								// Re-reads the pending table so the outer loop sees guides added
								// or removed meanwhile.
								listGuidesPending = FsdbPendingGuides.getList();
							}
						}
					}
				}
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// A guide name is formatted into the availability message and shown in a dialog of
			// type GUIDE_AVAILABLE.
			if (result != null && !result.equalsIgnoreCase("")) {
				FsUtil.log(TAG, result);
				
				String title = prefs.getString("app_name","");
				String text = prefs.getString("main_guide_generate_available","");
				String content = String.format(text, result);
				InfoDialogTwoButton dialog = new InfoDialogTwoButton(GuideActivity.this, title, content, 1, GUIDE_AVAILABLE);
				dialog.setonInfoDialogClick(GuideActivity.this);
				dialog.show();		
						
			}
			super.onPostExecute(result);
		}
	 }
	 

	/**
	 * Checks for network every 500 ms and returns "RUN" once it is available, after which
	 * onPostExecute starts the download task; cancellation or an interrupted sleep ends it with an
	 * empty string.
	 */
	private class WaitNetwork extends AsyncTask <Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			boolean network;
			String output = "";
		    try {
		    		FsHttpComms comms = new FsHttpComms();
					do {
						Thread.sleep(500);
						Log.d("GUIDE ACTIVITY","WAITING");
						network = comms.isNetworkAvailable();
						if(network) {
							Log.d("GUIDE ACTIVITY","RUN");
							return "RUN";
						} else {
							if (isCancelled()){
								break;
							}
						}
					} while (true);				
		    } catch (Exception e) {
		    }
			return output;
		}

		@Override
		protected void onPostExecute(String params) {
			if(params.equalsIgnoreCase("RUN")) {
				setupDownloadThread();
			}
			super.onPostExecute(params);
		}
		
	}
	
	/**
	 * Reads the guides still lacking thumbnails on the UI thread in onPreExecute, downloads each
	 * guide's photo0 in the background, and refreshes the list when done.
	 */
	private  class AsyncImageLoader extends AsyncTask<Void, Void,Void>{		
		ArrayList<FsDbMyCityGuides> pendingThumbList;
		@Override
		protected void onPreExecute() {	
			pendingThumbList = FsDbMyCityGuides.getPendingThumbs();
			super.onPreExecute();
		}		
		@Override
		protected Void doInBackground(Void... params) {
			FsDbMyCityGuides deal;
			for(int i=0;i<pendingThumbList.size();i++) {
				deal = pendingThumbList.get(i);
				Bitmap image1;
				FsImageFileHandler imageHandler = FsImageFileHandler.getInstance();
				// Guides without a photo0 address are skipped.
				if(deal.getPhoto0()!=null) {
					image1 = imageHandler.downloadBitmap(deal.getPhoto0());
					deal.saveSmallImage(image1, "photo0");
				}
			}
			return null;
		}		
		@Override
		protected void onPostExecute(Void result) {
			if (mGuidesAdapter != null) mGuidesAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}	
}
