/*
 * Stand-in for the Unity Ads SDK's UnityAds (com.unity3d.ads:unity-ads is not served here, and an ad service is not
 * rebuilt). Only the members the app calls: initialize() reports completion at once; load() always fails, as there
 * is no ad server, so no ad is ever loaded and show() is never reached with one (it reports a failure).
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private UnityAds() {
    }

    /**
     * Ignores every argument except the listener and calls it before returning; the real SDK
     * initializes in the background and calls back later.
     */
    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener initializationListener) {
        initializationListener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No ad server (stand-in)");
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener showListener) {
        showListener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "No ad loaded (stand-in)");
    }
}
