/*
 * Shows the roaming tariff details for one destination, which arrives through the launching
 * intent. The screen has three collapsible sections (data, calls and messages), and at most one of
 * them is open at a time. onCreate sends a screen-view hit, loads the layout and the private
 * preferences, and reads the "country" and "location_id" extras. It then runs setupView, which
 * binds the widgets and fills labels depending on whether the destination is flagged as
 * rest-of-world, and then setupTraffic, which picks the number that callRequest dials. Flurry and
 * Google Analytics sessions open in onStart and close in onStop.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertContratarTarifa;
import com.fs.android.mvstrv.library.dialog.AlertWebView;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoamingDetailsCO extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener {

	/**
	 * Country panel; showCountries makes it visible and hideCountries hides it again.
	 */
	private RelativeLayout hideCountries;
	/**
	 * Stays empty when the intent carries no extras; it becomes the action bar title and, outside
	 * the rest-of-world branch, the tarifas1 label.
	 */
	private String country = "";
	/**
	 * Only assigned in the rest-of-world branch of setupView, where it is written into the call
	 * value label.
	 */
	private String price1 = "";
	/**
	 * Read from the boolean extra "location_id"; stays false when the intent has no extras.
	 */
	private boolean restOfWorld = false;
	private TextView textView_condiciones;
	/**
	 * Null until setupTraffic runs; both provider lookups fall back to "Ninguno" strings while it
	 * is null.
	 */
	private TelephonyManager tm = null;
	private SharedPreferences prefs;
	/**
	 * Empty until setupTraffic assigns it; callRequest compares it with "500" to choose between a
	 * dialog and a direct call.
	 */
	String telNum = "";
	private FsActionBar menuBar;
	/**
	 * Application tracker used for the screen view in onCreate and the dial event in callRequest.
	 */
	private Tracker t;

	private Button roamingBtnGetTariff;
	private Button roamingBtnGetTariff2;
	private Button roamingBtnGetTariff3;

	
	private TextView textView_tarifas1;
	private TextView textView_tarifas2;
	private TextView textView_tarifas3;

	private TextView textView_datos;
	private TextView textView_datos1;
	private TextView textView_datos3;
	private TextView textView_datosSimbol;
	private TextView textView_datos2;
	private TextView textView_datos4;
	private TextView textView_datos5;
	private TextView textView_datosSimbol2;
	private TextView textView_datos6;
	private TextView textView_datos7;
	
	private TextView textView_llamadas;
	private TextView textView_llamadas1;
	private TextView textView_llamadasValue_co;
	
	private TextView txt_llamadas_extra1;
	private TextView txt_llamadas_extra2;
	private TextView txt_llamadas_extra3;
	
	private TextView textView_llamadas_entrantes;
	private TextView textView_llamadas_salientes;
	
	private RelativeLayout relat_salientes;
	private View view3_separator;

	private TextView textView_mensajes;
	private TextView textView_mensajes1;
	private TextView textView_mensajesSimbol;
	private TextView textView_mensajes2;
	private TextView textView_mensajes3;
	private TextView textView_mensajes4;
	private TextView txt_llamadasSimbol1_co;
	private ImageView arrowData;
	private ImageView arrowCall;
	private ImageView arrowSms;
	
	private TextView txt_header_llamadas2;
	private TextView txt_llamadasSimbol2;
	private TextView txt_header_llamadas3;
	private TextView txt_llamadasSimbol3;
	
	private RelativeLayout dataContent;
	private RelativeLayout callContent;
	private RelativeLayout smsContent;
	
	/**
	 * Section identifiers passed to showConten; NONE_CONTENT means every section is collapsed.
	 */
	private static final int DATA_CONTENT = 0;
	private static final int CALL_CONTENT = 1;
	private static final int SMS_CONTENT = 2;
	private static final int NONE_CONTENT = 3;
	
	private static ArrayList<String> listcountries = new ArrayList<String>();
	private String[] movistarCountries = {"ALBANIA", "ALEMANIA","ANGUILA","ANTIGUA Y BARBUDA",
    "ARABIA SAUDITA", "ARGENTINA", "ARUBA", "AUSTRALIA", "AUSTRIA", "BAHRÉIN", "BARBADOS",
    "BÉLGICA", "BERMUDA", "BIELORRUSIA", "BOLIVIA", "BONAIRE Y CURAZAO", "BOTSUANA", "BRASIL",
    "BULGARIA", "CABO VERDE", "CAIMÁN, ISLAS", "CANADÁ", "EE.UU.", "CHAD", "CHILE", "CHINA",
    "CHIPRE", "COBERTURA AÉREA", "COBERTURA MARÍTIMA", "COSTA DE MARFIL", "COSTA RICA", "DINAMARCA",
    "DOMINICA", "ECUADOR", "EL VATICANO", "EMIRATOS ÁRABES UNIDOS", "ESLOVAQUIA", "ESPAÑA", "FINLANDIA",
    "FRANCIA", "GAMBIA", "GHANA", "GIBRALTAR", "GRANADA", "GRECIA", "GUADALUPE", "GUATEMALA", "GUINEA",
    "GUYANA", "GUYANA FRANCESA", "HAITÍ", "HOLANDA", "HONDURAS", "HONG KONG", "HUNGRÍA", "INDIA", "INDONESIA",
    "IRÁN", "IRLANDA", "ISLANDIA", "ISRAEL", "ITALIA", "JAMAICA", "JAPÓN", "JORDANIA", "KENIA", "KUWAIT",
    "LAOS", "LESOTO", "LÍBANO", "LUXEMBURGO", "MACEDONIA", "MALASIA", "MALDIVAS", "MALTA", "MARTINICA",
    "MÉXICO", "MONTSERRAT", "NICARAGUA", "NUEVA ZELANDA", "PALESTINA", "PANAMÁ", "PARAGUAY", "PERÚ",
    "POLONIA", "PORTUGAL", "PUERTO RICO", "QATAR", "REINO UNIDO", "REP. CHECA", "REP. CONGO", "REP. DEMOCRÁTICA DEL CONGO",
    "REP. DOMINICANA", "RUANDA", "RUMANIA", "SALVADOR, EL", "SAMOA", "SAN CRISTÓBAL Y NIEVES",
    "SAN MARINO", "SAN VICENTE Y LAS GRANADILLAS", "SANTA LUCÍA", "SENEGAL", "SINGAPUR", "SRI LANKA",
    "SUDÁFRICA", "SUIZA", "SURINAM", "TAILANDIA", "TAIWÁN", "TRINIDAD Y TOBAGO", "TURCAS Y CAICOS, ISLAS", 
    "TURQUÍA", "URUGUAY", "VENEZUELA", "VIETNAM", "VÍRGENES BRITÁNICAS, ISLAS"};
	
	private String [] worldCountries ={"CRUCEROS"};
	
	/**
	 * Starts at NONE_CONTENT, so the first showConten(DATA_CONTENT) in setupView opens the data
	 * section instead of toggling it shut.
	 */
	private int currentContent = 3;
	private int position=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The screen name is set before the AppView hit is built, so the hit is recorded under
		// "ROAMING_CO".
		t = ((AppMvsTrv) getApplication()).getTracker(AppMvsTrv.TrackerName.APP_TRACKER);
		t.setScreenName("ROAMING_CO");
		t.send(new HitBuilders.AppViewBuilder().build());
       
		setContentView(R.layout.activity_roaming_menu_co);
		// Preferences must be loaded before setupView, which reads the condition and extra-call
		// texts from them.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs",
				Activity.MODE_PRIVATE);
		/*
		 * Obtener parametros enviados
		 */

		Intent bundle = this.getIntent();
		// Without extras, country stays "" and restOfWorld stays false, so setupView takes the
		// per-country branch and shows an empty title.
		if (bundle.getExtras() != null) {
			country = bundle.getExtras().getString("country");
			restOfWorld = bundle.getExtras().getBoolean("location_id");
		}
		/*
		 * Actionbar
		 */
		menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
				FsActionBar.MODE_BACK, country);
		// Registering this activity routes the bar's back arrow to onFsActionBarBackClick.
		menuBar.setOnFsActionListener(this);
		/*
		 * Accediendo al view y a los diferentes componentes
		 */
		setupView();

		/*
		 * Deteccion de los proveedores de telefonia movil
		 */
		setupTraffic();

	}

	/**
	 * Works as an accordion toggle. Passing the section that is already open closes everything;
	 * passing another section opens that one and closes the rest. For example, with currentContent
	 * = CALL_CONTENT (1), showConten(1) sets it to NONE_CONTENT (3) and hides all three
	 * containers, while showConten(2) opens SMS. Any other value is stored but matches only the
	 * default case, so the views stay unchanged.
	 */
	void showConten(int content){
	
		// Equal to the current section means collapse; otherwise the requested section becomes
		// current.
		currentContent = content==currentContent?NONE_CONTENT:content;
		
		switch(currentContent){
			case DATA_CONTENT:
				dataContent.setVisibility(View.VISIBLE);
				callContent.setVisibility(View.GONE);
				smsContent.setVisibility(View.GONE);
				// A down arrow marks the expanded section and right arrows mark the collapsed
				// ones; each case sets all three arrows so no stale arrow remains.
				arrowData.setImageResource(R.drawable.ic_arrow_down);
				arrowCall.setImageResource(R.drawable.ic_arrow_right);
				arrowSms.setImageResource(R.drawable.ic_arrow_right);
				break;
			case CALL_CONTENT:
				dataContent.setVisibility(View.GONE);
				callContent.setVisibility(View.VISIBLE);
				smsContent.setVisibility(View.GONE);
				arrowData.setImageResource(R.drawable.ic_arrow_right);
				arrowCall.setImageResource(R.drawable.ic_arrow_down);
				arrowSms.setImageResource(R.drawable.ic_arrow_right);
				break;
			case SMS_CONTENT:
				dataContent.setVisibility(View.GONE);
				callContent.setVisibility(View.GONE);
				smsContent.setVisibility(View.VISIBLE);
				arrowData.setImageResource(R.drawable.ic_arrow_right);
				arrowCall.setImageResource(R.drawable.ic_arrow_right);
				arrowSms.setImageResource(R.drawable.ic_arrow_down);
				break;
			case NONE_CONTENT:
				dataContent.setVisibility(View.GONE);
				callContent.setVisibility(View.GONE);
				smsContent.setVisibility(View.GONE);
				arrowData.setImageResource(R.drawable.ic_arrow_right);
				arrowCall.setImageResource(R.drawable.ic_arrow_right);
				arrowSms.setImageResource(R.drawable.ic_arrow_right);
				break;
			default:
				break;
		}
	}
	
	/*
	 * Accediendo al view y a los diferentes componentes
	 */
	private void setupView() {

		// Every lookup here needs setContentView to have run already; each label also gets one of
		// the application's typefaces.
		hideCountries = (RelativeLayout) findViewById(R.id.showCountries_header);

		textView_condiciones = (TextView) findViewById(R.id.textView_condiciones);
		textView_condiciones.setTypeface(AppMvsTrv.mvsHeadNorm);
		// Falls back to an empty label when the "roaming_conditions" key is missing.
		textView_condiciones.setText(prefs.getString("roaming_conditions", ""));
		
		textView_tarifas1 = (TextView) findViewById(R.id.textView_tarifas1);
		textView_tarifas1.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_tarifas2 = (TextView) findViewById(R.id.textView_tarifas2);
		textView_tarifas2.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_tarifas3 = (TextView) findViewById(R.id.textView_tarifas3);
		textView_tarifas3.setTypeface(AppMvsTrv.mvsTextNorm);
		
		textView_datos = (TextView) findViewById(R.id.textView_datos);
		textView_datos.setTypeface(AppMvsTrv.mvsTextNorm);
		
		textView_datos1 = (TextView) findViewById(R.id.textView_datos1);
		textView_datos1.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_datos3 = (TextView) findViewById(R.id.textView_datos3);
		textView_datos3.setTypeface(AppMvsTrv.mvsHeadNorm);
		
		textView_datosSimbol = (TextView) findViewById(R.id.textView_datosSimbol);
		textView_datosSimbol.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_datos2 = (TextView) findViewById(R.id.textView_datos2);
		textView_datos2.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_datos4 = (TextView) findViewById(R.id.textView_datos4);
		textView_datos4.setTypeface(AppMvsTrv.mvsTextNorm);
		
		textView_datos5 = (TextView) findViewById(R.id.textView_datos5);
		textView_datos5.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_datosSimbol2 = (TextView) findViewById(R.id.textView_datosSimbol2);
		textView_datosSimbol2.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_datos6 = (TextView) findViewById(R.id.textView_datos6);
		textView_datos6.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_datos7 = (TextView) findViewById(R.id.textView_datos7);
		textView_datos7.setTypeface(AppMvsTrv.mvsTextNorm);
		
		roamingBtnGetTariff = (Button) findViewById(R.id.roamingBtnGetTariff);
		roamingBtnGetTariff.setTypeface(AppMvsTrv.mvsTextNorm);
		
		//LLAMADAS
		textView_llamadas = (TextView) findViewById(R.id.textView_llamadas);
		textView_llamadas.setTypeface(AppMvsTrv.mvsHeadNorm);
		
		//LLAMADAS ENTRANTES MOVISTAR
		textView_llamadas1 = (TextView) findViewById(R.id.txt_header_llamadas1);
		textView_llamadas1.setTypeface(AppMvsTrv.mvsHeadBold);
		textView_llamadas1.setText(getString(R.string.roaming_detail_llamadas_movistar));
		
		txt_llamadasSimbol1_co = (TextView) findViewById(R.id.txt_llamadasSimbol1_co);
		txt_llamadasSimbol1_co.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_llamadasValue_co = (TextView) findViewById(R.id.textView_llamadasValue_co);
		textView_llamadasValue_co.setTypeface(AppMvsTrv.mvsHeadBold);
		
		txt_llamadas_extra1 = (TextView) findViewById(R.id.txt_llamadas_extra1);
		txt_llamadas_extra1.setTypeface(AppMvsTrv.mvsHeadBold);
		// The same preference key fills all three extra call labels, here and in the two blocks
		// below.
		txt_llamadas_extra1.setText(prefs.getString("roaming_detail_llamadasValue_ext",""));
		
		//LLAMADAS ENTRANTES DE OTROS OPERADORES
		txt_header_llamadas2 = (TextView) findViewById(R.id.txt_header_llamadas2);
		txt_header_llamadas2.setTypeface(AppMvsTrv.mvsHeadBold);
		
		txt_llamadasSimbol2 = (TextView) findViewById(R.id.txt_llamadasSimbol2);
		txt_llamadasSimbol2.setTypeface(AppMvsTrv.mvsHeadBold);
		
		//VALOR LLAMADAS ENTRANTES
		textView_llamadas_salientes = (TextView) findViewById(R.id.textView_llamadas_salientes);
		textView_llamadas_salientes.setTypeface(AppMvsTrv.mvsHeadBold);
		
		txt_llamadas_extra2 = (TextView) findViewById(R.id.txt_llamadas_extra2);
		txt_llamadas_extra2.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadas_extra2.setText(prefs.getString("roaming_detail_llamadasValue_ext",""));
		
		//LLAMADAS SALIENTES DE OTRO OPERADOR
		txt_header_llamadas3 = (TextView) findViewById(R.id.txt_header_llamadas3);
		txt_header_llamadas3.setTypeface(AppMvsTrv.mvsHeadBold);
		
		txt_llamadasSimbol3 = (TextView) findViewById(R.id.txt_llamadasSimbol3);
		txt_llamadasSimbol3.setTypeface(AppMvsTrv.mvsHeadBold);
		
		//VALOR LLAMADAS SALIENTES
		textView_llamadas_entrantes = (TextView) findViewById(R.id.textView_llamadas_entrantes);
		textView_llamadas_entrantes.setTypeface(AppMvsTrv.mvsHeadBold);
		
		txt_llamadas_extra3 = (TextView) findViewById(R.id.txt_llamadas_extra3);
		txt_llamadas_extra3.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadas_extra3.setText(prefs.getString("roaming_detail_llamadasValue_ext",""));
		
		//BOTON LLAMAR
		roamingBtnGetTariff2 = (Button) findViewById(R.id.roamingBtnGetTariff2);
		roamingBtnGetTariff2.setTypeface(AppMvsTrv.mvsTextNorm);
		
		//MENSAJES
		textView_mensajes = (TextView) findViewById(R.id.textView_mensajes);
		textView_mensajes.setTypeface(AppMvsTrv.mvsHeadNorm);
		
		textView_mensajes1 = (TextView) findViewById(R.id.textView_mensajes1);
		textView_mensajes1.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_mensajesSimbol = (TextView) findViewById(R.id.textView_mensajesSimbol);
		textView_mensajesSimbol.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_mensajes2 = (TextView) findViewById(R.id.textView_mensajes2);
		textView_mensajes2.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_mensajes3 = (TextView) findViewById(R.id.textView_mensajes3);
		textView_mensajes3.setTypeface(AppMvsTrv.mvsHeadBold);
		
		textView_mensajes4 = (TextView) findViewById(R.id.textView_mensajes4);
		textView_mensajes4.setTypeface(AppMvsTrv.mvsHeadBold);
		
		roamingBtnGetTariff3 = (Button) findViewById(R.id.roamingBtnGetTariff3);
		roamingBtnGetTariff3.setTypeface(AppMvsTrv.mvsTextNorm);
		
		
		relat_salientes = (RelativeLayout) findViewById(R.id.relat_salientes);
		// The outgoing-call block, its header and its separator start hidden; only the
		// rest-of-world branch below makes them visible again.
		relat_salientes.setVisibility(View.GONE);
		
		txt_header_llamadas3.setVisibility(View.GONE);
		view3_separator = findViewById(R.id.view3_separator);
		view3_separator.setVisibility(View.GONE);
		
		// The arrows and containers must be bound before showConten is called next, because every
		// case of its switch dereferences all six views.
		arrowData = (ImageView) findViewById(R.id.arrowData);
		arrowCall = (ImageView) findViewById(R.id.arrowCalls);
		arrowSms = (ImageView) findViewById(R.id.arrowSms);
		
		dataContent = (RelativeLayout) findViewById(R.id.roaming_datosContent);
		callContent = (RelativeLayout) findViewById(R.id.roaming_llamadasContent);
		smsContent = (RelativeLayout) findViewById(R.id.roaming_mensajesContent);
		
		// Opens the data section on entry, because currentContent is still NONE_CONTENT at this
		// point.
		showConten(DATA_CONTENT);
		
		// adding original list of countries to another list of countries.
		for (int i=0;i<movistarCountries.length;i++) {
			listcountries.add(movistarCountries[i]);
		}
		
		/*
		*CONDICIONES PLAN INTERNACIONAL
		*/
		 if(restOfWorld){
			 // Rest-of-world destinations use fixed tariff titles, a fixed call price in price1,
			 // the extra outgoing-call block and the "not" variant of the call header. Any other
			 // destination shows the country name and only relabels the second call header.
			 textView_tarifas2.setText("Tarifa Movistar");
			 price1 = "6.199";
			relat_salientes.setVisibility(View.VISIBLE);
			txt_header_llamadas3.setVisibility(View.VISIBLE);
			view3_separator.setVisibility(View.VISIBLE);
			
		 textView_llamadas1.setText(getString(R.string.roaming_detail_llamadas_not_movistar));
				/*
				 * CONDICIONES PAISES COBERTURA
				 */
				((TextView) findViewById(R.id.textView_tarifas1)).setText("Resto del mundo");
				
				((TextView) findViewById(R.id.textView_llamadasValue_co)).setText(price1);
				
				// The comparison ignores case. For this destination, string resources replace
				// price1 and fill the two other call values and the message value.
				if(country.equalsIgnoreCase("CRUCEROS")){
					
					 ((TextView) findViewById(R.id.textView_llamadasValue_co)).setText(getString(R.string.roaming_tarif_cruceros_llamadas1_value));
					 ((TextView) findViewById(R.id.textView_llamadas_salientes)).setText(getString(R.string.roaming_tarif_cruceros_llamadas2_value));
					 ((TextView) findViewById(R.id.textView_llamadas_entrantes)).setText(getString(R.string.roaming_tarif_cruceros_llamadas3_value));
					 ((TextView) findViewById(R.id.textView_mensajes2)).setText(getString(R.string.roaming_tarif_cruceros_mensajes_value));
					 
				} 
			
			}else{

				((TextView) findViewById(R.id.textView_tarifas2)).setText("Tarifa de país Movistar");
				((TextView) findViewById(R.id.txt_header_llamadas2)).setText("Llamadas Entrantes");

				((TextView) findViewById(R.id.textView_tarifas1)).setText(country);
						
			}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onFsActionBarBackClick() {
		// The activity finishes first, and the transition set right after determines the exit
		// animation.
		RoamingDetailsCO.this.onBackPressed();
		overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
	}

	/**
	 * The search and icon callbacks are required by the action bar listener interface; this screen
	 * does not react to them.
	 */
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
		
	}
	
	/**
	 * The three toggle handlers receive a View and ignore it; each one forwards a fixed section id
	 * to showConten.
	 */
	public void toogleRoamingData(View v){
		showConten(DATA_CONTENT);		
	}
	
	public void toogleRoamingCall(View v){
		showConten(CALL_CONTENT);
	}
	
	public void toogleRoamingSms(View v){
		showConten(SMS_CONTENT);
	}
	
	/**
	 * Reports one dial event, carrying a YES or NO roaming flag, to both Flurry and Google
	 * Analytics with the same parameter map. It then dials or shows a dialog depending on telNum,
	 * so setupTraffic must have run before this is called.
	 */
	public void callRequest(View v) {
		// Roaming report
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("roaming", (AppMvsTrv.isNetworkRoaming())?"YES":"NO");
		FlurryAgent.logEvent("tarif_dial", articleParams);
		t.send(new HitBuilders.EventBuilder().setCategory("ROAMING_CO").setAction("tarif_dial").setAll(articleParams).build());
		
		// When telNum is "500", the AlertContratarTarifa dialog is shown and nothing is dialled.
		if(telNum.equalsIgnoreCase("500")){			
			AlertContratarTarifa dialog= new AlertContratarTarifa(this);
			dialog.show();	
		}else{
			// ACTION_CALL places the call directly instead of opening the dialler, so the app
			// needs the CALL_PHONE permission for startActivity to succeed.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+ telNum));
			startActivity(intent);
		}
	}
	
	/**
	 * Chooses the number that callRequest uses by comparing the SIM's country with the network's
	 * country, ignoring case. For example, SIM "co" with network "co" gives "500", while SIM "co"
	 * with network "us" gives the other number. For phone types other than GSM or SIP, the network
	 * side is a string starting with "Ninguno:", which cannot equal a two-letter ISO code, so
	 * those phones always get the second number.
	 */
	public void setupTraffic() {

		/*
		 * Deteccion de proveedores de telefonia movil
		 */
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (getHomeProvider().equalsIgnoreCase(this.getActualProvider())) {
			telNum = "500";
		} else {
			telNum = "+573164000000";
		}

	}
	
	// Metodo para identificar el pais del operador

		String getHomeProvider() {
			// Returns the country ISO code reported by the SIM, or "Ninguno" when no
			// TelephonyManager was obtained.
			if (tm != null)
				return tm.getSimCountryIso();
			else
				return "Ninguno";
		}

		// Metodo para identificar el pais del proveedor de servicio
		// (OPERADOR)
		String getActualProvider() {
			if (tm != null) {
				// Only GSM and SIP phone types report the network country. Any other type yields
				// "Ninguno:" followed by the operator name, so the comparison in setupTraffic
				// fails.
				int phoneType = tm.getPhoneType();
				if (phoneType == TelephonyManager.PHONE_TYPE_GSM
						|| phoneType == TelephonyManager.PHONE_TYPE_SIP) {
					return tm.getNetworkCountryIso();
				} else {
					return "Ninguno:" + tm.getNetworkOperatorName();
				}
			} else {
				return "Ninguno";
			}
		}
		
		/**
		 * Muestra el popup de las condiciones del servicio
		 * 
		 * @param v
		 *            View
		 * @return View
		 */
		public View condicionesLegales(View v) {
			// An empty string is passed to the dialog when "condicionesServicio" was never stored;
			// the argument view is returned unchanged.
			String condiciones = prefs.getString("condicionesServicio", "");
			AlertWebView dialog = new AlertWebView(this, getString(R.string.roaming_conditions), condiciones, false);
			dialog.show();
			return v;
		}
		
		/**
		 * Muestra el popup para seleccionar una cuidad
		 * 
		 * @param v
		 *            View
		 * @return View
		 */
		public View showCountries(View v) {
			// Only toggles visibility; the argument view is passed back unchanged.
			hideCountries.setVisibility(View.VISIBLE);

			return v;
		}
		
		/**
		 * Oculta el popup para seleccionar una cuidad
		 * 
		 * @param v
		 *            View
		 * @return View
		 */
		public View hideCountries(View v) {
			// Reverses showCountries on the same layout.
			hideCountries.setVisibility(View.GONE);

			return v;
		}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Flurry y Google Analytics
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());
		// Each session opened here must be closed by the matching calls in onStop, or the Flurry
		// and Analytics sessions stay open.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Flurry y Google Analytics
		FlurryAgent.onEndSession(this);
		// Pairs with onStart, closing the Flurry session and reporting the stop to Google
		// Analytics.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

		
}
