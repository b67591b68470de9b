/*
 * Shows an update prompt whose title, message and labels come from preferences, with both buttons
 * reporting to a listener. Accept dismisses and then calls onUpdateAppClick, and continue
 * dismisses and then calls onContinuarAppClick. setOUpdateAppListener must be called before either
 * button is pressed, since onClick calls the listener directly.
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

public class AlertUpdateApp extends Dialog implements View.OnClickListener, FsInterfaceData  {
	private TextView alert_Title=null,  alert_Desc=null;
	private Button aceptar=null, continuar=null;	        
	SharedPreferences prefs;
 
    /**
     * Callbacks for the two choices, each called after the dialog is dismissed.
     */
    public interface OnUpdateAppListener{
		 void onUpdateAppClick();
		 void onContinuarAppClick();
	 }
	
	public void setOUpdateAppListener(OnUpdateAppListener listiner) {
		this.listener = listiner;
	}

    /**
     * Set through setOUpdateAppListener and read only in onClick.
     */
    private OnUpdateAppListener listener;

	public AlertUpdateApp(Context context) {
		super(context, R.style.CustomDialogThemeNorm);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);	    
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_dialog_info);

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		
		alert_Title = (TextView)findViewById(R.id.alert_Title);
		alert_Title.setTypeface(AppMvsTrv.mvsTextNorm);  
		alert_Title.setText( prefs.getString("app_name", "") );
		
		alert_Desc = (TextView)findViewById(R.id.alert_Desc);
		alert_Desc.setTypeface(AppMvsTrv.mvsTextNorm);
		alert_Desc.setText(prefs.getString("appMessage", ""));
		
		aceptar = (Button)findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		aceptar.setText(prefs.getString("app_update_action", ""));
		aceptar.setOnClickListener(this); 
	
		// The layout's cancel id is reused as "continue", so onClick matches alert_Cancel for it.
		continuar = (Button)findViewById(R.id.alert_Cancel);
		continuar.setTypeface(AppMvsTrv.mvsTextNorm);
		continuar.setText(prefs.getString("app_continue_action", ""));
		continuar.setOnClickListener(this);
	}

	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			dismiss();
			listener.onUpdateAppClick();
		} else if (id == R.id.alert_Cancel) {
			dismiss();
			listener.onContinuarAppClick();
		}
	}
	
	/**
	 * Back forwards to the owner activity before dismissing and does not notify the listener.
	 */
	public void onBackPressed() {
		getOwnerActivity().onBackPressed();
		dismiss();
		super.onBackPressed();
	}
}
