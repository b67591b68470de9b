/*
 * Holds the shared constants the rest of the app reads: names for the local database and its two
 * tables, keys for stored preferences and screen-to-screen extras, keys for looking up wording
 * text, JSON field names for parsing replies from the app's own server and from the TripAdvisor
 * and Google geocoding APIs, and URL pieces that are joined by string concatenation to form
 * requests. No code runs here. Every field is implicitly public static final, and the String and
 * int ones are compile-time constants that javac copies into each class that reads them, so a
 * changed value reaches only classes recompiled after the change. Several arrays hold parallel
 * keys and are indexed by the int type codes declared next to them.
 */
package com.fs.android.mvstrv.library.constants;

import android.provider.BaseColumns;

/**
 * Extending BaseColumns means anything that implements or references this interface also sees the
 * _ID and _COUNT column names. Table code can therefore use _ID with no separate import. A class
 * that implements the interface can also use every constant below unqualified.
 */
public interface FsInterfaceData extends BaseColumns {

    public static final String DATABASE_NAME = "com.fs.android.mvstrvl.db";

    public static final int DATABASE_VERSION = 5;

    /**
     * Both table names are plain lower-case words, so they work as unquoted SQL identifiers. Any
     * new table name should keep to letters and underscores for the same reason.
     */
    public static final String TABLE_SEARCH = "search";
    public static final String TABLE_REVIEW = "review";

    public static final String ITEM_POSITION = "position";

    /**
     * Because this is a static final boolean set to false, an if (DEVELOPER_MODE) block is a
     * compile-time constant condition. Javac may drop such a block from the output, so flipping
     * the value needs a full rebuild of every class that tests it.
     */
    public static final boolean DEVELOPER_MODE = false;

    public static final String TIMESTAMP = "timeStamp";
    public static final String POI = "poi";

    /**
     * Constants starting with R_ are plain lookup strings. They match their source only by exact,
     * case-sensitive text, so mixed-case values such as condicionesServicio must be kept exactly
     * as written.
     */
    public static final String R_HEAD_CSS_ANDROID = "head_and_css_android";
    public static final String R_ROAMING_SEARCH_TITLE= "roaming_search_title";
    public static final String R_CONDITIONS_ROAMING = "condicionesServicio";

    /**
     * Only TITLE1 to TITLE3 follow the search_titleN pattern. The zero entry has an unrelated
     * value, so these keys cannot be built by appending a digit to a prefix.
     */
    public static final String R_SEARCH_TITLE0 = "search_history_text";
    public static final String R_SEARCH_TITLE1 = "search_title1";
    public static final String R_SEARCH_TITLE2 = "search_title2";
    public static final String R_SEARCH_TITLE3 = "search_title3";

    public static final String R_MAIN_GENERATE_OFFLINE_GUIDE = "generate_offline_guide";
    public static final String R_MAIN_GUIDE_DELETE = "main_guide_delete";

    public static final String R_TOUR_MAIN_TITLE = "tour_main_title";
    public static final String TOUR_LOADED = "tour_view";
    /**
     * FOLDER starts and ends with a slash, so it sits between a root directory path and a file
     * name. For example, FOLDER + FILENAME gives "/MvsTravel/myFile.map", which is then appended
     * to whatever root the caller picks.
     */
    public static final String FOLDER = "/MvsTravel/";

    public static final String R_TOUR_BODY_UK = "tour_body_UK";
    public static final String R_TOUR_BODY_UK_ADNROID = "tour_body_UK_android";
    public static final String R_TOUR_BODY_UK2 = "tour_body_UK2";
    public static final String R_SIGN_UP_UK = "sign_up_tariff";
    public static final String R_RESIGN_ALERT_UK = "resign_alert";
    public static final String R_RESIGN_TARIFF_UK = "resign_tariff";
    public static final String FILENAME = "myFile.map";

    public static final String R_MAP_BTN_DETAIL = "map_btn_detail";
    public static final String R_MAP_BTN_ROUTE = "map_btn_route";

    public static final String APP_VERSION = "version_app";
    /**
     * This value is held as a String rather than a number, so callers pass it on as text.
     */
    public static final String GCM_PRJ_NUM = "YOUR_GCM_PROJECT_NUMBER";

    /**
     * This group holds fallback values to use where data is missing, so a field can be stored or
     * shown without a null check. NULL_DATE has 1 for both day and month, so it reads as the same
     * date in either d/M/yyyy or M/d/yyyy order. NULL_REAL_STR parses with Integer.parseInt to 0
     * and with Double.parseDouble to 0.0.
     */
    public static final int NULL_NUM = 0;
    public static final String NULL_STR = "";
    public static final String NULL_DATE = "1/1/1970";
    public static final String NULL_REAL_STR = "0";
    public static final String COMPLETE_NAME = "CompleteName";
    /**
     * In regex terms this is ([\s]*[,][\s]*): a comma with any amount of whitespace on either
     * side. For example, "Paris , France".split(COMMA_SPACE) gives ["Paris", "France"]. "a,,b"
     * gives ["a", "", "b"], because an empty piece between two commas is kept.
     */
    public static final String COMMA_SPACE = "([\\s]*[,][\\s]*)";
    /**
     * PERCENTAGE matches a single % character, and PERCENT_REP is scientific-notation text. Used
     * as s.replaceAll(PERCENTAGE, PERCENT_REP), "15%" becomes "15e-2", which Double.parseDouble
     * reads as 0.15. A value with two % signs would get two e-2 suffixes and fail to parse.
     */
    public static final String PERCENTAGE = "([%])";
    public static final String PERCENT_REP = "e-2";

    /**
     * This is a sentinel string and is compared by equals, not by reference. Any code that
     * produces it and any code that checks for it must use this constant.
     */
    public static final String NOTNETWORK = "notnetwork";

