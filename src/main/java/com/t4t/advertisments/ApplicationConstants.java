/*
 * Holds the switches, ad unit ids, store link and texts that AdsHelper reads; every field but
 * SHARE_TEXT is a non-final static, so a value changed at run time is seen by all later calls.
 */
package com.t4t.advertisments;

public class ApplicationConstants {

    // Enable or disable ads
    public static boolean isAdsEnabled = true;

    public static String More_Apps_CROSS_PROMO_URL;

    // enable or disable admob
    public static boolean isAdmobEnabled = true;
    public static String More_Apps_MARKET_URL;

    // admob ad unit ids
    public static String Admob_BANNER_ADS_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    /**
     * Read by initializeAdmob for the interstitial; the banner id above is read by showBannerAds.
     */
    public static String Admob_FLLPAGE_ADS_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    // parse keys
    public static String Parse_Application_Id = "YOUR_PARSE_APPLICATION_ID";
    public static String Parse_Client_Key = "YOUR_PARSE_CLIENT_KEY";

    // for rate us
    public static String Rate_Us_TEXT = "\nHope you Like the App."
            + "\n\nHelp us to make the app much better."
            + "\n\nPlease rate us to boost our confidence :)\n\n" + "Thanks.\n";
    /**
     * Used by both rateGame(Context) and shareGame.
     */
    public static String Rate_Us_MARKET_URL = "https://play.google.com/store/apps/details?id=com.social.clashofclans";

    // for share
    public static final String SHARE_TEXT = "Checkout this Application!\n";

}
