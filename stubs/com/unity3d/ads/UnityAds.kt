// Stand-in for the Unity Ads SDK (an ad service).
package com.unity3d.ads

import android.app.Activity
import android.content.Context

object UnityAds {
    private val loadedPlacements = mutableSetOf<String>()

    fun initialize(context: Context, gameId: String, testMode: Boolean, listener: IUnityAdsInitializationListener) {
        // Success depends only on the id being digits; the real SDK initializes over the network.
        if (gameId.isNotEmpty() && gameId.all(Char::isDigit)) listener.onInitializationComplete()
        else listener.onInitializationFailed("Invalid game id: $gameId")
    }

    fun load(placementId: String, listener: IUnityAdsLoadListener) {
        // Always succeeds, even uninitialized, unlike the real SDK.
        loadedPlacements += placementId
        listener.onUnityAdsAdLoaded(placementId)
    }

    fun show(activity: Activity, placementId: String, listener: IUnityAdsShowListener) {
        if (!loadedPlacements.remove(placementId)) return
        listener.onUnityAdsShowStart(placementId)
        listener.onUnityAdsShowComplete(placementId)
    }

    enum class UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL }
}

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(errorMessage: String?)
}

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String)
    fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String)
}

interface IUnityAdsShowListener {
    fun onUnityAdsShowStart(placementId: String)
    fun onUnityAdsShowClick(placementId: String)
    fun onUnityAdsShowComplete(placementId: String)
}