    /**
     * JS_COUNTRY_COD and JS_CITY_COD both hold "id", so country and city objects are read by the
     * same field name. They are kept as separate constants, so changing one leaves the other as it
     * is.
     */
    public static final String JSON_COUNTRIES = "countries";
    public static final String JS_COUNTRY_COD = "id";
    public static final String JS_COUNTRY_NAME = "countryName";
    public static final String JS_CITY_COD = "id";
    public static final String JS_CITY_COUNTRY_ID = "cityCountryId";
    public static final String JS_CITY_NAME = "cityName";


    /**
     * These are the field names of the reply envelope from the app's own server. The payload sits
     * under JSH_DATA, alongside a record count, a status and the error flag, number, type and
     * description fields.
     */
    public static final String JSH_RESPONSE = "response";
    public static final String JSH_DATA = "data";
    public static final String JSH_NUM_REC = "records";
    public static final String JSH_STATUS = "status";
    public static final String JSH_IS_ERR = "isError";
    public static final String JSH_ERR_NUM = "errorNum";
    public static final String JSH_ERR_TYPE = "errorType";
    public static final String JSH_ERR_DESC = "errorDesc";

    public static final String JS_LOCATION_STRING = "location_string";
    public static final String JS_RATE = "rating";
    public static final String JS_SEARCH_SUBCATEGORY = "subcategory";

    /**
     * These three keys are distinct from the similarly named JS_POI_GEO_ID ("geoid") and
     * TA_FIELD_LOC_ID. Keys match only on exact text, so "geoId" and "geoid" are different keys.
     */
    public static final String POIID = "poiId";
    public static final String GEOID = "geoId";
    public static final String CENTER_POI = "centerPOI";

    public static final String R_RENDER_MAP = "xml_render_map";

    public static final String R_TOUR_TERM = "tour_terminos_conditions_title";
    public static final String R_TOUR_WELCOME = "tour_welcome";
    /**
     * This is the name of the preferences store that the SEARCH*, PREF_* and LEGAL_* keys below
     * are stored under, if they are read from it. Renaming it means a new, empty store.
     */
    public static final String PREFS_MVS_TRV = "com.fs.android.mvstrvl.prefs";
    public static final String R_TOUR_MAIN = "tour_main";
    public static final String R_TOUR_MAIN2 = "tour_main2";
    public static final String R_TOUR_MAIN3 = "tour_main3";
    public static final String R_TOUR_AROUND_TEXT = "tour_around_text";
    public static final String R_TOUR_AROUND_TEXT2 = "tour_around_text2";
    public static final String R_TOUR_TARIFF_TEXT = "tour_tariff_text";
    public static final String R_TOUR_TARIFF_TEXT2 = "tour_tariff_text2";
    public static final String R_TOUR_GUIDE_TEXT = "tour_guide_text";
    public static final String R_TOUR_GUIDE_TEXT2 = "tour_guide_text2";
    public static final String R_TOUR_EXPLORE_TEXT = "tour_explore_text";
    public static final String R_TOUR_TARIFF_TEXT3 = "tour_tariff_text3";
    public static final String R_TOUR_LEGAL = "tour_legal";

    public static final String R_ALERT_NO_NETWORK_TITLE = "alert_no_network_title";
    public static final String R_ALERT_NO_NETWORK_TEXT = "alert_no_network_text";
    public static final String R_ALERT_NO_NETWORK_BAR = "alert_no_network_bar";
    public static final String R_ALERT_ACTIVE_NETWORK_TITLE = "alert_active_network_title";
    public static final String R_ALERT_FIND_NETWORK_TITLE = "alert_find_network_title";
    public static final String R_ALERT_NO_LOCATION_TITLE = "alert_no_location_title";
    public static final String R_ALERT_NO_LOCATION_TEXT = "alert_no_location_text";
    public static final String R_ALERT_NO_SEARCH_NEAR_TITLE = "alert_no_search_near_title";
    public static final String R_ALERT_NO_SEARCH_TITLE = "alert_no_search_title";

    public static final String R_ALERT_GUIDE_DELETE = "alert_guide_delete";
    public static final String R_MAIN_GUIDE_BTN_GET_MT_GUIDE = "main_guide_btn_get_mt_guide";
    public static final String R_MAIN_GUIDE_BTN_GET_TA_GUIDE = "main_guide_btn_get_ta_guide";
    public static final String R_MAIN_GUIDES_ALERT_NO_GUIDE = "main_guide_alert_no_guide";
    public static final String R_MAIN_GUIDE_IS_GENERATING = "alert_guide_is_generating";

    public static final String R_ALERT_PHONE_TITLE = "alert_phone_title";
    public static final String R_ALERT_PHONE_CONTENT = "alert_phone_content";
    public static final String R_APP_HOTEL_MIN_SING = "app_hotel_min_sing";
    public static final String R_APP_HOTEL_MIN_PLUR = "app_hotel_min_plur";
    public static final String R_APP_HOTEL_CAP_SING = "app_hotel_cap_sing";
    public static final String R_APP_HOTEL_CAP_PLUR = "app_hotel_cap_plur";
    public static final String R_APP_REST_MIN_SING = "app_rest_min_sing";
    public static final String R_APP_REST_MIN_PLUR = "app_rest_min_plur";
    public static final String R_APP_REST_CAP_SING = "app_rest_cap_sing";
    public static final String R_APP_REST_CAP_PLUR = "app_rest_cap_plur";
    public static final String R_APP_ATTR_MIN_SING = "app_attr_min_sing";
    public static final String R_APP_ATTR_MIN_PLUR = "app_attr_min_plur";
    public static final String R_APP_ATTR_CAP_SING = "app_attr_cap_sing";
    public static final String R_APP_ATTR_CAP_PLUR = "app_attr_cap_plur";
    public static final String R_APP_NAME = "app_name";
    public static final String R_APP_POWERED_BY = "app_powered_by";
    public static final String R_APP_SEARCH_HINT_TEXT = "app_search_hint_text";
    public static final String R_APP_SEARCH_IME_ACTION = "app_search_ime_action";
    public static final String R_APP_VOLVER_ACTION = "app_volver_action";
    public static final String R_APP_CLOSE_ACTION = "app_close_action";
    public static final String R_APP_CANCEL_ACTION = "app_cancel_action";
    public static final String R_APP_NO_ACTION = "app_no_action";
    public static final String R_APP_ACCEPT_ACTION = "app_accept_action";
    public static final String R_APP_ATTENCION_ACTION = "app_attention_action";
    public static final String R_APP_ACEPT_ACTION = "app_acept_action";
    public static final String R_APP_CONTINUE_ACTION = "app_continue_action";
    public static final String R_APP_UPDATE_ACTION = "app_update_action";

