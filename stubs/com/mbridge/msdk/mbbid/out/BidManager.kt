// Stand-in for the Mintegral SDK's bidding.
package com.mbridge.msdk.mbbid.out

import android.content.Context
import java.util.UUID

object BidManager {
    fun getBuyerUid(context: Context): String = UUID.randomUUID().toString()
}
