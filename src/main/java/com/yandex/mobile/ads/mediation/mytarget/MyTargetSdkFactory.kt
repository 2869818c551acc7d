/*
 * Supplies myTarget configuration helpers, a bidder-token provider, adapter info and parsing of
 * host extras. The privacy and test-mode configurators write straight into myTarget's global
 * MyTargetPrivacy and MyTargetManager settings, so the last values set apply to every later ad.
 * The slot id comes from server extras. Every other setting comes from local extras and is null,
 * or false for test mode, when the key is missing or holds another type.
 */
package com.yandex.mobile.ads.mediation.mytarget

import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBannerSize
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.my.target.common.CustomParams
import com.my.target.common.MyTargetManager
import com.my.target.common.MyTargetPrivacy

object MyTargetSdkFactory {
    fun providePrivacyConfigurator() = MyTargetPrivacyConfigurator()
    fun provideTestModeConfigurator() = MyTargetTestModeConfigurator()
    fun provideViewFactory() = MyTargetViewFactory()
    fun provideBidderTokenSource(): (Context) -> String = MyTargetManager::getBidderToken
}

class MyTargetPrivacyConfigurator {
    fun configurePrivacy(userConsent: Boolean?, ccpaUserConsent: Boolean?) {
        // Null values are written too, replacing whatever was set before.
        MyTargetPrivacy.userConsent = userConsent
        MyTargetPrivacy.ccpaUserConsent = ccpaUserConsent
    }
}

class MyTargetTestModeConfigurator {
    fun configureTestMode(isDebug: Boolean, advertisingTrackingEnabled: Boolean?) {
        MyTargetManager.debugMode = isDebug
        MyTargetManager.trackingAdvertisingEnabled = advertisingTrackingEnabled
    }
}

class MyTargetViewFactory {
    fun createInterstitialAd(context: Context) = MyTargetInterstitialAd(context)
}

class MyTargetBidderTokenProvider(private val tokenSource: (Context) -> String) {
    /**
     * The token is read synchronously through tokenSource, which the factory binds to
     * MyTargetManager.getBidderToken.
     */
    fun loadBidderToken(context: Context, listener: MediatedBidderTokenLoadListener, bannerSize: MediatedBannerSize?) =
        listener.onBidderTokenLoaded(tokenSource(context))
}

class MyTargetAdapterInfoProvider {
    fun provideAdapterInfo() = MediatedAdapterInfo("5.27.1.0", "5.27.1", "mytarget")
}

class MyTargetRequestParameters(private val localExtras: Map<String, Any>,
        private val serverExtras: Map<String, String>) {
    /**
     * "7a", padded text or a number beyond the Int range gives null, while "0" parses to 0.
     */
    fun parseSlotId(): Int? = serverExtras["slot_id"]?.toIntOrNull()
    fun parseDebugMode() = localExtras["test_mode"] as? Boolean ?: false
    fun parseUserConsent() = localExtras["user_consent"] as? Boolean
    fun parseAgeRestricted() = localExtras["age_restricted_user"] as? Boolean

    /**
     * Only the exact lowercase Strings match; "Male", "" or a value that is not a String gives
     * null.
     */
    fun parseAudienceGender() = when (localExtras["gender"]) {
        "male" -> CustomParams.GENDER_MALE
        "female" -> CustomParams.GENDER_FEMALE
        else -> null
    }

    fun parseAdvertisingTrackingEnabled() = localExtras["advertising_tracking_enabled"] as? Boolean
    fun parseTrackingLocationEnabled() = localExtras["location_tracking_enabled"] as? Boolean
    fun parseTrackingEnvironmentEnabled() = localExtras["environment_tracking_enabled"] as? Boolean
}

class MyTargetDataParserFactory