    /**
     * This block and the VERSION_* block further down share some literals: R_APP_VERSION and
     * VERSION_APP are both "appVersion". Either constant therefore reads the same field.
     */
    public static final String R_APP_RESOURCES = "appWording";
    public static final String R_APP_VERSION = "appVersion";
    public static final String R_LEGAL_VERSION = "version";
    public static final String APP_MESSAGE_VERSION = "appMessage";
    public static final String APP_CONTENT_VERSION = "appContent";
    public static final String APP_NAME_VERSION = "appName";
    public static final String APP_IMPORTANCE_VERSION = "appImportancy";

    public static final String R_CITY_GUIDE_TAB_HOTEL = "city_guide_tab_hotel";
    public static final String R_CITY_GUIDE_TAB_ATTR = "city_guide_tab_attr";
    public static final String R_CITY_GUIDE_TAB_REST = "city_guide_tab_rest";

    public static final String R_POI_DETAIL_HIDEALL = "poi_detail_hideAll";
    public static final String R_POI_DETAIL_SEEALL = "poi_detail_seeAll";
    /**
     * The text of each key is what gets looked up, not the constant name. R_POI_DETAIL_REWIEW
     * looks up "poi_detail_rewiew", while R_POI_DETAIL_REWIEW_LABEL looks up
     * "poi_detail_review_label".
     */
    public static final String R_POI_DETAIL_REWIEW = "poi_detail_rewiew";
    public static final String R_POI_DETAIL_REWIEWS = "poi_detail_rewiews";
    public static final String R_POI_DETAIL_REWIEWS_LABEL = "poi_detail_rewiews_label";
    public static final String R_POI_DETAIL_REWIEW_LABEL = "poi_detail_review_label";
    public static final String R_POI_DETAIL_BTN_WR_REVIEW = "poi_detail_btn_wr_review";
    public static final String R_POI_DETAIL_BTN_CK_RATES = "poi_detail_btn_ck_rates";
    public static final String R_POI_DETAIL_BTN_NEAR_HOTEL = "poi_detail_btn_near_hotel";
    public static final String R_POI_DETAIL_BTN_NEAR_REST = "poi_detail_btn_near_rest";
    public static final String R_POI_DETAIL_BTN_NEAR_ATTR = "poi_detail_btn_near_attr";
    public static final String R_POI_DETAIL_SEC_NEARBY = "poi_detail_sec_nearby";
    public static final String R_POI_DETAIL_SEC_FOOTER_LABEL = "poi_detail_sec_footer_label";

    public static final String R_MAIN_MENU_HEADER_TITLE = "main_menu_header_title";
    public static final String R_MAIN_MENU_BTN_GUIDE_TITLE = "main_menu_btn_guide_title";
    public static final String R_MAIN_MENU_BTN_GUIDE_DESC = "main_menu_btn_guide_desc";
    public static final String R_MAIN_MENU_BTN_AROUND_TITLE = "main_menu_btn_around_title";
    public static final String R_MAIN_MENU_BTN_AROUND_DESC = "main_menu_btn_around_desc";
    public static final String R_MAIN_MENU_BTN_LOCAT_TITLE = "main_menu_btn_locat_title";
    public static final String R_MAIN_MENU_BTN_LOCAT_DESC = "main_menu_btn_locat_desc";
    public static final String R_MAIN_MENU_BTN_TARIF_TITLE = "main_menu_btn_tarif_title";
    public static final String R_MAIN_MENU_BTN_SERV_1 = "main_menu_btn_serv_1";
    public static final String R_MAIN_MENU_BTN_SERV_2 = "main_menu_btn_serv_2";
    public static final String R_MAIN_MENU_BTN_SERV_3 = "main_menu_btn_serv_3";
    public static final String R_MAIN_MENU_BTN_SERV_1_ALT = "main_menu_btn_serv_1_alt";
    public static final String R_MAIN_MENU_SEC_OTHER_LABEL = "main_menu_sec_other_label";
    public static final String R_MAIN_MENU_M_ITEM_CONDS = "main_menu_m_item_conds";
    public static final String R_MAIN_MENU_M_ITEM_ACERCADE = "main_menu_m_item_acercade";
    public static final String R_MAIN_MENU_M_ITEM_HELLO = "main_menu_m_item_hello";
    public static final String R_MAIN_MENU_SERV1_TEL = "main_menu_btn_serv_ec1_tel";
    public static final String R_MAIN_MENU_SERV1 = "main_menu_btn_serv_ec1";
    public static final String R_MAIN_MENU_SERV2 = "main_menu_btn_serv_ec2";
    public static final String R_MAIN_MENU_SERV3 = "main_menu_btn_serv_ec3";
    public static final String R_MAIN_MENU_SERV3_TITLE = "main_menu_serv_3_title";
    public static final String R_MAIN_MENU_FOOTER_HELP = "main_menu_footer_help";

    public static final String R_LOREM_IPSUM = "lorem_ipsum";
    public static final String R_LOREM_IPSUM2 = "lorem_ipsum2";
    public static final String R_TOUR_MORE_INFO = "tour_moreInfo";

