/*
 * Builds a bottom-themed dialog with an icon, a title, an optional subtitle and two labelled
 * buttons. The buttons only receive typefaces and labels here, with no click listeners, and
 * touching outside closes the dialog.
 */
package com.fs.android.mvstrv.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;

public class AlertDialogMap extends Dialog {
	// Layout
	private TextView title=null, subtitle=null;
	private Button buttonPrimary=null, buttonSecundary=null;
	private ImageView icon;

	public AlertDialogMap(Context context, int _icon, String _title, String _subtitle, String _buttonPrimary, String _buttonSecundary) {
		super(context, R.style.BottomDialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog_map);
		
		icon = (ImageView) findViewById(R.id.dialog_icon);
		// _icon is a drawable resource id and is applied as the view background, not as the image
		// source.
		icon.setBackgroundResource(_icon);
		
		title = (TextView) findViewById(R.id.dialog_title);
		title.setTypeface(AppMvsTrv.mvsTextNorm);
		title.setText(_title);
		
		subtitle = (TextView) findViewById(R.id.dialog_subtitle);
		subtitle.setTypeface(AppMvsTrv.mvsTextNorm);
		subtitle.setText(_subtitle);
		// The subtitle starts hidden and is shown only when its text is non-empty. "" keeps it
		// hidden, while a null subtitle throws NullPointerException from equalsIgnoreCase.
		subtitle.setVisibility(View.GONE);
		if(!_subtitle.equalsIgnoreCase("")){
			subtitle.setVisibility(View.VISIBLE);
		}
		
		buttonPrimary = (Button) findViewById(R.id.dialog_buttonPrimary);
		buttonPrimary.setTypeface(AppMvsTrv.mvsTextNorm);
		buttonPrimary.setText(_buttonPrimary);
		
		buttonSecundary = (Button) findViewById(R.id.dialog_buttonSecundary);
		buttonSecundary.setTypeface(AppMvsTrv.mvsTextNorm);
		buttonSecundary.setText(_buttonSecundary);
		
		// Unlike the other dialogs here, an outside touch cancels this one.
		setCanceledOnTouchOutside(true);
	}
}
