/*
 * Asks the user to confirm downloading a named guide. The title is a format template read from
 * shared preferences with the guide name substituted in, the message also comes from preferences,
 * and the two button labels are passed in. Tapping accept dismisses the dialog and then calls the
 * OnDownloadGuide listener, so setOnDownloadGuide must be called before the dialog can be
 * accepted. Cancel and back only close it.
 */
package com.fs.android.mvstrv.library.dialog;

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

public class DownloadGuideDialog extends Dialog implements android.view.View.OnClickListener, FsInterfaceData{

	private Button aceptar, cancel;
	SharedPreferences prefs;
	private TextView title;
	private TextView content;
	private OnDownloadGuide listener;

	/**
	 * Called only from the accept branch of onClick.
	 */
	public interface OnDownloadGuide{
        public void onOnDownloadGuideClick();
    }

    public void setOnDownloadGuide(OnDownloadGuide listener){
        this.listener = listener;
    }

	 public DownloadGuideDialog(Context context, String nameGuide, String btnA, String btnB) {
		super(context, R.style.CustomDialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.alert_download_guide);

        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);

        title = (TextView)findViewById(R.id.alert_Title);
        title.setTypeface(AppMvsTrv.mvsTextNorm);
        String titleTemp = prefs.getString("main_guide_alert_dwnld_title", "");

        // The stored title is used as a String.format pattern: "Download %s?" with nameGuide
        // "Maps" gives "Download Maps?". A missing key gives an empty title.
        title.setText(String.format(titleTemp, nameGuide));

        content = (TextView)findViewById(R.id.alert_Desc);
        content.setTypeface(AppMvsTrv.mvsTextNorm);
        content.setText(prefs.getString("main_guide_alert_dwnld_msg", ""));

        aceptar = (Button)findViewById(R.id.alert_Aceptar);
        aceptar.setTypeface(AppMvsTrv.mvsTextNorm);

        cancel = (Button)findViewById(R.id.alert_Cancel);
        cancel.setTypeface(AppMvsTrv.mvsTextNorm);

        aceptar.setOnClickListener(this);
        cancel.setOnClickListener(this);

        aceptar.setText(btnA);
        cancel.setText(btnB);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			dismiss();
			// The listener runs after dismiss, so the dialog is already closing when the callback
			// starts.
			listener.onOnDownloadGuideClick();
		} else if (id == R.id.alert_Cancel) {
			dismiss();
		}
	}

    @Override
    public void onBackPressed() {
        // Back closes the dialog without calling the listener.
        dismiss();
        super.onBackPressed();
    }

}
