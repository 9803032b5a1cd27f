// Stand-in for the Unity Ads SDK (an ad service): nothing is fetched or rendered. After
// initialize, every placement the app asks for is ready and reported on the main thread; show
// logs the network and placement, then reports start and a completed finish.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final Set<String> asked = new LinkedHashSet<String>();
    private static boolean initialized;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener newListener, boolean testMode) {
        initialized = true;
        listener = newListener;
        for (final String placementId : asked) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    newListener.onUnityAdsReady(placementId);
                }
            });
        }
    }

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            if (listener != null) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready: " + placementId);
            return;
        }
        Log.i("StandInAds", "unity show " + placementId);
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
