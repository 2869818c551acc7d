// Stand-in for the Unity Ads SDK's metadata.
package com.unity3d.ads.metadata

import android.content.Context

class MetaData(context: Context) {
    private val values = mutableMapOf<String, Any>()
    fun set(key: String, value: Any) = values.put(key, value)
    fun commit() = committed.putAll(values)

    companion object { val committed = mutableMapOf<String, Any>() }
}
