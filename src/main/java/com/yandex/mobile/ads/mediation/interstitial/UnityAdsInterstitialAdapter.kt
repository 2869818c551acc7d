/*
 * Adapts the Unity Ads interstitial SDK to the mediation interstitial contract. A load first
 * checks the game id, the placement id and that the context is an Activity, then configures
 * privacy and asks the initializer controller to initialize with the game id. Only the
 * initialization-complete callback creates the ad, stores it in `ad` and starts loading it; the
 * failure callback reports error code 1. Because the ad is created inside that callback, `ad` may
 * still be null, or the previous ad, when loadInterstitial returns. isLoaded, showInterstitial and
 * onInvalidate act on whatever is stored at the time.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.app.Activity
import android.content.Context

import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.yandex.mobile.ads.mediation.unityads.UnityAdsAdapterInfoProvider
import com.yandex.mobile.ads.mediation.unityads.UnityAdsErrorFactory
import com.yandex.mobile.ads.mediation.unityads.UnityAdsInitializerController
import com.yandex.mobile.ads.mediation.unityads.UnityAdsInterstitialAd
import com.yandex.mobile.ads.mediation.unityads.UnityAdsLoadListener
import com.yandex.mobile.ads.mediation.unityads.UnityAdsPrivacySettingsConfigurator
import com.yandex.mobile.ads.mediation.unityads.UnityAdsRequestParameters
import com.yandex.mobile.ads.mediation.unityads.UnityAdsSdkFactory
import com.yandex.mobile.ads.mediation.unityads.UnityAdsViewFactory

class UnityAdsInterstitialAdapter internal constructor(
        private val adapterInfoProvider: UnityAdsAdapterInfoProvider,
        private val errorFactory: UnityAdsErrorFactory,
        private val initializerController: UnityAdsInitializerController,
        private val privacySettingsConfigurator: UnityAdsPrivacySettingsConfigurator,
        private val viewFactory: UnityAdsViewFactory,
) : MediatedInterstitialAdapter() {

    /**
     * Set only from the initialization-complete callback and cleared by onInvalidate.
     */
    private var ad: UnityAdsInterstitialAd? = null

    /**
     * The no-argument constructor takes the initializer, privacy and view collaborators from
     * UnityAdsSdkFactory.
     */
    @Suppress("Unused")
    constructor() : this(
        UnityAdsAdapterInfoProvider(),
        UnityAdsErrorFactory(),
        UnityAdsSdkFactory.provideInitializerController(),
        UnityAdsSdkFactory.providePrivacySettingsConfigurator(),
        UnityAdsSdkFactory.provideViewFactory()
    )

    override fun getAdapterInfo(): MediatedAdapterInfo =
            adapterInfoProvider.provideAdapterInfo()

    override fun isLoaded(): Boolean = ad?.isLoaded() ?: false

    override fun loadInterstitial(
            context: Context,
            listener: MediatedInterstitialAdapter.MediatedInterstitialAdapterListener,
            localExtras: Map<String, Any>,
            serverExtras: Map<String, String>,
    ) {
        try {
            val parameters = UnityAdsRequestParameters(localExtras, serverExtras)

            val adUnitInfo = parameters.parseAdUnitInfo()
            val gameId: String? = adUnitInfo.getGameId()
            val placementId: String? = adUnitInfo.getPlacementId()
            val isDebug: Boolean = parameters.parseDebugMode()

            // Empty strings are rejected as well as null. Any Context that is not an Activity,
            // such as an application context, fails with code 2 before any SDK call is made.
            if (gameId.isNullOrEmpty() || placementId.isNullOrEmpty() || context !is Activity) {
                listener.onInterstitialFailedToLoad(
                        MediatedAdRequestError(2, "Invalid ad request parameters"))
                return
            }

            // Privacy settings are applied before initialization is requested.
            privacySettingsConfigurator.configurePrivacySettings(context,
                    parameters.parseUserConsent(),
                    parameters.parseAgeRestrictedUser())

            initializerController.initialize(context, gameId, isDebug,
                    object : UnityAdsInitializerController.UnityAdsInitializationListener {

                // Captures the checked context, which is smart-cast to Activity, the non-empty
                // placementId and the listener. It creates a new ad on every completed
                // initialization.
                override fun onInitializationComplete() {
                    viewFactory.createInterstitialAd(context).also { ad = it }.load(
                            UnityAdsInterstitialAd.UnityAdsLoadParams(placementId),
                            UnityAdsLoadListener(errorFactory, listener))
                }

                // A null error message falls back to a fixed reason text.
                override fun onInitializationFailed(errorMessage: String?) {
                    listener.onInterstitialFailedToLoad(
                            MediatedAdRequestError(1, errorMessage ?: "Unknown reason"))
                }
            })
        } catch (e: Throwable) {
            // Catches only what is thrown while this method runs. A callback that runs later is
            // outside this block.
            listener.onInterstitialFailedToLoad(MediatedAdRequestError(2, e.message ?: "Unknown reason"))
        }
    }

    override fun showInterstitial(activity: Activity) {
        // Does nothing when initialization has not yet produced an ad.
        ad?.show(activity)
    }

    override fun onInvalidate() {
        // The ad is destroyed before the reference is dropped, so later calls see no ad.
        ad?.destroy()
        ad = null
    }
}
