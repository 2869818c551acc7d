// Stand-in for the mediation host's API.
package com.monetization.ads.mediation.base

import android.content.Context

data class MediatedAdRequestError(val code: Int, val description: String)

data class MediatedAdapterInfo(val adapterVersion: String?, val networkSdkVersion: String?, val networkName: String?) {
    class Builder {
        private var info = MediatedAdapterInfo(null, null, null)
        fun setAdapterVersion(version: String) = apply { info = info.copy(adapterVersion = version) }
        fun setNetworkSdkVersion(version: String) = apply { info = info.copy(networkSdkVersion = version) }
        fun setNetworkName(name: String) = apply { info = info.copy(networkName = name) }
        fun build() = info
    }
}

data class MediatedBannerSize(val width: Int, val height: Int)

interface MediatedBidderTokenLoader {
    fun loadBidderToken(context: Context, extras: Map<String, String>, listener: MediatedBidderTokenLoadListener)
}

interface MediatedBidderTokenLoadListener {
    fun onBidderTokenLoaded(bidderToken: String)
    fun onBidderTokenFailedToLoad(failureReason: String)
}
