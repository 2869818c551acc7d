/*
 * Supplies the Mintegral pieces an adapter needs: SDK initialization, bid native handlers, bidder
 * tokens, asset and error factories, and parsing of host extras. Bidder tokens come from a
 * (Context) -> String source that the dependencies object binds to BidManager.getBuyerUid, so the
 * token loader does not call the SDK directly. The ad unit info is all or nothing, because all
 * four server keys must be present.
 */
package com.yandex.mobile.ads.mediation.mintegral

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedBannerSize
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets

object MintegralDependencies {
    fun provideBidderTokenSource(): (Context) -> String = BidManager::getBuyerUid
    fun provideInitializer() = MintegralInitializer()
    fun provideLoaderFactory() = MintegralLoaderFactory()
}

class MintegralInitializer {
    fun initialize(context: Context, appId: String, appKey: String, isTesting: Boolean,
            listener: SDKInitStatusListener) {
        // The test flag is written to the SDK's global state before init is called.
        MBridgeSDKFactory.testMode = isTesting
        MBridgeSDKFactory.init(appId, appKey, context, listener)
    }
}

class MintegralLoaderFactory {
    fun createBidNativeHandler(context: Context, unitId: String) = MBBidNativeHandler(unitId, context)
}

class MintegralBidderTokenLoader(private val tokenSource: (Context) -> String) {
    /**
     * Reports the token synchronously and never calls the failure callback; an exception thrown by
     * the source reaches the caller instead.
     */
    fun loadBidderToken(context: Context, listener: MediatedBidderTokenLoadListener, bannerSize: MediatedBannerSize?) =
        listener.onBidderTokenLoaded(tokenSource(context))
}

class MintegralErrorFactory {
    /**
     * Code 2 marks bad request parameters, while createError uses 1 for SDK failures.
     */
    fun createInvalidRequestError() = MediatedAdRequestError(2, "Invalid ad request parameters")
    fun createError(message: String) = MediatedAdRequestError(1, message)
}

class MintegralAssetsCreator {
    /**
     * The campaign's appName becomes the title, appDesc the body and adCall the call to action.
     */
    fun createAssets(campaign: Campaign) = MediatedNativeAdAssets(campaign.appName, campaign.appDesc, campaign.adCall)
}

class MintegralAdapterInfoProvider

class MintegralRequestParameters(private val localExtras: Map<String, Any>,
        private val serverExtras: Map<String, String>) {
    fun parseAdUnitInfo(): MintegralAdUnitInfo? {
        // map is inline, so return null leaves parseAdUnitInfo at the first missing key. Extras
        // without unit_id give null, while empty strings are accepted.
        val (appId, appKey, unitId, adMarkup) = listOf("app_id", "app_key", "unit_id", "ad_markup")
            .map { serverExtras[it] ?: return null }
        return MintegralAdUnitInfo(appId, appKey, unitId, adMarkup)
    }

    fun parseTestMode() = localExtras["test_mode"] as? Boolean ?: false
    /**
     * Null when the key is absent or not a Boolean, unlike test mode, which defaults to false.
     */
    fun parseAdvertisingTrackingEnabled() = localExtras["advertising_tracking_enabled"] as? Boolean
}

class MintegralAdUnitInfo(private val appId: String, private val appKey: String,
        val unitId: String, val adMarkup: String) {
    fun getAppId() = appId
    fun getAppKey() = appKey
}
