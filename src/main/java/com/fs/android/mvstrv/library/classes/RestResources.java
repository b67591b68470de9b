/*
 * Copies a server reply into the app's shared preferences, where other code reads display texts,
 * update notices and legal terms by key. All the work happens in the constructor. It opens the
 * "response" object and then handles three optional parts of it: wording, app version and legal
 * data. Each value is staged on one editor, and the final step writes everything in a single
 * commit. Wording keys take the server text when it is present; otherwise they take a bundled
 * resource string, an empty string or, for one phone key, "0". The country list is separate state
 * that the constructor never fills.
 */
package com.fs.android.mvstrv.library.classes;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Building an instance is the whole operation: the constructor parses the reply and persists it in
 * one pass, and no other method touches the preferences. Building a second instance from the same
 * reply writes the same values again.
 */
public class RestResources implements FsInterfaceData {

	private static final String TAG = "REST_RESOURCE ";
	/**
	 * Starts empty. Only setCountries changes it, by replacing the reference, so the list is
	 * unrelated to anything read from the reply.
	 */
	private ArrayList<String> countries = new ArrayList<String>();
	/**
	 * Field initializers run before the constructor body, so AppMvsTrv.getContext() must already
	 * return a context when an instance is created. Mode 0 is Context.MODE_PRIVATE, so the file
	 * belongs to this app only.
	 */
	private SharedPreferences prefs = AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", 0);
	/**
	 * A single editor gathers every put from the constructor. Nothing reaches the preferences file
	 * until the commit at the end, so readers never see half of a reply applied.
	 */
	private SharedPreferences.Editor prefEdit = prefs.edit();

