/*
 * Plays each adapter as the mediation host would. It builds the adapter by class name, loads a
 * bidder token when the adapter offers one, then runs the interstitial or native flow and prints
 * what Recorder receives. Recorder implements all three host listener interfaces and keeps every
 * callback as a name and argument pair in arrival order, which AdaptersTest reads through
 * callbacks and codes.
 */
package com.yandex.mobile.ads.mediation

import android.app.Activity
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAd
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Plays the mediation host for each adapter and prints what it reports. */
@RunWith(RobolectricTestRunner::class)
class MediationExample {
    @Test
    fun run() {
        // setup() drives the activity through create, start and resume before it is used.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // age is an Int, so BigoAdsRequestParameters.parseAge uses 30 rather than its default.
        val localExtras = mapOf("user_consent" to true, "age" to 30)
        val markup = """{"title":"Sample app","description":"A sample ad","call_to_action":"Install"}"""
        for ((name, serverExtras) in listOf(
            "interstitial.MyTargetInterstitialAdapter" to mapOf("slot_id" to "1234"),
            "interstitial.UnityAdsInterstitialAdapter" to mapOf("game_id" to "5678", "placement_id" to "video"),
            "nativeads.BigoAdsNativeAdapter" to mapOf("app_id" to "bigo", "slot_id" to "slot", "ad_markup" to markup),
            "nativeads.MintegralNativeAdapter" to
                mapOf("app_id" to "1", "app_key" to "k", "unit_id" to "u", "ad_markup" to markup))) {
            // Names are relative to this package. Each class needs a public no-argument
            // constructor, and a wrong name throws ClassNotFoundException.
            val adapter = Class.forName("com.yandex.mobile.ads.mediation.$name").getDeclaredConstructor().newInstance()
            (adapter as? MediatedBidderTokenLoader)?.loadBidderToken(activity, serverExtras, Recorder())
            if (adapter is MediatedInterstitialAdapter) {
                println(adapter.getAdapterInfo())
                adapter.loadInterstitial(activity, Recorder(), localExtras, serverExtras)
                adapter.showInterstitial(activity)
                adapter.onInvalidate()
            }
            if (adapter is MediatedNativeAdapter) {
                println(adapter.getAdapterInfo())
                adapter.loadAd(activity, Recorder(), localExtras, serverExtras)
            }
        }
    }
}

class Recorder : MediatedInterstitialAdapter.MediatedInterstitialAdapterListener, MediatedNativeAdapterListener,
        MediatedBidderTokenLoadListener {
    val calls = mutableListOf<Pair<String, Any?>>()
    fun callbacks() = calls.map { it.first }
    /**
     * Counts only arguments that are a MediatedAdRequestError; bidder-token failure reasons are
     * Strings and are left out.
     */
    fun codes() = calls.mapNotNull { (it.second as? MediatedAdRequestError)?.code }

    private fun add(callback: String, argument: Any? = null) {
        // A null argument prints as an empty string.
        println("$callback ${argument ?: ""}")
        calls += callback to argument
    }

    override fun onInterstitialLoaded() = add("onInterstitialLoaded")
    override fun onInterstitialFailedToLoad(error: MediatedAdRequestError) = add("onInterstitialFailedToLoad", error)
    override fun onInterstitialShown() = add("onInterstitialShown")
    override fun onInterstitialClicked() = add("onInterstitialClicked")
    override fun onInterstitialDismissed() = add("onInterstitialDismissed")
    /**
     * Stores the assets rather than the ad, so tests can compare them by value.
     */
    override fun onAppInstallAdLoaded(ad: MediatedNativeAd) =
        add("onAppInstallAdLoaded", ad.getMediatedNativeAdAssets())
    override fun onAdFailedToLoad(error: MediatedAdRequestError) = add("onAdFailedToLoad", error)
    override fun onBidderTokenLoaded(bidderToken: String) = add("onBidderTokenLoaded", bidderToken)
    override fun onBidderTokenFailedToLoad(failureReason: String) = add("onBidderTokenFailedToLoad", failureReason)
}
