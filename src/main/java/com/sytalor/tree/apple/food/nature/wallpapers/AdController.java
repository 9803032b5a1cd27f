/*
 * Drives interstitial ads for whichever of three networks (AdMob, Facebook Audience Network or
 * Unity Ads) matches the lowercased name given to setNetwork, comparing it with network names that
 * init reads from the "nihal" preferences. Two paths share the static state. preloadAd fills the
 * primary AdMob/Facebook fields and the Alt Unity ids, and isAdReady and showAd use that ad later.
 * loadAd fills the Alt AdMob/Facebook fields and the plain Unity ids, and shows the ad as soon as
 * it loads. Both show methods count the request per day, then either call displayAd or start
 * biochem for a result and wait for onActivityResult. init must run first, since the network
 * names, date separator and request code come from it.
 */
package com.sytalor.tree.apple.food.nature.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Holds only static state, so every activity in the process shares one set of ad instances, ids
 * and counters; the most recent load call decides which activity and placement later callbacks
 * use.
 */
public class AdController
{
    /**
     * Unity ids parsed by preloadAd; displayAd shows unityPlacementAlt when showOnLoad is false,
     * and isAdReady checks its readiness.
     */
    public static  String unityGameIdAlt;
    public static  String unityPlacementAlt;
    /**
     * Unity ids parsed by loadAd and shown by its listener, or by displayAd when showOnLoad is
     * true; isAdReady resets both to empty.
     */
    public static  String unityGameId;
    public static  String unityPlacement;
    /**
     * Placement key of the latest loadAd call; the load-and-show callbacks build their counter
     * keys from it.
     */
    public static String placement;
    public static String lastPlacement;
    /**
     * Placement key of the latest preloadAd call, used the same way by the preload callbacks.
     */
    public static String placementKey;
    public static String placementName;
    /**
     * The Alt AdMob and Facebook instances belong to loadAd and are shown when showOnLoad is true;
     * the plain ones belong to preloadAd and are checked by isAdReady.
     */
    private static  InterstitialAd admobInterstitialAlt;
    public static  InterstitialAd admobInterstitial;
    private static  com.facebook.ads.InterstitialAd facebookInterstitialAlt;
    private static  com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Activity from the latest load call, used as the context for error toasts and, in
     * showLoadedAd, for the countdown intent.
     */
    private static  Context toastContext;
    /**
     * Lowercased network name from setNetwork; every branch compares it by equals with
     * admobNetwork, facebookNetwork and unityNetwork, and a null value makes those calls throw
     * into the surrounding catch.
     */
    private static  String network;
    private static  String admobNetwork;
    private static  String facebookNetwork;
    private static  String unityNetwork;
    /**
     * Reassigned from the calling activity at the start of most methods and after each counter
     * write; callbacks and displayAd read whichever instance was stored last.
     */
    private static  SharedPreferences prefs;
    /**
     * Text appended to log lines and AdMob failure toasts, read from preferences in init.
     */
    private static  String logSuffix;
    /**
     * Activity and application context from the latest showAd call; displayAd uses appContext for
     * its toasts.
     */
    private static  Activity hostActivity;
    private static  Context appContext;
    /**
     * Activity of the latest loadAd or preloadAd call; isAdReady and showAd proceed only when the
     * caller has the same local class name, and Unity shows and the countdown in showLoadedAd run
     * on it.
     */
    private static  Activity currentActivity;
    private static  AdRequest adRequest;
    private static String empty;
    /**
     * Incremented by each load call of either kind and reset only by init; isAdReady reports false
     * while it is zero.
     */
    private static  int loadAttempts;
    /**
     * Request code for the countdown activity, parsed in init; onActivityResult ignores any other
     * code.
     */
    private static  int requestCode;
    /**
     * Chooses what displayAd shows: true after showLoadedAd (the Alt AdMob/Facebook instances and
     * unityPlacement), false after showAd (the primary instances and unityPlacementAlt).
     */
    private static boolean showOnLoad;
    /**
     * Set to "-" in init and stripped from java.sql.Date's yyyy-mm-dd text, giving the yyyymmdd
     * part of every daily counter key.
     */
    private static String dateSeparator;
    /**
     * Fallback string for the request-code preference, itself read from preferences.
     */
    private static String understoodDefault;

