/*
 * Shows a blocking progress dialog: a visible spinner with a caller-supplied message. Back presses
 * and outside touches cannot cancel it, so the caller must call dismiss() when the work ends.
 */
package com.fs.android.mvstrv.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;

public class AlertDialog extends Dialog {
	/**
	 * Progress bar shown by this dialog instance.
	 */
	private ProgressBar loader;
	private TextView text = null;

	public AlertDialog(Context context, String _text) {
		super(context, R.style.CustomDialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);

		loader = (ProgressBar) findViewById(R.id.alert_progress);
		// The spinner is forced visible whatever the layout default is.
		loader.setVisibility(View.VISIBLE);

		text = (TextView) findViewById(R.id.dialog_title);
		text.setTypeface(AppMvsTrv.mvsTextNorm);
		text.setText(_text);

		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
}