    public static final String R_MAIN_GUIDE_HEADER_TITLE = "main_guide_header_title";
    public static final String R_MAIN_GUIDE_HEADER_HINT_LABEL = "main_guide_header_hint_label";
    public static final String R_MAIN_GUIDE_EMPTY_HINT_LABEL_INIT = "main_guide_empty_hint_label_init";
    public static final String R_MAIN_GUIDE_RESULTS_LABEL = "main_guide_results_label";
    public static final String R_MAIN_GUIDE_RESULTS_LABEL2 = "main_guide_results_label2";
    public static final String R_MAIN_GUIDES_NO_RESULT = "guides_no_resuls";
    public static final String R_MAIN_GUIDE_ALERT_DWNLD_MSG = "main_guide_alert_dwnld_msg";
    public static final String R_MAIN_GUIDE_ALERT_DWNLD_TITLE = "main_guide_alert_dwnld_title";
    public static final String R_MAIN_GUIDE_N_POIS = "main_guide_n_pois";
    public static final String R_MAIN_GUIDE_EMPTY_HINT_LABEL = "main_guide_empty_hint_label";
    public static final String R_MAIN_GUIDE_GENERATE_AVAILABLE = "main_guide_generate_available";

    public static final String R_LOC_EXP_EMPTY_HINT_LABEL = "loc_exp_empty_hint_label";
    public static final String R_TOUR_TARIFF_BODY_HTML = "tour_tarif_body_html_android";
    public static final String R_LEGALES = "appLegales";

    /**
     * Several keys in this roaming block contain capitals (roaming_menu_Footer_br,
     * alert_roamingTitle, roaming_webView_header1). A lookup that lower-cases keys would miss
     * them.
     */
    public static final String R_ROAMING_CONDITIONS = "roaming_conditions";

    public static final String R_TOUR_CONDITIONS = "tour_conditions";
    public static final String R_ALERT_ROAMING_TITLE = "alert_roamingTitle";
    public static final String R_ALERT_ROAMING_CONTENT = "alert_roamingContent";
    public static final String R_ROAMING_TARIF_TITLE = "roaming_tarif_title";
    public static final String R_ROAMING_TARIF_BTN_GET = "roaming_tarif_btn_get";
    public static final String R_ROAMING_MENU_FOOTER_BR = "roaming_menu_Footer_br";
    public static final String R_ROAMING_BTN_PRE = "roaming_btn_pre";
    public static final String R_ROAMING_BTN_POST = "roaming_btn_post";
    public static final String R_HTML_POSTPAGO = "html_postpago";
    public static final String R_HTML_POSTPAGO2 = "html_postpago2";
    public static final String R_HTML_POSTPAGO3 = "html_postpago3";
    public static final String R_HTML_POSTPAGO4 = "html_postpago4";
    public static final String R_HTML_POSTPAGO5 = "html_postpago5";
    public static final String R_HTML_POSTPAGO6 = "html_postpago6";
    public static final String R_HTML_PREPAGO = "html_prepago";
    public static final String R_HTML_PREPAGO2 = "html_prepago2";
    public static final String R_HTML_PREPAGO3 = "html_prepago3";

    public static final String R_LEGAIL_COND_DATA_BR = "legal_cond_data";
    public static final String R_LEGAL_COND_SPEAK_BR = "legal_cond_speak";
    public static final String R_LEGAL_COND_COMBO_BR = "legal_cond_combo";

    public static final String R_ROAMING_JSON = "roaming_json";
    public static final String R_ROAMING_DATOS_HTML = "roaming_datos_html";
    public static final String R_ROAMING_DATOS_HTML2 = "roaming_datos_html2";
    public static final String R_ROAMING_DATOS_HTML3 = "roaming_datos_html3";
    public static final String R_ROAMING_LLAMADAS_HTML = "roaming_llamadas_html";
    public static final String R_ROAMING_LLAMADAS_CRUCEROS_HTML = "roaming_llamadas_cruceros_html";
    public static final String R_ROAMING_LLAMADAS_COLOBMIA_HTML = "roaming_llamadas_colombia_html";
    public static final String R_ROAMING_MENSAJES_HTML = "roaming_mensajes_html";
    public static final String R_ROAMING_MENSAJES_CRUCEROS_HTML = "roaming_mensajes_cruceros_html";
    /**
     * These nine header keys differ only by their final digit, so they can be generated with the
     * prefix "roaming_webView_header" plus a number from 1 to 9. Outside that range no constant
     * exists.
     */
    public static final String R_ROAMING_WEBVIEW_HEADER1 = "roaming_webView_header1";
    public static final String R_ROAMING_WEBVIEW_HEADER2 = "roaming_webView_header2";
    public static final String R_ROAMING_WEBVIEW_HEADER3 = "roaming_webView_header3";
    public static final String R_ROAMING_WEBVIEW_HEADER4 = "roaming_webView_header4";
    public static final String R_ROAMING_WEBVIEW_HEADER5 = "roaming_webView_header5";
    public static final String R_ROAMING_WEBVIEW_HEADER6 = "roaming_webView_header6";
    public static final String R_ROAMING_WEBVIEW_HEADER7 = "roaming_webView_header7";
    public static final String R_ROAMING_WEBVIEW_HEADER8 = "roaming_webView_header8";
    public static final String R_ROAMING_WEBVIEW_HEADER9 = "roaming_webView_header9";
    public static final String R_ROAMING_VALUE_EXT = "roaming_detail_llamadasValue_ext";

    public static final String R_TOUR_TARIFF_TITLE = "tour_tariff_title";
    /**
     * Joining two literals with + is still a compile-time constant, so IMAGES is inlined into
     * callers like any single literal.
     */
    public static final String PREVIEWDETAILS = "previewdetails";
    public static final String STARTAPP = "startapp";
    public static final String IMAGES = "com.fs.android.mvstrvl" + ".IMAGES";

