// Stand-in for the mediation host's API.
package com.monetization.ads.mediation.nativeads

import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo

abstract class MediatedNativeAdapter {
    abstract fun loadAd(context: Context, mediatedNativeAdapterListener: MediatedNativeAdapterListener,
            localExtras: Map<String, Any>, serverExtras: Map<String, String>)
    open fun getAdapterInfo(): MediatedAdapterInfo = MediatedAdapterInfo(null, null, null)
}

interface MediatedNativeAdapterListener {
    fun onAppInstallAdLoaded(ad: MediatedNativeAd)
    fun onAdFailedToLoad(error: MediatedAdRequestError)
}

fun interface MediatedNativeAd {
    fun getMediatedNativeAdAssets(): MediatedNativeAdAssets
}

data class MediatedNativeAdAssets(val title: String?, val body: String?, val callToAction: String?)
