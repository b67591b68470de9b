/*
 * Shows roaming tariff details for one country and zone, passed in the launching intent as the
 * extras "country" and "location_id". onCreate reads preferences and extras, then setupView binds
 * and styles the views, fills prices, labels and the flag from hard-coded tables chosen by country
 * and zone, and opens the data section; setupTraffic then picks a number by comparing SIM and
 * network country codes. Three collapsible sections (data, calls, SMS) share the currentContent
 * state through showConten, so after each call at most one is visible. Button handlers compose an
 * SMS keyword through sendSMS, open a web page, or show and hide a country panel, while onStart
 * and onStop bracket analytics sessions.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

public class RoamingDetailsEC extends Activity implements FsInterfaceData,
		FsActionBar.OnFsActionBarListener {
	/**
	 * Both default to empty so the string comparisons in setupView still run when the intent
	 * carries no extras.
	 */
	private String country = "";
	private String zona = "";
	private static ArrayList<String> listcountries = new ArrayList<String>();
	private String mActionBarLabel = "";
	private FsActionBar menuBar;
	private RelativeLayout dataContent;
	private RelativeLayout smsContent;
	private RelativeLayout callContent;

	private RelativeLayout hideCountries;
	private Button roamingBtnSMS_basic;
	private Button roamingBtnSMS_full;
	private TextView textView_condiciones;
	private TextView textView_tarifas1;
	private TextView textView_tarifas2;
	private TextView textView_tarifas3;
	private TextView textView_datos;
	private TextView textView_datos1;
	private TextView textView_iva1;
	private TextView textView_iva2;
	private TextView txt_datos_info;
	private TextView txt_datos_info2;
	private TextView textView_datosSimbol;
	private TextView textView_datosSimbol2;
	private TextView txt_datos1_price;
	private TextView txt_datos2_price;
	private TextView textView_llamadas;
	private TextView textView_llamadas1;
	private TextView txt_llamadasSimbol1;
	private TextView txt_header_llamadas2;
	private Button roamingBtnGetTariff2;
	private TextView txt_llamadasSimbol3;
	private TextView txt_llamadas_iva3;
	private TextView txt_llamadasSimbol2;
	private TextView txt_llamadas_iva1;
	private TextView txt_llamadas_extra1;
	private TextView txt_llamadas_extra2;
	private TextView txt_llamadas_iva2;
	private TextView txt_header_llamadas3;
	private TextView txt_llamadas_extra3;
	private LinearLayout container_llamadas;

	private TextView textView_mensajes;
	private TextView textView_mensajes1;
	private TextView textView_mensajesSimbol;
	private TextView textView_mensajes2;
	private TextView textView_mensajes3;
	private TextView txt_mensaje_iva3;
	private TextView textView_mensajes4;
	private SharedPreferences prefs;
	private ImageView iconCountry;

	/**
	 * Index into movistarCountries and flags of the last country that matched; stays 0 when
	 * nothing matches.
	 */
	private int position = 0;
	private TextView showCountries_headerText;
	private RelativeLayout relat_salientes;
	private TextView txt_llamadas_price1;
	private TextView txt_llamadas_price2;
	private TextView txt_llamadas_price4;
	private View view3_separator;
	private ImageView arrowData;
	private ImageView arrowCall;
	private ImageView arrowSms;

	private TelephonyManager tm = null;
	/**
	 * Chosen by setupTraffic: "500" when SIM and network country codes match, otherwise the long
	 * international number.
	 */
	String telNum = "";

	// Tipo de tarifa movistar
	private static final String ZONE_MOVISTAR = "ZONE_MOVISTAR";
	/**
	 * Zone keys compared case-insensitively against the "location_id" extra; any other value falls
	 * into the non-Movistar-zone branches with no zone label set.
	 */
	private static final String RESTO_MUNDO = "RESTO_MUNDO";
	private static final String MUNDO_MOVISTAR = "MUNDO_MOVISTAR";
	private static final int DATA_CONTENT = 0;
	private static final int CALL_CONTENT = 1;
	private static final int SMS_CONTENT = 2;
	private static final int NONE_CONTENT = 3;
	/**
	 * Starts as NONE_CONTENT so the first showConten(DATA_CONTENT) call opens the data section
	 * instead of toggling it closed.
	 */
	private int currentContent = NONE_CONTENT;

	// Icons Countries
	private int[] flags = { R.drawable.flag_alemania,
			R.drawable.flag_argentina, R.drawable.flag_brasil,
			R.drawable.flag_chile, R.drawable.flag_colombia,
			R.drawable.flag_costarica, R.drawable.flag_elsalvador,
			R.drawable.flag_eslovaquia, R.drawable.flag_espana,
			R.drawable.flag_eeuu, R.drawable.flag_guatemala,
			R.drawable.flag_irlanda, R.drawable.flag_mexico,
			R.drawable.flag_nicaragua, R.drawable.flag_panama,
			R.drawable.flag_peru, R.drawable.flag_inglaterra,
			R.drawable.flag_rep_checa, R.drawable.flag_uruguay,
			R.drawable.flag_venezuela };

	/**
	 * Parallel to flags: entry i here must name the country whose flag is flags[i], so both arrays
	 * must keep the same order and length (20 each).
	 */
	private String movistarCountries[] = { "ALEMANIA", "ARGENTINA", "BRASIL",
			"CHILE", "COLOMBIA", "COSTA RICA", "EL SALVADOR", "ESLOVAQUIA",
			"ESPAÑA", "ESTADOS UNIDOS", "GUATEMALA", "IRLANDA", "MÉXICO",
			"NICARAGUA", "PANAMÁ", "PERÚ", "REINO UNIDO", "REPÚBLICA CHECA",
			"URUGUAY", "VENEZUELA" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roaming_menu_ec);

		// Read through the application context with MODE_PRIVATE; a missing key yields an empty
		// label rather than an error.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs",
				MODE_PRIVATE);
		mActionBarLabel = prefs.getString(
				"main_menu_btn_tarif_title", "");
		menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader),
				FsActionBar.MODE_BACK, mActionBarLabel);
		menuBar.setOnFsActionListener(this);
		Intent intent = getIntent();
		// With no extras, country and zona keep their empty defaults and setupView shows the
		// generic non-Movistar-zone layout.
		if (null != intent.getExtras()) {
			country = intent.getExtras().getString("country");
			zona = intent.getExtras().getString("location_id");

		}
		// setupView must run after the extras are read, because it branches on country and zona.
		setupView();
		setupTraffic();

	}

	/**
	 * Toggles the three sections. Example: with data open, showConten(DATA_CONTENT) sets
	 * currentContent to NONE_CONTENT and collapses all three; showConten(CALL_CONTENT) instead
	 * opens calls and closes data. Each open section gets a down arrow, every other one a right
	 * arrow.
	 */
	void showConten(int action) {
		// Selecting the already open section collapses it
		currentContent = action != currentContent ? action : NONE_CONTENT;

		switch (currentContent) {
		case NONE_CONTENT:
			dataContent.setVisibility(View.GONE);
			callContent.setVisibility(View.GONE);
			smsContent.setVisibility(View.GONE);

			arrowData.setImageResource(R.drawable.ic_arrow_right);
			arrowCall.setImageResource(R.drawable.ic_arrow_right);
			arrowSms.setImageResource(R.drawable.ic_arrow_right);
			break;
		case DATA_CONTENT:

			dataContent.setVisibility(View.VISIBLE);
			callContent.setVisibility(View.GONE);
			smsContent.setVisibility(View.GONE);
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
		}

	}

	private void setupView() {

		iconCountry = (ImageView) findViewById(R.id.roaming_icon_country);
		hideCountries = (RelativeLayout) findViewById(R.id.showCountries_header);
		roamingBtnSMS_basic = (Button) findViewById(R.id.roamingBtnSMS_basic);
		roamingBtnSMS_full = (Button) findViewById(R.id.roamingBtnSMS_full);
		container_llamadas = (LinearLayout) findViewById(R.id.container_llamadas);

		textView_condiciones = (TextView) findViewById(R.id.textView_condiciones);
		textView_condiciones.setTypeface(AppMvsTrv.mvsHeadNorm);
		// The stored conditions text is treated as HTML, so tags in the preference render as
		// styled text.
		textView_condiciones.setText(Html.fromHtml(prefs.getString(
				"roaming_conditions", "")));

		textView_tarifas1 = (TextView) findViewById(R.id.textView_tarifas1);
		textView_tarifas1.setTypeface(AppMvsTrv.mvsHeadBold);

		textView_tarifas2 = (TextView) findViewById(R.id.textView_tarifas2);
		textView_tarifas2.setTypeface(AppMvsTrv.mvsHeadBold);

		textView_tarifas3 = (TextView) findViewById(R.id.textView_tarifas3);
		textView_tarifas3.setTypeface(AppMvsTrv.mvsTextNorm);

		// DATOS
		textView_datos = (TextView) findViewById(R.id.textView_datos);
		textView_datos.setTypeface(AppMvsTrv.mvsTextNorm);

		textView_datos1 = (TextView) findViewById(R.id.textView_datos1);
		textView_datos1.setTypeface(AppMvsTrv.mvsHeadBold);
		textView_iva1 = (TextView) findViewById(R.id.textView_iva1);
		textView_iva1.setTypeface(AppMvsTrv.mvsHeadBold);
		textView_iva2 = (TextView) findViewById(R.id.textView_iva2);
		textView_iva2.setTypeface(AppMvsTrv.mvsHeadBold);

		txt_datos_info = (TextView) findViewById(R.id.txt_datos_info);
		txt_datos_info.setTypeface(AppMvsTrv.mvsHeadNorm);
		txt_datos_info2 = (TextView) findViewById(R.id.txt_datos_info2);
		txt_datos_info2.setTypeface(AppMvsTrv.mvsHeadNorm);

		textView_datosSimbol = (TextView) findViewById(R.id.textView_datosSimbol);
		textView_datosSimbol.setTypeface(AppMvsTrv.mvsHeadBold);
		textView_datosSimbol2 = (TextView) findViewById(R.id.textView_datosSimbol2);
		textView_datosSimbol2.setTypeface(AppMvsTrv.mvsHeadBold);

		txt_datos1_price = (TextView) findViewById(R.id.txt_datos1_price);
		txt_datos1_price.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_datos2_price = (TextView) findViewById(R.id.txt_datos2_price);
		txt_datos2_price.setTypeface(AppMvsTrv.mvsHeadBold);

		// LLAMADAS
		textView_llamadas = (TextView) findViewById(R.id.textView_llamadas);
		textView_llamadas.setTypeface(AppMvsTrv.mvsHeadNorm);
		textView_llamadas1 = (TextView) findViewById(R.id.txt_header_llamadas1);
		textView_llamadas1.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadasSimbol1 = (TextView) findViewById(R.id.txt_llamadasSimbol1);
		txt_llamadasSimbol1.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_header_llamadas2 = (TextView) findViewById(R.id.txt_header_llamadas2);
		txt_header_llamadas2.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadasSimbol3 = (TextView) findViewById(R.id.txt_llamadasSimbol3);
		txt_llamadasSimbol3.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadasSimbol2 = (TextView) findViewById(R.id.txt_llamadasSimbol2);
		txt_llamadasSimbol2.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadas_iva1 = (TextView) findViewById(R.id.txt_llamadas_iva1);
		txt_llamadas_iva1.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadas_price1 = (TextView) findViewById(R.id.txt_llamadas_price1);
		txt_llamadas_price1.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadas_price2 = (TextView) findViewById(R.id.txt_llamadas_price2);
		txt_llamadas_price2.setTypeface(AppMvsTrv.mvsHeadBold);
		// Bound to the view with id txt_llamadas_price3 despite the field name.
		txt_llamadas_price4 = (TextView) findViewById(R.id.txt_llamadas_price3);
		txt_llamadas_price4.setTypeface(AppMvsTrv.mvsHeadBold);

		txt_llamadas_extra1 = (TextView) findViewById(R.id.txt_llamadas_extra1);
		txt_llamadas_extra1.setTypeface(AppMvsTrv.mvsHeadBold);
		// The same preference value fills all three call extra labels.
		txt_llamadas_extra1.setText(prefs.getString(
				"roaming_detail_llamadasValue_ext", ""));

		txt_llamadas_extra2 = (TextView) findViewById(R.id.txt_llamadas_extra2);
		txt_llamadas_extra2.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadas_extra2.setText(prefs.getString(
				"roaming_detail_llamadasValue_ext", ""));

		txt_llamadas_iva2 = (TextView) findViewById(R.id.txt_llamadas_iva2);
		txt_llamadas_iva2.setTypeface(AppMvsTrv.mvsHeadBold);

		txt_header_llamadas3 = (TextView) findViewById(R.id.txt_header_llamadas3);
		txt_header_llamadas3.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadas_iva3 = (TextView) findViewById(R.id.txt_llamadas_iva3);
		txt_llamadas_iva3.setTypeface(AppMvsTrv.mvsHeadBold);

		txt_llamadas_extra3 = (TextView) findViewById(R.id.txt_llamadas_extra3);
		txt_llamadas_extra3.setTypeface(AppMvsTrv.mvsHeadBold);
		txt_llamadas_extra3.setText(prefs.getString(
				"roaming_detail_llamadasValue_ext", ""));

		roamingBtnGetTariff2 = (Button) findViewById(R.id.roamingBtnGetTariff2);
		roamingBtnGetTariff2.setTypeface(AppMvsTrv.mvsTextNorm);

		// SMS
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
		txt_mensaje_iva3 = (TextView) findViewById(R.id.txt_mensaje_iva3);
		txt_mensaje_iva3.setTypeface(AppMvsTrv.mvsHeadBold);
		textView_mensajes4 = (TextView) findViewById(R.id.textView_mensajes4);
		textView_mensajes4.setTypeface(AppMvsTrv.mvsHeadBold);

		showCountries_headerText = (TextView) findViewById(R.id.showCountries_headerText);
		showCountries_headerText.setTypeface(AppMvsTrv.mvsTextNorm);

		relat_salientes = (RelativeLayout) findViewById(R.id.relat_salientes);
		view3_separator = findViewById(R.id.view3_separator);

		arrowData = (ImageView) findViewById(R.id.arrowData);
		arrowCall = (ImageView) findViewById(R.id.arrowCalls);
		arrowSms = (ImageView) findViewById(R.id.arrowSms);

		// Toogle
		dataContent = (RelativeLayout) findViewById(R.id.roaming_datosContent);
		callContent = (RelativeLayout) findViewById(R.id.roaming_llamadasContent);
		smsContent = (RelativeLayout) findViewById(R.id.roaming_mensajesContent);
		// Must follow the lookups of the three content layouts and arrows, which showConten
		// touches; since currentContent is still NONE_CONTENT this opens the data section.
		showConten(DATA_CONTENT);

		for (int i = 0; i < movistarCountries.length; i++) {
			listcountries.add(movistarCountries[i]);
		}

		textView_tarifas1.setText(country);

		// Only Colombia shows the multi-row call table with three prices; every other country
		// hides container_llamadas and shows one combined price.
		if (country.equalsIgnoreCase("COLOMBIA")) {
			textView_llamadas1.setText("Llamadas a Ecuador y Colombia");
			txt_llamadas_price1.setText("0.75");
			txt_llamadas_price2.setText("1.50");
			txt_llamadas_price4.setText("0.75");

		} else {
			container_llamadas.setVisibility(View.GONE);
			textView_llamadas1.setText("Llamadas entrantes y salientes");
			txt_llamadas_price1.setText("1.50");
		}

		// Inside the Movistar zone the data packs cost 5 and 15 and the button labels come from
		// string resources; all other zones use the 30 and 50 packs with a fixed label and also
		// reveal the outgoing-call row and its separator.
		if (zona.equalsIgnoreCase(ZONE_MOVISTAR)) {
			roamingBtnSMS_basic.setText(getString(R.string.roaming_tarif_data_basic));
			roamingBtnSMS_full.setText(getString(R.string.roaming_tarif_data_full));
			txt_datos1_price.setText("5");
			txt_datos2_price.setText("15");

			// Matching ignores case, so "Perú" matches "PERÚ" at index 15 and shows flags[15];
			// with no match the icon keeps its layout image and position stays 0.
			for (int i = 0; i < movistarCountries.length; i++) {
				if (country.equalsIgnoreCase(movistarCountries[i])) {
					position = i;
					iconCountry.setImageResource(flags[position]);
				}
			}
		} else {
			roamingBtnSMS_basic.setText("Contratar paquete");
			roamingBtnSMS_full.setText("Contratar paquete");
			txt_datos1_price.setText("30");
			txt_datos2_price.setText("50");
			relat_salientes.setVisibility(View.VISIBLE);
			view3_separator.setVisibility(View.VISIBLE);
			// An empty or unknown zone sets neither the zone label nor the data amounts, so those
			// views keep their layout text.
			if (zona.equalsIgnoreCase(RESTO_MUNDO)) {

				textView_tarifas2.setText("Resto del Mundo");

				txt_datos_info.setText("6 MB");
				txt_datos_info2.setText("10 MB");

			} else {
				if (zona.equalsIgnoreCase(MUNDO_MOVISTAR)) {

					textView_tarifas2.setText("Mundo Movistar");
					txt_datos_info.setText("20 MB");
					txt_datos_info2.setText("40 MB");

				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Just delegates, so back finishes the activity as usual.
		super.onBackPressed();
	}

	@Override
	public void onFsActionBarBackClick() {
		// overridePendingTransition has to come right after the activity finishes so the slide-out
		// animation replaces the default one.
		onBackPressed();
		overridePendingTransition(R.anim.in_animation_left,
				R.anim.out_animation_right);
	}

	/**
	 * The search and icon callbacks are required by OnFsActionBarListener but have empty bodies
	 * here.
	 */
	@Override
	public void onFsActionBarSearchTextChange(String currentSearchText) {
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
	}

	@Override
	public void onFsActionBarSearchTextFinish(String search) {
	}

	@Override
	public void onFsActionBarIconClick(int iconId) {

	}

	/**
	 * Tapping the data header again while it is open collapses it, because showConten toggles.
	 */
	public void toogleRoamingData(View v) {
		showConten(DATA_CONTENT);
	}

	public void toogleRoamingCall(View v) {
		showConten(CALL_CONTENT);
	}

	public void toogleRoamingSms(View v) {

		showConten(SMS_CONTENT);

	}

	/**
	 * Opens a message composer addressed to 333 with the body prefilled through the "sms_body"
	 * extra; ACTION_SENDTO only prepares the message, and the user still sends it.
	 */
	private void sendSMS(String smsBody){

		Uri sms_uri = Uri.parse("smsto:333");
		Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
		sms_intent.putExtra("sms_body", smsBody);
		try {
			startActivity(sms_intent);
		} catch (ActivityNotFoundException e) {
			// No messaging app available; nothing to open
		}
		
	}
	
	/**
	 * RESTO_MUNDO and MUNDO_MOVISTAR send "USA30"; ZONE_MOVISTAR, empty and unknown zones all send
	 * "Chat".
	 */
	public void smsBasic(View v) {
		String SMS = "";

		if (zona.equalsIgnoreCase(RESTO_MUNDO) || zona.equalsIgnoreCase(MUNDO_MOVISTAR))
			SMS = "USA30";
		else
			SMS = "Chat";
		
		sendSMS(SMS);
	}

	/**
	 * Same zone split as smsBasic, with "USA50" for the two wider zones and "Full" otherwise.
	 */
	public void smsFull(View v) {
		String SMS = "";

		if (zona.equalsIgnoreCase(RESTO_MUNDO) || zona.equalsIgnoreCase(MUNDO_MOVISTAR))
			SMS = "USA50";
		else
			SMS = "Full";

		sendSMS(SMS);
	}

	/**
	 * Uses the same number as the data packs, only with a fixed keyword.
	 */
	public void callRequest(View v) {
		sendSMS("VIAJE");
	}


	/**
	 * Example: SIM country "co" and network country "co" give "500"; SIM "co" on network "us"
	 * gives the international number. Without a TelephonyManager both helpers return "Ninguno", so
	 * they match and "500" is used.
	 */
	public void setupTraffic() {
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (getHomeProvider().equalsIgnoreCase(getActualProvider())) {
			telNum = "500";
		} else {
			telNum = "+570000000000";
		}

	}

	String getHomeProvider() {
		// Country code of the SIM issuer, compared with the network country by setupTraffic.
		return (tm != null) ? tm.getSimCountryIso() : "Ninguno";
	}

	String getActualProvider() {
		if (tm != null) {
			int phoneType = tm.getPhoneType();
			// Only GSM and SIP phones report the network country here; other types return
			// "Ninguno:" plus the operator name, which differs from a two-letter SIM country code
			// and so selects the international number.
			return (phoneType == TelephonyManager.PHONE_TYPE_GSM || phoneType == TelephonyManager.PHONE_TYPE_SIP) ? tm
					.getNetworkCountryIso() : "Ninguno:"
					+ tm.getNetworkOperatorName();
		}
		return "Ninguno";
	}

	/**
	 * Opens the conditions page in whatever app handles the https URL; the View argument is not
	 * read and is returned unchanged.
	 */
	public View condicionesLegales(View v) {
		String url = "https://www2.carrier.example/site/movil-personas/servicios/roaming/extranjero.html";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		return v;
	}

	/**
	 * The field hideCountries holds the country panel layout and shares its name with the method
	 * below; this method reveals that panel.
	 */
	public View showCountries(View v) {
		hideCountries.setVisibility(View.VISIBLE);

		return v;
	}

	public View hideCountries(View v) {
		// Hides the same panel that showCountries reveals; calling it twice is harmless.
		hideCountries.setVisibility(View.GONE);
		return v;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session started here is paired with onEndSession in onStop, using the key
		// from AppMvsTrv.
		FlurryAgent.onStartSession(this, AppMvsTrv.getFlurry());

		// Each reportActivityStart here has a matching reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the Flurry session opened in onStart so each visible period counts as one session.
		FlurryAgent.onEndSession(this);

		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

}
