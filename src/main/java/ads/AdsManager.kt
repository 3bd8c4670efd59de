/*
 * Wraps one interstitial placement of the Unity Ads SDK. loadAd keeps the activity and asks for an
 * ad, the load listener methods record in adLoaded whether one is ready, and showAd plays it on
 * the kept activity. UnityAdsHelper starts the first load once the SDK is initialized, and each
 * completed show loads the next one.
 */
package ads

import android.app.Activity
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

/** The interstitial shown before a download starts. */
class AdsManager : IUnityAdsLoadListener {
    /**
     * Set by loadAd; showAd needs it to show anything.
     */
    private var activity: Activity? = null
    private var adLoaded = false

    fun loadAd(activity: Activity) {
        this.activity = activity
        UnityAds.load(PLACEMENT_ID, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String) {
        adLoaded = true
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        adLoaded = false
    }

    /** Shows the loaded ad and runs [callback] when it ends or fails; with no ad loaded, runs it at once. */
    fun showAd(callback: () -> Unit) {
        val activity = activity
        if (!adLoaded || activity == null) {
            callback()
            return
        }
        // Cleared before showing, so a second call while this ad plays runs its callback at once
        // instead of showing the same ad again.
        adLoaded = false
        UnityAds.show(activity, PLACEMENT_ID, object : IUnityAdsShowListener {
            override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) =
                callback()

            override fun onUnityAdsShowStart(placementId: String) {}

            override fun onUnityAdsShowClick(placementId: String) {}

            override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
                callback()
                // Reloads with the same activity, so the next showAd has an ad ready.
                loadAd(activity)
            }
        })
    }

    companion object {
        const val PLACEMENT_ID = "Interstitial_Android"
    }
}
