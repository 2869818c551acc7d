/*
 * Turns Bigo native-ad callbacks into mediation host callbacks. The title, description and call to
 * action of a loaded ad become host assets, which are wrapped in a MediatedNativeAd and reported
 * as an app-install ad. A Bigo error becomes a host error whose code separates no fill from other
 * failures.
 */
package com.yandex.mobile.ads.mediation.bigoads

import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.nativeads.MediatedNativeAd
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.NativeAd

class BigoAdsNativeAdLoadListener(
    private val listener: MediatedNativeAdapterListener,
    private val assetsCreator: BigoAdsAssetsCreator,
    private val mediatedNativeAdFactory: BigoAdsMediatedNativeAdFactory,
    private val errorFactory: BigoAdsErrorFactory,
) : AdLoadListener<NativeAd> {
    override fun onAdLoaded(ad: NativeAd) =
        listener.onAppInstallAdLoaded(mediatedNativeAdFactory.create(assetsCreator.createAssets(ad)))

    override fun onError(error: AdError) = listener.onAdFailedToLoad(errorFactory.createError(error))
}

class BigoAdsAssetsCreator {
    fun createAssets(ad: NativeAd) = MediatedNativeAdAssets(ad.title, ad.description, ad.callToAction)
}

class BigoAdsMediatedNativeAdFactory {
    fun create(assets: MediatedNativeAdAssets) = MediatedNativeAd { assets }
}

class BigoAdsErrorFactory {
    /**
     * No fill maps to code 4 and any other Bigo error maps to 1; the Bigo message is kept as the
     * description.
     */
    fun createError(error: AdError) =
        MediatedAdRequestError(if (error.code == AdError.ERROR_CODE_NO_FILL) 4 else 1, error.message)

    fun createMissingParametersError(adUnitInfo: BigoAdsAdUnitInfo?): MediatedAdRequestError {
        // Keeps the keys whose value is null or empty, in the order slot_id then ad_markup. A null
        // info gives code 2 with "Missing ad request parameters: slot_id, ad_markup".
        val missing = mapOf("slot_id" to adUnitInfo?.getSlotId(), "ad_markup" to adUnitInfo?.getAdMarkup())
            .filterValues { it.isNullOrEmpty() }
        return MediatedAdRequestError(2, "Missing ad request parameters: ${missing.keys.joinToString()}")
    }
}
