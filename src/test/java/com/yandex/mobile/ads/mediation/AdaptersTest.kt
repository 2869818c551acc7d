/*
 * Robolectric tests that drive the four adapters through the host API, record their callbacks in a
 * Recorder, and check callback order, error codes and the global SDK state left behind. JUnit
 * builds a new test class instance for each test, so every test starts with an empty recorder. SDK
 * objects such as BigoAdSdk and MBridgeSDKFactory, however, keep their state for as long as their
 * classes stay loaded.
 */
package com.yandex.mobile.ads.mediation

import android.app.Activity
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.my.target.common.*
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData
import com.yandex.mobile.ads.mediation.bigoads.*
import com.yandex.mobile.ads.mediation.interstitial.*
import com.yandex.mobile.ads.mediation.mintegral.*
import com.yandex.mobile.ads.mediation.mytarget.*
import com.yandex.mobile.ads.mediation.nativeads.*
import com.yandex.mobile.ads.mediation.unityads.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdError

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()
    private val recorder = Recorder()
    private val consent = mapOf("user_consent" to true)
    /**
     * JSON with the title, description and call_to_action keys that MBBidNativeHandler.bidLoad
     * reads; both native loads are expected to yield T, D and C.
     */
    private val markup = """{"title":"T","description":"D","call_to_action":"C"}"""
    private val unityAdsIds = mapOf("game_id" to "12", "placement_id" to "p")
    /**
     * Holds all four keys that MintegralRequestParameters requires; removing any one of them makes
     * parseAdUnitInfo return null.
     */
    private val mintegralExtras = mapOf("app_id" to "app", "app_key" to "k", "unit_id" to "u", "ad_markup" to markup)

    @Test
    fun interstitialsLoadShowAndInvalidate() {
        for ((adapter, serverExtras) in listOf(MyTargetInterstitialAdapter() to mapOf("slot_id" to "7"),
                UnityAdsInterstitialAdapter() to unityAdsIds)) {
            adapter.loadInterstitial(activity, recorder, consent + ("test_mode" to true), serverExtras)
            // This is checked right after loadInterstitial, so the load callback must arrive
            // synchronously.
            assertTrue(adapter.isLoaded())
            adapter.showInterstitial(activity)
            adapter.onInvalidate()
            assertFalse(adapter.isLoaded())
        }
        val shown = listOf("onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed")
        // Each adapter must report loaded, shown and dismissed, in that order, with no click or
        // failure in between.
        assertEquals(shown + shown, recorder.callbacks())
        assertTrue(MyTargetPrivacy.userConsent!! && MyTargetManager.debugMode)
        assertEquals(true, MetaData.committed["gdpr.consent"])
    }

    @Test
    fun nativeAdaptersLoadAds() {
        BigoAdsNativeAdapter().loadAd(context, recorder, consent, mapOf("slot_id" to "s", "ad_markup" to markup))
        val trackingDisabled = mapOf("advertising_tracking_enabled" to false)
        MintegralNativeAdapter().loadAd(context, recorder, trackingDisabled, mintegralExtras)
        // Recorder stores the assets, which are a data class, so the two calls compare equal when
        // title, body and call to action match.
        assertEquals(List(2) { "onAppInstallAdLoaded" to MediatedNativeAdAssets("T", "D", "C") }, recorder.calls)
        // advertising_tracking_enabled set to false must come out as doNotTrackStatus true, which
        // matches the negation in MintegralNativeAdLoader.onInitSuccess.
        assertTrue(BigoAdSdk.userConsent!! && MBridgeSDKFactory.appId == "app" && MBridgeSDKFactory.doNotTrackStatus)
    }

    @Test
    fun reportsInvalidRequestsAndSdkFailures() {
        for (slotId in listOf("7a", "0")) {
            MyTargetInterstitialAdapter().loadInterstitial(context, recorder, emptyMap(), mapOf("slot_id" to slotId))
        }
        UnityAdsInterstitialAdapter().loadInterstitial(context, recorder, emptyMap(), unityAdsIds)
        UnityAdsInterstitialAdapter().loadInterstitial(activity, recorder, emptyMap(), unityAdsIds + ("game_id" to "g"))
        BigoAdsNativeAdapter().loadAd(context, recorder, emptyMap(), emptyMap())
        BigoAdsNativeAdapter().loadAd(context, recorder, emptyMap(), mapOf("slot_id" to "s", "ad_markup" to "{}"))
        MintegralNativeAdapter().loadAd(context, recorder, emptyMap(), mintegralExtras - "unit_id")
        MintegralNativeAdapter().loadAd(context, recorder, emptyMap(), mintegralExtras + ("ad_markup" to "x"))
        // One error per call, in call order: slot "7a" gives 2, slot "0" gives 4, Unity with the
        // application context gives 2, Unity with game_id "g" gives 1, Bigo with no extras gives
        // 2, Bigo with markup "{}" gives 1, Mintegral without unit_id gives 2, and Mintegral with
        // markup "x" gives 1.
        assertEquals(listOf(2, 4, 2, 1, 2, 1, 2, 1), recorder.codes())
        val missing = MediatedAdRequestError(2, "Missing ad request parameters: slot_id, ad_markup")
        // Index 4 is the Bigo call with no extras. parseAdUnitInfo returns null for it, so
        // createMissingParametersError lists both keys.
        assertEquals(missing, recorder.calls[4].second)
    }

    @Test
    fun mapsSdkCallbacksAndErrors() {
        MyTargetInterstitialAdListener(recorder, MyTargetAdapterErrorConverter()).onClick()
        val unityAdsListener = UnityAdsLoadListener(UnityAdsErrorFactory(), recorder)
        unityAdsListener.onUnityAdsShowClick("p")
        // Each Unity load error records one code, in enum order, ahead of the 1 from onInitFail
        // below.
        UnityAds.UnityAdsLoadError.entries.forEach { unityAdsListener.onUnityAdsFailedToLoad("p", it, "") }
        val mintegralAdUnit = MintegralAdUnitInfo("a", "k", "u", markup)
        MintegralNativeAdLoader(MintegralNativeAdapter(), context, mintegralAdUnit, null, recorder).onInitFail("")
        assertEquals(List(2) { "onInterstitialClicked" }, recorder.callbacks().take(2))
        assertEquals(listOf(1, 2, 4, 1), recorder.codes())
        assertEquals(4, BigoAdsErrorFactory().createError(AdError(AdError.ERROR_CODE_NO_FILL, "")).code)
    }

    @Test
    fun parsesGenderAndDefaultAge() {
        val genders = listOf("male", "female", "").map { MyTargetRequestParameters(mapOf("gender" to it), emptyMap()) }
        val expected = listOf(CustomParams.GENDER_MALE, CustomParams.GENDER_FEMALE, null)
        assertEquals(expected, genders.map { it.parseAudienceGender() })
        // "30" is a String, so parseAge falls back to the default of 18.
        assertEquals(18, BigoAdsRequestParameters(mapOf("age" to "30"), emptyMap(), 18).parseAge())
    }

    @Test
    fun loadsBidderTokens() {
        MyTargetInterstitialAdapter().loadBidderToken(context, emptyMap(), recorder)
        MintegralNativeAdapter().loadBidderToken(context, emptyMap(), recorder)
        BigoAdsNativeAdapter().loadBidderToken(context, mapOf("app_id" to "bigo"), recorder)
        // This call has no app_id, so the controller reports a failure without touching the SDK.
        BigoAdsNativeAdapter().loadBidderToken(context, emptyMap(), recorder)
        assertEquals(List(3) { "onBidderTokenLoaded" } + "onBidderTokenFailedToLoad", recorder.callbacks())
        // This holds only if nothing set a Bigo app id earlier, because BigoAdsBidderTokenLoader
        // initializes the SDK only while appId is null.
        assertEquals("bigo", BigoAdSdk.appId)
    }

    @Test
    fun providesAdapterInfo() {
        assertEquals("mytarget", MyTargetInterstitialAdapter().getAdapterInfo().networkName)
        assertEquals("unityads", UnityAdsInterstitialAdapter().getAdapterInfo().networkName)
        assertEquals("mintegral", MintegralNativeAdapter().getAdapterInfo().networkName)
    }
}
