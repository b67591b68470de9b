/*
 * Shows a title and a plain-text message with two buttons. On accept it reports the int view tag
 * given at construction, so one listener can tell several dialogs apart. The three constructors
 * differ in their button handling: the first uses default labels from shared preferences, the
 * second uses labels supplied by the caller, and the third uses the default labels and hides
 * cancel when opc is 1. Accept dismisses and then calls onInfoClick(mView), which requires
 * setonInfoDialogClick to have been called first. Cancel and back only dismiss, and no owner
 * Activity is set or finished.
 */
package com.fs.android.mvstrv.library.dialog;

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

public class InfoDialogTwoButton extends Dialog implements FsInterfaceData, android.view.View.OnClickListener{
	private Button aceptar, cancel;
	SharedPreferences prefs;
	private TextView title;
	private TextView content;
	private onInfoDialogClick listener;
	/**
	 * The caller-chosen tag is passed back unchanged, so a dialog built with view 3 reports 3 to
	 * onInfoClick.
	 */
	private int mView;
	
	
	/**
	 * Called only from the accept branch of onClick.
	 */
	public interface onInfoDialogClick{
		void onInfoClick(int view);
	}
	
	public void setonInfoDialogClick(onInfoDialogClick listener){
		this.listener = listener;
	}
	
 public InfoDialogTwoButton(Context context, String mtittle, String mdesc, int view) {
		super(context, R.style.CustomDialogTheme);
		//no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.alert_dialog_info);
	
        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);
        
        mView = view;
		
		title = (TextView) findViewById(R.id.alert_Title);
		title.setTypeface(AppMvsTrv.mvsTextNorm);
		title.setText(mtittle);	
		// A marquee needs single-line text and a selected view before it scrolls, so a long title
		// scrolls on one line instead of wrapping.
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title.setSelected(true);
		title.setSingleLine(true);

		content = (TextView) findViewById(R.id.alert_Desc);
		content.setTypeface(AppMvsTrv.mvsTextNorm);
		// The message is set as plain text, so any markup in mdesc is shown literally.
		content.setText(mdesc);
		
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
  * Same as the first constructor, except that the button labels come from btnA and btnB instead of
  * shared preferences.
  */
 public InfoDialogTwoButton(Context context, String mtittle, String mdesc, String btnA, String btnB, int view) {
	 super(context, R.style.CustomDialogTheme);
	 requestWindowFeature(Window.FEATURE_NO_TITLE);
	 setCanceledOnTouchOutside(false);
		setContentView(R.layout.alert_dialog_info);

        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);
        
        mView = view;
		
		title = (TextView) findViewById(R.id.alert_Title);
		title.setTypeface(AppMvsTrv.mvsTextNorm);
		title.setText(mtittle);
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title.setSelected(true);
		title.setSingleLine(true);

		content = (TextView) findViewById(R.id.alert_Desc);
		content.setTypeface(AppMvsTrv.mvsTextNorm);
		content.setText(mdesc);
		
		aceptar = (Button) findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		aceptar.setText(btnA);
		
		cancel = (Button) findViewById(R.id.alert_Cancel);
		cancel.setTypeface(AppMvsTrv.mvsTextNorm);		
		cancel.setText(btnB);
		
		aceptar.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
	}
	
/**
 * opc 1 hides cancel and leaves accept and the back key as the ways to close the dialog. Any other
 * opc keeps both buttons.
 */
public InfoDialogTwoButton(Context context, String mtitle, String mdesc, int opc, int view) {
	super(context, R.style.CustomDialogTheme);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setCanceledOnTouchOutside(false);
	setContentView(R.layout.alert_dialog_info);
	
    prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);

    mView = view;
	
	title = (TextView) findViewById(R.id.alert_Title);
	title.setTypeface(AppMvsTrv.mvsTextNorm);
	title.setText(mtitle);
	title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	title.setSelected(true);
	title.setSingleLine(true);
	
	content = (TextView) findViewById(R.id.alert_Desc);
	content.setTypeface(AppMvsTrv.mvsTextNorm);
	content.setText(mdesc);
	
	aceptar = (Button) findViewById(R.id.alert_Aceptar);
	aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
	aceptar.setText(prefs.getString("app_acept_action",""));
	
	cancel = (Button) findViewById(R.id.alert_Cancel);
	cancel.setTypeface(AppMvsTrv.mvsTextNorm);		
	cancel.setText(prefs.getString("app_cancel_action",""));
	
	aceptar.setOnClickListener(this);
	cancel.setOnClickListener(this);	
		
	
	if(opc == 1)
		cancel.setVisibility(View.GONE);
}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			dismiss();
			// mView is handed over after dismiss, so the listener runs while the dialog is
			// closing.
			listener.onInfoClick(mView);
		} else if (id == R.id.alert_Cancel) {
			dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the dialog without notifying the listener.
		dismiss();
		super.onBackPressed();
	}	
}
