/*
 * Loads and shows a Unity Ads interstitial by placement id. loadedAd holds the placement and the
 * listener for show events, and it is set only when Unity reports a load. Until then, isLoaded is
 * false and show does nothing; destroy just forgets the stored ad. One UnityAdsLoadListener serves
 * both load and show callbacks and forwards them to the host, turning load errors into host codes.
 */
package com.yandex.mobile.ads.mediation.unityads

import android.app.Activity
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError

class UnityAdsInterstitialAd {
    private var loadedAd: Pair<String, UnityAdsLoadListener>? = null

    fun isLoaded() = loadedAd != null

    fun load(params: UnityAdsLoadParams, listener: UnityAdsLoadListener) {
        // Delegation forwards every load callback to listener. Only the loaded case is overridden,
        // and it stores the ad before forwarding, so isLoaded is true when the host hears of the
        // load.
        UnityAds.load(params.placementId, object : IUnityAdsLoadListener by listener {
            override fun onUnityAdsAdLoaded(placementId: String) {
                loadedAd = placementId to listener
                listener.onUnityAdsAdLoaded(placementId)
            }
        })
    }

    fun show(activity: Activity) =
        loadedAd?.let { (placementId, listener) -> UnityAds.show(activity, placementId, listener) }

    fun destroy() {
        loadedAd = null
    }

    data class UnityAdsLoadParams(val placementId: String)
}

class UnityAdsLoadListener(
    private val errorFactory: UnityAdsErrorFactory,
    private val listener: MediatedInterstitialAdapterListener,
) : IUnityAdsLoadListener, IUnityAdsShowListener {
    override fun onUnityAdsAdLoaded(placementId: String) = listener.onInterstitialLoaded()

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAdsLoadError, message: String) =
        listener.onInterstitialFailedToLoad(errorFactory.createLoadError(error, message))

    override fun onUnityAdsShowStart(placementId: String) = listener.onInterstitialShown()
    override fun onUnityAdsShowClick(placementId: String) = listener.onInterstitialClicked()
    /**
     * The end of the show is reported to the host as a dismissal.
     */
    override fun onUnityAdsShowComplete(placementId: String) = listener.onInterstitialDismissed()
}

class UnityAdsErrorFactory {
    fun createLoadError(error: UnityAdsLoadError, message: String) = MediatedAdRequestError(
        when (error) {
            UnityAdsLoadError.NO_FILL -> 4
            UnityAdsLoadError.INVALID_ARGUMENT -> 2
            else -> 1
        }, message)
}
