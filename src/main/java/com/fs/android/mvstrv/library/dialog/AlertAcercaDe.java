/*
 * Shows a one-button information dialog. The caller supplies the title and body, and the button
 * label is read from the shared preferences file. The constructor builds the whole view, so the
 * dialog is ready to show once created, and the single button only dismisses it.
 */
package com.fs.android.mvstrv.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

public class AlertAcercaDe extends Dialog implements FsInterfaceData,  View.OnClickListener {
	private TextView title=null;
	private TextView  content=null;
	private Button aceptar=null, cancel=null;
	private View  separatorV = null;	   
	SharedPreferences prefs;

	public AlertAcercaDe(Context context, String mTitle, String mContent, boolean closeActivity) {
		super(context, R.style.CustomDialogThemeNorm);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);	    
		// The context is cast to Activity, so passing a non-Activity context throws
		// ClassCastException at construction.
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_dialog_info);


		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);

		title = (TextView)findViewById(R.id.alert_Title);
		title.setTypeface(AppMvsTrv.mvsHeadBold);  
		title.setText(mTitle);
		
		content = (TextView)findViewById(R.id.alert_Desc);
		content.setTypeface(AppMvsTrv.mvsTextNorm);
		// Only content containing a literal "<p>" is parsed as HTML. For example, "<b>hi</b>" has
		// no paragraph tag, so it is shown with its tags as plain text.
		if(mContent.contains("<p>")) {
			content.setText(Html.fromHtml(mContent));
		} else {
			content.setText(mContent);
		}
		
		aceptar = (Button)findViewById(R.id.alert_Aceptar);
		// With closeActivity true, deployment models containing "BR" or "HR" label the button from
		// app_volver_action and every other model uses app_acept_action. With false the label is
		// always app_acept_action. In both cases the button only dismisses, so closeActivity
		// changes the label alone.
		if(closeActivity)
		{
			if(AppMvsTrv.getDeploymentModel().contains("BR") ) {
				aceptar.setText( prefs.getString("app_volver_action", "") );
			} else if(AppMvsTrv.getDeploymentModel().contains("HR") ) {
				aceptar.setText( prefs.getString("app_volver_action", "") );
			} else {
				aceptar.setText( prefs.getString("app_acept_action", "") );
			}				
		}
		else
		{
			aceptar.setText( prefs.getString("app_acept_action", "") );
		}
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
	
		cancel = (Button)findViewById(R.id.alert_Cancel);
		cancel.setText( prefs.getString("app_cancel_action", "") );
		cancel.setTypeface(AppMvsTrv.mvsTextNorm);
		
		separatorV = findViewById(R.id.separatorV);

		// The cancel button gets a label but no listener, and it is hidden together with the
		// separator, leaving accept as the only action.
		cancel.setVisibility(View.GONE);
		separatorV.setVisibility(View.GONE);		
		
		aceptar.setOnClickListener(this); 
	}

	/**
	 * Only the accept button has this listener, and a click on it simply dismisses.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			dismiss();
		}
	}
}