    /**
     * Starts the four Unity id fields as empty strings, so readiness checks and shows before any
     * load receive a non-null placement.
     */
    static
    {
        unityGameIdAlt = "";
        unityPlacementAlt = "";
        unityGameId = "";
        unityPlacement = "";
    }

    public static void setNetwork(String newNetwork)
    {
        // Lowercases before storing, so a stored network name containing uppercase letters can
        // never match; a null argument throws NullPointerException here.
        network = newNetwork.toLowerCase();
    }

    public static void init(Activity activity)
    {
        // Runs only once: every value here comes from getString with a non-null default, so
        // facebookNetwork is non-null after the first pass and later calls skip the block.
        if (facebookNetwork == null)
        {
            AdController.prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
            loadAttempts = 0;
            empty = "";
            logSuffix = AdController.prefs.getString("rental", empty);

            understoodDefault = AdController.prefs.getString("fade", empty);
            facebookNetwork = AdController.prefs.getString("sparkling", empty);
            admobNetwork = AdController.prefs.getString("mermaid", empty);
            unityNetwork = AdController.prefs.getString("suhail", empty);
            // The request code is the integer stored under "understood", or the "fade" string when
            // that key is missing; if the chosen string is not an integer, NumberFormatException
            // propagates out of init.
            requestCode = Integer.parseInt(AdController.prefs.getString("understood", understoodDefault));
            // String.replace with a null target throws NullPointerException, so every date-keyed
            // method here needs init to have run first.
            dateSeparator = "-";
        }
    }

    public static long getDailyCount(Activity activity, String key)
    {
        String today;
        // java.sql.Date prints yyyy-mm-dd in the device's default time zone, which therefore
        // decides where one day's counters end and the next begin.
        today = new Date(System.currentTimeMillis()).toString();
        today = today.replace(dateSeparator, empty);

        // Key is "janya" + yyyymmdd + key, the form showAd and showLoadedAd increment, so this
        // returns today's show requests for the placement, or 0 if there were none.
        key = "janya" + today + key;
        AdController.prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
        return AdController.prefs.getLong(key, 0);
    }

    public static long getDailyImpressionCount(Activity activity, String key)
    {
        String today;
        today = new Date(System.currentTimeMillis()).toString();
        today = today.replace(dateSeparator, empty);

        // Key is "boogie" + yyyymmdd + key, the form incremented by the AdMob left-application,
        // Facebook click and Unity completed or error callbacks; a new day starts from 0 because
        // the key changes.
        key = "boogie" + today + key;
        AdController.prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
        return AdController.prefs.getLong(key, 0);
    }

    // Counts the call and allows an ad once startAfter calls have passed, then every showEvery calls, while under maxPerDay.
    public static Boolean shouldShowAd(Activity activity, String priorityKey, Long startAfter, Long showEvery, Long maxPerDay)
    {
        // The call is counted before the decision, so the first call sees callCount 1 and a
        // refused call still advances the cycle.
        AdController.prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor;
        String prefKey = "meadows" + priorityKey;
        Long callCount = AdController.prefs.getLong(prefKey, 0) + 1;
        editor = AdController.prefs.edit();
        editor.putLong(prefKey, callCount);
        editor.apply();
        AdController.prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
        // The daily cap compares with the count stored under "alive" + priorityKey, not with the
        // janya or boogie counters.
        Long adsShown = AdController.prefs.getLong("alive" + priorityKey, 0);
        // Example with startAfter 2 and showEvery 3: calls 1 and 2 fail callCount > startAfter;
        // call 3 gives 3 - 2 - 1 = 0 and passes; calls 4 and 5 give 1 and 2 and fail; call 6 gives
        // 3 and passes. Ads therefore come on calls 3, 6, 9 until adsShown reaches maxPerDay.
        Long countAfterStart = callCount - startAfter - 1;

        // A showEvery of 0 throws ArithmeticException from the remainder, and a null Long argument
        // throws NullPointerException on unboxing; neither is caught here.
        if(callCount > startAfter && (countAfterStart % showEvery == 0) && adsShown < maxPerDay)
        {
            return true;
        }

        return false;
    }

