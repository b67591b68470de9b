/*
 * Shows a fixed roaming-support message in the no-results layout with one accept button that
 * closes the dialog. The message is hard-coded, while the button label comes from the preferences
 * file and is empty if that key is absent.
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

public class AlertContratarTarifa extends Dialog implements FsInterfaceData,  View.OnClickListener {
	private TextView title=null;
	private TextView alert_Desc=null;
	private Button aceptar=null;	        
	SharedPreferences prefs;

	public AlertContratarTarifa(Context context) {
		super(context, R.style.CustomDialogThemeNorm);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);	    
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_not_results);

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		// The title only gets a typeface here, so its text stays whatever the layout defines.
		title = (TextView)findViewById(R.id.alert_Title);
		title.setTypeface(AppMvsTrv.mvsHeadBold);  

		alert_Desc = (TextView)findViewById(R.id.alert_Desc);
		alert_Desc.setText("Para atenci\u00f3n de roaming marque desde Colombia #500 o desde el exterior marque gratis +570000000000");
		alert_Desc.setTypeface(AppMvsTrv.mvsTextNorm);
		
		aceptar = (Button)findViewById(R.id.alert_Aceptar);
		aceptar.setText(prefs.getString("app_acept_action", ""));
		aceptar.setOnClickListener(this); 
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);

	}

	/**
	 * Accept just dismisses, and the owner activity is left as it was.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			dismiss();
		}
		
	}
	/**
	 * Back dismisses before the default dialog handling. Unlike several sibling dialogs, it never
	 * forwards Back to the owner activity.
	 */
	public void onBackPressed() {
		dismiss();
		super.onBackPressed();
	}
}