    /**
     * PRE_BUTTON and POST_BUTTON are two distinct int codes. ROAMING_BUTTON is the key they would
     * travel under when passed from one screen to another. Readers should compare against these
     * constants rather than against bare 0 or 1.
     */
    public static final int PRE_BUTTON = 0;
    public static final int POST_BUTTON = 1;
    public static final String ROAMING_BUTTON = "roamingButton";

    public static final String R_ROAMING_TARIFF_BODY_HTML = "roaming_tarif_body_html_android";

    public static final String CATEGORY = "category";

    /**
     * JS_POI_ID is "id", the same value as JS_COUNTRY_COD and JS_CITY_COD. Which object the field
     * belongs to is decided by where the parser reads it, not by the key.
     */
    public static final String JS_POI_ID = "id";
    public static final String JS_POI_DESCRIPTION = "description";
    public static final String JS_POI_KNOWN_AS = "knownAs";
    public static final String JS_POI_TYPE = "type";

    public static final String R_POI_PHOTO_HEADER_TITLE = "poi_photo_header_title";
    public static final String R_POI_GALLERY_HEADER_TITLE = "poi_gallery_header_title";
    public static final String R_POI_PHOTO_BTN_GALLERY = "poi_photo_btn_gallery";

    public static final String JS_POI_LAT = "lat";
    public static final String JS_POI_LNG = "lng";
    public static final String JS_POI_ADDR = "addr";
    public static final String JS_POI_PHONE = "phone";
    /**
     * poiIndex and poisOutof hold a position and a total. A caller that reads them as ints can
     * show something like "3 of 12".
     */
    public static final String JS_POI_NUMBER_POI = "poiIndex";
    public static final String JS_POI_TOTAL_POI = "poisOutof";
    public static final String JS_POI_URL = "urlPhoto";
    public static final String JS_POI_TITULAR = "titular";

    public static final String JS_POI_NAME = "name";
    public static final String JS_POI_GEO_ID = "geoid";

    public static final String JS_POI_URL_BOOKING = "urlBooking";
    public static final String JS_POI_URL_POI = "urlPoi";
    public static final String JS_POI_URL_TA = "urlTa";
    public static final String JS_POI_URL_WR = "urlWr";
    public static final String JS_POI_URL_PHOTO = "urlPhotos";

    public static final String JS_POI_AVG_RATING = "avgRating";
    public static final String JS_POI_REVIEW_COUNT = "reviewCount";

    /**
     * Each SEARCHn constant holds a stored-key string for the n-th search entry.
     */
    public static final String SEARCH1 = "search1_pref";
    public static final String SEARCH2 = "search2_pref";
    public static final String SEARCH3 = "search3_pref";
    public static final String SEARCH4 = "search4_pref";
    public static final String SEARCH5 = "search5_pref";
    public static final String SEARCH6 = "search6_pref";
    public static final String SEARCH7 = "search7_pref";
    public static final String SEARCH8 = "search8_pref";
    public static final String SEARCH9 = "search9_pref";
    public static final String SEARCH10 = "search10_pref";
    /**
     * This array holds the ten keys in order, so index i maps to SEARCH(i+1). Index 0 gives
     * "search1_pref" and index 9 gives "search10_pref". Index 10 throws
     * ArrayIndexOutOfBoundsException, so at most ten entries can be addressed this way.
     */
    public static final String[] ARRAY_SEARCHES = {SEARCH1, SEARCH2, SEARCH3, SEARCH4, SEARCH5,
            SEARCH6, SEARCH7, SEARCH8, SEARCH9, SEARCH10};

    public static final String SEARCH_ID1 = "search_id1_pref";
    public static final String SEARCH_ID2 = "search_id2_pref";
    public static final String SEARCH_ID3 = "search_id3_pref";
    public static final String SEARCH_ID4 = "search_id4_pref";
    public static final String SEARCH_ID5 = "search_id5_pref";
    public static final String SEARCH_ID6 = "search_id6_pref";
    public static final String SEARCH_ID7 = "search_id7_pref";
    public static final String SEARCH_ID8 = "search_id8_pref";
    public static final String SEARCH_ID9 = "search_id9_pref";
    public static final String SEARCH_ID10 = "search_id10_pref";
    /**
     * This array runs parallel to ARRAY_SEARCHES: the same index pairs a name key with an id key.
     * For example, index 2 pairs "search3_pref" with "search_id3_pref". Both arrays must keep the
     * same length and order, or a stored name gets paired with the wrong id.
     */
    public static final String[] ARRAY_SEARCHES_GEOID = {SEARCH_ID1, SEARCH_ID2, SEARCH_ID3, SEARCH_ID4,
            SEARCH_ID5, SEARCH_ID6, SEARCH_ID7, SEARCH_ID8, SEARCH_ID9, SEARCH_ID10};

    /**
     * These keys match by their literal values, not by the constant names; PREF_COUNTRY_ID, for
     * example, reads the literal "countyId". Of the language codes, LANG_EN has no dot while
     * LANG_ES and LANG_PT do, so comparisons must use these constants rather than bare two-letter
     * codes.
     */
    public static final String PREF_LANGUAGE_ID = "languageId";
    public static final String PREF_COUNTRY_ID = "countyId";
    public static final String LANG_ES = "es.en";
    public static final String LANG_EN = "en";
    public static final String LANG_PT = "pt.en";
    public static final String LEGAL_ACCsEPTED = "legal_accepted";
    public static final String LEGAL_ACCEPTED = "legal_accepted";
    public static final String PREF_DOWNLOADED_RESOURCES = "downloaded_resources";
    public static final String PREF_COUNTRY_RES = "countyRes";
    public static final String PREF_FIRST_LEGALES = "pref_first_legales";

