/*
 * Shows a message with one accept button. The int passed at construction decides whether accepting
 * also finishes the owning activity, while Back always finishes it.
 */
package com.fs.android.mvstrv.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

public class AlertNetwork extends Dialog implements FsInterfaceData,  View.OnClickListener {
	private TextView title=null;
	private TextView  content=null;
	private Button aceptar=null, cancel=null;
	private View  separatorV = null;	   
	SharedPreferences prefs;
	
	/**
	 * A value of 1 makes accept finish the owner activity; any other value only dismisses.
	 */
	private int salir = 0;

	public AlertNetwork(Context context, String mTitle, String mContent, int mOut) {
		super(context, R.style.CustomDialogThemeNorm);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);	    
		
		salir = mOut;
		
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_dialog_info);

		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		
		title = (TextView)findViewById(R.id.alert_Title);
		title.setTypeface(AppMvsTrv.mvsTextNorm);  
		title.setText(mTitle);
		// The marquee ellipsize, the single line and setSelected(true) make a long title scroll,
		// because a marquee only runs while the view is selected.
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title.setSelected(true);
		title.setSingleLine(true);

		content = (TextView)findViewById(R.id.alert_Desc);
		content.setTypeface(AppMvsTrv.mvsTextNorm);
		content.setText(mContent);
		
		aceptar = (Button)findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		// Unlike its siblings, this label falls back to the app's string resource when the
		// preference key is missing, so it is not blank.
		aceptar.setText( prefs.getString("app_acept_action", getContext().getString(R.string.app_acept_action)) );

		cancel = (Button)findViewById(R.id.alert_Cancel);
		cancel.setTypeface(AppMvsTrv.mvsTextNorm);
		cancel.setText(  prefs.getString("app_cancel_action", "") );
		
		separatorV = findViewById(R.id.separatorV);

		// The cancel button and the separator are hidden, leaving accept as the only action.
		cancel.setVisibility(View.GONE);
		separatorV.setVisibility(View.GONE);		
		
		aceptar.setOnClickListener(this); 

	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			// For example, mOut 1 finishes the activity and then dismisses, while mOut 0 or 2 only
			// dismisses.
			if(salir == 1) {
				getOwnerActivity().finish();
				dismiss();
			} else {
				dismiss();
			}
		} 
	}
	
	/**
	 * Back finishes the owner activity whatever salir holds.
	 */
	public void onBackPressed() {
		getOwnerActivity().finish();
		super.onBackPressed();
	}
}
