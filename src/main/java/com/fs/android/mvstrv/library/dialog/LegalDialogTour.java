/*
 * Shows a modal dialog that renders caller-supplied HTML legal text in a WebView under a scrolling
 * single-line title. The constructor does all the setup in order: the window feature before the
 * content view, then the title, then the HTML page with fonts chosen by the deployment model, then
 * the buttons. Accept and cancel are wired to onClick but then hidden, so the skip image is the
 * visible way to close the dialog. onClick routes the three views by id.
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

public class LegalDialogTour extends Dialog implements android.view.View.OnClickListener, FsInterfaceData {

	private TextView title;
	private Button aceptar, cancel;
	private WebView webViewAlert;
	private ImageView btn_dialog_skip;
	
	SharedPreferences prefs;
	
	public LegalDialogTour(Context context, String titulo,
			String contenido) {
		super(context, R.style.CustomDialogTheme);
		// requestWindowFeature must run before setContentView, because the platform throws when a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// The context must be an Activity, since any other Context fails this cast. The owner set
		// here is what the cancel button later finishes.
		setOwnerActivity((Activity) context);
		setContentView(R.layout.alert_dialog_legal);
		
		// Button labels are read from these preferences, and a missing key leaves the label empty.
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
		
		//------------------TITULO------------
		title = (TextView) this.findViewById(R.id.alert_Title);
		title.setTypeface(AppMvsTrv.mvsTextNorm);
		title.setText(titulo);
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setSelected(true);
        title.setSingleLine(true);
		//---------------CONTENIDO------------
		webViewAlert = (WebView) findViewById(R.id.webViewAlert);
		
		// Wrap the content in a page styled with the fonts of the deployment
		String html;
		// The markers are checked in this order and the first match wins. A model string
		// containing none of them falls to the last branch, which uses 14px text and 90% table
		// width instead of 12px.
		if (AppMvsTrv.getDeploymentModel().contains("GB")) {
			// contenido is placed between </head> and </html>, so it must supply its own body
			// element.
			html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:Roboto-Regular; font-size:12px; text-align:justify;color: #909090;} table{color: #909090;text-align:center;}</style></head>"
					+ contenido + "</html>";
			// String.replace rewrites every occurrence, so a <style> tag inside contenido also
			// gets these @font-face rules prepended.
			html = html.replace("<style>",
					"<style>@font-face{font-family: 'Roboto-Regular';src: url('file:///android_asset/Roboto-Regular.ttf');}@font-face{font-family: 'Roboto-Bold';src: url('file:///android_asset/Roboto-Bold');}");
		} else if (AppMvsTrv.getDeploymentModel().contains("BR")) {
			html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:OfficinaSerifITCTTBook; font-size:12px; text-align:justify;color: #909090;} table{color: #909090;text-align:center;}</style></head>"
					+ contenido + "</html>";
			html = html.replace("<style>",
					"<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");
		} else if (AppMvsTrv.getDeploymentModel().contains("HR")) {
			html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:OfficinaSerifITCTTBook; font-size:12px; text-align:justify;color: #909090;} table{color: #909090;text-align:center;}</style></head>"
					+ contenido + "</html>";
			html = html.replace("<style>",
					"<style>@font-face{font-family: 'OfficinaSerifITCTTBook';src: url('file:///android_asset/serif-Regular.TTF');}");
		} else {
			html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:MovistarText; font-size:14px; text-align:justify;color: #909090;} table{font-family:MovistarText;font-size:14px;color: #909090; width:90%; text-align:center;}</style></head>"
					+ contenido + "</html>";
			html = html.replace("<style>",
					"<style>@font-face{font-family: 'MovistarText';src: url('file:///android_asset/MovistarText-Bold.otf');}@font-face{font-family: 'MovistarHeadline';src: url('file:///android_asset/MovistarHeadline-Regular.otf');}");
		}
		// The asset base URL lets relative references inside contenido resolve against the app's
		// asset folder.
		webViewAlert.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		btn_dialog_skip = (ImageView) findViewById(R.id.btn_dialog_skip);
		
		//---------------BOTONES----------------
		aceptar = (Button) this.findViewById(R.id.alert_Aceptar);
		aceptar.setTypeface(AppMvsTrv.mvsTextNorm);
		aceptar.setText(prefs.getString("app_acept_action", "" ));
		cancel = (Button) this.findViewById(R.id.alert_Cancel);
		cancel.setTypeface(AppMvsTrv.mvsTextNorm);
		cancel.setText(prefs.getString("app_cancel_action", "" ));
		
		btn_dialog_skip.setOnClickListener(this);
		btn_dialog_skip.setVisibility(View.VISIBLE);
		
		aceptar.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// This replaces the typeface set on the title earlier, so the title ends up in the
		// headline font.
		title.setTypeface(AppMvsTrv.mvsHeadNorm);
		// Both buttons are hidden after being wired, which leaves the skip image and the back key
		// as the ways to close the dialog.
		aceptar.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Accept and skip only dismiss the dialog, while cancel finishes the owner Activity set in
		// the constructor.
		int id = v.getId();
		if (id == R.id.alert_Aceptar) {
			this.dismiss();
			this.dismiss();
		} else if (id == R.id.alert_Cancel) {
			((Activity)getOwnerActivity()).finish();
		} else if (id == R.id.btn_dialog_skip) {
			this.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {	
		// Dialog's default handling cancels the dialog when it is cancelable.
		// setCanceledOnTouchOutside(false) blocks only outside touches, not back.
		super.onBackPressed();
	}
	
}