	/**
	 * Stores the wording texts, app version info and legal data of the response in the shared preferences.
	 * @param jsonObj
	 */
	public RestResources(JSONObject jsonObj) {

		// If the reply has no "response" object, or that value is not an object, nothing is
		// staged. The commit at the end then writes an empty batch, so every stored value stays as
		// it was.
		JSONObject json = jsonObj.optJSONObject("response");
		if(json != null){
			// Supplies the fallback texts. getString resolves each id for the device's current
			// configuration, so a key the server leaves out shows the bundled text in the user's
			// language.
			Resources mRes = AppMvsTrv.getContext().getResources();
			// When "appWording" is missing, the version and legal parts below are still handled;
			// the three parts are independent of one another.
			JSONObject jsonResources = json.optJSONObject("appWording");
			// Wording without a "content" object is skipped as a whole, its version included, so
			// the stored texts stay and the next start asks for the wording again.
			if(jsonResources != null && jsonResources.optJSONObject("content") != null){
				// If "content" exists but "ver" does not, the stored wording version becomes
				// "0.0.0" rather than keeping its previous value.
				prefEdit.putString("wordingVer", jsonResources.optString("ver", "0.0.0"));

				// Every lookup in this block reads from this object; the check above makes sure
				// it is there.
				JSONObject jsonTextos = jsonResources.optJSONObject("content");
				  // Every line in this block follows one pattern: the preference key equals the
				  // key inside "content", and the server value wins whenever that key exists. Java
				  // evaluates the fallback argument before optString runs, so each getString
				  // lookup happens even when the server supplies the text. A non-string server
				  // value, such as a number 5, is stored as its text form "5".
				  prefEdit.putString("tour_main_title", jsonTextos.optString("tour_main_title", mRes.getString(R.string.tour_main_title)));
				  prefEdit.putString("tour_terminos_conditions_title", jsonTextos.optString("tour_terminos_conditions_title", mRes.getString(R.string.tour_terminos_conditions_title)));
				  prefEdit.putString("tour_legal", jsonTextos.optString("tour_legal", mRes.getString(R.string.tour_legal)));
				  prefEdit.putString("tour_moreInfo", jsonTextos.optString("tour_moreInfo", mRes.getString(R.string.tour_moreInfo)));
				  prefEdit.putString("tour_welcome", jsonTextos.optString("tour_welcome", mRes.getString(R.string.tour_welcome)));
				  prefEdit.putString("tour_main", jsonTextos.optString("tour_main", mRes.getString(R.string.tour_main)));
				  prefEdit.putString("tour_main2", jsonTextos.optString("tour_main2", mRes.getString(R.string.tour_main2)));

				  prefEdit.putString("tour_main3", jsonTextos.optString("tour_main3", mRes.getString(R.string.tour_main3)));

				  prefEdit.putString("main_menu_serv_3_title", jsonTextos.optString("main_menu_serv_3_title", mRes.getString(R.string.main_menu_serv_3_title)));
				  
				  prefEdit.putString("main_menu_btn_serv_ec1", jsonTextos.optString("main_menu_btn_serv_ec1", mRes.getString(R.string.main_menu_btn_serv_ec1)));
				  // This phone entry has no bundled resource. When the server omits it, readers
				  // get the literal "0", not an empty string.
				  prefEdit.putString("main_menu_btn_serv_ec1_tel", jsonTextos.optString("main_menu_btn_serv_ec1_tel", "0"));
				  prefEdit.putString("main_menu_btn_serv_ec2", jsonTextos.optString("main_menu_btn_serv_ec2", mRes.getString(R.string.main_menu_btn_serv_ec2)));
				  prefEdit.putString("main_menu_btn_serv_ec3", jsonTextos.optString("main_menu_btn_serv_ec3", mRes.getString(R.string.main_menu_btn_serv_ec3)));

				  prefEdit.putString("main_menu_header_title", jsonTextos.optString("main_menu_header_title", mRes.getString(R.string.app_name)));
				  
				  prefEdit.putString("main_menu_btn_tarif_title", jsonTextos.optString("main_menu_btn_tarif_title", mRes.getString(R.string.main_menu_btn_tarif_title)));
				  
				  prefEdit.putString("main_menu_btn_locat_title", jsonTextos.optString("main_menu_btn_locat_title", mRes.getString(R.string.main_menu_btn_locat_title)));
				  prefEdit.putString("main_menu_btn_locat_desc", jsonTextos.optString("main_menu_btn_locat_desc", mRes.getString(R.string.main_menu_btn_locat_desc)));
				  
				  prefEdit.putString("main_menu_btn_guide_title", jsonTextos.optString("main_menu_btn_guide_title", mRes.getString(R.string.main_menu_btn_guide_title)));
				  prefEdit.putString("main_menu_btn_guide_desc", jsonTextos.optString("main_menu_btn_guide_desc", mRes.getString(R.string.main_menu_btn_guide_desc)));
				  
				  prefEdit.putString("main_menu_btn_around_title", jsonTextos.optString("main_menu_btn_around_title", mRes.getString(R.string.main_menu_btn_around_title)));		  
				  prefEdit.putString("main_menu_btn_around_desc", jsonTextos.optString("main_menu_btn_around_desc", mRes.getString(R.string.main_menu_btn_around_desc)));		  
				  
				  prefEdit.putString("main_menu_sec_other_label", jsonTextos.optString("main_menu_sec_other_label", mRes.getString(R.string.main_menu_sec_other_label)));
				  
				               
				  prefEdit.putString("main_menu_btn_serv_1", jsonTextos.optString("main_menu_btn_serv_1", mRes.getString(R.string.main_menu_btn_serv_1)));
				  prefEdit.putString("main_menu_btn_serv_2", jsonTextos.optString("main_menu_btn_serv_2", mRes.getString(R.string.main_menu_btn_serv_2)));
				  prefEdit.putString("main_menu_btn_serv_3", jsonTextos.optString("main_menu_btn_serv_3", mRes.getString(R.string.main_menu_btn_serv_3)));
				  
				  prefEdit.putString("main_menu_footer_help", jsonTextos.optString("main_menu_footer_help", mRes.getString(R.string.main_menu_footer_help)));
				  
				  prefEdit.putString("main_menu_m_item_hello", jsonTextos.optString("main_menu_m_item_hello", mRes.getString(R.string.main_menu_m_item_hello)));
				  prefEdit.putString("main_menu_m_item_conds", jsonTextos.optString("main_menu_m_item_conds", mRes.getString(R.string.main_menu_m_item_conds)));
				  
				  // The plural key here and the singular key on the next line share one fallback
				  // resource. Without server text, both show the same wording.
				  prefEdit.putString("poi_detail_rewiews", jsonTextos.optString("poi_detail_rewiews", mRes.getString(R.string.cell_city_guide_review_count)));
				  prefEdit.putString("poi_detail_rewiew", jsonTextos.optString("poi_detail_rewiew", mRes.getString(R.string.cell_city_guide_review_count)));
				  prefEdit.putString("poi_detail_review_label", jsonTextos.optString("poi_detail_review_label", mRes.getString(R.string.poi_detail_rewiews_label)));
				  
						  
				  prefEdit.putString("poi_detail_rewiews_label", jsonTextos.optString("poi_detail_rewiews_label", mRes.getString(R.string.poi_detail_rewiews_label)));
				  prefEdit.putString("poi_detail_btn_ck_rates", jsonTextos.optString("poi_detail_btn_ck_rates", mRes.getString(R.string.poi_detail_btn_ck_rates)));
				  prefEdit.putString("poi_detail_btn_wr_review", jsonTextos.optString("poi_detail_btn_wr_review", mRes.getString(R.string.poi_detail_btn_wr_review)));
				  prefEdit.putString("poi_detail_sec_nearby", jsonTextos.optString("poi_detail_sec_nearby", mRes.getString(R.string.poi_detail_sec_nearby)));
				  prefEdit.putString("poi_detail_btn_near_rest", jsonTextos.optString("poi_detail_btn_near_rest", mRes.getString(R.string.poi_detail_btn_near_rest)));
				  prefEdit.putString("poi_detail_btn_near_hotel", jsonTextos.optString("poi_detail_btn_near_hotel", mRes.getString(R.string.poi_detail_btn_near_hotel)));
				  prefEdit.putString("poi_detail_btn_near_attr", jsonTextos.optString("poi_detail_btn_near_attr", mRes.getString(R.string.poi_detail_btn_near_attr)));
				  prefEdit.putString("poi_detail_sec_footer_label", jsonTextos.optString("poi_detail_sec_footer_label", mRes.getString(R.string.poi_detail_sec_footer_label)));
				  
				  
				  prefEdit.putString("poi_photo_header_title", jsonTextos.optString("poi_photo_header_title", mRes.getString(R.string.poi_photo_header_title)));
				  prefEdit.putString("poi_photo_btn_gallery", jsonTextos.optString("poi_photo_btn_gallery", mRes.getString(R.string.poi_photo_btn_gallery)));
				  
				  
				  prefEdit.putString("poi_gallery_header_title", jsonTextos.optString("poi_gallery_header_title", mRes.getString(R.string.poi_gallery_header_title)));
				  
				  prefEdit.putString("main_guide_header_title", jsonTextos.optString("main_guide_header_title", mRes.getString(R.string.main_guide_header_title)));
				  prefEdit.putString("main_guide_empty_hint_label", jsonTextos.optString("main_guide_empty_hint_label", mRes.getString(R.string.main_guide_empty_hint_label)));
				  prefEdit.putString("generate_offline_guide", jsonTextos.optString("generate_offline_guide", ""));
				  prefEdit.putString("alert_guide_is_generating", jsonTextos.optString("alert_guide_is_generating", ""));
				  prefEdit.putString("main_guide_generate_available", jsonTextos.optString("main_guide_generate_available", ""));
				  prefEdit.putString("main_guide_n_pois", jsonTextos.optString("main_guide_n_pois", ""));
				  prefEdit.putString("main_guide_btn_getting_mt_guide", jsonTextos.optString("main_guide_btn_getting_mt_guide", ""));
				  prefEdit.putString("main_guide_alert_dwnld_title", jsonTextos.optString("main_guide_alert_dwnld_title", ""));
				  prefEdit.putString("main_guide_alert_dwnld_msg", jsonTextos.optString("main_guide_alert_dwnld_msg", ""));
				  
				  // These guide button keys return to the resource-fallback pattern, so they
				  // always hold some visible text.
				  prefEdit.putString("main_guide_btn_get_ta_guide", jsonTextos.optString("main_guide_btn_get_ta_guide", mRes.getString(R.string.main_guide_btn_get_ta_guide)));
				  
				  prefEdit.putString("main_guide_btn_get_mt_guide", jsonTextos.optString("main_guide_btn_get_mt_guide", mRes.getString(R.string.main_guide_btn_get_mt_guide)));
				  prefEdit.putString("main_guide_btn_mtguide_progress", jsonTextos.optString("main_guide_btn_mtguide_progress", mRes.getString(R.string.main_guide_btn_mtguide_progress)));
				  
				  // The three tab labels follow the same resource fallback; the same three kinds
				  // appear again below with four entries each.
				  prefEdit.putString("city_guide_tab_rest", jsonTextos.optString("city_guide_tab_rest", mRes.getString(R.string.city_guide_tab_rest)));
				  prefEdit.putString("city_guide_tab_attr", jsonTextos.optString("city_guide_tab_attr", mRes.getString(R.string.city_guide_tab_attr)));
				  prefEdit.putString("city_guide_tab_hotel", jsonTextos.optString("city_guide_tab_hotel", mRes.getString(R.string.city_guide_tab_hotel)));
				  
				  prefEdit.putString("app_attr_cap_plur", jsonTextos.optString("app_attr_cap_plur", mRes.getString(R.string.app_attr_cap_plur)));
				  prefEdit.putString("app_attr_cap_sing", jsonTextos.optString("app_attr_cap_sing", mRes.getString(R.string.app_attr_cap_sing)));
				  prefEdit.putString("app_attr_min_plur", jsonTextos.optString("app_attr_min_plur", mRes.getString(R.string.app_attr_min_plur)));
				  prefEdit.putString("app_attr_min_sing", jsonTextos.optString("app_attr_min_sing", mRes.getString(R.string.app_attr_min_sing)));		
				  prefEdit.putString("app_rest_cap_plur", jsonTextos.optString("app_rest_cap_plur", mRes.getString(R.string.app_rest_cap_plur)));
				  prefEdit.putString("app_rest_cap_sing", jsonTextos.optString("app_rest_cap_sing", mRes.getString(R.string.app_rest_cap_sing)));
				  prefEdit.putString("app_rest_min_plur", jsonTextos.optString("app_rest_min_plur", mRes.getString(R.string.app_rest_min_plur)));
				  prefEdit.putString("app_rest_min_sing", jsonTextos.optString("app_rest_min_sing", mRes.getString(R.string.app_rest_min_sing)));
				  prefEdit.putString("app_hotel_cap_plur", jsonTextos.optString("app_hotel_cap_plur", mRes.getString(R.string.app_hotel_cap_plur)));
				  prefEdit.putString("app_hotel_cap_sing", jsonTextos.optString("app_hotel_cap_sing", mRes.getString(R.string.app_hotel_cap_sing)));
				  prefEdit.putString("app_hotel_min_plur", jsonTextos.optString("app_hotel_min_plur", mRes.getString(R.string.app_hotel_min_plur)));
				  prefEdit.putString("app_hotel_min_sing", jsonTextos.optString("app_hotel_min_sing", mRes.getString(R.string.app_hotel_min_sing)));				  
				  
				  prefEdit.putString("app_powered_by", jsonTextos.optString("app_powered_by", mRes.getString(R.string.app_powered_by)));
				  
				  prefEdit.putString("app_search_hint_text", jsonTextos.optString("app_search_hint_text", mRes.getString(R.string.app_search_hint_text)));				  
				  
				  prefEdit.putString("loc_exp_empty_hint_label", jsonTextos.optString("loc_exp_empty_hint_label", mRes.getString(R.string.loc_exp_empty_hint_label)));
				  prefEdit.putString("loc_exp_empty_hint_label", jsonTextos.optString("loc_exp_empty_hint_label", mRes.getString(R.string.loc_exp_empty_hint_label)));
				  
				  // These five keys again default to an empty string, so they have no visible text
				  // unless the server sends it.
				  prefEdit.putString("main_guide_empty_hint_label_init", jsonTextos.optString("main_guide_empty_hint_label_init", ""));
				  prefEdit.putString("main_guide_header_hint_label", jsonTextos.optString("main_guide_header_hint_label", ""));
				  prefEdit.putString("main_guide_alert_guide_downloading", jsonTextos.optString("main_guide_alert_guide_downloading", ""));
				  prefEdit.putString("guides_no_resuls", jsonTextos.optString("guides_no_resuls", ""));
				  prefEdit.putString("main_guide_alert_no_guide", jsonTextos.optString("main_guide_alert_no_guide", ""));
				  
				  prefEdit.putString("tour_tariff_title", jsonTextos.optString("tour_tariff_title", mRes.getString(R.string.main_menu_btn_tarif_title)));
				  prefEdit.putString("tour_tariff_text", jsonTextos.optString("tour_tariff_text", mRes.getString(R.string.tour_tariff_text)));
				  prefEdit.putString("tour_tariff_text2", jsonTextos.optString("tour_tariff_text2", mRes.getString(R.string.tour_tariff_text2)));
				  prefEdit.putString("tour_tariff_text3", jsonTextos.optString("tour_tariff_text3", mRes.getString(R.string.tour_tariff_text3)));
				  prefEdit.putString("tour_explore_text", jsonTextos.optString("tour_explore_text", mRes.getString(R.string.tour_explore_text)));
				  prefEdit.putString("tour_guide_text", jsonTextos.optString("tour_guide_text", mRes.getString(R.string.tour_guide_text)));
				  prefEdit.putString("tour_guide_text2", jsonTextos.optString("tour_guide_text2", mRes.getString(R.string.tour_guide_text2)));
				  prefEdit.putString("tour_around_text", jsonTextos.optString("tour_around_text", mRes.getString(R.string.tour_around_text)));
				  prefEdit.putString("tour_around_text2", jsonTextos.optString("tour_around_text2", mRes.getString(R.string.tour_around_text2)));
				  
				  prefEdit.putString("alert_not_result", jsonTextos.optString("alert_not_result", mRes.getString(R.string.alert_not_result)));
				  
				  prefEdit.putString("alert_no_network_title", jsonTextos.optString("alert_no_network_title", mRes.getString(R.string.alert_no_network_title)));
				  prefEdit.putString("alert_no_network_text", jsonTextos.optString("alert_no_network_text", mRes.getString(R.string.alert_no_network_text)));
				  prefEdit.putString("alert_no_search_title", jsonTextos.optString("alert_no_search_title", mRes.getString(R.string.alert_no_search_title)));
				  // Both this key and the next reuse the fallback of "alert_no_search_title".
				  // Three different preference keys therefore show one bundled message when the
				  // server sends none of them.
				  prefEdit.putString("around_empty", jsonTextos.optString("around_empty", mRes.getString(R.string.alert_no_search_title)));
				  prefEdit.putString("alert_no_search_near_title", jsonTextos.optString("alert_no_search_near_title", mRes.getString(R.string.alert_no_search_title)));
				  
				  prefEdit.putString("alert_no_location_title", jsonTextos.optString("alert_no_location_title", mRes.getString(R.string.alert_no_location_title)));
				  prefEdit.putString("alert_no_location_text", jsonTextos.optString("alert_no_location_text", mRes.getString(R.string.alert_no_location_text)));
				  
				  prefEdit.putString("alert_active_network_title", jsonTextos.optString("alert_active_network_title", mRes.getString(R.string.alert_active_network_title)));
				  prefEdit.putString("alert_explorando", jsonTextos.optString("alert_explorando", mRes.getString(R.string.alert_explorando)));
				  prefEdit.putString("alert_find_network_title", jsonTextos.optString("alert_find_network_title", mRes.getString(R.string.alert_find_network_title)));
				  prefEdit.putString("alert_loading", jsonTextos.optString("alert_loading", mRes.getString(R.string.alert_loading)));
				  prefEdit.putString("alert_no_network_bar", jsonTextos.optString("alert_no_network_bar", mRes.getString(R.string.alert_no_network_bar)));
				  
				  // The accept action is stored under two spellings, "app_acept_action" and
				  // "app_accept_action", each read from its own server key, and both fall back to
				  // the same resource. Code reading either spelling gets text.
				  prefEdit.putString("app_acept_action", jsonTextos.optString("app_acept_action", mRes.getString(R.string.app_acept_action))); 
				  prefEdit.putString("app_accept_action", jsonTextos.optString("app_accept_action", mRes.getString(R.string.app_acept_action)));
				  prefEdit.putString("app_attention_action", jsonTextos.optString("app_attention_action", mRes.getString(R.string.app_attention_action))); 
				  prefEdit.putString("app_cancel_action", jsonTextos.optString("app_cancel_action", mRes.getString(R.string.app_cancel_action)));
				  // "app_no_action" has no resource of its own and falls back to the cancel text.
				  prefEdit.putString("app_no_action", jsonTextos.optString("app_no_action", mRes.getString(R.string.app_cancel_action)));
				  prefEdit.putString("app_close_action", jsonTextos.optString("app_close_action", mRes.getString(R.string.app_close_action)));
				  prefEdit.putString("app_update_action", jsonTextos.optString("app_update_action", mRes.getString(R.string.app_update_action)));
				  prefEdit.putString("app_volver_action", jsonTextos.optString("app_volver_action", mRes.getString(R.string.app_update_action)));
				  prefEdit.putString("app_continue_action", jsonTextos.optString("app_continue_action", mRes.getString(R.string.app_continue_action)));
				  prefEdit.putString("app_name", jsonTextos.optString("app_name",mRes.getString(R.string.app_name)));
				  prefEdit.putString("app_search_ime_action",jsonTextos.optString("app_search_ime_action", mRes.getString(R.string.app_search_ime_action)));
				  
				  prefEdit.putString("poi_detail_hideAll", jsonTextos.optString("poi_detail_hideAll",mRes.getString(R.string.poi_detail_hideAll)));
				  prefEdit.putString("poi_detail_seeAll",jsonTextos.optString("poi_detail_seeAll", mRes.getString(R.string.poi_detail_seeAll)));
				  
				  // The history label falls back to "search_title0" while keeping its own
				  // preference key. Titles 1 to 3 below use same-named resources.
				  prefEdit.putString("search_history_text",jsonTextos.optString("search_history_text", mRes.getString(R.string.search_title0)));
				  prefEdit.putString("search_title1",jsonTextos.optString("search_title1", mRes.getString(R.string.search_title1)));
				  prefEdit.putString("search_title2",jsonTextos.optString("search_title2", mRes.getString(R.string.search_title2)));
				  prefEdit.putString("search_title3",jsonTextos.optString("search_title3", mRes.getString(R.string.search_title3)));
				  
				  prefEdit.putString("main_guide_btn_open_ta_guide",jsonTextos.optString("main_guide_btn_open_ta_guide", mRes.getString(R.string.main_guide_btn_open_ta_guide)));

				  prefEdit.putString("main_menu_btn_serv_1_alt", jsonTextos.optString("main_menu_btn_serv_1_alt", mRes.getString(R.string.main_menu_btn_serv_1_alt)));
				  
				  prefEdit.putString("main_menu_m_item_acercade", jsonTextos.optString("main_menu_m_item_acercade", mRes.getString(R.string.main_menu_m_item_acercade)));
				  
				  prefEdit.putString("roaming_tarif_btn_get",jsonTextos.optString("roaming_tarif_btn_get", mRes.getString(R.string.roaming_tarif_btn_get)));
				  
				  // HTML bodies for the tariff screens default to an empty string. A view that
				  // loads one when the server omitted it gets "" as its markup.
				  prefEdit.putString("roaming_tarif_body_html_android", jsonTextos.optString("roaming_tarif_body_html_android", ""));
				  prefEdit.putString("tour_tarif_body_html_android", jsonTextos.optString("tour_tarif_body_html_android", ""));
				  prefEdit.putString("html_prepago", jsonTextos.optString("html_prepago", ""));
				  prefEdit.putString("html_prepago2", jsonTextos.optString("html_prepago2", ""));
				  prefEdit.putString("html_prepago3", jsonTextos.optString("html_prepago3", ""));
				  prefEdit.putString("html_postpago", jsonTextos.optString("html_postpago", ""));
				  prefEdit.putString("html_postpago2", jsonTextos.optString("html_postpago2", ""));
				  prefEdit.putString("html_postpago3", jsonTextos.optString("html_postpago3", ""));
				  prefEdit.putString("html_postpago4", jsonTextos.optString("html_postpago4", ""));
				  prefEdit.putString("html_postpago5", jsonTextos.optString("html_postpago5", ""));
				  prefEdit.putString("html_postpago6", jsonTextos.optString("html_postpago6", ""));
			  
				  // These three roaming entries fall back to bundled resources, unlike the HTML
				  // and header keys around them.
				  prefEdit.putString("roaming_tarif_title", jsonTextos.optString("roaming_tarif_title", mRes.getString(R.string.roaming_tarif_title)));
				  
				  prefEdit.putString("roaming_conditions", jsonTextos.optString("roaming_conditions", mRes.getString(R.string.roaming_conditions)));
				  
				  prefEdit.putString("roaming_detail_llamadasValue_ext", jsonTextos.optString("roaming_detail_llamadasValue_ext", mRes.getString(R.string.roaming_detail_llamadasValue_ext)));
				  
				  // The UK tour bodies and the tariff sign-up texts below default to an empty
				  // string.
				  prefEdit.putString("tour_body_UK", jsonTextos.optString("tour_body_UK", ""));
				  prefEdit.putString("tour_body_UK_android", jsonTextos.optString("tour_body_UK_android", ""));
				  prefEdit.putString("tour_body_UK2", jsonTextos.optString("tour_body_UK2", ""));
				 
				  prefEdit.putString("sign_up_tariff", jsonTextos.optString("sign_up_tariff", ""));
				  prefEdit.putString("resign_tariff", jsonTextos.optString("resign_tariff", ""));
				  prefEdit.putString("resign_alert", jsonTextos.optString("resign_alert", ""));

				  prefEdit.putString("map_btn_detail", jsonTextos.optString("map_btn_detail", ""));
				  prefEdit.putString("map_btn_route", jsonTextos.optString("map_btn_route", ""));

				  // The nine web view headers are stored under numbered keys 1 to 9, each
				  // defaulting to "".
				  prefEdit.putString("roaming_webView_header1", jsonTextos.optString("roaming_webView_header1", ""));
				  prefEdit.putString("roaming_webView_header2", jsonTextos.optString("roaming_webView_header2", ""));
				  prefEdit.putString("roaming_webView_header3", jsonTextos.optString("roaming_webView_header3", ""));
				  prefEdit.putString("roaming_webView_header4", jsonTextos.optString("roaming_webView_header4", ""));
				  prefEdit.putString("roaming_webView_header5", jsonTextos.optString("roaming_webView_header5", ""));
				  prefEdit.putString("roaming_webView_header6", jsonTextos.optString("roaming_webView_header6", ""));				  
				  prefEdit.putString("roaming_webView_header7", jsonTextos.optString("roaming_webView_header7", ""));
				  prefEdit.putString("roaming_webView_header8", jsonTextos.optString("roaming_webView_header8", ""));
				  prefEdit.putString("roaming_webView_header9", jsonTextos.optString("roaming_webView_header9", ""));

				  prefEdit.putString("roaming_btn_pre", jsonTextos.optString("roaming_btn_pre", ""));
				  prefEdit.putString("roaming_btn_post", jsonTextos.optString("roaming_btn_post", ""));

				  prefEdit.putString("roaming_menu_Footer_br", jsonTextos.optString("roaming_menu_Footer_br", ""));

				  // The three legal condition texts default to "". They are part of the wording
				  // and are separate from the "appLegales" entries stored at the end.
				  prefEdit.putString("legal_cond_data", jsonTextos.optString("legal_cond_data", ""));
				  prefEdit.putString("legal_cond_speak", jsonTextos.optString("legal_cond_speak", ""));
				  prefEdit.putString("legal_cond_combo", jsonTextos.optString("legal_cond_combo", ""));
				  
				  prefEdit.putString("main_guide_results_label", jsonTextos.optString("main_guide_results_label", ""));
				  prefEdit.putString("main_guide_results_label2", jsonTextos.optString("main_guide_results_label2", ""));
				  prefEdit.putString("main_guide_delete", jsonTextos.optString("main_guide_delete", ""));
				  prefEdit.putString("roaming_search_title", jsonTextos.optString("roaming_search_title", ""));
				  
				  // Alert titles and contents for roaming, phone and guide deletion default to "",
				  // so an alert built from them may have an empty title or body.
				  prefEdit.putString("alert_roamingTitle", jsonTextos.optString("alert_roamingTitle", ""));
				  prefEdit.putString("alert_roamingContent", jsonTextos.optString("alert_roamingContent", ""));
				  prefEdit.putString("alert_phone_title", jsonTextos.optString("alert_phone_title", ""));
				  prefEdit.putString("alert_phone_content", jsonTextos.optString("alert_phone_content", ""));
				  prefEdit.putString("alert_guide_delete", jsonTextos.optString("alert_guide_delete", ""));

				  // Stored exactly as the server sends it. The empty-string default means no map
				  // markup at all when the key is absent.
				  prefEdit.putString("xml_render_map", jsonTextos.optString("xml_render_map", ""));
				  
				  // The shared head and CSS entry and the roaming HTML fragments after it all
				  // default to "".
				  prefEdit.putString("head_and_css_android", jsonTextos.optString("head_and_css_android", ""));
				  prefEdit.putString("roaming_datos_html", jsonTextos.optString("roaming_datos_html", ""));
				  prefEdit.putString("roaming_datos_html2", jsonTextos.optString("roaming_datos_html2", ""));
				  prefEdit.putString("roaming_datos_html3", jsonTextos.optString("roaming_datos_html3", ""));
				  prefEdit.putString("roaming_llamadas_html", jsonTextos.optString("roaming_llamadas_html", ""));
				  prefEdit.putString("roaming_llamadas_colombia_html", jsonTextos.optString("roaming_llamadas_colombia_html", ""));
				  prefEdit.putString("roaming_llamadas_cruceros_html", jsonTextos.optString("roaming_llamadas_cruceros_html", ""));
				  prefEdit.putString("roaming_mensajes_html", jsonTextos.optString("roaming_mensajes_html", ""));
				  prefEdit.putString("roaming_mensajes_cruceros_html", jsonTextos.optString("roaming_mensajes_cruceros_html", ""));
				  // If the server sends an object or array here, optString stores its JSON text,
				  // so a reader must parse the stored string again to use it.
				  prefEdit.putString("roaming_json", jsonTextos.optString("roaming_json", ""));
			}
			
			// Handled whether or not the wording part was present. If "appVersion" is missing, all
			// stored version keys and flags keep their earlier values.
			JSONObject jsonVersion = json.optJSONObject("appVersion");
			if (jsonVersion != null){
				String version = jsonVersion.optString("version", AppMvsTrv.getInstance().getVersionName());
				int importancy = jsonVersion.optInt("importancy",-1);
		                
		        prefEdit.putString("appName", jsonVersion.optString("name", ""));
		        // A missing "version" is stored as the installed app's own version name, so the
		        // stored version then matches what is running.
		        prefEdit.putString("appVersion", jsonVersion.optString("version", AppMvsTrv.getInstance().getVersionName()));
		        prefEdit.putString("appMessage", jsonVersion.optString("message", ""));
		        prefEdit.putString("appContent", jsonVersion.optString("content", ""));
		        // Stored as text, not as an int. For example, a missing value is written as "-1"
		        // and an importancy of 2 as "2".
		        prefEdit.putString("appImportancy", String.valueOf(jsonVersion.optInt("importancy",-1)));
		                
		        // Example: importancy 0 sets "new_version" to true, and 2 sets "new_version_force"
		        // to true. Neither -1 nor any other negative number touches either flag. Nothing
		        // here sets a flag back to false, so a true from an earlier reply stays set.
		        if(importancy==0) 
		        	prefEdit.putBoolean("new_version", true);
		        else if(importancy>0) 
		        	prefEdit.putBoolean("new_version_force", true);
			}
			
			// The legal part is independent of the other two parts. It is staged only when
			// "appLegales" is an object in the reply.
			JSONObject jsonLegales = json.optJSONObject("appLegales");
			if (jsonLegales != null){	                
		        // Any reply that carries legal data resets acceptance to false, even if the terms
		        // match what was stored before. The user's earlier acceptance is therefore cleared
		        // on every such reply.
		        prefEdit.putBoolean("legal_accepted", false);
		        // The service conditions, version, message and content all default to "" when
		        // missing. An empty stored legal text can mean the server omitted it.
		        prefEdit.putString("condicionesServicio", jsonLegales.optString("condicionesServicio", ""));
		        prefEdit.putString("legalVersion", jsonLegales.optString("version", ""));
		        prefEdit.putString("legalMessage", jsonLegales.optString("message", ""));
		        prefEdit.putString("legalContent", jsonLegales.optString("content", ""));
			}
		}
		// Runs whether or not "response" was present. commit writes the whole staged batch
		// synchronously on the calling thread, including disk I/O, and its boolean result is not
		// used here.
		prefEdit.commit();
	}	
	

	
	/**
	 * Returns the field itself, not a copy, so changes the caller makes to the list are seen by
	 * this object.
	 */
	public ArrayList<String> getCountries() {
		return countries;
	}
	/**
	 * Keeps the caller's reference as given, so later changes to that list show through
	 * getCountries. A null argument makes getCountries return null.
	 */
	public void setCountries(ArrayList<String> countries) {
		this.countries = countries;
	}

}
