/*
 * Adapts the myTarget interstitial SDK to the mediation interstitial contract, and also hands out
 * a bidder token. loadInterstitial parses the local and server extras and rejects a request that
 * has no slot id. It then applies privacy and test-mode settings, creates an SDK ad through the
 * view factory, stores it in `ad`, and starts loading it with a listener that reports results
 * through the error converter. isLoaded, showInterstitial and onInvalidate act only on that stored
 * ad. They therefore do nothing useful before a load has created an ad, or after onInvalidate has
 * cleared it. Bidder token requests do not touch the ad state and go straight to the token
 * provider.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.app.Activity
import android.content.Context

import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.yandex.mobile.ads.mediation.mytarget.MyTargetAdapterErrorConverter
import com.yandex.mobile.ads.mediation.mytarget.MyTargetAdapterInfoProvider
import com.yandex.mobile.ads.mediation.mytarget.MyTargetBidderTokenProvider
import com.yandex.mobile.ads.mediation.mytarget.MyTargetDataParserFactory
import com.yandex.mobile.ads.mediation.mytarget.MyTargetInterstitialAd
import com.yandex.mobile.ads.mediation.mytarget.MyTargetInterstitialAdListener
import com.yandex.mobile.ads.mediation.mytarget.MyTargetInterstitialAdListenerFactory
import com.yandex.mobile.ads.mediation.mytarget.MyTargetPrivacyConfigurator
import com.yandex.mobile.ads.mediation.mytarget.MyTargetRequestParameters
import com.yandex.mobile.ads.mediation.mytarget.MyTargetSdkFactory
import com.yandex.mobile.ads.mediation.mytarget.MyTargetTestModeConfigurator
import com.yandex.mobile.ads.mediation.mytarget.MyTargetViewFactory

/**
 * The internal primary constructor takes every collaborator so that each can be replaced.
 */
class MyTargetInterstitialAdapter internal constructor(
    private val errorConverter: MyTargetAdapterErrorConverter,
    private val privacyConfigurator: MyTargetPrivacyConfigurator,
    private val adapterInfoProvider: MyTargetAdapterInfoProvider,
    private val bidderTokenProvider: MyTargetBidderTokenProvider,
    private val dataParserFactory: MyTargetDataParserFactory,
    private val adListenerFactory: MyTargetInterstitialAdListenerFactory,
    private val viewFactory: MyTargetViewFactory,
    private val testModeConfigurator: MyTargetTestModeConfigurator,
) : MediatedInterstitialAdapter(), MediatedBidderTokenLoader {

    /**
     * Holds the ad most recently created by loadInterstitial. It stays null until a load passes
     * the slot id check, is replaced each time a new ad is created, and is reset to null by
     * onInvalidate.
     */
    private var ad: MyTargetInterstitialAd? = null

    /**
     * The no-argument constructor wires default instances. It takes the privacy, test-mode, view
     * and token-source collaborators from MyTargetSdkFactory.
     */
    @Suppress("Unused")
    constructor() : this(
            MyTargetAdapterErrorConverter(),
            MyTargetSdkFactory.providePrivacyConfigurator(),
            MyTargetAdapterInfoProvider(),
            MyTargetBidderTokenProvider(MyTargetSdkFactory.provideBidderTokenSource()),
            MyTargetDataParserFactory(),
            MyTargetInterstitialAdListenerFactory(),
            MyTargetSdkFactory.provideViewFactory(),
            MyTargetSdkFactory.provideTestModeConfigurator())

    override fun getAdapterInfo(): MediatedAdapterInfo =
            adapterInfoProvider.provideAdapterInfo()

    /**
     * Returns false when no ad has been created or after invalidation; otherwise the SDK ad
     * decides.
     */
    override fun isLoaded(): Boolean = ad?.isLoaded() ?: false

    override fun loadBidderToken(
            context: Context,
            extras: Map<String, String>,
            listener: MediatedBidderTokenLoadListener,
    ) {
        // The extras map is not used; the provider receives only the context and the listener.
        bidderTokenProvider.loadBidderToken(context, listener, null)
    }

    override fun loadInterstitial(
            context: Context,
            listener: MediatedInterstitialAdapter.MediatedInterstitialAdapterListener,
            localExtras: Map<String, Any>,
            serverExtras: Map<String, String>,
    ) {
        // Any exception from parsing, configuration, ad creation or the start of loading is
        // reported to the listener as error code 1 and is not thrown to the caller.
        try {
            val parameters = MyTargetRequestParameters(localExtras, serverExtras)

            // All three values are parsed before the slot id check, so a parse exception fails the
            // request even when the slot id is missing.
            val slotId = parameters.parseSlotId()
            val isDebug = parameters.parseDebugMode()
            val advertisingTrackingEnabled = parameters.parseAdvertisingTrackingEnabled()
            // A missing slot id fails with code 2 before any privacy or test-mode setup and before
            // an ad is created, so `ad` keeps its previous value.
            if (slotId == null) {
                listener.onInterstitialFailedToLoad(
                        MediatedAdRequestError(2, "Invalid ad request parameters"))
                return
            }

            privacyConfigurator.configurePrivacy(parameters.parseUserConsent(), parameters.parseUserConsent())
            testModeConfigurator.configureTestMode(isDebug, advertisingTrackingEnabled)

            // The ad is stored before load is called, so showInterstitial and onInvalidate can
            // reach it while loading is still in progress. If load throws, the field still holds
            // this ad.
            val ad = viewFactory.createInterstitialAd(context).also { this.ad = it }
            ad.load(
                    MyTargetInterstitialAd.MyTargetInterstitialAdLoadParams(
                            slotId = slotId,
                            ageRestricted = parameters.parseAgeRestricted(),
                            audienceGender = parameters.parseAudienceGender(),
                            trackingLocationEnabled = parameters.parseTrackingLocationEnabled(),
                            trackingEnvironmentEnabled = parameters.parseTrackingEnvironmentEnabled(),
                    ),
                    MyTargetInterstitialAdListener(listener, errorConverter))
        } catch (e: Throwable) {
            // Exceptions with a null message fall back to a fixed reason text.
            listener.onInterstitialFailedToLoad(MediatedAdRequestError(1, e.message ?: "Unknown reason"))
        }
    }

    override fun showInterstitial(activity: Activity) {
        // Does nothing when no ad is stored.
        ad?.show(activity)
    }

    override fun onInvalidate() {
        // The ad is destroyed before the reference is dropped. After this, isLoaded returns false
        // and showInterstitial does nothing until the next load.
        ad?.destroy()
        ad = null
    }
}