    public static final String VERSION_TEXTOS = "wordingVer";
    public static final String VERSION_LEGALES = "legalVersion";
    public static final String VERSION_APP = "appVersion";
    public static final String RESOURCES_CONTENT = "wordingContent";
    public static final String MESSAGE_LEGALES = "legalMessage";
    public static final String CONTENT_LEGALES = "legalContent";
    public static final String EXTRAS_WEBVIEW_CONTENT = "extras_webview_content";
    public static final String EXTRAS_WEBVIEW_TITLE = "extras_webview_title";
    /**
     * NEW_VERSION_APP has the same literal as NEW_VERSION further down. Both constants address the
     * same entry wherever they are used as keys, so changing one value without the other splits
     * them.
     */
    public static final String NEW_VERSION_APP = "new_version";
    public static final String NEW_VERSION_APP_FORCE = "new_version_force";
    /**
     * These are three distinct int codes for the kinds of downloaded data (languages, wording,
     * legal text), intended for equality tests or a switch. They are not array indexes into
     * anything in this interface.
     */
    public static final int RES_LANGUAGES = 0;
    public static final int RES_RESOURCES = 1;
    public static final int RES_LEGAL = 2;

    /**
     * TripAdvisor location URLs are built by joining pieces. SERV_LOCATION_* ends with a slash and
     * SERV_GET_* starts with one, so the location id goes between them, followed by
     * TRIP_ADVISOR_KEY and any TA_PAR_* extras. For example, SERV_LOCATION_GB + "123" +
     * SERV_GET_HOTELS + TRIP_ADVISOR_KEY + TA_PAR_LANG_EN. The _BR, _GB and _DEFAULT bases differ
     * only in their language path segment.
     */
    public static final String SERV_SEARCH = "http://api.tripadvisor.com/api/partner/1.0/es/search/";
    public static final String SERV_LOCATION_DEFAULT = "http://api.tripadvisor.com/api/partner/1.0/es/location/";
    public static final String SERV_LOCATION_BR = "http://api.tripadvisor.com/api/partner/1.0/pt/location/";
    public static final String SERV_LOCATION_GB = "http://api.tripadvisor.com/api/partner/1.0/en/location/";
    public static final String SERV_GET_ATTRACTIONS = "/attractions";
    public static final String SERV_GET_HOTELS = "/hotels";
    public static final String SERV_GET_RESTAURANTS = "/restaurants";
    public static final String SERV_GET_REVIEWS = "/reviews";
    public static final String SERV_GET_GEOS = "/geos";
    /**
     * This base ends with a slash and the REST_RESOURCE_* paths have no leading slash, so plain
     * concatenation yields exactly one slash between them. REST_RESOURCE_LEGAL and
     * REST_RESOURCE_POIS end with a slash of their own, ready for one more path segment.
     */
    public static final String SERV_REST_RELEASE = "http://backend.example:5665/1.0.0/";

    /**
     * The token is written in "Name:Value" header form. Splitting at the first colon gives the
     * header name X-AuthToken and its value.
     */
    public static final String REST_TOKEN = "X-AuthToken:YOUR_AUTH_TOKEN";
    public static final String REST_RESOURCE_LANG = "resources/lang";
    public static final String REST_RESOURCE_VERSION = "resources/version";
    public static final String REST_RESOURCE_LEGAL = "resources/legal/";
    public static final String REST_RESOURCE_POIS = "resources/pois/";
    public static final String REST_RESOURCE_GUIDE_STATE = "resources/guia/state";
    public static final String REST_RESOURCE_GUIDE_INFO = "resources/guia/info";
    public static final String REST_RESOURCE_GUIDE_OFFLINE = "resources/guias/offline";
    public static final String REST_RESOURCE_GUIDE_ONLINE = "resources/guias/online/android";
    public static final String REST_RESOURCE_GUIDE_GENERATE = "resources/guia/generate";
    public static final String REST_RESOURCE_OSM = "resources/osm";


    /**
     * The URL ends with "address=", so the address must be the last thing appended. It must be
     * URL-encoded first, for example with URLEncoder.encode(address, "UTF-8"), because spaces,
     * commas and accents are not allowed raw in a query string.
     */
    public static final String SERV_API_MAP = "http://maps.google.com/maps/api/geocode/json?sensor=false&language=es-ES&address=";
    public static final String TRIP_ADVISOR_LOCATION = "http://api.tripadvisor.com/api/partner/1.0/location/";
    public static final String TRIP_ADVISOR_MAP = "http://api.tripadvisor.com/api/partner/1.0/map/";
    public static final String TRIP_ADVISOR_TYPEAHEAD = "http://api.tripadvisor.com/api/partner/1.0/typeahead/";
    /**
     * TRIP_ADVISOR_KEY starts with "?" and every TA_PAR_* piece starts with "&". The key must
     * therefore come first after the path, and the other parameters are appended after it in any
     * order.
     */
    public static final String TRIP_ADVISOR_KEY = "?key=YOUR_TRIPADVISOR_KEY";
    /**
     * This map key string already carries distance=0.1 and lunit=km. Adding TA_PAR_DIST_* or
     * TA_PAR_UNIT_KM after it would send those parameters twice.
     */
    public static final String TRIP_ADVISOR_KEY_MAP = "?distance=0.1&lunit=km&key=YOUR_TRIPADVISOR_MAP_KEY";

    public static final String TA_PAR_LANG_ES = "&lang=es";
    public static final String TA_PAR_LANG_EN = "&lang=en";
    public static final String TA_PAR_LANG_PT = "&lang=pt";
    public static final String TA_PAR_CURRENCY_USD = "&currency=USD";
    /**
     * Only one distance piece should be appended per request. Pairing it with TA_PAR_UNIT_KM
     * gives, for example, "&distance=10&lunit=km", a radius of 10 in the unit named by lunit.
     */
    public static final String TA_PAR_DIST_2KM = "&distance=2";
    public static final String TA_PAR_DIST_10KM = "&distance=10";
    public static final String TA_PAR_DIST_30KM = "&distance=30";
    public static final String TA_PAR_DIST_100KM = "&distance=100";
    public static final String TA_PAR_UNIT_KM = "&lunit=km";

