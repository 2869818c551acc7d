/*
 * Adapts Mintegral native ads to the mediation native contract and loads bidder tokens. loadAd
 * parses the extras and requires ad unit info. It then calls the initializer with the app id, the
 * app key and the test flag, passing a MintegralNativeAdLoader built from this adapter, the
 * context, the ad unit info, the tracking flag and the listener. errorFactory,
 * mediatedAssetsCreator and loaderFactory are internal rather than private. This lets same-module
 * code, such as the loader that receives this adapter, reach them.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.content.Context

import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.yandex.mobile.ads.mediation.mintegral.MintegralAdapterInfoProvider
import com.yandex.mobile.ads.mediation.mintegral.MintegralAssetsCreator
import com.yandex.mobile.ads.mediation.mintegral.MintegralBidderTokenLoader
import com.yandex.mobile.ads.mediation.mintegral.MintegralDependencies
import com.yandex.mobile.ads.mediation.mintegral.MintegralErrorFactory
import com.yandex.mobile.ads.mediation.mintegral.MintegralInitializer
import com.yandex.mobile.ads.mediation.mintegral.MintegralLoaderFactory
import com.yandex.mobile.ads.mediation.mintegral.MintegralRequestParameters

class MintegralNativeAdapter internal constructor(
    internal val errorFactory: MintegralErrorFactory,
    private val adapterInfoProvider: MintegralAdapterInfoProvider,
    private val bidderTokenLoader: MintegralBidderTokenLoader,
    internal val mediatedAssetsCreator: MintegralAssetsCreator,
    private val initializer: MintegralInitializer,
    internal val loaderFactory: MintegralLoaderFactory,
) : MediatedNativeAdapter(), MediatedBidderTokenLoader {

    /**
     * The no-argument constructor takes the token source, initializer and loader factory from
     * MintegralDependencies.
     */
    @Suppress("Unused")
    constructor() : this(
            errorFactory = MintegralErrorFactory(),
            adapterInfoProvider = MintegralAdapterInfoProvider(),
            bidderTokenLoader = MintegralBidderTokenLoader(MintegralDependencies.provideBidderTokenSource()),
            mediatedAssetsCreator = MintegralAssetsCreator(),
            initializer = MintegralDependencies.provideInitializer(),
            loaderFactory = MintegralDependencies.provideLoaderFactory()
    )

    /**
     * Builds a new info object from fixed strings on every call.
     */
    override fun getAdapterInfo(): MediatedAdapterInfo =
            MediatedAdapterInfo.Builder()
                    .setAdapterVersion("16.8.61.1")
                    .setNetworkSdkVersion("MAL_16.8.61")
                    .setNetworkName("mintegral")
                    .build()

    override fun loadAd(
        context: Context,
        mediatedNativeAdapterListener: MediatedNativeAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>,
    ) {
        // The parameters are built outside the try block, so an exception from this constructor
        // reaches the caller instead of the listener.
        val parameters = MintegralRequestParameters(localExtras, serverExtras)
        try {
            val adUnitInfo = parameters.parseAdUnitInfo()
            // Missing ad unit info fails through the error factory, before any initialization is
            // requested.
            if (adUnitInfo == null) {
                mediatedNativeAdapterListener.onAdFailedToLoad(errorFactory.createInvalidRequestError())
                return
            }

            val isTesting = parameters.parseTestMode()
            val advertisingTrackingEnabled = parameters.parseAdvertisingTrackingEnabled()
            // The app id and app key are passed on without a null or empty check here.
            initializer.initialize(context, adUnitInfo.getAppId(),
                    adUnitInfo.getAppKey(), isTesting, MintegralNativeAdLoader(this,
                    context, adUnitInfo, advertisingTrackingEnabled, mediatedNativeAdapterListener))
        } catch (e: Throwable) {
            // Synchronous exceptions become error code 2, with a fixed text used when the message
            // is null.
            mediatedNativeAdapterListener.onAdFailedToLoad(
                    MediatedAdRequestError(2, e.message ?: "Failed to load ad"))
        }
    }

    override fun loadBidderToken(
            context: Context,
            extras: Map<String, String>,
            listener: MediatedBidderTokenLoadListener
    ) {
        // The extras map is not used; the loader receives only the context, the listener and null.
        bidderTokenLoader.loadBidderToken(context, listener, null)
    }
}
