// Stand-in for the myTarget SDK's interstitial.
package com.my.target.ads

import android.content.Context
import com.my.target.common.CustomParams

class InterstitialAd(private val slotId: Int, context: Context) {
    val customParams = CustomParams()
    var trackingLocationEnabled: Boolean? = null
    var trackingEnvironmentEnabled: Boolean? = null
    lateinit var listener: InterstitialAdListener
    private var loaded = false

    fun load() {
        // Only slotId's sign decides, synchronously; the real SDK fetches ads over the network.
        loaded = slotId > 0
        if (loaded) listener.onLoad() else listener.onNoAd("No ad for slot $slotId")
    }

    fun show() {
        if (!loaded) return
        listener.onDisplay()
        listener.onDismiss()
    }

    fun destroy() {
        loaded = false
    }

    interface InterstitialAdListener {
        fun onLoad()
        fun onNoAd(reason: String)
        fun onClick()
        fun onDisplay()
        fun onDismiss()
    }
}