    /**
     * TA_FIELD_CATEG names an object that holds the category under TA_FIELD_CATEG_KEY. The
     * TA_FIELD_CAT_* values are the strings that key is compared against, and they match the path
     * words in SERV_GET_* without the slash.
     */
    public static final String TA_FIELD_CATEG = "category";
    public static final String TA_FIELD_CATEG_KEY = "key";
    public static final String TA_FIELD_CAT_ATTR = "attractions";
    public static final String TA_FIELD_CAT_HOTEL = "hotels";
    public static final String TA_FIELD_CAT_REST = "restaurants";
    public static final String TA_FIELD_CAT_GEOS = "geos";
    public static final String TA_FIELD_CAT_DATA = "data";

    /**
     * The ranking fields are read from inside the TA_FIELD_RANK_OBJ object. TA_FIELD_RANKING_STR
     * has the same text as TA_FIELD_RANK_POS but names a field at a different level of the reply.
     */
    public static final String TA_FIELD_RANK_OBJ = "ranking_data";
    public static final String TA_FIELD_RANK_POS = "ranking";
    public static final String TA_FIELD_RANK_CAT = "ranking_category";
    public static final String TA_FIELD_RANK_TOTAL = "ranking_out_of";

    public static final String TA_FIELD_RANKING_STR = "ranking";

    public static final String TA_FIELD_RANK_LOC_ID = "geo_location_id";
    public static final String TA_FIELD_RANK_LOC_NAME = "geo_location_name";
    /**
     * Image URLs sit in nested objects: images, then photo, then small or large, then url. Each
     * constant names one level of that path.
     */
    public static final String TA_FIELD_IMG_ARR = "images";
    public static final String TA_FIELD_IMG_OBJ = "photo";
    public static final String TA_FIELD_IMG_SM_OBJ = "small";
    public static final String TA_FIELD_IMG_XL_OBJ = "large";
    public static final String TA_FIELD_IMG_URL = "url";

    public static final String TA_FIELD_NAME = "name";
    public static final String TA_FIELD_DESCRIPTION = "description";
    public static final String TA_FIELD_LOC_ID = "location_id";
    public static final String TA_FIELD_WEB = "web_url";
    public static final String TA_FIELD_GEO_LAT = "latitude";
    public static final String TA_FIELD_GEO_LNG = "longitude";
    public static final String TA_FIELD_RATING = "rating";
    public static final String TA_FIELD_PRICE = "price";
    public static final String TA_FIELD_NUM_REVIEW = "num_reviews";
    public static final String TA_FIELD_PHONE = "phone";
    public static final String TA_FIELD_DISTANCE = "distance";

    /**
     * Detail-reply keys. "rating" and "num_reviews" repeat TA_FIELD_RATING and
     * TA_FIELD_NUM_REVIEW, because the same field names appear in both reply shapes.
     */
    public static final String TA_DETAIL_WRITE_REVIEW = "write_review";
    public static final String TA_DETAIL_REVIEWS = "reviews";
    public static final String TA_DETAIL_REVIEWS_DATE = "date";
    public static final String TA_DETAIL_REVIEWS_TITLE = "title";
    public static final String TA_DETAIL_REVIEWS_SUMMARY = "summary";
    public static final String TA_DETAIL_REVIEWS_RATING = "rating";
    public static final String TA_DETAIL_SUBRATINGS = "subratings";
    public static final String TA_DETAIL_NUM_REVIEWS = "num_reviews";
    public static final String TA_ALL_PHOTOS = "see_all_photos";

    /**
     * Street, city, state and country are read from inside the TA_DETAIL_ADDRESS_OBJ object, while
     * TA_DETAIL_ADDRESS names a field at the outer level.
     */
    public static final String TA_DETAIL_ADDRESS_OBJ = "address_obj";
    public static final String TA_DETAIL_ADDRESS = "address";
    public static final String TA_DETAIL_STREET1 = "street1";
    public static final String TA_DETAIL_STREET2 = "street2";
    public static final String TA_DETAIL_STREET_STATE = "state";
    public static final String TA_DETAIL_STREET_CITY = "city";
    public static final String TA_DETAIL_STREET_COUNTRY = "country";
    public static final String TA_DETAIL_PHONE = "phone";
    public static final String TA_DETAIL_LATITUDE = "latitude";
    public static final String TA_DETAIL_LONGITUDE = "longitude";

    /**
     * Photo replies reuse the name "data" (also JSH_DATA and TA_FIELD_CAT_DATA). Which reply is
     * being parsed decides the meaning of the key.
     */
    public static final String TA_PHOTO = "data";
    public static final String TA_PHOTO_IMAGES = "images";
    public static final String TA_PHOTO_IMAGES_LARGE = "large";

    /**
     * There is one key per country code: AR, CO, EC, BR and GB.
     */
    public static final String KEY_FLURRY_AR = "YOUR_FLURRY_KEY_AR";
    public static final String KEY_FLURRY_CO = "YOUR_FLURRY_KEY_CO";
    public static final String KEY_FLURRY_EC = "YOUR_FLURRY_KEY_EC";
    public static final String KEY_FLURRY_BR = "YOUR_FLURRY_KEY_BR";
    public static final String KEY_FLURRY_GB = "YOUR_FLURRY_KEY_GB";

    /**
     * This array holds the five keys in the fixed order AR, CO, EC, BR, GB. Any index used with it
     * must follow that same country order, and only indexes 0 to 4 are valid.
     */
    public static final String[] ARRAY_FLURRY = {KEY_FLURRY_AR, KEY_FLURRY_CO, KEY_FLURRY_EC,
            KEY_FLURRY_BR, KEY_FLURRY_GB};

    public static final String CITY_ID = "locationCityId";
    public static final String COUNTRY = "country";

