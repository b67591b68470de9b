/*
 * Asks the user to install a required services package, using a fixed Spanish message and a title
 * and labels read from preferences. Accept dismisses and then calls onUpdatePlayClick, and
 * continue dismisses and then calls onContinuarClick. A listener must be set through
 * setOUpdatePlayListener before either button is pressed, because onClick calls it directly.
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

public class AlertUpdatePlay extends Dialog implements View.OnClickListener, FsInterfaceData  {
	private TextView alert_Title=null,  alert_Desc=null;
	private Button aceptar=null, continuar=null;	        
	SharedPreferences prefs;
 
    /**
     * Callbacks for installing or continuing, called only after dismiss().
     */
    public interface OnUpdatePlayListener{
		 void onUpdatePlayClick();
		 void onContinuarClick();
	 }
	
	public void setOUpdatePlayListener(OnUpdatePlayListener listiner) {
		this.listener = listiner;
	}

    /**
     * Holds the receiver passed to setOUpdatePlayListener.
     */
    private OnUpdatePlayListener listener;

	public AlertUpdatePlay(Context context) {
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
		// The message is hard-coded with Unicode escapes for the accented letters, so unlike the
		// title and labels it ignores the preferences file.
		alert_Desc.setText("Esta aplicaci\u00f3n require los Servicios de Google Play (Google Play Services). Si no Instala este paquete, algunas de las funciones de la aplicaci\u00f3n no funcionar\u00e1n correctamente.");
		
		aceptar = (Button)findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		aceptar.setText(prefs.getString("app_update_action", ""));
		aceptar.setOnClickListener(this); 
	
		// The layout's cancel button serves as "continue".
		continuar = (Button)findViewById(R.id.alert_Cancel);
		continuar.setTypeface(AppMvsTrv.mvsTextNorm);
		continuar.setText(prefs.getString("app_continue_action", ""));
		continuar.setOnClickListener(this);
	}

	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			dismiss();
			listener.onUpdatePlayClick();
		} else if (id == R.id.alert_Cancel) {
			dismiss();
			listener.onContinuarClick();
		}
	}
	
	/**
	 * Back forwards to the owner activity, then dismisses, and never reaches the listener.
	 */
	public void onBackPressed() {
		getOwnerActivity().onBackPressed();
		dismiss();
		super.onBackPressed();
	}
}
