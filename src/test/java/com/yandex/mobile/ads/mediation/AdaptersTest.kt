package com.yandex.mobile.ads.mediation

import android.app.Activity
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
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
    private val markup = """{"title":"T","description":"D","call_to_action":"C"}"""
    private val loaded = "onAppInstallAdLoaded" to MediatedNativeAdAssets("T", "D", "C")
    private val mintegralExtras = mapOf("app_id" to "app", "app_key" to "key", "unit_id" to "unit", "ad_markup" to markup)

    private fun loadShowInvalidate(adapter: MediatedInterstitialAdapter, serverExtras: Map<String, String>) {
        adapter.loadInterstitial(activity, recorder, mapOf("user_consent" to true, "test_mode" to true), serverExtras)
        assertTrue(adapter.isLoaded())
        adapter.showInterstitial(activity)
        adapter.onInvalidate()
        assertFalse(adapter.isLoaded())
        assertEquals(listOf("onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed"), recorder.callbacks())
    }

    @Test
    fun myTargetLoadsShowsAndInvalidates() {
        loadShowInvalidate(MyTargetInterstitialAdapter(), mapOf("slot_id" to "7"))
        assertTrue(MyTargetPrivacy.userConsent!! && MyTargetManager.debugMode)
    }

    @Test
    fun unityAdsLoadsShowsAndInvalidates() {
        loadShowInvalidate(UnityAdsInterstitialAdapter(), mapOf("game_id" to "12", "placement_id" to "p"))
        assertEquals(true, MetaData.committed["gdpr.consent"])
    }

    @Test
    fun bigoAdsLoadsNativeAd() {
        BigoAdsNativeAdapter().loadAd(context, recorder, mapOf("user_consent" to true), mapOf("slot_id" to "s", "ad_markup" to markup))
        assertEquals(loaded, recorder.calls.single())
        assertEquals(true, BigoAdSdk.userConsent)
    }

    @Test
    fun mintegralLoadsNativeAd() {
        MintegralNativeAdapter().loadAd(context, recorder, mapOf("advertising_tracking_enabled" to false), mintegralExtras)
        assertEquals(loaded, recorder.calls.single())
        assertTrue(MBridgeSDKFactory.appId == "app" && MBridgeSDKFactory.doNotTrackStatus)
    }

    @Test
    fun reportsInvalidRequestsAndSdkFailures() {
        for (slotId in listOf("7a", "0")) MyTargetInterstitialAdapter().loadInterstitial(context, recorder, emptyMap(), mapOf("slot_id" to slotId))
        UnityAdsInterstitialAdapter().loadInterstitial(context, recorder, emptyMap(), mapOf("game_id" to "1", "placement_id" to "p"))
        UnityAdsInterstitialAdapter().loadInterstitial(activity, recorder, emptyMap(), mapOf("game_id" to "g", "placement_id" to "p"))
        BigoAdsNativeAdapter().loadAd(context, recorder, emptyMap(), emptyMap())
        BigoAdsNativeAdapter().loadAd(context, recorder, emptyMap(), mapOf("slot_id" to "s", "ad_markup" to "{}"))
        MintegralNativeAdapter().loadAd(context, recorder, emptyMap(), mintegralExtras - "unit_id")
        MintegralNativeAdapter().loadAd(context, recorder, emptyMap(), mintegralExtras + ("ad_markup" to "x"))
        assertEquals(listOf(2, 4, 2, 1, 2, 1, 2, 1), recorder.codes())
        assertEquals(MediatedAdRequestError(1, "Invalid game id: g"), recorder.calls[3].second)
        assertEquals(MediatedAdRequestError(2, "Missing ad request parameters: slot_id, ad_markup"), recorder.calls[4].second)
    }

    @Test
    fun mapsSdkCallbacksAndErrors() {
        MyTargetInterstitialAdListener(recorder, MyTargetAdapterErrorConverter()).run { onClick(); onDismiss() }
        val unityAdsListener = UnityAdsLoadListener(UnityAdsErrorFactory(), recorder)
        unityAdsListener.onUnityAdsShowClick("p")
        UnityAds.UnityAdsLoadError.entries.forEach { unityAdsListener.onUnityAdsFailedToLoad("p", it, "") }
        BigoAdsNativeAdLoadListener(recorder, BigoAdsAssetsCreator(), BigoAdsMediatedNativeAdFactory(), BigoAdsErrorFactory())
            .onError(AdError(AdError.ERROR_CODE_NO_FILL, ""))
        MintegralNativeAdLoader(MintegralNativeAdapter(), context, MintegralAdUnitInfo("a", "k", "u", markup), null, recorder).onInitFail("")
        assertEquals(listOf("onInterstitialClicked", "onInterstitialDismissed", "onInterstitialClicked"), recorder.callbacks().take(3))
        assertEquals(listOf(1, 2, 4, 4, 1), recorder.codes())
    }

    @Test
    fun parsesGenderAndDefaultAge() {
        val genders = listOf("male", "female", "").map { MyTargetRequestParameters(mapOf("gender" to it), emptyMap()).parseAudienceGender() }
        assertEquals(listOf(CustomParams.GENDER_MALE, CustomParams.GENDER_FEMALE, null), genders)
        assertEquals(18, BigoAdsRequestParameters(mapOf("age" to "30"), emptyMap(), 18).parseAge())
    }

    @Test
    fun loadsBidderTokens() {
        MyTargetInterstitialAdapter().loadBidderToken(context, emptyMap(), recorder)
        MintegralNativeAdapter().loadBidderToken(context, emptyMap(), recorder)
        BigoAdsNativeAdapter().loadBidderToken(context, mapOf("app_id" to "bigo"), recorder)
        BigoAdsNativeAdapter().loadBidderToken(context, emptyMap(), recorder)
        assertEquals(List(3) { "onBidderTokenLoaded" } + "onBidderTokenFailedToLoad", recorder.callbacks())
        assertEquals("bigo", BigoAdSdk.appId)
    }

    @Test
    fun providesAdapterInfo() {
        val infos = listOf(MyTargetInterstitialAdapter().getAdapterInfo(), UnityAdsInterstitialAdapter().getAdapterInfo(), MintegralNativeAdapter().getAdapterInfo())
        assertEquals(listOf("mytarget", "unityads", "mintegral"), infos.map { it.networkName })
    }
}
