// Stand-in for the Unity Ads SDK (an ad service): nothing is fetched or rendered. initialize makes
// every placement the app has asked about ready and reports each on the main thread; show logs
// the network and placement, reports start and a completed finish, and uses the placement up;
// the placement then loads again, which takes a second here, and is reported ready once more.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final Set<String> asked = new LinkedHashSet<String>();
    private static final Set<String> ready = new HashSet<String>();
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener newListener, boolean testMode) {
        listener = newListener;
        for (final String placementId : asked) {
            if (ready.add(placementId)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        newListener.onUnityAdsReady(placementId);
                    }
                });
            }
        }
    }

    public static boolean isReady(String placementId) {
        // Only placements asked about before initialize turn ready; the SDK readies its configured
        // ones regardless.
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (listener == null) return;
        if (!ready.remove(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready: " + placementId);
            return;
        }
        Log.i("StandInAds", "unity show " + placementId);
        // Called synchronously inside show, unlike the SDK.
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ready.add(placementId);
                listener.onUnityAdsReady(placementId);
            }
        }, 1000);
    }
}