    /**
     * Load-and-show path: builds a fresh ad in the Alt fields for the current network and shows it
     * as soon as it loads. The delay, in milliseconds, is passed on to the countdown. Any
     * exception, including a null network before setNetwork, is caught, logged, and shown as a
     * toast when the "revolution" flag is set.
     */
    public static void loadAd(String adId, Activity activity, final Long delay, String prioKey)
    {
        // prefs is refreshed before the try so the catch block can read the "revolution" flag even
        // when the try fails at once.
        AdController.prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
        try
        {
            // These statics let the listeners below reach the activity and placement after this
            // call returns; a later load call replaces them for listeners still pending.
            currentActivity = activity;
            toastContext = activity;
            AdController.placement = prioKey;
            AdController.lastPlacement = prioKey;
            AdController.loadAttempts++;

            // A network matching none of the three names does nothing on this path and shows no
            // toast.
            if(AdController.network.equals(admobNetwork))
            {
                // Each call builds a new instance and replaces the previous Alt ad; an older
                // listener can still fire and then acts on the new statics.
                admobInterstitialAlt = new InterstitialAd(activity);
                admobInterstitialAlt.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialAlt.setAdListener(new AdListener()
                {
                    public void onAdLoaded()
                    {
                        // The null check covers destroyAds having cleared the field before loading
                        // finished.
                        if(admobInterstitialAlt != null)
                        {
                            AdController.showLoadedAd(currentActivity, delay, prioKey);
                        }
                    }

                    public void onAdFailedToLoad(int errorCode)
                    {
                        // Failure is only reported; nothing retries, so another ad needs another
                        // loadAd call.
                        System.out.println(errorCode + logSuffix);
                        if(prefs.getBoolean("revolution", false))
                        {
                            Toast.makeText(toastContext, errorCode + logSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    public void onAdOpened()
                    {
                    }

                    public void onAdClosed()
                    {
                    }

                    public void onAdLeftApplication()
                    {
                        android.content.SharedPreferences.Editor editor = prefs.edit();
                        String dateString = new Date(System.currentTimeMillis()).toString();
                        dateString = dateString.replace(dateSeparator, empty);

                        // Reads the static placement, not prioKey, so a later loadAd call that
                        // changes placement before this event fires gets the increment.
                        String callKey = "boogie" + dateString + placement;
                        long dailyCount = prefs.getLong(callKey, 0);
                        editor.putLong(callKey, dailyCount + 1);
                        // The same event also counts toward a total whose key ends with the string
                        // stored under "meridia". If that string equals the placement, the same
                        // key is read twice before apply and rises by one, not two.
                        callKey = "boogie" + dateString + prefs.getString("meridia", empty);

                        dailyCount = prefs.getLong(callKey, 0);
                        editor.putLong(callKey, dailyCount + 1);
                        editor.apply();
                        // prefs is reloaded from currentActivity, which by now may be the activity
                        // of a later load call.
                        prefs = currentActivity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
                    }
                });

                admobInterstitialAlt.loadAd(adRequest);
            }
            else if(AdController.network.equals(facebookNetwork))
            {
                // Facebook takes the placement id in the constructor rather than through a setter.
                facebookInterstitialAlt = new com.facebook.ads.InterstitialAd(activity, adId);
                facebookInterstitialAlt.setAdListener(new InterstitialAdListener()
                {
                    @Override
                    public void onError(com.facebook.ads.Ad arg0, com.facebook.ads.AdError errorCode)
                    {
                        System.out.println(errorCode.getErrorMessage());
                        if(prefs.getBoolean("revolution", false))
                        {
                            Toast.makeText(toastContext, errorCode.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad arg0)
                    {
                        if(facebookInterstitialAlt != null)
                        {
                            // Goes through showLoadedAd, as on AdMob, so the request is counted
                            // and the optional countdown applies.
                            AdController.showLoadedAd(currentActivity, delay, prioKey);
                        }
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad arg0)
                    {
                        // Counted on click here, where AdMob counts on leaving the app; both use
                        // the same boogie keys as the Unity finish handler.
                        android.content.SharedPreferences.Editor editor = prefs.edit();
                        String dateString = new Date(System.currentTimeMillis()).toString();
                        dateString = dateString.replace(dateSeparator, empty);

                        String callKey = "boogie" + dateString + placement;
                        long dailyCount = prefs.getLong(callKey, 0);
                        editor.putLong(callKey, dailyCount + 1);
                        callKey = "boogie" + dateString + prefs.getString("meridia", empty);
                        dailyCount = prefs.getLong(callKey, 0);
                        editor.putLong(callKey, dailyCount + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad arg0)
                    {
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad arg0)
                    {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad arg0)
                    {
                    }
                });

                facebookInterstitialAlt.loadAd();
            }
            else if(AdController.network.equals(unityNetwork))
            {
                // Unity ids come as "gameId#placementId"
                String[] ids = adId.split("#");
                // Both ids are cleared first, so a malformed adId leaves them empty rather than
                // holding the previous call's values.
                unityGameId = "";
                unityPlacement = "";
                // Exactly one "#" is needed: "game#" splits to a single element because split
                // drops trailing empty strings, so it falls to the "communal" toast.
                if(ids.length == 2)
                {
                    unityGameId = ids[0];
                    unityPlacement = ids[1];

                    // Initialization happens only when the placement is not already ready. When it
                    // is ready, it is shown at once.
                    if(!UnityAds.isReady(unityPlacement))
                    {
                        // The "revolution" flag is passed as the test-mode argument of initialize,
                        // so the preference that enables debug toasts also asks for test ads.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener()
                        {
                            private boolean shown;

                            @Override
                            public void onUnityAdsReady(String unityId)
                            {
                                // Other placements that become ready are ignored; only the one
                                // parsed from adId is shown, once, though the SDK reports it ready
                                // again after each show.
                                if(!shown && unityId.equals(unityPlacement))
                                {
                                    shown = true;
                                    UnityAds.show(currentActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String unityId)
                            {
                            }

                            @Override
                            public void onUnityAdsFinish(String unityId, UnityAds.FinishState result)
                            {
                                // Only completed and errored plays are counted; a skipped play
                                // leaves the counters unchanged.
                                if(result == UnityAds.FinishState.COMPLETED)
                                {
                                    android.content.SharedPreferences.Editor editor = prefs.edit();
                                    String dateString = new Date(System.currentTimeMillis()).toString();
                                    dateString = dateString.replace(dateSeparator, empty);

                                    String callKey = "boogie" + dateString + placement;
                                    long dailyCount = prefs.getLong(callKey, 0);
                                    editor.putLong(callKey, dailyCount + 1);
                                    callKey = "boogie" + dateString + prefs.getString("meridia", empty);
                                    dailyCount = prefs.getLong(callKey, 0);
                                    editor.putLong(callKey, dailyCount + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
                                }
                                else if(result == UnityAds.FinishState.SKIPPED)
                                {
                                }
                                else if(result == UnityAds.FinishState.ERROR)
                                {
                                    android.content.SharedPreferences.Editor editor = prefs.edit();
                                    String dateString = new Date(System.currentTimeMillis()).toString();
                                    dateString = dateString.replace(dateSeparator, empty);

                                    String callKey = "boogie" + dateString + placement;
                                    long dailyCount = prefs.getLong(callKey, 0);
                                    editor.putLong(callKey, dailyCount + 1);
                                    callKey = "boogie" + dateString + prefs.getString("meridia", empty);
                                    dailyCount = prefs.getLong(callKey, 0);
                                    editor.putLong(callKey, dailyCount + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message)
                            {
                                System.out.println(message);

                                if(prefs.getBoolean("revolution", false))
                                {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("revolution", false));
                    }
                    else
                    {
                        // Unity never goes through showLoadedAd, so neither this show nor the
                        // listener's adds to the janya request counters or applies delay.
                        UnityAds.show(currentActivity, unityPlacement);
                    }
                }
                else
                {
                    if(prefs.getBoolean("revolution", false))
                    {
                        // The toast text is whatever string is stored under "communal".
                        Toast.makeText(toastContext, prefs.getString("communal", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // ex.getMessage() can be null, which println prints as the text "null".
            System.out.println(ex.getMessage());
            if(prefs.getBoolean("revolution", false))
            {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void preloadAd(String adId, Activity activity, String prioKey)
    {
        // Mirrors loadAd but only loads: it fills the primary AdMob and Facebook fields and the
        // Alt Unity ids, which isAdReady checks and displayAd shows after showAd.
        AdController.prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
        try
        {
            currentActivity = activity;
            toastContext = activity;
            // Uses placementKey, not placement, so a pending load-and-show keeps its own key.
            AdController.placementKey = prioKey;
            AdController.lastPlacement = prioKey;
            AdController.loadAttempts++;

            if(AdController.network.equals(admobNetwork))
            {
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener()
                {
                    // Nothing happens on load; showing waits for showAd.
                    public void onAdLoaded()
                    {
                    }

                    public void onAdFailedToLoad(int errorCode)
                    {
                        // This path logs through Log.e under the "nunavut" tag, where loadAd
                        // prints to standard output.
                        Log.e("nunavut", errorCode + logSuffix);
                        if(prefs.getBoolean("revolution", false))
                        {
                            Toast.makeText(toastContext, errorCode + logSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    public void onAdOpened()
                    {
                    }

                    public void onAdClosed()
                    {
                    }

                    public void onAdLeftApplication()
                    {
                        android.content.SharedPreferences.Editor editor = prefs.edit();
                        String dateString = new Date(System.currentTimeMillis()).toString();
                        dateString = dateString.replace(dateSeparator, empty);

                        // Counts under placementKey from the latest preloadAd call, which may
                        // differ from the call that created this listener.
                        String callKey = "boogie" + dateString + placementKey;
                        long dailyCount = prefs.getLong(callKey, 0);
                        editor.putLong(callKey, dailyCount + 1);
                        callKey = "boogie" + dateString + prefs.getString("meridia", empty);
                        dailyCount = prefs.getLong(callKey, 0);
                        editor.putLong(callKey, dailyCount + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
                    }
                });

                admobInterstitial.loadAd(adRequest);
            }
            else if(AdController.network.equals(facebookNetwork))
            {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, adId);
                facebookInterstitial.setAdListener(new InterstitialAdListener()
                {
                    @Override
                    public void onError(Ad arg0, AdError errorCode)
                    {
                        Log.e("nunavut", errorCode.getErrorMessage() + logSuffix);
                        if(prefs.getBoolean("revolution", false))
                        {
                            Toast.makeText(toastContext, errorCode.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad arg0)
                    {
                    }

                    @Override
                    public void onAdClicked(Ad arg0)
                    {
                        android.content.SharedPreferences.Editor editor = prefs.edit();
                        String dateString = new Date(System.currentTimeMillis()).toString();
                        dateString = dateString.replace(dateSeparator, empty);

                        String callKey = "boogie" + dateString + placementKey;
                        long dailyCount = prefs.getLong(callKey, 0);
                        editor.putLong(callKey, dailyCount + 1);
                        callKey = "boogie" + dateString + prefs.getString("meridia", empty);
                        dailyCount = prefs.getLong(callKey, 0);
                        editor.putLong(callKey, dailyCount + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad arg0)
                    {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad arg0)
                    {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad arg0)
                    {
                    }
                });

                facebookInterstitial.loadAd();
            }
            else if(AdController.network.equals(unityNetwork))
            {
                String[] ids = adId.split("#");
                unityGameIdAlt = "";
                unityPlacementAlt = "";
                if(ids.length == 2)
                {
                    unityGameIdAlt = ids[0];
                    unityPlacementAlt = ids[1];
                    // When the placement is already ready nothing more is done, and isAdReady will
                    // report it ready.
                    if(!UnityAds.isReady(unityPlacementAlt))
                    {
                        UnityAds.initialize(currentActivity, unityGameIdAlt, new IUnityAdsListener()
                        {
                            // Readiness is not acted on here; isAdReady polls UnityAds.isReady
                            // instead.
                            @Override
                            public void onUnityAdsReady(String unityId)
                            {
                            }

                            @Override
                            public void onUnityAdsStart(String unityId)
                            {
                            }

                            @Override
                            public void onUnityAdsFinish(String unityId, UnityAds.FinishState result)
                            {
                                if(result == UnityAds.FinishState.COMPLETED)
                                {
                                    android.content.SharedPreferences.Editor editor = prefs.edit();
                                    String dateString = new Date(System.currentTimeMillis()).toString();
                                    dateString = dateString.replace(dateSeparator, empty);

                                    String callKey = "boogie" + dateString + placementKey;

                                    long dailyCount = prefs.getLong(callKey, 0);
                                    editor.putLong(callKey, dailyCount + 1);

                                    callKey = "boogie" + dateString + prefs.getString("meridia", empty);

                                    dailyCount = prefs.getLong(callKey, 0);
                                    editor.putLong(callKey, dailyCount + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
                                }
                                else if(result == UnityAds.FinishState.SKIPPED)
                                {
                                }
                                else if(result == UnityAds.FinishState.ERROR)
                                {
                                    android.content.SharedPreferences.Editor editor = prefs.edit();
                                    String dateString = new Date(System.currentTimeMillis()).toString();
                                    dateString = dateString.replace(dateSeparator, empty);

                                    String callKey = "boogie" + dateString + placementKey;

                                    long dailyCount = prefs.getLong(callKey, 0);
                                    editor.putLong(callKey, dailyCount + 1);

                                    callKey = "boogie" + dateString + prefs.getString("meridia", empty);

                                    dailyCount = prefs.getLong(callKey, 0);
                                    editor.putLong(callKey, dailyCount + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message)
                            {
                                System.out.println(message);
                                if(prefs.getBoolean("revolution", false))
                                {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("revolution", false));
                    }
                }
            }
            else
            {
                // Unlike loadAd, this path toasts the "communal" string for an unrecognised
                // network, reading it from toastContext's preferences.
                if(prefs.getBoolean("revolution", false))
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("nihal", Context.MODE_PRIVATE).getString("communal", empty), Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception ex)
        {
            System.out.println(ex.getMessage());
            // Logged both to standard output and through Log.e.
            Log.e("nunavut", ex.getMessage() + logSuffix);
            if(prefs.getBoolean("revolution", false))
            {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the preloaded ad can be shown in this activity. It is false before any load,
     * for a different activity class, when the network's primary instance is missing or not
     * loaded, and whenever an exception occurs.
     */
    public static boolean isAdReady(Activity activity)
    {
        if(currentActivity == null)
            return false;

        if(activity == null)
            return false;

        AdController.prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);

        // Compared by local class name, so a new instance of the same activity class still counts
        // as a match.
        if(!currentActivity.getLocalClassName().equals(activity.getLocalClassName()))
        {
            return false;
        }

        try
        {
            if(AdController.loadAttempts == 0)
                return false;

            if(AdController.network.equals(admobNetwork))
            {
                if(admobInterstitial == null)
                    return false;
                else
                    return admobInterstitial.isLoaded();
            }
            else if(AdController.network.equals(facebookNetwork))
            {
                if(facebookInterstitial == null)
                    return false;
                else
                    return facebookInterstitial.isAdLoaded();
            }
            else if(AdController.network.equals(unityNetwork))
            {
                // Only unityPlacementAlt, set by preloadAd, decides the result; the load-and-show
                // ids are reset on the way.
                AdController.unityGameId = "";
                AdController.unityPlacement = "";
                return UnityAds.isReady(AdController.unityPlacementAlt);
            }
            else
            {
                if(prefs.getBoolean("revolution", false))
                {
                    Toast.makeText(activity, prefs.getString("communal", empty), Toast.LENGTH_LONG).show();
                }

                return false;
            }
        }
        catch(Exception ex)
        {
            Log.e("nunavut", ex.getMessage() + logSuffix);
            if(prefs.getBoolean("revolution", false))
            {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            return false;
        }
    }

    /**
     * Shows the ad loaded by preloadAd. Called from an activity class other than the loader's, it
     * stops and toasts the "cure" string; otherwise it counts the request before showing.
     */
    public static void showAd(Activity activity, long delay, String prioKey)
    {
        prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
        // false makes displayAd pick the primary instances and unityPlacementAlt.
        showOnLoad = false;

        try
        {
            hostActivity = activity;
            appContext = hostActivity.getApplicationContext();

            // currentActivity is set only by the load methods, so calling showAd before any load
            // throws NullPointerException into the catch.
            if(!currentActivity.getLocalClassName().equals(hostActivity.getLocalClassName()))
            {
                if(prefs.getBoolean("revolution", false))
                {
                    Toast.makeText(appContext, prefs.getString("cure", empty), Toast.LENGTH_LONG).show();
                }

                return;
            }

            placementName = prioKey;
            SharedPreferences.Editor editor = prefs.edit();
            String dateString = new Date(System.currentTimeMillis()).toString();
            dateString = dateString.replace(dateSeparator, empty);

            // Adds one to today's request count for prioKey and for the "meridia" total; for
            // placement "home", the key "janya" + yyyymmdd + "home" goes from 0 to 1 on its first
            // show of the day.
            String callKey = "janya" + dateString + prioKey;
            long dailyCount = prefs.getLong(callKey, 0);
            editor.putLong(callKey, dailyCount + 1);
            callKey = "janya" + dateString + prefs.getString("meridia", empty);
            dailyCount = prefs.getLong(callKey, 0);
            editor.putLong(callKey, dailyCount + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);

            // Any non-zero delay, even a negative one, takes the countdown route; the ad then
            // appears only if onActivityResult here receives requestCode with RESULT_OK.
            if(delay != 0)
            {
                // Show a countdown screen first; the ad is displayed when it returns
                Intent showAd = new Intent(appContext, biochem.class);
                showAd.putExtra("tucker", delay);
                showAd.putExtra("enhances", prefs.getString("enhances", empty));
                // Started from hostActivity, so that activity is the one that receives the result.
                hostActivity.startActivityForResult(showAd,requestCode);
            }
            else
            {
                displayAd();
            }
        }
        catch(Exception ex)
        {
            Log.e("nunavut", ex.getMessage() + logSuffix);
            if(prefs.getBoolean("revolution", false))
            {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Load-and-show counterpart of showAd, called from loadAd's AdMob and Facebook listeners; it
     * has no activity-class check because the ad was just loaded for currentActivity.
     */
    public static void showLoadedAd(Activity activity, long delay, String prioKey)
    {
        prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);
        // true makes displayAd pick the Alt instances and unityPlacement.
        showOnLoad = true;

        try
        {
            placementName = prioKey;
            SharedPreferences.Editor editor = prefs.edit();
            String dateString = new Date(System.currentTimeMillis()).toString();
            dateString = dateString.replace(dateSeparator, empty);

            String callKey = "janya" + dateString + prioKey;
            long dailyCount = prefs.getLong(callKey, 0);
            editor.putLong(callKey, dailyCount + 1);
            callKey = "janya" + dateString + prefs.getString("meridia", empty);
            dailyCount = prefs.getLong(callKey, 0);
            editor.putLong(callKey, dailyCount + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("nihal", Context.MODE_PRIVATE);

            if(delay != 0)
            {
                // Before the countdown, "rutland" takes the "assays" string; displayAd overwrites
                // it with the "incense" string when the ad is shown.
                prefs.edit().putString("rutland", prefs.getString("assays", empty)).apply();
                // The intent uses toastContext and is started from currentActivity, both set by
                // loadAd, so this method expects loadAd to have run.
                Intent showAd = new Intent(toastContext, biochem.class);
                showAd.putExtra("tucker", delay);
                showAd.putExtra("enhances", prefs.getString("enhances", empty));
                currentActivity.startActivityForResult(showAd,requestCode);
            }
            else
            {
                displayAd();
            }
        }
        catch(Exception ex)
        {
            // Unlike showAd, failures here are not logged, only toasted when the flag is set.
            if(prefs.getBoolean("revolution", false))
            {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases ads for the current network: AdMob references are dropped, Facebook instances get
     * destroy(), and Unity has nothing to release; with no network set it does nothing.
     */
    public static void destroyAds(Activity activity)
    {
        try
        {
            if(AdController.network != null)
            {
                if(AdController.network.equals(admobNetwork))
                {
                    if(admobInterstitial != null)
                        admobInterstitial =  null;

                    if(admobInterstitialAlt != null)
                        admobInterstitialAlt =  null;
                }
                else if(AdController.network.equals(facebookNetwork))
                {
                    if(facebookInterstitial != null)
                        facebookInterstitial.destroy();

                    if(facebookInterstitialAlt != null)
                        facebookInterstitialAlt.destroy();
                }
                else if(AdController.network.equals(unityNetwork))
                {
                }
                else
                {
                    if(prefs.getBoolean("revolution", false))
                    {
                        Toast.makeText(activity, prefs.getString("communal", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        catch(Exception ex)
        {
            Log.e("nunavut", ex.getMessage());
            if(prefs.getBoolean("revolution", false))
            {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Package-private, so only code in this package can forward a result here; another request
     * code, or any result other than RESULT_OK such as a cancel, leaves the ad unshown.
     */
    static void onActivityResult(int inRequestCode, int resultCode, Intent data)
    {
        if(inRequestCode == requestCode)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                displayAd();
            }
        }
    }

    /**
     * Shows the instance that showOnLoad selects and records the "incense" string under "rutland"
     * just before each show; it relies on the prefs and network left by earlier calls.
     */
    static void displayAd()
    {
        try
        {
            // This local placement shadows the static field and holds the "incense" preference,
            // not a placement key.
            String placement = prefs.getString("incense", empty);
            if(AdController.network.equals(admobNetwork))
            {
                // A null instance is skipped silently, so nothing appears if the matching load
                // never ran or destroyAds cleared it.
                if(showOnLoad == true)
                {
                    if(admobInterstitialAlt != null)
                    {
                        prefs.edit().putString("rutland", placement).apply();
                        admobInterstitialAlt.show();
                    }
                }
                else
                {
                    if(admobInterstitial != null)
                    {
                        prefs.edit().putString("rutland", placement).apply();
                        admobInterstitial.show();
                    }
                }
            }
            else if(AdController.network.equals(facebookNetwork))
            {
                if(showOnLoad == true)
                {
                    if(facebookInterstitialAlt != null)
                    {
                        prefs.edit().putString("rutland", placement).apply();
                        facebookInterstitialAlt.show();
                    }
                }
                else
                {
                    if(facebookInterstitial != null)
                    {
                        prefs.edit().putString("rutland", placement).apply();
                        facebookInterstitial.show();
                    }
                }
            }
            else if(AdController.network.equals(unityNetwork))
            {
                // Unity is shown with no readiness or null check, unlike the AdMob and Facebook
                // branches.
                if(showOnLoad == true)
                {
                    prefs.edit().putString("rutland", placement).apply();
                    UnityAds.show(currentActivity, AdController.unityPlacement);
                }
                else
                {
                    prefs.edit().putString("rutland", placement).apply();
                    UnityAds.show(currentActivity, AdController.unityPlacementAlt);
                }
            }
            else
            {
                if(prefs.getBoolean("revolution", false))
                {
                    // Toasts here use appContext, which only showAd sets.
                    Toast.makeText(appContext, prefs.getString("communal", empty), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch(Exception ex)
        {
            Log.e("nunavut", ex.getMessage());
            if(prefs.getBoolean("revolution", false))
            {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
