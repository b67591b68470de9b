/*
 * Builds a tree of Android views from a JSON page description: createViewToJson walks nested
 * "content" entries, where arrays open vertical or horizontal LinearLayouts and single content
 * objects become leaf widgets (text, button, image, web view, accordion or country autocomplete).
 * Leaf properties are first copied with defaults into a flat JSON object by addItem, then
 * createElement picks a builder by its "name", and each builder applies margins and padding
 * through addParams. One instance is kept statically, but getInstance replaces the static context
 * and preferences on every call, so builders use the context passed last. Images not yet on local
 * storage are downloaded by a background task that then calls the registered ViewHelperListener.
 * The autocomplete keeps its country list and its current filter results in shared fields that
 * prepareAdapter resets and the adapter's filter replaces.
 */
package com.fs.android.mvstrv.library.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.RoamingDetailsDefault;
import com.fs.android.mvstrv.library.RoamingDetailsECJson;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.dialog.AlertAcercaDe;
import com.fs.android.mvstrv.library.dialog.LegalDialog;

import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ViewHelperJson implements FsInterfaceData {
	/**
	 * Created lazily by getInstance and reused afterwards.
	 */
	private static ViewHelperJson viewHelperInstance;
	private static SharedPreferences prefs;
	/**
	 * Used by every builder to create views, inflate layouts and start activities; overwritten by
	 * each getInstance call.
	 */
	private static Context mContext;
	private ViewHelperListener mViewHelperListener;

	/**
	 * Country objects rebuilt by prepareAdapter; read both by the adapter's filter and by the
	 * enter-key check in createAutocomplete.
	 */
	private static ArrayList<ObjCountry> listcountries = new ArrayList<ObjCountry>();
	/**
	 * Rows with keys "Name", "Id" and "Icon" given to AutoCompleteAdapter as its base data.
	 */
	private static ArrayList<Map<String, String>> countries = new ArrayList<Map<String, String>>();

	/**
	 * Keys read from each leaf's content object and copied into the flat object that createElement
	 * and the builders read.
	 */
	private static final String J_ACTION = "action";
	private static final String J_BACKGROUND = "background";
	private static final String J_COLOR = "color";
	private static final String J_HEIGHT = "height";
	private static final String J_LINK = "link";
	private static final String J_NAME = "name";
	private static final String J_PARAMS = "params";
	private static final String J_SCALE = "scale";
	private static final String J_SIZE = "size";
	private static final String J_SRC = "src";
	private static final String J_STATUS = "status";
	private static final String J_STYLE = "style";
	private static final String J_TEXT = "text";
	private static final String J_URL = "url";

	private static final String TAG = "RoamingBR";
	/**
	 * JSON scale values 1 to 4 select these in createImageView; any other value leaves the
	 * ImageView's default scale type.
	 */
	private static final ScaleType SCALE1 = ScaleType.CENTER_INSIDE;
	private static final ScaleType SCALE2 = ScaleType.CENTER_CROP;
	private static final ScaleType SCALE3 = ScaleType.FIT_XY;
	private static final ScaleType SCALE4 = ScaleType.FIT_CENTER;

	/**
	 * Zone identifiers stored under "Id" for each country and later sent as the "location_id"
	 * extra.
	 */
	private static final String ZONE_MOVISTAR = "ZONE_MOVISTAR";
	private static final String RESTO_MUNDO = "RESTO_MUNDO";
	private static final String MUNDO_MOVISTAR = "MUNDO_MOVISTAR";

	private AutoCompleteAdapter mAdapterAuto;

	/**
	 * Rows the dropdown currently shows; starts as the full countries list and is replaced by each
	 * filter result, and onItemClick reads it by position, so it must match what is on screen.
	 */
	List<? extends Map<String, ?>> mFilterList;

	/**
	 * Interfaz to main Util Classes
	 */
	public interface ViewHelperListener {
		void onViewReceiveResponse();
	}

	/**
	 * Read in parallel with the first country list in prepareAdapter, so flag i belongs to country
	 * i; both arrays hold 20 entries in the same order.
	 */
	private int[] flags = { R.drawable.flag_alemania, R.drawable.flag_argentina,
			R.drawable.flag_brasil, R.drawable.flag_chile, R.drawable.flag_colombia,
			R.drawable.flag_costarica, R.drawable.flag_elsalvador, R.drawable.flag_eslovaquia,
			R.drawable.flag_espana, R.drawable.flag_eeuu, R.drawable.flag_guatemala,
			R.drawable.flag_irlanda, R.drawable.flag_mexico, R.drawable.flag_nicaragua,
			R.drawable.flag_panama, R.drawable.flag_peru, R.drawable.flag_inglaterra,
			R.drawable.flag_rep_checa, R.drawable.flag_uruguay, R.drawable.flag_venezuela };

	private String[] movistarCountries = { "ALEMANIA", "ARGENTINA", "BRASIL", "CHILE", "COLOMBIA",
			"COSTA RICA", "EL SALVADOR", "ESLOVAQUIA", "ESPAÑA", "ESTADOS UNIDOS", "GUATEMALA",
			"IRLANDA", "MÉXICO", "NICARAGUA", "PANAMÁ", "PERÚ", "REINO UNIDO", "REPÚBLICA CHECA",
			"URUGUAY", "VENEZUELA" };

	/**
	 * Countries of this list and the next get icon -1 in prepareAdapter, meaning no flag drawable.
	 */
	private String[] worldCountries = { "AUSTRALIA", "AUSTRIA", "BAHAMAS ", "BÉLGICA", "BULGARIA",
			"CHINA", "CROACIA", "DINAMARCA", "EGIPTO", "ESTONIA", "FILIPINAS", "FINLANDIA",
			"FRANCIA", "GRECIA", "HOLANDA", "HONG KONG", "HUNGRÍA", "INDIA", "INDONESIA",
			"ISLANDIA", "ISRAEL", "ITALIA", "JAPÓN", "JERSEY", "KOREA", "MALTA", "NUEVA ZELANDA",
			"POLONIA", "PORTUGAL", "RUMANIA", "RUSIA", "SINGAPUR", "SUDÁFRICA", "SUECIA", "SUIZA",
			"SURINAME", "TAIWÁN", "TURQUÍA", "UZBEKISTÁN" };

	private String[] worldMovistar = { "ANGUILLA", "ANTIGUA Y BARBUDA", "ARUBA", "BARBADOS",
			"BERMUDA", "BOLIVIA", "CANADÁ", "CURACAO", "DOMINICA", "GRANADA", "GUYANA", "HAITÍ",
			"HONDURAS", "ISLAS CAIMÁN", "ISLAS TURCAS Y CAICOS", "JAMAICA", "MARTINICA", "PARAGUAY",
			"PUERTO RICO", "REPÚBLICA DOMINICANA", "SAMOA", "SAN CRISTÓBAL Y NIEVES", "SAN VICENTE",
			"SANTA LUCÍA", "TRINIDAD Y TOBAGO" };

	/**
	 * Context and preferences are reassigned even when the instance already exists; preferences
	 * always come from the application context.
	 */
	public static ViewHelperJson getInstance(Context context) {
		mContext = context;
		prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs",
				Context.MODE_PRIVATE);
		if (viewHelperInstance == null) {
			viewHelperInstance = new ViewHelperJson();
		}
		return viewHelperInstance;
	}

	/**
	 * Whether linear receives children depends entirely on the shape of the page's "content"
	 * value.
	 */
	public void createViewToJson(LinearLayout linear, JSONObject jsonPage) {
		addContentToItem(linear, jsonPage);
	}

	/**
	 * Recursive walk: a content array adds a layout or passes the current parent for each element
	 * and recurses into it, while a content object adds one leaf view. For example
	 * {"content":[{"item":"layoutVert","content":[{"item":"Text","content":{"text":"Hi"}}]}]} adds
	 * a vertical layout to the parent, then a TextView "Hi" inside it. Missing or non-JSON content
	 * returns the view unchanged.
	 */
	private View addContentToItem(View mView, JSONObject jsonContent) {
		JSONObject jContent = jsonContent.optJSONObject("content");
		if (jContent == null) {
			JSONArray jArrayContent = jsonContent.optJSONArray("content");
			if (jArrayContent != null) {
				for (int i = 0; i < jArrayContent.length(); i++) {
					JSONObject jsonI = jArrayContent.optJSONObject(i);
					if (jsonI != null) {
						// Item names other than the two layout names return the parent itself, so
						// leaf items attach to the current container.
						String nameItem = jsonI.optString("item");
						View mLayout = createLayoutIfExist(mView, nameItem, jsonI);
						addContentToItem(mLayout, jsonI);
					}
				}
				return mView;
			}
		} else {
			// The item name comes from the object that holds "content", not from inside the
			// content object.
			String nameItem = jsonContent.optString("item");
			mView = addItem(nameItem, mView, jContent);
			return mView;
		}
		return mView;
	}

	/**
	 * Create View to add modules and views
	 * 
	 * @param nameItem
	 * @param mItem
	 * @param jContent
	 * @return
	 */
	private View addItem(String nameItem, View mItem, JSONObject jContent) {

		// Every key gets a default, so builders can read the flat object without presence checks;
		// scale defaults to 1 (CENTER_INSIDE). With org.json, putting a null action or params
		// leaves that key absent, so builders see null for it.
		if (jContent != null) {
			String text = jContent.optString(J_TEXT, "");
			String style = jContent.optString(J_STYLE, "");
			String color = jContent.optString(J_COLOR, "");
			String background = jContent.optString(J_BACKGROUND, "");
			String size = jContent.optString(J_SIZE, "");
			int scale = jContent.optInt(J_SCALE, 1);
			int height = jContent.optInt(J_HEIGHT, 0);
			String src = jContent.optString(J_SRC, "");
			String url = jContent.optString(J_URL, "");
			int status = jContent.optInt(J_STATUS, 0);
			int link = jContent.optInt(J_LINK, 0);
			JSONObject jsonAction = jContent.optJSONObject(J_ACTION);
			JSONObject jsonParams = jContent.optJSONObject(J_PARAMS);
			JSONObject json = new JSONObject();
			try {
				json.put(J_NAME, nameItem);
				json.put(J_TEXT, text);
				json.put(J_STYLE, style);
				json.put(J_COLOR, color);
				json.put(J_BACKGROUND, background);
				json.put(J_SIZE, size);
				json.put(J_HEIGHT, height);
				json.put(J_SRC, src);
				json.put(J_SCALE, scale);
				json.put(J_ACTION, jsonAction);
				json.put(J_PARAMS, jsonParams);
				json.put(J_URL, url);
				json.put(J_STATUS, status);
				json.put(J_LINK, link);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Names are compared ignoring case; an unrecognized name adds nothing. The cast
			// requires mItem to be a ViewGroup.
			if (nameItem.equalsIgnoreCase("Text")) {
				((ViewGroup) mItem).addView(createElement(json));
			} else if (nameItem.equalsIgnoreCase("Button")) {
				((ViewGroup) mItem).addView(createElement(json));
			} else if (nameItem.equalsIgnoreCase("Image")) {
				((ViewGroup) mItem).addView(createElement(json));
			} else if (nameItem.equalsIgnoreCase("webView")) {
				((ViewGroup) mItem).addView(createElement(json));
			} else if (nameItem.equalsIgnoreCase("Accordion")) {
				((ViewGroup) mItem).addView(createElement(json));
			} else if (nameItem.equalsIgnoreCase("Autocomplete")) {
				((ViewGroup) mItem).addView(createElement(json));
			}
		}
		return mItem;
	}

	/**
	 * Create a JSon Element from a possible json item stored
	 * 
	 * @param jsonData
	 * @return
	 */
	private View createElement(JSONObject jsonData) {
		// Returns null for a null object or a name no builder handles.
		if (jsonData != null) {
			if (jsonData.optString(J_NAME).equalsIgnoreCase("Text")) {
				return createTextView(jsonData);
			} else if (jsonData.optString(J_NAME).equalsIgnoreCase("Button")) {
				return createButton(jsonData);
			} else if (jsonData.optString(J_NAME).equalsIgnoreCase("Image")) {
				return createImageView(jsonData);
			} else if (jsonData.optString(J_NAME).equalsIgnoreCase("webView")) {
				return createWebView(jsonData);
			} else if (jsonData.optString(J_NAME).equalsIgnoreCase("Accordion")) {
				return createAccordion(jsonData);
			} else if (jsonData.optString(J_NAME).equalsIgnoreCase("Autocomplete")) {
				return createAutocomplete(jsonData);
			}
		}
		return null;
	}

	/**
	 * Create a Text item from a json Object
	 * 
	 * @param jsonData
	 * @return
	 */
	private View createTextView(JSONObject jsonData) {
		// Color must be a string Color.parseColor accepts, such as "#FF0000"; size is parsed as a
		// whole number of sp, so "14" works while "14.5" throws NumberFormatException.
		TextView mTextView = new TextView(mContext);
		mTextView.setText(jsonData.optString(J_TEXT));
		if (!jsonData.optString(J_COLOR).equalsIgnoreCase("")) {
			mTextView.setTextColor(Color.parseColor(jsonData.optString(J_COLOR)));
		}
		if (!jsonData.optString(J_SIZE).equalsIgnoreCase("")) {
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					Integer.parseInt(jsonData.optString(J_SIZE)));
		}
		// Only the value 1 turns text content such as web addresses, emails and phone numbers into
		// tappable links.
		if (jsonData.optInt(J_LINK) == 1) {
			Linkify.addLinks(mTextView, android.text.util.Linkify.ALL);
			mTextView.setClickable(true);
		}

		if (jsonData.optJSONObject(J_PARAMS) != null) {
			mTextView = (TextView) addParams(mTextView, jsonData.optJSONObject(J_PARAMS));
		}
		return mTextView;
	}

	/**
	 * Create a Button item from a json Object
	 * 
	 * @param jsonData
	 * @return
	 */
	private View createButton(JSONObject jsonData) {
		// The style string picks a theme attribute for the button; any other or empty style gives
		// a plain Button.
		Button mButtonView;
		String style = jsonData.optString(J_STYLE);
		if (style != null && style.equalsIgnoreCase("btn")) {
			mButtonView = new Button(mContext, null, R.attr.mButtonStyle);
		} else if (style != null && style.equalsIgnoreCase("btnGreen")) {
			mButtonView = new Button(mContext, null, R.attr.mButtonGreenStyle);
		} else if (style != null && style.equalsIgnoreCase("btnTransparent")) {
			mButtonView = new Button(mContext, null, R.attr.mButtonTransparentStyle);
		} else {
			mButtonView = new Button(mContext);
		}
		mButtonView.setText(jsonData.optString(J_TEXT));
		// Height is given in dp and converted to pixels by FsUtil.dpToPx; the default 0 comes from
		// addItem.
		mButtonView.setHeight(FsUtil.dpToPx(jsonData.optInt(J_HEIGHT)));
		if (jsonData.optJSONObject(J_PARAMS) != null) {
			mButtonView = (Button) addParams(mButtonView, jsonData.optJSONObject(J_PARAMS));
		}
		if (jsonData.optJSONObject(J_ACTION) != null) {
			mButtonView = addActionBtn(mButtonView, jsonData.optJSONObject(J_ACTION));
		}
		return mButtonView;
	}

	/**
	 * Set a parameter to a View
	 * 
	 * @param view
	 *            View
	 * @param jsonParams
	 * @return
	 */
	@SuppressWarnings("static-access")
	private View addParams(View view, JSONObject jsonParams) {
		// Values in dp are multiplied by screen density and truncated: at density 1.5 a margin of
		// 3 becomes 4.5, stored as 4 pixels.
		float scale = mContext.getResources().getDisplayMetrics().density;
		int marginLeft = (int) (jsonParams.optInt("marginLeft", 0) * scale);
		int marginRight = (int) (jsonParams.optInt("marginRight", 0) * scale);
		int marginTop = (int) (jsonParams.optInt("marginTop", 0) * scale);
		int marginBottom = (int) (jsonParams.optInt("marginBottom", 0) * scale);
		int paddingLeft = (int) (jsonParams.optInt("paddingLeft", 0) * scale);
		int paddingRight = (int) (jsonParams.optInt("paddingRight", 0) * scale);
		int paddingTop = (int) (jsonParams.optInt("paddingTop", 0) * scale);
		int paddingBottom = (int) (jsonParams.optInt("paddingBottom", 0) * scale);

		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		// Replaces any existing layout params with LinearLayout params that fill the parent in
		// both directions with weight 1, so sibling views with params share space equally.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1f);
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		view.setLayoutParams(params);

		return view;
	}

	/**
	 * add action to a view
	 * 
	 * @param mButtonView
	 *            Button
	 * @param jsonObject
	 *            JSONObject
	 * 
	 */
	private Button addActionBtn(Button mButtonView, JSONObject jsonObject) {
		// All action fields are read once here and captured by the listener; later changes to the
		// JSON have no effect. Missing "id" sets id 0, missing "tel" uses "000".
		mButtonView.setId(jsonObject.optInt("id", 0));
		final String type = jsonObject.optString("type", "");
		final String to = jsonObject.optString("to", "");
		final String tel = jsonObject.optString("tel", "000");
		final String body = jsonObject.optString("body", "");
		mButtonView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Empty or unrecognized types, and an "intent" or "dialog" with an unrecognized
				// "to", do nothing beyond what the branches show: an "intent" still starts the
				// activity, just without the roamingButton extra.
				if (!type.equalsIgnoreCase("")) {
					if (type.equalsIgnoreCase("intent")) {
						Intent intent = new Intent(mContext, RoamingDetailsDefault.class);
						if (to.equalsIgnoreCase("pre")) {
							intent.putExtra("roamingButton", 0);
						} else if (to.equalsIgnoreCase("post")) {
							intent.putExtra("roamingButton", 1);
						}
						mContext.startActivity(intent);
					} else if (type.equalsIgnoreCase("sms")) {
						sendSMS(tel, body);
					} else if (type.equalsIgnoreCase("dialog")) {
						if (to.equalsIgnoreCase("legalDialog")) {
							showLegalDialog();
						}
					}
				}
			}

			/*
			 * LegalDialog
			 */
			private void showLegalDialog() {
				// app content txt
				String title = prefs.getString("main_menu_m_item_conds", "");
				// Title and body come from shared preferences and default to empty strings when
				// absent.
				String text = prefs.getString("legalContent", "");
				LegalDialog dialog = new LegalDialog(mContext, title, text, 1, false);
				dialog.show();
			}

			/**
			 * Send SMS to a telephone
			 * 
			 * @param tel
			 * @param body
			 */
			private void sendSMS(String tel, String body) {
				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to tel, and the
				// body is passed in the "sms_body" extra.
				Uri sms_uri = Uri.parse("smsto:" + tel);
				Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
				sms_intent.putExtra("sms_body", body);
				try {
					mContext.startActivity(sms_intent);
				} catch (ActivityNotFoundException e) {
					// No messaging app available; nothing to open
				}
			}
		});

		return mButtonView;
	}

	/**
	 * Create a Image item from a json Object
	 * 
	 * @param jsonData
	 * @return
	 */
	private View createImageView(JSONObject jsonData) {
		// Scale type and params are applied before the bitmap is known, so the view is ready
		// whether the image is cached or still downloading.
		ImageView mImageView = new ImageView(mContext);
		if (jsonData.optInt(J_SCALE) == 1) {
			mImageView.setScaleType(SCALE1);
		} else if (jsonData.optInt(J_SCALE) == 2) {
			mImageView.setScaleType(SCALE2);
		} else if (jsonData.optInt(J_SCALE) == 3) {
			mImageView.setScaleType(SCALE3);
		} else if (jsonData.optInt(J_SCALE) == 4) {
			mImageView.setScaleType(SCALE4);
		}
		if (jsonData.optJSONObject(J_PARAMS) != null) {
			mImageView = (ImageView) addParams(mImageView, jsonData.optJSONObject(J_PARAMS));
		}

		FsImageFileHandler imageHandler = FsImageFileHandler.getInstance();

		// Set image
		String filename = jsonData.optString(J_SRC);
		String src = jsonData.optString(J_SRC);
		// Keeps only the last path segment as the cache file name: "img/flags/a.png" gives
		// "a.png"; with no slash lastIndexOf returns -1 and the whole string is kept.
		int init = filename.lastIndexOf("/");
		filename = filename.substring(init + 1);

		// Looks for a previously saved copy in the "imagesTravel" folder; on a miss the image is
		// downloaded in the background and saved under the same name, and this view stays empty
		// while the listener is notified when the task ends.
		Bitmap bitmap = imageHandler.getBitmapFromFile("imagesTravel", filename);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);

		} else { // load to asynk the bitmap
			if (src != null) {
				new AsyncImageLoader().execute(src, filename);
			}

		}
		return mImageView;
	}

	/**
	 * Create a WebView from a json Object
	 * 
	 * @param jsonData
	 * @return
	 */
	private View createWebView(JSONObject jsonData) {
		// Nothing is loaded when the url is empty.
		WebView mWebView = new WebView(mContext);
		if (jsonData.optJSONObject(J_PARAMS) != null) {
			mWebView = (WebView) addParams(mWebView, jsonData.optJSONObject(J_PARAMS));
		}
		if (jsonData.optString(J_URL) != null && !jsonData.optString(J_URL).equalsIgnoreCase("")) {
			mWebView.loadUrl(jsonData.optString(J_URL));
		}

		return mWebView;
	}

	/**
	 * Create an Accordion from a json Object
	 * 
	 * @param jsonData
	 * @return
	 */
	private View createAccordion(JSONObject jsonData) {
		// The accordion's "url" is an asset path read by loadToWebView, not a network address; the
		// title uses the same color and size rules as createTextView.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mAccordion = inflater.inflate(R.layout.accordion, null);

		final WebView mWebView = (WebView) mAccordion.findViewById(R.id.accordion_webview);
		TextView mTitle = (TextView) mAccordion.findViewById(R.id.title_accordion);
		final ImageView mIcon = (ImageView) mAccordion.findViewById(R.id.arrow_accordion);

		mTitle.setText(jsonData.optString(J_TEXT));
		if (!jsonData.optString(J_COLOR).equalsIgnoreCase("")) {
			mTitle.setTextColor(Color.parseColor(jsonData.optString(J_COLOR)));
		}
		if (!jsonData.optString(J_SIZE).equalsIgnoreCase("")) {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					Integer.parseInt(jsonData.optString(J_SIZE)));
		}
		if (jsonData.optString(J_URL) != null && !jsonData.optString(J_URL).equalsIgnoreCase("")) {
			loadToWebView(mWebView, jsonData.optString(J_URL));
		}
		// Status 1 starts the content expanded; any other value starts it collapsed.
		if (jsonData.optInt(J_STATUS) == 1) {
			expand(mWebView, mIcon);
		} else {
			collapse(mWebView, mIcon);
		}

		// Tapping anywhere on the accordion toggles it, using the web view's visibility as the
		// current state.
		mAccordion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mWebView.getVisibility() == View.VISIBLE) {
					collapse(mWebView, mIcon);
				} else {
					expand(mWebView, mIcon);
				}
			}
		});
		if (jsonData.optJSONObject(J_PARAMS) != null) {
			mAccordion = addParams(mAccordion, jsonData.optJSONObject(J_PARAMS));
		}

		return mAccordion;
	}

	/**
	 * Create an Autocomplete from a json Object
	 * 
	 * @param jsonData
	 * @return
	 */
	private View createAutocomplete(final JSONObject jsonData) {
		// prepareAdapter runs for every autocomplete built, rebuilding the shared country lists
		// and replacing mAdapterAuto.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mAutocompleteView = inflater.inflate(R.layout.autocomplete, null);
		final AutoCompleteTextView mAutocomplete = (AutoCompleteTextView) mAutocompleteView
				.findViewById(R.id.autocomplete);
		ImageView view = (ImageView) mAutocompleteView.findViewById(R.id.autocomplete_search);

		prepareAdapter();

		if (!jsonData.optString(J_COLOR).equalsIgnoreCase("")) {
			mAutocomplete.setTextColor(Color.parseColor(jsonData.optString(J_COLOR)));
		}
		mAutocomplete.setText("");
		mAutocomplete.setHint(jsonData.optString(J_TEXT));
		// On one of the three search or enter codes, hides the keyboard and checks whether any
		// country matches the typed text; with no match a dialog is shown and the field is
		// cleared. Returning true consumes the key so it is not handled further.
		mAutocomplete.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int actionId, KeyEvent event) {
				Log.d("KEYB", "onEditorAction = " + actionId + " event:");
				boolean handled = false;
				boolean emptyResults = true;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
						|| actionId == KeyEvent.KEYCODE_ENTER) {

					hideKeyboard(v);
					String textToFind = mAutocomplete.getText().toString();
					// Pre-filtrado de usuario (por si decide pulsar intro sin pulsar el filtro)
					for (int i = 0; i < listcountries.size(); i++) {
						String mCountry = listcountries.get(i).getName();

						// Accents are stripped by NFD decomposition followed by removing non-ASCII
						// characters: "MÉXICO" becomes "MEXICO", then "mexico", so typing "mex" or
						// "méx" matches. Empty text matches any country, so no dialog appears.
						String mCountryAscii = Normalizer.normalize(mCountry, Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "").toLowerCase();

						String constraintAscii = Normalizer.normalize(textToFind.toString(),
								Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();

						if (mCountryAscii.contains(constraintAscii)) {
							HashMap<String, String> myFilterCountries = new HashMap<String, String>();
							myFilterCountries.put("Name", listcountries.get(i).getName());
							myFilterCountries.put("Id", listcountries.get(i).getZone());
							myFilterCountries.put("Icon",
									String.valueOf(listcountries.get(i).getIcon()));
							emptyResults = false;
							break;
						}
					}
					if (emptyResults) {
						AlertAcercaDe dialog = new AlertAcercaDe(mContext,
								mContext.getString(R.string.alert_roaming_empty_title),
								mContext.getString(R.string.alert_roaming_empty_body),
								false);
						dialog.show();
						mAutocomplete.setText("");
						mAutocomplete.setHint(jsonData.optString(J_TEXT));
					}

					return true;
				}
				return handled;
			}

			private void hideKeyboard(View v) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		});
		mAutocomplete.setAdapter(mAdapterAuto);

		mAutocomplete.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});

		mAutocomplete.setOnItemClickListener(new OnItemClickListener() {

			// The position indexes the filtered list, not the full country list, so the picked
			// row's Name and Id match what the user tapped.
			public void onItemClick(AdapterView<?> av, View itemView, int position, long id) {
				// get data on position
				Map<String, ?> contactMap = (Map<String, ?>) mFilterList.get(position);
				String country = contactMap.get("Name").toString();
				String zone = contactMap.get("Id").toString();
				mAutocomplete.setText(country);

				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("country", country);
				// Logs an analytics event via FlurryAgent with the chosen country before opening
				// the details screen.
				FlurryAgent.logEvent("tarif_country_search", articleParams);

				Intent intent = new Intent(mContext, RoamingDetailsECJson.class);
				intent.putExtra("country", country);
				// The zone identifier from "Id" tells the details activity which tariff zone to
				// show.
				intent.putExtra("location_id", zone);
				mContext.startActivity(intent);
			}
		});
		if (jsonData.optJSONObject(J_PARAMS) != null) {
			mAutocompleteView = addParams(mAutocompleteView, jsonData.optJSONObject(J_PARAMS));
		}

		return mAutocompleteView;
	}

	/**
	 * Adapter to set components
	 */
	@SuppressWarnings("deprecation")
	private void prepareAdapter() {
		// Clearing first keeps repeated calls from duplicating entries; the list is rebuilt in a
		// fixed order: 20 flagged countries, then 39 with icon -1, then 25 more with icon -1, for
		// 84 entries.
		listcountries.clear();
		countries.clear();
		for (int i = 0; i < movistarCountries.length; i++) {
			ObjCountry country = new ObjCountry(movistarCountries[i], ZONE_MOVISTAR, flags[i]);
			listcountries.add(country);
		}
		for (int i = 0; i < worldCountries.length; i++) {
			ObjCountry country = new ObjCountry(worldCountries[i], RESTO_MUNDO, -1);
			listcountries.add(country);
		}
		for (int i = 0; i < worldMovistar.length; i++) {
			ObjCountry country = new ObjCountry(worldMovistar[i], MUNDO_MOVISTAR, -1);
			listcountries.add(country);

		}
		for (ObjCountry item : listcountries) {
			Map<String, String> country = new HashMap<String, String>();
			country.put("Name", item.getName());
			country.put("Id", item.getZone());
			country.put("Icon", String.valueOf(item.getIcon()));
			Log.d("TAG", item.getZone());
			countries.add(country);
			Log.d("TAG TABLE HAST", item.getName());
		}

		// Only "Name" is bound to the cell's text view; the constructor also points mFilterList at
		// the full countries list.
		mAdapterAuto = new AutoCompleteAdapter(mContext, countries, R.layout.cell_autocomplete,
				new String[] { "Name" }, new int[] { R.id.txt_autocomplete });
	}

	/**
	 * Method to load a file to webview
	 * 
	 * @param webView
	 * @param file
	 */
	private void loadToWebView(WebView webView, String file) {
		// Reads the whole asset into a buffer sized by available(), decodes it with the platform
		// default charset and loads it as HTML. The asset-folder base URL lets relative links in
		// the page resolve to other assets. On IOException the trace is printed and the web view
		// stays empty.
		AssetManager assetManager = mContext.getAssets();
		InputStream input;
		try {
			input = assetManager.open(file);

			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();
			String title = new String(buffer);
			webView.loadDataWithBaseURL("file:///android_asset/", title, "text/html", "UTF-8", null);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method to create an Expand animation
	 * 
	 * @param v
	 */
	protected void expand(final View v, final ImageView mIcon) {
		// Measures with the parent's exact width and unbounded height to learn the full content
		// height before shrinking the view to 0 and revealing it.
		v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(),
				View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The final frame switches to WRAP_CONTENT so the view can still resize if its
				// content changes later.
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			public boolean willChangeBounds() {
				return true;
			}
		};
		// Duration is one millisecond per dp of height: 300 pixels at density 2.0 gives 150 ms.
		a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(a);
		mIcon.setImageResource(R.drawable.ic_arrow_down);
	}

	/**
	 * Method to create an Collapse animation
	 * 
	 * @param v
	 */
	protected void collapse(final View v, final ImageView mIcon) {
		// Uses the last measured height; a view never measured gives 0, so the animation has zero
		// duration and simply hides it.
		final int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation() {
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					// Ends with GONE rather than height 0, so onClick's visibility check sees the
					// accordion as closed.
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			public boolean willChangeBounds() {
				return true;
			}
		};
		a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(a);
		mIcon.setImageResource(R.drawable.ic_arrow_right);
	}

	/**
	 * create a view to inflate to the viewGroup
	 * 
	 * @param view
	 * @param item
	 * @param json
	 * @return
	 */
	private View createLayoutIfExist(View view, String item, JSONObject json) {
		// A LinearLayout is created on every call but only attached for the two layout names; the
		// returned view becomes the parent for the item's children.
		LinearLayout mLayout = new LinearLayout(mContext);
		if (item.equalsIgnoreCase("layoutVert")) {
			if (json.optJSONObject(J_PARAMS) != null) {
				mLayout = (LinearLayout) addParams(mLayout, json.optJSONObject(J_PARAMS));
			}
			if (json.optString(J_BACKGROUND) != null
					&& !json.optString(J_BACKGROUND).equalsIgnoreCase("")) {
				// Background must be a color string Color.parseColor accepts; applying it before
				// or after addParams has the same result because addParams does not touch the
				// background.
				mLayout.setBackgroundColor(Color.parseColor(json.optString(J_BACKGROUND)));
			}
			mLayout.setOrientation(LinearLayout.VERTICAL);
			((ViewGroup) view).addView(mLayout);
			view = mLayout;
		} else if (item.equalsIgnoreCase("layoutHoriz")) {
			if (json.optString(J_BACKGROUND) != null
					&& !json.optString(J_BACKGROUND).equalsIgnoreCase("")) {
				mLayout.setBackgroundColor(Color.parseColor(json.optString(J_BACKGROUND)));
			}
			if (json.optJSONObject(J_PARAMS) != null) {
				mLayout = (LinearLayout) addParams(mLayout, json.optJSONObject(J_PARAMS));
			}
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			((ViewGroup) view).addView(mLayout);
			view = mLayout;
		}

		return view;
	}

	/**
	 * Set Util Listener
	 * 
	 * @param listener
	 *            UtilListener
	 */
	public void setViewHelperListener(ViewHelperListener listener) {
		// Read through getListener by AsyncImageLoader once a download finishes.
		this.mViewHelperListener = listener;
	}

	public ViewHelperListener getListener() {
		return mViewHelperListener;
	}

	/**
	 * Custom Autocomplete adapter
	 * 
	 */
	public class AutoCompleteAdapter extends SimpleAdapter implements Filterable {

		/**
		 * getCount and getView read mFilterList instead of the base data, so the dropdown shows
		 * filtered rows; the list is a field of the outer instance, shared by every adapter it
		 * creates.
		 */
		@SuppressWarnings("unchecked")
		public AutoCompleteAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			mFilterList = (List<? extends Map<String, ?>>) data;
		}

		@Override
		public int getCount() {
			return mFilterList.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// The base class binds the row from its full data at this position, then the text is
			// overwritten with the filtered row's Name.
			View view = super.getView(position, convertView, parent);
			Map<String, ?> map = mFilterList.get(position);

			TextView view1 = (TextView) view.findViewById(R.id.txt_autocomplete);
			view1.setText(String.valueOf(map.get("Name")));

			return view;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Filter getFilter() {
			return new Filter() {

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {

					// Null values keep the previous list; zero results invalidate the adapter so
					// the dropdown closes.
					if (results.values != null) {
						mFilterList = (List<? extends Map<String, ?>>) results.values;
					}

					// Let the adapter know about the updated list
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					// Runs on the filter's worker thread; a null constraint returns an empty list.
					// Matching uses the same accent-free, lowercase substring test as the
					// enter-key check, so "ia" matches both "ALEMANIA" and "AUSTRALIA".
					FilterResults r = new FilterResults();
					ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();

					if (constraint != null) {
						if (listcountries != null) {

							for (int i = 0; i < listcountries.size(); i++) {
								String mCountry = listcountries.get(i).getName();

								String mCountryAscii = Normalizer
										.normalize(mCountry, Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "").toLowerCase();

								String constraintAscii = Normalizer.normalize(
										constraint.toString(), Normalizer.Form.NFD).replaceAll(
										"[^\\p{ASCII}]", "").toLowerCase();

								if (mCountryAscii.contains(constraintAscii)) {
									HashMap<String, String> myFilterCountries = new HashMap<String, String>();
									myFilterCountries.put("Name", listcountries.get(i).getName());
									myFilterCountries.put("Id", listcountries.get(i).getZone());
									myFilterCountries.put("Icon",
											String.valueOf(listcountries.get(i).getIcon()));

									result.add(myFilterCountries);
								}
							}
						}
					}
					r.values = result;
					r.count = result.size();
					return r;
				}
			};
		}
	}

	/**
	 * class to set Item into the ArrayList
	 */
	class ObjCountry {
		/**
		 * icon holds a flag drawable id, or -1 for countries without one.
		 */
		private String name;
		private String zone;
		private int icon;

		public ObjCountry(String name, String zone, int icon) {
			this.name = name;
			this.zone = zone;
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getZone() {
			return zone;
		}

		public void setZone(String zone) {
			this.zone = zone;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}
	}

	/**
	 * AsyncImageLoader
	 * 
	 * Get image from url onBackground
	 * 
	 * 
	 */
	private class AsyncImageLoader extends AsyncTask<String, Void, Void> {

		/**
		 * params[0] is the download address and params[1] the file name used for the
		 * "imagesTravel" cache; a failed download or save is only logged.
		 */
		@Override
		protected Void doInBackground(String... params) {
			FsImageFileHandler imageHandler = FsImageFileHandler.getInstance();
			String src = params[0];
			String nameFilename = params[1];
			Bitmap bitmap = imageHandler.downloadBitmap(src);

			if (bitmap != null) {
				if (imageHandler.saveImgFile(bitmap, "imagesTravel", nameFilename)) {
					Log.d(TAG, "SAVED");

				} else {
					Log.d(TAG, "ERROR");
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread and notifies the listener whether or not the download or
			// save succeeded.
			if (getListener() != null) {
				getListener().onViewReceiveResponse();
			}
			super.onPostExecute(result);
		}

	}

}
