// Stand-in for the Bigo Ads SDK's native ads.
package sg.bigo.ads.api

import org.json.JSONException
import org.json.JSONObject

class NativeAdLoader(private val listener: AdLoadListener<NativeAd>) {
    /**
     * Parses markup locally, ignores slotId, age and testMode, never reports no fill, unlike the
     * real SDK.
     */
    fun loadAd(request: NativeAdRequest) {
        val ad = try {
            val ad = JSONObject(request.adMarkup)
            NativeAd(ad.getString("title"), ad.getString("description"), ad.getString("call_to_action"))
        } catch (e: JSONException) {
            return listener.onError(AdError(AdError.ERROR_CODE_INTERNAL_ERROR, e.toString()))
        }
        listener.onAdLoaded(ad)
    }
}

class NativeAdRequest(val slotId: String, val adMarkup: String, val age: Int, val testMode: Boolean)

class NativeAd(val title: String, val description: String, val callToAction: String)

class AdError(val code: Int, val message: String) {
    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 1000
        const val ERROR_CODE_NO_FILL = 1003
    }
}

interface AdLoadListener<T> {
    fun onAdLoaded(ad: T)
    fun onError(error: AdError)
}
