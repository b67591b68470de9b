/*
 * Shows caller-supplied HTML in a WebView inside a dialog. The HTML is wrapped in a page template
 * whose font and text size are chosen from the deployment model string that AppMvsTrv returns.
 * Button labels are read from the shared preferences file, so they show whatever was stored there
 * before construction. All setup happens in the constructor. onClick dismisses the dialog for both
 * the accept button and the close image, and the cancel button and vertical separator are always
 * hidden.
 */
package com.fs.android.mvstrv.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

public class AlertWebView extends Dialog implements FsInterfaceData, android.view.View.OnClickListener{
    private Button aceptar, cancel;
    SharedPreferences prefs;
    private TextView title;
    private View separatorV;
    private WebView webViewAlert;
    private ImageView btn_dialog_skip;

    /**
     * The context is cast to Activity for setOwnerActivity, so a non-Activity context throws
     * ClassCastException here. When hasBtn is false the accept button is hidden and the close
     * image is made visible instead, so at least one of them can close the dialog.
     */
    public AlertWebView(Context context, String mtittle, String mdesc, boolean hasBtn) {
        super(context, R.style.CustomDialogThemeNorm);
        // requestWindowFeature has to run before setContentView, because the platform refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does nothing, so only the accept button, the close image or
        // the back key can close it.
        setCanceledOnTouchOutside(false);

        setOwnerActivity((Activity) context);
        setContentView(R.layout.alert_dialog_webview);

        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);

        title = (TextView) findViewById(R.id.alert_Title);
        title.setTypeface(AppMvsTrv.mvsHeadBold);
        title.setText(mtittle);

        String html="";
        webViewAlert = (WebView) findViewById(R.id.webViewAlert);
        // The checks run in the order GB, BR, HR, so a model string containing more than one of
        // them takes the first match. Any other value falls to the last branch, which uses 14px
        // text and a 90% wide table.
        if(AppMvsTrv.getDeploymentModel().contains("GB")) {
            // mdesc is placed directly after the head, so it must carry its own body markup; the
            // body and table rules in the style block then apply to it.
            html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Untitled Document</title><style>body{font-family:Roboto-Regular; font-size:12px; text-align:justify;color: #909090;} table{color: #909090;text-align:center;}</style></head>" + mdesc + "</html>";
            // Inserting @font-face rules right after the opening style tag lets the font-family
            // named in the body rule resolve to a file under android_asset.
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

        // The android_asset base URL is what lets the page load the font files that the injected
        // CSS names.
        webViewAlert.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        btn_dialog_skip = (ImageView) findViewById(R.id.btn_dialog_skip);
        btn_dialog_skip.setOnClickListener(this);

        aceptar = (Button) findViewById(R.id.alert_Aceptar);
        // If the key was never stored, the button label is an empty string.
        aceptar.setText(prefs.getString("app_acept_action",""));
        aceptar.setTypeface(AppMvsTrv.mvsTextNorm);

        if(hasBtn){
            aceptar.setVisibility(View.VISIBLE);
        }else{
            aceptar.setVisibility(View.GONE);
            //show the close button instead of the accept button
            btn_dialog_skip.setVisibility(View.VISIBLE);
        }

        aceptar.setOnClickListener(this);

        cancel = (Button) findViewById(R.id.alert_Cancel);
        cancel.setText(prefs.getString("app_cancel_action",""));
        cancel.setTypeface(AppMvsTrv.mvsTextNorm);
        // The cancel button and separator in the layout are hidden, so one action remains.
        cancel.setVisibility(View.GONE);

        separatorV = findViewById(R.id.separatorV);
        separatorV.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        // Both handled ids only dismiss, and no result is passed back to the caller.
        int id = v.getId();
        if (id == R.id.alert_Aceptar) {
            dismiss();
        } else if (id == R.id.btn_dialog_skip) {
            dismiss();
        }
    }

}
