/*
 * Reports empty search results with a message and an accept label read from preferences. Both
 * accept and Back hand control to the owner activity's onBackPressed, so leaving the dialog also
 * steps the activity back.
 */
package com.fs.android.mvstrv.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

public class AlertNotResults extends Dialog implements FsInterfaceData,  View.OnClickListener {

	private Button aceptar=null;	        
	SharedPreferences prefs;
	
	private TextView  alert_Desc=null;
	
	public AlertNotResults(Context context) {
		super(context, R.style.CustomDialogThemeNorm);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);	    
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_not_results);

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		aceptar = (Button)findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		aceptar.setText(prefs.getString("app_acept_action", ""));
		aceptar.setOnClickListener(this); 

		alert_Desc = (TextView)findViewById(R.id.alert_Desc);
		alert_Desc.setText( prefs.getString("alert_not_result", "") );
		alert_Desc.setTypeface(AppMvsTrv.mvsTextNorm);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			// Accept calls the owner activity's back handling instead of dismiss().
			getOwnerActivity().onBackPressed();
		}
	}
	/**
	 * Back runs the owner activity's back handling first, then lets the default dialog handling
	 * close the dialog.
	 */
	public void onBackPressed() {
		getOwnerActivity().onBackPressed();
		super.onBackPressed();
	}
}
