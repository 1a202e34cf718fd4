// Stand-in for the ad aggregator SDK (com.androidx.provider.callback): ClassifyListener, the result of the SDK start.
package com.androidx.provider.callback

interface ClassifyListener {
    fun success()
    fun error(msg: String?)
}
