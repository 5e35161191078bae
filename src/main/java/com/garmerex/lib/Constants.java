package com.garmerex.lib;

/**
 * Application-wide constants
 */
public class Constants {
    /**
     * Shared preferences for saving user choice about rating the app
     */
    public static final String PREFERENCE_DONT_RATE = "dont_rate_this_app";

    /* User preference keys */
    public static final String PREFS_LAST_DETECTED_COUNTRY = "last_country";
    /**
     * These keys are stored in the default shared preferences.
     */
    public static final String PREFS_CROSS_BORDER_HOME_COUNTRY = "home_country";
    public static final String PREFS_CROSS_BORDER_ENABLED = "cross_border_enabled";
    /**
     * The stored value may have several parts joined by "_". Readers take the last part as the
     * language.
     */
    public static final String PREFS_LANGUAGE = "language";
    public static final String PREFS_LANGUAGE_STRING = "language_string";
    public static final String PREFS_QUIZ = "quiz_achievements";

    /* Google Text To Speech page on the Google Play Store */
    public static final String GOOGLE_TTS = "market://details?id=com.google.android.tts";

    //Bundle key indicating the page that should be displayed in the App
    public static final String QUIZ_PAGE = "quiz_page";

    public static final String BADGE_ID = "badge_id";

    public static final String STORM_HAITI_MAPS = "haiti_maps";
    /**
     * Compared with the last "_" part of the PREFS_LANGUAGE value.
     */
    public static final String DIVEHI_LANGUAGE = "dv";

    /**
     * This is the name of a preferences file. APP_ID is the key inside it.
     */
    public static final String SOCIETY_SELECT = "society_select";
    public static final String APP_ID = "app_id";
    /**
     * Together with DIVEHI_LANGUAGE, this enables the font swap in FontUpdatingInterceptor.
     */
    public static final String MALDIVES_SOCIETY = "GDPC-159-328";

    //Extra holding a country code
    public static final String EXTRA_COUNTRY_CODE = "country_code";

    // Simple dialog ids
    public static final int FIRST_SIMPLE_DIALOG_ID = 1;

    public final static String SIMPLE_DIALOG_FRAGMENT_TAG = "simpleDialogFragmentTag";
    public final static String EXTRA_SIMPLE_DIALOG_ID = "extraSimpleDialogId";
    public final static String EXTRA_TITLE_ALERT_DIALOG = "extraTitleAlertDialog";
    public final static String EXTRA_MESSAGE_ALERT_DIALOG = "extraMessageAlertDialog";
    public final static String EXTRA_POSITIVE_TEXT_ALERT_DIALOG = "extraPositiveTextAlertDialog";
    public final static String EXTRA_NEGATIVE_TEXT_ALERT_DIALOG = "extraNegativeTextAlertDialog";
    public final static String CROSS_BORDER_FRAGMENT_TAG = "crossBorderFragmentTag";

    /* Name of the file containing the local offline basemap for HaitiMap app */
    public static final String OFFLINE_BASEMAP_FILENAME = "offlineBasemap.tpk";

    //Push API Endpoints
    public static final String API_PUSH  = "push/token/";

    /* Attribute keys from local Feature Layers */
    public static final String SERVICES_KEY = "Quels_sont";
    /**
     * These must match the layers' field names exactly, including cut-off spellings such as
     * "descriptio".
     */
    public static final String FACILITY_NAME_KEY = "Name";
    public static final String FACILITY_TYPE_KEY = "Type_de_st";
    public static final String HOURS_KEY = "Heures_d_o";
    public static final String ADDRESS_KEY = "Adresse_ex";
    public static final String DESCRIPTION_KEY = "descriptio";

    public static final String ATTRIBUTES_KEY = "attributes";
    public static final String GEOMETRY_KEY = "geometry";
    /* Online portal item */
    public static final String  ARCGIS_PORTAL_ITEM_ID = "74109013606d4705b34005646a389ff5";
    /**
     * Used together with ARCGIS_PORTAL_ITEM_ID to reach the online map.
     */
    public static final String ARCGIS_PORTAL_URL = "http://www.arcgis.com";

    /* Intent extras */
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static final java.lang.String EXTRA_EDIT_LANGUAGE = "edit_language";

}
