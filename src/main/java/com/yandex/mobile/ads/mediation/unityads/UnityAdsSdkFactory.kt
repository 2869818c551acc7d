/*
 * Supplies Unity Ads setup helpers and parses host extras for Unity. Initialization forwards the
 * game id, test mode and listener to UnityAds.initialize. Privacy flags go through one Unity
 * MetaData object, which writes only the flags the host supplied and commits them together. Ad
 * unit parsing never returns null; a missing game or placement id comes back as a null field.
 */
package com.yandex.mobile.ads.mediation.unityads

import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData

object UnityAdsSdkFactory {
    fun provideInitializerController() = UnityAdsInitializerController()
    fun providePrivacySettingsConfigurator() = UnityAdsPrivacySettingsConfigurator()
    fun provideViewFactory() = UnityAdsViewFactory()
}

class UnityAdsInitializerController {
    fun initialize(context: Context, gameId: String, isTestMode: Boolean, listener: UnityAdsInitializationListener) =
        UnityAds.initialize(context, gameId, isTestMode, listener)

    /**
     * Lets the adapter name its own listener type while that listener is still a Unity
     * initialization listener.
     */
    interface UnityAdsInitializationListener : IUnityAdsInitializationListener
}

class UnityAdsPrivacySettingsConfigurator {
    fun configurePrivacySettings(context: Context, userConsent: Boolean?, ageRestrictedUser: Boolean?) {
        val metaData = MetaData(context)
        // A null flag writes no key, and commit still runs when both flags are null.
        userConsent?.let { metaData.set("gdpr.consent", it) }
        ageRestrictedUser?.let { metaData.set("user.nonbehavioral", it) }
        metaData.commit()
    }
}

class UnityAdsViewFactory {
    fun createInterstitialAd(context: Context) = UnityAdsInterstitialAd()
}

class UnityAdsAdapterInfoProvider {
    fun provideAdapterInfo() = MediatedAdapterInfo("4.12.2.0", "4.12.2", "unityads")
}

class UnityAdsRequestParameters(private val localExtras: Map<String, Any>,
        private val serverExtras: Map<String, String>) {
    fun parseAdUnitInfo() = UnityAdsAdUnitInfo(serverExtras["game_id"], serverExtras["placement_id"])
    /**
     * test_mode is read as debug mode and defaults to false when it is missing or not a Boolean.
     */
    fun parseDebugMode() = localExtras["test_mode"] as? Boolean ?: false
    fun parseUserConsent() = localExtras["user_consent"] as? Boolean
    fun parseAgeRestrictedUser() = localExtras["age_restricted_user"] as? Boolean
}

class UnityAdsAdUnitInfo(private val gameId: String?, private val placementId: String?) {
    fun getGameId() = gameId
    fun getPlacementId() = placementId
}
