/*
 * Connects the Bigo Ads network to the mediation host. A native load passes slot id, ad markup,
 * age and test mode into one Bigo NativeAdRequest, and its results go to the given listener. A
 * bidder token takes the path controller, parser, token loader: the controller fails at once when
 * app_id is missing, and the loader initializes Bigo only while the SDK has no app id. Consent and
 * initialization both write Bigo's process-wide state.
 */
package com.yandex.mobile.ads.mediation.bigoads

import android.content.Context
import com.monetization.ads.mediation.base.MediatedBannerSize
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

object BigoAdsDependencies {
    fun provideLoaderFactory() = BigoAdsLoaderFactory()
    fun provideBidderTokenLoader() = BigoAdsBidderTokenLoader()
    fun providePrivacyConfigurator() = BigoAdsPrivacyConfigurator()
}

class BigoAdsLoaderFactory {
    fun createNativeAdLoader(context: Context) = BigoAdsNativeAdLoader()
}

class BigoAdsNativeAdLoader {
    fun loadAd(slotId: String, adMarkup: String, age: Int, isTestMode: Boolean, listener: BigoAdsNativeAdLoadListener) =
        NativeAdLoader(listener).loadAd(NativeAdRequest(slotId, adMarkup, age, isTestMode))
}

class BigoAdsPrivacyConfigurator {
    fun configurePrivacy(context: Context, userConsent: Boolean?) {
        BigoAdSdk.userConsent = userConsent
    }
}

class BigoAdsBidderTokenLoaderController(
    private val bidderTokenLoader: BigoAdsBidderTokenLoader,
    private val dataParserFactory: BigoAdsRequestParameters.BigoAdsRequestParametersFactory,
) {
    fun loadBidderToken(context: Context, extras: Map<String, String>, listener: MediatedBidderTokenLoadListener,
            bannerSize: MediatedBannerSize?) {
        // Missing ad unit info and a missing or empty app_id both fail with "Missing app_id"
        // before the SDK is touched.
        val appId = dataParserFactory.create(extras).parseAdUnitInfo()?.appId
        if (appId.isNullOrEmpty()) listener.onBidderTokenFailedToLoad("Missing app_id")
        else bidderTokenLoader.loadBidderToken(context, appId, listener)
    }
}

class BigoAdsBidderTokenLoader {
    fun loadBidderToken(context: Context, appId: String, listener: MediatedBidderTokenLoadListener) {
        // initialize runs only while BigoAdSdk.appId is null, so once an app id is set, a call
        // with another app_id does not reinitialize the SDK.
        if (BigoAdSdk.appId == null) BigoAdSdk.initialize(context, appId)
        listener.onBidderTokenLoaded(BigoAdSdk.getBidderToken())
    }
}

class BigoAdsRequestParameters(
    private val localExtras: Map<String, Any>,
    private val serverExtras: Map<String, String>,
    private val defaultAge: Int,
) {
    fun parseAdUnitInfo() =
        BigoAdsAdUnitInfo(serverExtras["app_id"], serverExtras["slot_id"], serverExtras["ad_markup"])
            .takeIf { it.appId != null || it.getSlotId() != null || it.getAdMarkup() != null }

    /**
     * An age that is not an Int, such as the String "30", falls back to defaultAge.
     */
    fun parseAge() = localExtras["age"] as? Int ?: defaultAge
    fun parseTestMode() = localExtras["test_mode"] as? Boolean ?: false
    fun parseUserConsent() = localExtras["user_consent"] as? Boolean

    class BigoAdsRequestParametersFactory {
        /**
         * Uses the server extras only, with empty local extras and an age of 0.
         */
        fun create(extras: Map<String, String>) = BigoAdsRequestParameters(emptyMap(), extras, 0)
    }
}

class BigoAdsAdUnitInfo(val appId: String?, private val slotId: String?, private val adMarkup: String?) {
    fun getSlotId() = slotId
    fun getAdMarkup() = adMarkup
}
