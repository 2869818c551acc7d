/*
 * Drives one Mintegral native request, first as the SDK's init listener and then as its native ad
 * listener. After init succeeds, it applies the do-not-track flag and bid-loads the markup for the
 * unit. Init and load failures both reach the host as code 1 errors, and a successful load is
 * reported from the first campaign.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.content.Context
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.NativeListener
import com.mbridge.msdk.out.SDKInitStatusListener
import com.monetization.ads.mediation.nativeads.MediatedNativeAd
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.yandex.mobile.ads.mediation.mintegral.MintegralAdUnitInfo

class MintegralNativeAdLoader(
    private val adapter: MintegralNativeAdapter,
    private val context: Context,
    private val adUnitInfo: MintegralAdUnitInfo,
    private val advertisingTrackingEnabled: Boolean?,
    private val listener: MediatedNativeAdapterListener,
) : SDKInitStatusListener, NativeListener.NativeAdListener {

    override fun onInitSuccess() {
        // Disabled tracking sets do-not-track to true; null leaves the global flag as an earlier
        // request left it.
        advertisingTrackingEnabled?.let { MBridgeSDKFactory.doNotTrackStatus = !it }
        val handler = adapter.loaderFactory.createBidNativeHandler(context, adUnitInfo.unitId)
        handler.setAdListener(this)
        handler.bidLoad(adUnitInfo.adMarkup)
    }

    override fun onInitFail(errorMessage: String) =
        listener.onAdFailedToLoad(adapter.errorFactory.createError(errorMessage))

    override fun onAdLoaded(campaigns: List<Campaign>) {
        // Only the first campaign is used, and an empty list makes first() throw.
        val assets = adapter.mediatedAssetsCreator.createAssets(campaigns.first())
        listener.onAppInstallAdLoaded(MediatedNativeAd { assets })
    }

    override fun onAdLoadError(message: String) = listener.onAdFailedToLoad(adapter.errorFactory.createError(message))
}
