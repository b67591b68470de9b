/*
 * Fills the main menu layout with fonts and texts once its MainActivity host is ready. onCreate
 * opens the shared preferences, onCreateView only inflates the layout, and onActivityCreated calls
 * setupGUI. setupGUI finds each title and description view, sets its typeface, and sets text from
 * preferences, falling back to a string resource for some keys and to an empty string for the
 * rest. The deployment model string from AppMvsTrv decides which views are hidden or shown.
 * Whether a certain package is installed decides the text of the first other-services button.
 */
package com.fs.android.mvstrv.library.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.MainActivity;
import com.fs.android.mvstrv.library.MyWebView;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

public class FragMainMenu extends Fragment implements FsInterfaceData {
	private TextView other_services, main_menu_btn_serv_ec1,
	main_menu_btn_serv_ec2, main_menu_btn_serv_ec3,
	main_menu_serv_3_title;
	private Button seccOther1, seccOther2;

	private View fragmentView;
	private MainActivity activity;
	/**
	 * Holds the deployment model read at the start of setupGUI; the country branches at the end
	 * test it with contains.
	 */
	private String lang = "";
	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Opened here so it is ready before setupGUI, which reads it, runs from onActivityCreated.
		prefs = AppMvsTrv.getContext().getSharedPreferences(
				"com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentView = inflater.inflate(R.layout.fragment_main_menu, container,
				false);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a MainActivity, otherwise this cast throws ClassCastException.
		activity = (MainActivity) getActivity();
		if (activity != null) {
			setupGUI();
		}

	}

	private void setupGUI() {
		lang = AppMvsTrv.getDeploymentModel();
		Resources res = activity.getResources();
		// BTN ROAMING
		((TextView) fragmentView.findViewById(R.id.btnRoamingTitle))
				.setTypeface(AppMvsTrv.mvsTextNorm);
		((TextView) fragmentView.findViewById(R.id.btnRoamingTitle))
				.setText(prefs.getString("main_menu_btn_tarif_title", ""));
		// BTN LOC-DISC
		((TextView) fragmentView.findViewById(R.id.btnLocTitle))
				.setTypeface(AppMvsTrv.mvsHeadNorm);
		((TextView) fragmentView.findViewById(R.id.btnLocTitle)).setText(prefs
				.getString("main_menu_btn_locat_title", ""));

		// A substring match, so any deployment model containing "BR" or "HR" anywhere takes this
		// branch. The location title is removed from layout (GONE), while the roaming icon becomes
		// INVISIBLE and still takes up its space.
		if (AppMvsTrv.getDeploymentModel().contains("BR")
				// Para Brasil y croacia se oculta el boton descuentos
				|| AppMvsTrv.getDeploymentModel().contains("HR")) {
			((TextView) fragmentView.findViewById(R.id.btnLocTitle))
					.setTextColor(getResources().getColor(R.color.m_black));
			((TextView) fragmentView.findViewById(R.id.btnLocTitle))
					.setVisibility(View.GONE);
			((ImageView) fragmentView.findViewById(R.id.btnRoamingIcon))
					.setVisibility(View.INVISIBLE);
		}

		((TextView) fragmentView.findViewById(R.id.btnLocDesc))
				.setTypeface(AppMvsTrv.mvsTextNorm);
		((TextView) fragmentView.findViewById(R.id.btnLocDesc)).setText(prefs
				.getString("main_menu_btn_locat_desc", ""));
		// BTN GUIDES
		((TextView) fragmentView.findViewById(R.id.btnGuidesTitle))
				.setTypeface(AppMvsTrv.mvsHeadBold);
		((TextView) fragmentView.findViewById(R.id.btnGuidesTitle)).setText(prefs
				.getString("main_menu_btn_guide_title", ""));
		((TextView) fragmentView.findViewById(R.id.btnGuidesDesc))
				.setTypeface(AppMvsTrv.mvsTextNorm);
		((TextView) fragmentView.findViewById(R.id.btnGuidesDesc)).setText(prefs
				.getString("main_menu_btn_guide_desc", ""));
		// BTN POIS
		((TextView) fragmentView.findViewById(R.id.btnAroundTitle))
				.setTypeface(AppMvsTrv.mvsHeadBold);
		((TextView) fragmentView.findViewById(R.id.btnAroundTitle)).setText(prefs
				.getString("main_menu_btn_around_title", ""));
		((TextView) fragmentView.findViewById(R.id.btnAroundDesc))
				.setTypeface(AppMvsTrv.mvsTextNorm);
		((TextView) fragmentView.findViewById(R.id.btnAroundDesc)).setText(prefs
				.getString("main_menu_btn_around_desc", ""));

		// OTHER SERVICES
		other_services = (TextView) fragmentView
				.findViewById(R.id.other_services);
		other_services.setTypeface(AppMvsTrv.mvsTextNorm);
		other_services.setText(prefs
				.getString("main_menu_sec_other_label", ""));
		seccOther1 = (Button) fragmentView.findViewById(R.id.seccOther1);
		seccOther1.setTypeface(AppMvsTrv.mvsTextNorm);
		seccOther2 = (Button) fragmentView.findViewById(R.id.seccOther2);
		seccOther2.setTypeface(AppMvsTrv.mvsTextNorm);
		// The label comes from the "main_menu_btn_serv_1" preference when the package is not
		// installed, and from the alternate string resource when it is.
		if (!AppMvsTrv.appInstalledOrNot("es.tid.gconnect")) {
			seccOther1.setText(prefs.getString("main_menu_btn_serv_1", ""));
		} else {
			seccOther1.setText(res.getString(R.string.main_menu_btn_serv_1_alt));
		}
		main_menu_serv_3_title = (TextView) fragmentView
				.findViewById(R.id.main_menu_serv_3_title);
		main_menu_serv_3_title.setTypeface(AppMvsTrv.mvsTextNorm);
		// This text and the three ec texts below default to string resources when the preference
		// is missing, unlike the earlier texts, which default to an empty string.
		main_menu_serv_3_title.setText(prefs
				.getString("main_menu_serv_3_title", getString(R.string.main_menu_serv_3_title)));
		main_menu_btn_serv_ec1 = (TextView) fragmentView
				.findViewById(R.id.main_menu_btn_serv_ec1);
		main_menu_btn_serv_ec1.setTypeface(AppMvsTrv.mvsTextNorm);		
		main_menu_btn_serv_ec1.setText(prefs
				.getString("main_menu_btn_serv_ec1", getString(R.string.main_menu_btn_serv_ec1)));
		main_menu_btn_serv_ec2 = (TextView) fragmentView
				.findViewById(R.id.main_menu_btn_serv_ec2);
		main_menu_btn_serv_ec2.setTypeface(AppMvsTrv.mvsTextNorm);		
		main_menu_btn_serv_ec2.setText(prefs
				.getString("main_menu_btn_serv_ec2", getString(R.string.main_menu_btn_serv_ec2)));
		main_menu_btn_serv_ec3 = (TextView) fragmentView
				.findViewById(R.id.main_menu_btn_serv_ec3);
		main_menu_btn_serv_ec3.setTypeface(AppMvsTrv.mvsTextNorm);		
		main_menu_btn_serv_ec3.setText(prefs
				.getString("main_menu_btn_serv_ec3", getString(R.string.main_menu_btn_serv_ec3)));

		// For models containing "AR" or "AX", the other-services container and the first button
		// are shown. The second button is set GONE, so its text and its click handler, which opens
		// MyWebView with a title and a URL as extras, only matter if it is made visible later.
		if (lang.contains("AR") || lang.contains("AX")) {// ARGENTINA
			((LinearLayout) fragmentView.findViewById(R.id.seccOtherContent))
					.setVisibility(View.VISIBLE);
			seccOther1.setVisibility(View.VISIBLE);
			seccOther2.setVisibility(View.GONE);
			seccOther2.setText("Movistar Travel \u2013 Despegar.com");
			seccOther2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), MyWebView.class);					
					i.putExtra("extras_webview_title", "Movistar Travel \u2013 Despegar.com");
					i.putExtra("extras_webview_content", "http://www.despegar.com.ar");
					startActivity(i);
				}
			});
		} else if (lang.contains("EC") || lang.contains("EE")) {// ECUADOR
			other_services.setText(prefs.getString("main_menu_serv_3_title", getString(R.string.main_menu_serv_3_title)));
		}

	}
}
