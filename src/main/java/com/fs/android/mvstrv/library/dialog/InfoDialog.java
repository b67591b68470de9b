/*
 * Displays a title and an HTML-formatted message with accept and cancel buttons whose labels come
 * from shared preferences. The dialog is bound to its owner Activity. Accept only dismisses, while
 * cancel or the back key finish the owner Activity. The second constructor uses the headline
 * typeface for the title and hides cancel when opc is 1.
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

public class InfoDialog extends Dialog implements FsInterfaceData, android.view.View.OnClickListener{
	private Button aceptar, cancel;
	SharedPreferences prefs;
	private TextView title;
	private TextView content;

	/**
	 * The context is cast to Activity for setOwnerActivity, which onClick and onBackPressed rely
	 * on to finish the screen.
	 */
	public InfoDialog(Context context, String mtittle, String mdesc) {
		super(context, R.style.CustomDialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_dialog_info);

        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);
		
		title = (TextView) findViewById(R.id.alert_Title);
		title.setTypeface(AppMvsTrv.mvsTextNorm);
		title.setText(mtittle);

		content = (TextView) findViewById(R.id.alert_Desc);
		content.setTypeface(AppMvsTrv.mvsTextNorm);
		// Html.fromHtml turns simple markup in mdesc, such as bold tags or line breaks, into
		// styled text for the TextView.
		content.setText(Html.fromHtml(mdesc));
		
		aceptar = (Button) findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		aceptar.setText(prefs.getString("app_acept_action",""));
		
		cancel = (Button) findViewById(R.id.alert_Cancel);
		cancel.setTypeface(AppMvsTrv.mvsTextNorm);		
		cancel.setText(prefs.getString("app_cancel_action",""));
		
		aceptar.setOnClickListener(this);
		cancel.setOnClickListener(this);	
	}

	/**
	 * Builds the same layout as the three-argument constructor but gives the title the headline
	 * typeface. opc 1 leaves only the accept button visible, and any other value keeps both
	 * buttons.
	 */
	public InfoDialog(Context context, String mtitle, String mdesc, int opc) {
		super(context, R.style.CustomDialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_dialog_info);

        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);
		
		title = (TextView) findViewById(R.id.alert_Title);
		title.setText(mtitle);
		
		content = (TextView) findViewById(R.id.alert_Desc);
		content.setText(Html.fromHtml(mdesc));
		
		aceptar = (Button) findViewById(R.id.alert_Aceptar);
		aceptar.setText(prefs.getString("app_acept_action",""));
		
		cancel = (Button) findViewById(R.id.alert_Cancel);
		cancel.setText(prefs.getString("app_cancel_action",""));
		
		aceptar.setOnClickListener(this);
		cancel.setOnClickListener(this);
			
		title.setTypeface(AppMvsTrv.mvsHeadNorm);
		content.setTypeface(AppMvsTrv.mvsTextNorm);		
		
		// When cancel is removed, the back key is the only way left to finish the owner Activity
		// from this dialog.
		if(opc == 1)
			cancel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			dismiss();
		} else if (id == R.id.alert_Cancel) {
			// Cancel finishes the owner Activity rather than only closing the dialog.
			getOwnerActivity().finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The owner Activity is finished first, and super.onBackPressed then cancels the dialog.
		getOwnerActivity().finish();
		super.onBackPressed();
	}	
}
