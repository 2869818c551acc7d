/*
 * Wraps one myTarget InterstitialAd and tracks whether it has loaded. load builds a fresh ad for
 * the slot, applies the age restriction, gender and tracking settings, and installs a listener
 * that marks the ad loaded before forwarding. show and destroy act on the last ad built.
 * MyTargetInterstitialAdListener then turns myTarget callbacks into host callbacks.
 */
package com.yandex.mobile.ads.mediation.mytarget

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.my.target.ads.InterstitialAd
import com.my.target.common.MyTargetPrivacy

class MyTargetInterstitialAd(private val context: Context) {
    private var interstitialAd: InterstitialAd? = null
    private var loaded = false

    fun isLoaded() = loaded

    fun load(params: MyTargetInterstitialAdLoadParams, listener: MyTargetInterstitialAdListener) {
        val ad = InterstitialAd(params.slotId, context).also { interstitialAd = it }
        // This is a global myTarget setting, so it also applies to myTarget ads outside this
        // wrapper.
        MyTargetPrivacy.userAgeRestricted = params.ageRestricted
        ad.customParams.gender = params.audienceGender
        ad.trackingLocationEnabled = params.trackingLocationEnabled
        ad.trackingEnvironmentEnabled = params.trackingEnvironmentEnabled
        // Delegation forwards every callback to listener. Only onLoad is overridden, and it sets
        // loaded first, so isLoaded is already true when the host hears of the load.
        ad.listener = object : InterstitialAd.InterstitialAdListener by listener {
            override fun onLoad() {
                loaded = true
                listener.onLoad()
            }
        }
        ad.load()
    }

    /**
     * Does nothing when load was never called.
     */
    fun show(activity: Activity) = interstitialAd?.show()

    fun destroy() {
        interstitialAd?.destroy()
        loaded = false
    }

    data class MyTargetInterstitialAdLoadParams(
        val slotId: Int,
        val ageRestricted: Boolean?,
        val audienceGender: Int?,
        val trackingLocationEnabled: Boolean?,
        val trackingEnvironmentEnabled: Boolean?,
    )
}

class MyTargetInterstitialAdListener(
    private val listener: MediatedInterstitialAdapterListener,
    private val errorConverter: MyTargetAdapterErrorConverter,
) : InterstitialAd.InterstitialAdListener {
    override fun onLoad() = listener.onInterstitialLoaded()
    /**
     * Every no-ad reason becomes code 4, with the reason kept as the text.
     */
    override fun onNoAd(reason: String) = listener.onInterstitialFailedToLoad(errorConverter.convertNoAdReason(reason))
    override fun onClick() = listener.onInterstitialClicked()
    override fun onDisplay() = listener.onInterstitialShown()
    override fun onDismiss() = listener.onInterstitialDismissed()
}

class MyTargetInterstitialAdListenerFactory

class MyTargetAdapterErrorConverter {
    fun convertNoAdReason(reason: String) = MediatedAdRequestError(4, reason)
}
