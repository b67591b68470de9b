/*
 * Presents legal text as HTML in a WebView, using the same deployment-model-based page template
 * and fonts as AlertWebView. itemType and pop decide how the user can leave it. itemType 0 sets
 * the splash flag, shows accept and hides cancel; in that mode the close image and the back key
 * finish the owner Activity. itemType 1 shows accept, cancel and the close image, and any other
 * value shows only the close image. Accept calls the OnLegalListener unless pop is true, and
 * cancel finishes the owner Activity.
 */
package com.fs.android.mvstrv.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

public class LegalDialog extends Dialog implements android.view.View.OnClickListener, FsInterfaceData{
	private Button aceptar, cancel;
	SharedPreferences prefs;
	private TextView title;
    private WebView webViewAlert;
    private ImageView btn_dialog_skip;
    /**
     * Set only for itemType 0. It makes the close image and the back key finish the owner Activity
     * instead of just closing the dialog.
     */
    private boolean splash = false;
    /**
     * When true, accept closes the dialog without calling the listener.
     */
    private boolean pop = false;
    
    public interface OnLegalListener{
		public void onLegalAcepted();
	}
	
	private OnLegalListener listener;
	
	public void setOnLegalListener(OnLegalListener listener){
		this.listener = listener;
	}

	/**
	 * The context is cast to Activity and becomes the owner that cancel and the splash paths
	 * finish.
	 */
	public LegalDialog(Context context, String mtittle, String mdesc, int itemType, boolean pop) {
		super(context, R.style.CustomDialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_dialog_legal);
        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);

		title = (TextView) findViewById(R.id.alert_Title);
		title.setText(mtittle);	
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title.setSelected(true);
		title.setSingleLine(true);

        String html="";
        webViewAlert = (WebView) findViewById(R.id.webViewAlert);
        // Same ordered checks as AlertWebView: the first of GB, BR and HR found in the deployment
        // model wins, and anything else uses the 14px template.
        if(AppMvsTrv.getDeploymentModel().contains("GB")) {
            html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:Roboto-Regular; font-size:12px; text-align:justify;color: #909090;} table{color: #909090;text-align:center;}</style></head>" + mdesc + "</html>";
            html = html.replace("<style>", "<style>@font-face{font-family: 'Roboto-Regular';src: url('file:///android_asset/Roboto-Regular.ttf');}@font-face{font-family: 'Roboto-Bold';src: url('file:///android_asset/Roboto-Bold');}");
        }
        else if(AppMvsTrv.getDeploymentModel().contains("BR")) {
            html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:OfficinaSerifITCTTBook; font-size:12px; text-align:justify;color: #909090;} table{color: #909090;text-align:center;}</style></head>" + mdesc + "</html>";
            html = html.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");
        }
        else if(AppMvsTrv.getDeploymentModel().contains("HR")) {
            html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:OfficinaSerifITCTTBook; font-size:12px; text-align:justify;color: #909090;} table{color: #909090;text-align:center;}</style></head>" + mdesc + "</html>";
            html = html.replace("<style>", "<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");
        }
        else{
            html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:MovistarText; font-size:14px; text-align:justify;color: #909090;} table{font-family:MovistarText;font-size:14px;color: #909090; width:90%; text-align:center;}</style></head>" + mdesc + "</html>";
            html = html.replace("<style>", "<style>@font-face{font-family: 'MovistarText';src: url('file:///android_asset/MovistarText-Bold.otf');}@font-face{font-family: 'MovistarHeadline';src: url('file:///android_asset/MovistarHeadline-Regular.otf');}");
        }




        // The android_asset base URL lets the font files named in the injected CSS load.
        webViewAlert.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        btn_dialog_skip = (ImageView) findViewById(R.id.btn_dialog_skip);
		aceptar = (Button) findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		aceptar.setText(prefs.getString("app_acept_action",""));
		
		cancel = (Button) findViewById(R.id.alert_Cancel);
		cancel.setTypeface(AppMvsTrv.mvsTextNorm);
		cancel.setText(prefs.getString("app_cancel_action",""));

        btn_dialog_skip.setOnClickListener(this);
		aceptar.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// Kept so that onClick can decide whether acceptance is reported.
		this.pop = pop;
		
		// Traced by case: 0 shows accept only and sets splash; 1 shows accept, cancel and the
		// close image; 2 or -1 fall to default and leave only the close image. In the default case
		// accept is gone, so the listener cannot be reached.
		switch (itemType) {
			case 0:
				splash = true;
				aceptar.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.GONE);
				break;
			case 1:
				aceptar.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                btn_dialog_skip.setVisibility(View.VISIBLE);
				break;
			default:
				aceptar.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
                btn_dialog_skip.setVisibility(View.VISIBLE);
				break;
		}	
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			// With pop false the listener is told after the first dismiss. The dismiss that
			// follows runs in both cases, so with pop true the dialog just closes.
			if(!pop){
				dismiss();
				listener.onLegalAcepted();
			}
			dismiss();
		} else if (id == R.id.alert_Cancel) {
			// Cancel leaves the whole screen, not only the dialog.
			getOwnerActivity().finish();
		} else if (id == R.id.btn_dialog_skip) {
            // On the splash path the owner Activity is finished; otherwise only the dialog closes.
            if(splash)
                getOwnerActivity().finish();
            else
        	    dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// In splash mode the owner Activity is finished before super.onBackPressed cancels the
		// dialog; otherwise back only cancels the dialog.
		if(splash)
			getOwnerActivity().finish();
		super.onBackPressed();
	}	
}