    public static final String HOTEL = "Hotel";
    public static final String RESTAURANT = "Restaurant";
    public static final String ATTRACTION = "Attraction";
    /**
     * TYPE_CATEGORY and SERV_TYPE are parallel to the TYPE_* codes below: TYPE_ATTRACTION is 0,
     * TYPE_HOTEL is 1 and TYPE_RESTAURANT is 2. For example, TYPE_CATEGORY[TYPE_HOTEL] is "Hotel"
     * and SERV_TYPE[TYPE_HOTEL] is "/hotels". Reordering either array without the other mismatches
     * them.
     */
    public static final String[] TYPE_CATEGORY = {ATTRACTION, HOTEL, RESTAURANT};
    public static final String[] SERV_TYPE = {SERV_GET_ATTRACTIONS, SERV_GET_HOTELS, SERV_GET_RESTAURANTS};
    /**
     * Only codes 0 to 2 have entries in TYPE_CATEGORY and SERV_TYPE. TYPE_GEO (3) and TYPE_OTHER
     * (4) would throw ArrayIndexOutOfBoundsException if used as indexes, and TYPE_MAPS (10) lies
     * outside the 0 to 4 run entirely.
     */
    public static final int TYPE_ATTRACTION = 0;
    public static final int TYPE_HOTEL = 1;
    public static final int TYPE_RESTAURANT = 2;
    public static final int TYPE_GEO = 3;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_MAPS = 10;

    /**
     * LOCATION_ID has the same text as TA_FIELD_LOC_ID and K_OBJ_LOCATION_ID. The other LOCATION_*
     * keys mix snake case and camel case, so each must be used exactly as written.
     */
    public static final String LOCATION_ID = "location_id";
    public static final String LOCATION_LAT = "location_lat";
    public static final String LOCATION_LNG = "location_lng";
    public static final String LOCATION_NAME = "locationName";
    public static final String LOCATION_POSITION = "locationPosition";
    public static final String LOCATION_N_REVIEW = "locationNreviews";

    public static final String LOCATION_ADDRESS = "locationAddress";
    public static final String LOCATION_TLF = "locationTlf";
    public static final String LOCATION_ZONE = "location_zone";

    public static final String SAVED_TEXT = "saved_text";

    public static final String HIDE_FOOTER = "hideFooter";
    /**
     * K_OBJ_CATEGORY and K_OBJ_CATEGORY_INT are separate keys, so a category can be stored both as
     * text and as one of the TYPE_* ints without one overwriting the other.
     */
    public static final String K_OBJ_DATE = "date";
    public static final String K_OBJ_NAME = "name";
    public static final String K_OBJ_LOCATION_ID = "location_id";
    public static final String K_OBJ_DESCRIPTION = "description";
    public static final String K_OBJ_ADDRES = "address";
    public static final String K_OBJ_OPINION = "opinion";
    public static final String K_OBJ_ANCESTOR = "ancestor";
    public static final String K_OBJ_URL = "url";
    public static final String K_OBJ_TITLE = "title";
    public static final String K_OBJ_CATEGORY = "category";
    public static final String K_OBJ_CATEGORY_INT = "category_int";
    public static final String K_OBJ_RANKING = "ranking";

    /**
     * This has the same literal as NEW_VERSION_APP, so the two constants are interchangeable as
     * keys.
     */
    public static final String NEW_VERSION = "new_version";

    //NOTIFICATION PARAMETER
    public static final String KEY_ID = "notyId";

    public static final String NAME_MAP = "name_map";

    /**
     * Each DETAIL_* key starts with "detail_", so none of them collides with the LOCATION_* or
     * K_OBJ_* keys that may travel alongside them.
     */
    public static final String DETAIL_RATING = "detail_rating";
    public static final String DETAIL_PHOTO = "detail_photo";
    public static final String DETAIL_DATE = "detail_date";
    public static final String DETAIL_WEB_URL = "detail_webUrl";
    public static final String DETAIL_CONTENT = "detail_content";
    public static final String DETAIL_ADD_REVIEW_URL = "detail_mAddReviewURL";
    public static final String DETAIL_ARRAY_REVIEWS = "detail_arrayReviews";
    public static final String DETAIL_TITLE = "detail_title";
    public static final String DETAIL_URL_PHOTO = "detail_url_photo";
    /**
     * This is a plain int, so a sender and a receiver that compare against it must both use this
     * constant.
     */
    public static final int DETAIL_OFFLINE_RESULT = 125;

    //GEO
    public static final String ARRAY_GEO_LAT = "array_geo_lat";
    /**
     * Read this key together with ARRAY_GEO_LAT just above. If latitudes and longitudes travel as
     * two separate arrays under these keys, element i of each forms one point, so both arrays must
     * keep the same length and order.
     */
    public static final String ARRAY_GEO_LONG = "array_geo_long";

    /**
     * These are wording lookup keys, matched by their values rather than by constant names. For
     * example, R_ALERT_AROUNT_EMPTY looks up "around_empty" and R_MAIN_GUIDE_ALERT_DONWLOADING
     * looks up "main_guide_alert_guide_downloading".
     */
    public static final String R_MAIN_GUIDE_ALERT_DONWLOADING = "main_guide_alert_guide_downloading";
    public static final String R_ALERT_EXPLORANDO = "alert_explorando";
    public static final String R_ALERT_AROUNT_EMPTY = "around_empty";
    public static final String R_ALERT_LOADING = "alert_loading";
    public static final String R_ALERT_NOT_RESULT = "alert_not_result";
    public static final String R_MAIN_GUIDE_BTN_GETTING_MT_GUIDE = "main_guide_btn_getting_mt_guide";
    public static final String R_MAIN_GUIDE_BTN_OPEN_TA_GUIDE = "main_guide_btn_open_ta_guide";
    public static final String R_MAIN_GUIDE_BTN_MTGUIDE_PROGRESS = "main_guide_btn_mtguide_progress";
}
