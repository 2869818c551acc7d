// Stand-in for the Bigo Ads SDK (an ad service).
package sg.bigo.ads

import android.content.Context
import java.util.UUID

object BigoAdSdk {
    var appId: String? = null
    var userConsent: Boolean? = null

    fun initialize(context: Context, appId: String) {
        this.appId = appId
    }

    fun getBidderToken() = UUID.randomUUID().toString()
}
