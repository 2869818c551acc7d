// Stand-in for the myTarget SDK (an ad service).
package com.my.target.common

import android.content.Context
import java.util.UUID

object MyTargetManager {
    var debugMode = false
    var trackingAdvertisingEnabled: Boolean? = null

    /**
     * A new random UUID per call, not a real SDK token.
     */
    fun getBidderToken(context: Context) = UUID.randomUUID().toString()
}

object MyTargetPrivacy {
    var userConsent: Boolean? = null
    var ccpaUserConsent: Boolean? = null
    var userAgeRestricted: Boolean? = null
}

class CustomParams {
    var gender: Int? = null

    companion object {
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2
    }
}
