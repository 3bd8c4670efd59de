/*
 * Bridges SDK initialization to the ads code. Callers queue actions in pendingActions until
 * initialized is true, and onInitializationComplete then loads the interstitial through adsManager
 * and drains the queue.
 */
package ads

import android.app.Activity
import android.util.Log
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

/**
 * Listens for the ads SDK's initialization. When it completes, the interstitial is loaded and the actions that
 * waited for it run once.
 */
class UnityAdsHelper(val activity: Activity) : IUnityAdsInitializationListener {
    /**
     * Must be assigned before initialization completes, or onInitializationComplete throws.
     */
    lateinit var adsManager: AdsManager
    var initialized = false
    val pendingActions: MutableList<() -> Unit> = mutableListOf()

    override fun onInitializationComplete() {
        initialized = true
        adsManager.loadAd(activity)
        pendingActions.forEach { it.invoke() }
        // The queue is cleared after the run, so each action is called once; a failed
        // initialization leaves them queued.
        pendingActions.clear()
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String) {
        Log.e("UnityAds", "Initialization failed: $error $message")
    }
}
