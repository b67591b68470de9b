/*
 * Shows a fixed informational dialog whose title and message come from the owner activity's string
 * resources and whose button labels come from shared preferences. Accepting dismisses the dialog
 * and then notifies the registered OnRoamingListener, while cancelling only dismisses.
 * setOnRoamingListener must be called before the accept button is tapped, because onClick calls
 * the listener without a null check.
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

public class RoamingDialog extends Dialog implements FsInterfaceData, android.view.View.OnClickListener {

	private TextView title, content;
	private Button aceptar, cancel;
	private OnRoamingListener listener;
	
	SharedPreferences prefs;
	
	public interface OnRoamingListener {
		/**
		 * Called once per accept tap, after the dialog has already been dismissed.
		 */
		public abstract void onRoamingClick();
	}

	public void setOnRoamingListener(OnRoamingListener listener) {
		this.listener = listener;
	}
	
	public RoamingDialog(Context context) {
		super(context, R.style.CustomDialogTheme);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// The context must be an Activity. getOwnerActivity below relies on this owner for the
		// title and message strings.
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_dialog_info);
		
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		title = (TextView) this.findViewById(R.id.alert_Title);
		title.setTypeface(AppMvsTrv.mvsTextNorm);
		title.setText(getOwnerActivity().getResources().getString(R.string.alert_roamingTitle));
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setSelected(true);
        title.setSingleLine(true);
		//---------------CONTENIDO------------
		content = (TextView) this.findViewById(R.id.alert_Desc);
		content.setTypeface(AppMvsTrv.mvsTextNorm);
		content.setText(getOwnerActivity().getResources().getString(R.string.alert_roamingContent));
		//---------------BOTONES----------------
		aceptar = (Button) this.findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		// A missing preference key leaves the button label empty.
		aceptar.setText(prefs.getString("app_acept_action", "" ));
		cancel = (Button) this.findViewById(R.id.alert_Cancel);
		cancel.setTypeface(AppMvsTrv.mvsTextNorm);
		cancel.setText(prefs.getString("app_cancel_action", "" ));
		
		aceptar.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// This replaces the typeface set on the title above, so the title shows the headline font.
		title.setTypeface(AppMvsTrv.mvsHeadNorm);
		content.setTypeface(AppMvsTrv.mvsTextNorm);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			this.dismiss();
			listener.onRoamingClick();
		} else if (id == R.id.alert_Cancel) {
			this.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {	
		// Dismissing explicitly before the default back handling closes the dialog even if it was
		// made non-cancelable. The listener is not notified on back.
		this.dismiss();
		super.onBackPressed();
	}
}
