/*
 * Shows a tariff page in a WebView, using HTML read from shared preferences, under an action bar
 * in back mode. onCreate opens the preferences and setupView builds the action bar, then passes
 * the stored HTML to loadWebContent. loadWebContent injects font rules that point at bundled
 * assets, rewrites one link script and loads the result with the assets folder as base URL.
 * MyClient catches every link. A link containing "Legales" opens LegalDialog with legal text from
 * the same preferences, and any other link goes to an external viewer. The back key walks WebView
 * history before it closes the screen.
 */
package com.fs.android.mvstrv.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.LegalDialog;
import com.fs.android.mvstrv.library.fragments.FsActionBar;

public class RoamingAR extends Activity implements FsInterfaceData, FsActionBar.OnFsActionBarListener{

	private WebView webView1;
	
	private FsActionBar menuBar;
	private SharedPreferences prefs;
	private String mActionBarLabel = "";
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_roaming_ar);
        
        // The other roaming screens read this same preferences file. A missing key below yields an
        // empty string rather than null.
        prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
        setupView();        
    }
    
    private void setupView() {
		
    	mActionBarLabel	= prefs.getString("main_menu_btn_tarif_title", "");
    	menuBar = new FsActionBar(this, findViewById(R.id.detailsHeader), FsActionBar.MODE_BACK, mActionBarLabel);
		menuBar.setOnFsActionListener(this);
		
		webView1 = (WebView)findViewById(R.id.webView1);
		// If the HTML key is missing, an empty page is loaded instead of failing.
		loadWebContent(prefs.getString("roaming_tarif_body_html_android", ""));
	}
    
    protected void loadWebContent(String webContent) {
    	String newData;
		
		WebSettings settings = webView1.getSettings();
        MyClient wbcli = new MyClient();
        
        settings.setDefaultTextEncodingName("utf-8");
		webView1.getSettings().setJavaScriptEnabled(true);
		
		// String.replace swaps every literal "<style>", so each style block gets both font-face
		// rules added at its start. Content with no style tag gets no custom fonts.
		newData = webContent.replace("<style>", "<style>@font-face{font-family: 'MovistarText';src: url('file:///android_asset/MovistarText-Regular.otf');}" +
																"@font-face{font-family: 'MovistarHeadline';src: url('file:///android_asset/MovistarHeadline-Regular.otf');}");

		// replaceAll reads its first argument as a regex. The doubled single quotes around Legales
		// become single ones, so the page script assigns a plain string.
		newData = newData.replaceAll("parent.location=''Legales'';", "parent.location='Legales';");
		
		webView1.setWebViewClient(wbcli);
		
		// With the asset folder as base URL, the file: font URLs and any relative paths resolve
		// against bundled assets. The null history URL adds no extra entry.
		webView1.loadDataWithBaseURL("file:///android_asset/", newData, "text/html", "utf-8", null);
		
	}
	
	@Override
	public void onBackPressed(){
		// Steps back through page history first, and only finishes the activity when there is
		// none.
		if(webView1.canGoBack() == true){
			webView1.goBack();
		}else{
			super.onBackPressed();
		}
	}
	
	
	@Override
	public void onFsActionBarBackClick() {
		// Goes straight to Activity's handler, which skips the WebView history check above, and
		// then plays the slide-right exit animation.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.in_animation_left, R.anim.out_animation_right);
	}
	@Override
	public void onFsActionBarSearchTextChange(String text) {		
	}
	@Override
	public void onFsActionBarSearchTextFocused() {		
	}
	@Override
	public void onFsActionBarSearchTextFinish(String text) {		
	}

	@Override
	public void onFsActionBarIconClick(int identifier) {		
	}
	

	//WebViewClient que abre el dialogo de Legales o el navegador al pulsar un link
	class MyClient extends WebViewClient{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);		
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//Si la url contiene "Legales" es el link propio de Legales
			if(url.contains("Legales")){

				// The dialog title and legal text come from the same preferences file as the page.
				String menuTitle = prefs.getString("main_menu_m_item_conds", "");
				String menuContent = prefs.getString("legalContent", "");
				LegalDialog dialog = new LegalDialog(RoamingAR.this, menuTitle, menuContent, 2, false);
				dialog.show();
			
			//Si no es legales abrimos el link en el navegador
			}else{
				// Any non-legal URL is handed to whatever app handles ACTION_VIEW for it.
				Intent i = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No installed app opens this link; the page stays as it is
				}
			}
			
			// Returning true for every URL stops the WebView from navigating on its own, so the
			// tariff page stays shown in both branches.
			return true;
		}
	}

}
