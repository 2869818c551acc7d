// Stand-in for the Mintegral SDK (an ad service).
package com.mbridge.msdk.out

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

object MBridgeSDKFactory {
    var appId: String? = null
    var testMode = false
    var doNotTrackStatus = false

    fun init(appId: String, appKey: String, context: Context, listener: SDKInitStatusListener) {
        this.appId = appId
        listener.onInitSuccess()
    }
}

interface SDKInitStatusListener {
    fun onInitSuccess()
    fun onInitFail(errorMessage: String)
}

class MBBidNativeHandler(val unitId: String, context: Context) {
    private lateinit var listener: NativeListener.NativeAdListener

    fun setAdListener(listener: NativeListener.NativeAdListener) {
        this.listener = listener
    }

    /**
     * Unlike the real SDK, which loads the bid over the network, this stub parses the token as ad
     * JSON and calls back before returning.
     */
    fun bidLoad(token: String) {
        val campaign = try {
            val ad = JSONObject(token)
            Campaign(ad.getString("title"), ad.getString("description"), ad.getString("call_to_action"))
        } catch (e: JSONException) {
            return listener.onAdLoadError(e.toString())
        }
        listener.onAdLoaded(listOf(campaign))
    }
}

class Campaign(val appName: String, val appDesc: String, val adCall: String)

interface NativeListener {
    interface NativeAdListener {
        fun onAdLoaded(campaigns: List<Campaign>)
        fun onAdLoadError(message: String)
    }
}
