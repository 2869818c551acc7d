/*
 * Adapts BigoAds native ads to the mediation native contract and loads bidder tokens. loadAd
 * parses the extras, applies user consent, and requires both a slot id and ad markup. It then
 * starts a native load whose listener is given the assets creator, the native ad factory and the
 * error factory. The adapter keeps no ad state between calls. Every collaborator is a constructor
 * default.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.content.Context

import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.yandex.mobile.ads.mediation.bigoads.BigoAdsAssetsCreator
import com.yandex.mobile.ads.mediation.bigoads.BigoAdsBidderTokenLoaderController
import com.yandex.mobile.ads.mediation.bigoads.BigoAdsDependencies
import com.yandex.mobile.ads.mediation.bigoads.BigoAdsErrorFactory
import com.yandex.mobile.ads.mediation.bigoads.BigoAdsLoaderFactory
import com.yandex.mobile.ads.mediation.bigoads.BigoAdsMediatedNativeAdFactory
import com.yandex.mobile.ads.mediation.bigoads.BigoAdsNativeAdLoadListener
import com.yandex.mobile.ads.mediation.bigoads.BigoAdsPrivacyConfigurator
import com.yandex.mobile.ads.mediation.bigoads.BigoAdsRequestParameters

/**
 * Default arguments can refer to earlier parameters, so the default bidder token controller shares
 * the dataParserFactory instance passed in here.
 */
class BigoAdsNativeAdapter(
    private val errorFactory: BigoAdsErrorFactory = BigoAdsErrorFactory(),
    private val loaderFactory: BigoAdsLoaderFactory = BigoAdsDependencies.provideLoaderFactory(),
    private val dataParserFactory: BigoAdsRequestParameters.BigoAdsRequestParametersFactory =
        BigoAdsRequestParameters.BigoAdsRequestParametersFactory(),
    private val bidderTokenLoaderController: BigoAdsBidderTokenLoaderController =
        BigoAdsBidderTokenLoaderController(
            BigoAdsDependencies.provideBidderTokenLoader(),
            dataParserFactory),
    private val assetsCreator: BigoAdsAssetsCreator = BigoAdsAssetsCreator(),
    private val mediatedNativeAdFactory: BigoAdsMediatedNativeAdFactory = BigoAdsMediatedNativeAdFactory(),
    private val privacyConfigurator: BigoAdsPrivacyConfigurator = BigoAdsDependencies.providePrivacyConfigurator(),
) : MediatedNativeAdapter(), MediatedBidderTokenLoader {

    override fun loadAd(
        context: Context,
        mediatedNativeAdapterListener: MediatedNativeAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>,
    ) {
        try {
            val parameters = BigoAdsRequestParameters(localExtras, serverExtras, 0)

            val adUnitInfo = parameters.parseAdUnitInfo()
            // When adUnitInfo is null, both slotId and adMarkup are null and the request fails at
            // the check below.
            val slotId = adUnitInfo?.getSlotId()
            val adMarkup = adUnitInfo?.getAdMarkup()
            val age = parameters.parseAge()
            val isTestMode = parameters.parseTestMode()

            // Consent is applied before the parameter check, so it takes effect even for a request
            // that then fails.
            privacyConfigurator.configurePrivacy(context, parameters.parseUserConsent())

            // Both values must be non-empty. The error factory receives adUnitInfo, which may be
            // null.
            if (slotId.isNullOrEmpty() || adMarkup.isNullOrEmpty()) {
                mediatedNativeAdapterListener.onAdFailedToLoad(
                        errorFactory.createMissingParametersError(adUnitInfo))
                return
            }

            // A fresh loader is created for each request and is not kept by the adapter.
            loaderFactory.createNativeAdLoader(context).loadAd(slotId, adMarkup, age, isTestMode,
                    BigoAdsNativeAdLoadListener(mediatedNativeAdapterListener,
                            assetsCreator, mediatedNativeAdFactory, errorFactory))
        } catch (e: Throwable) {
            // Synchronous exceptions become error code 1, with a fixed text used when the message
            // is null.
            mediatedNativeAdapterListener.onAdFailedToLoad(
                    MediatedAdRequestError(1, e.message ?: "Unknown reason"))
        }
    }

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) {
        // Unlike loadAd, this passes the extras on to the controller, together with a null final
        // argument.
        bidderTokenLoaderController.loadBidderToken(context, extras, listener, null)
    }
}
