/*
 * Wraps Google Mobile Ads banner and interstitial calls behind the flags in ApplicationConstants,
 * plus intents for rating and sharing. initaializeAds must run before showFullPageAds can show
 * anything, because it creates the shared static interstitial and arms the first-show flag;
 * showFullPageAds then rations later shows with a counter kept in SharedPreferences. The
 * interstitial and banner code cast the given Context to Activity, so callers must pass an
 * Activity.
 */
package com.t4t.advertisments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsHelper {

    // The Interstitial Ad
    private static InterstitialAd interstitial;

    /**
     * Set by initaializeAds and cleared after the first interstitial is shown, so the first loaded
     * ad bypasses the counter.
     */
    private static boolean showAdsFirstTime;

    public static void initaializeAds(Context context) {
        // With ads on but AdMob off, the first-show flag is still armed while no interstitial
        // exists, so showFullPageAds only advances its counter.
        if (ApplicationConstants.isAdsEnabled) {
            if (ApplicationConstants.isAdmobEnabled) {
                initializeAdmob(context);
            }
            showAdsFirstTime = true;
        }
    }

    private static void initializeAdmob(Context context) {
        interstitial = new InterstitialAd((Activity) context);
        interstitial.setAdUnitId(ApplicationConstants.Admob_FLLPAGE_ADS_ID);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            /**
             * Called when an ad is closed.
             */
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a fresh ad after each close so the next show can find one loaded.
                interstitial.loadAd(new AdRequest.Builder().build());
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    public static void showBannerAds(Context context, View v) {
        if (ApplicationConstants.isAdsEnabled) {
            // v must be a LinearLayout; its existing children are removed so repeated calls leave
            // a single banner.
            final LinearLayout layout = (LinearLayout) v;
            layout.removeAllViews();
            // Add an AdView to the view hierarchy.
            if (ApplicationConstants.isAdmobEnabled) {
                AdView admobBannerAds = new AdView((Activity) context);
                admobBannerAds.setAdUnitId(ApplicationConstants.Admob_BANNER_ADS_ID);
                admobBannerAds.setAdSize(AdSize.SMART_BANNER);
                AdRequest adRequest = new AdRequest.Builder().build();
                admobBannerAds.loadAd(adRequest);
                layout.addView(admobBannerAds);
            }
        }
    }

    public static void onMoreAppsClick(Context context) {
    }

    public static void showFullPageAds(final Context context) {
        SharedPreferences shrPref = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        // Absent counter reads as 1. Trace: calls reading 1, 2 and 3 only store the next number;
        // the call reading 4 tries to show and restarts the count so 2 is stored, making every
        // third call after that try again. The first-time branch stores 1 instead.
        int shakeCount = shrPref.getInt("SHAKE_COUNT", 1);
        // show ads
        if (showAdsFirstTime && interstitial != null && interstitial.isLoaded()) {
            // The first ad waits until it has loaded; until then the counter below runs as usual.
            interstitial.show();
            showAdsFirstTime = false;
            shakeCount = 0;
        } else if (shakeCount % 4 == 0) {
            try {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (ApplicationConstants.isAdmobEnabled) {
                            if (interstitial != null && interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The count restarts even when no ad was loaded to show.
            shakeCount = 1;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit();
        shakeCount++;
        edit.putInt("SHAKE_COUNT", shakeCount);
        edit.commit();
    }

    public static void showAdsOnExit(final Activity context) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showFullPageAds(context);
            }
        });
    }

    public static void rateGame(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(ApplicationConstants.Rate_Us_MARKET_URL)));
    }

    /**
     * Share the Game
     *
     * @param context
     */
    public static void shareGame(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is SHARE_TEXT followed by the store link from ApplicationConstants.
        String str = ApplicationConstants.SHARE_TEXT
                + ApplicationConstants.Rate_Us_MARKET_URL;
        shareIntent.putExtra(Intent.EXTRA_TEXT, str);
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

    public static void rateGame(Context context, String pkgId) {
        // Opens the store listing for the given package id through a market: URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + pkgId)));
    }

}
