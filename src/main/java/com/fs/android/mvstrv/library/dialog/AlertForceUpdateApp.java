/*
 * Presents an update prompt whose title, message and both button labels all come from the
 * preferences file, so those keys must be written before construction or the views show empty
 * text. Accept dismisses and then calls the listener's onUpdateClick, and the second button only
 * dismisses. setOnUpdateAppListener must be called before accept can be pressed, because onClick
 * calls the listener directly.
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

public class AlertForceUpdateApp extends Dialog implements FsInterfaceData,  View.OnClickListener {
	private TextView alert_Title=null, alert_Desc=null;
	private Button aceptar=null, continuar=null;	        
	SharedPreferences prefs;
	
	/**
	 * Receives the update choice; it is set through setOnUpdateAppListener.
	 */
	private OnForceUpdateAppListener listener;
	
	public interface OnForceUpdateAppListener{
		void onUpdateClick();
	}
	
	public void setOnUpdateAppListener(OnForceUpdateAppListener listiner) {
		this.listener = listiner;
	}

	public AlertForceUpdateApp(Context context) {
		super(context, R.style.CustomDialogThemeNorm);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);	    
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_dialog_info);

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		
		alert_Title = (TextView)findViewById(R.id.alert_Title);
		alert_Title.setTypeface(AppMvsTrv.mvsTextNorm);  
		alert_Title.setText(prefs.getString("app_name", "") );
		
		alert_Desc = (TextView)findViewById(R.id.alert_Desc);
		alert_Desc.setTypeface(AppMvsTrv.mvsTextNorm);
		alert_Desc.setText(prefs.getString("appMessage", ""));
		
		aceptar = (Button)findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		aceptar.setText(prefs.getString("app_update_action", ""));
		aceptar.setOnClickListener(this); 
	
		// The layout's cancel button is reused as "continue", and a click on it only dismisses.
		continuar = (Button)findViewById(R.id.alert_Cancel);
		continuar.setTypeface(AppMvsTrv.mvsTextNorm);
		continuar.setText(prefs.getString("app_continue_action", ""));
		continuar.setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			dismiss();
			// Dismissing first means the dialog is already gone when the listener starts its work.
			listener.onUpdateClick();
		} else if(id == R.id.alert_Cancel) {
			dismiss();
		}
	}
	
	/**
	 * Back first runs the owner activity's own back handling, then dismisses, then runs the
	 * default dialog handling.
	 */
	public void onBackPressed() {
		getOwnerActivity().onBackPressed();
		dismiss();
		super.onBackPressed();
	}
}
