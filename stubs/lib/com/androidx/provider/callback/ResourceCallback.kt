// Stand-in for the ad aggregator SDK (com.androidx.provider.callback): ResourceCallback, what an ad reports.
package com.androidx.provider.callback

interface ResourceCallback {
    fun onShow() {}
    fun onClose() {}
    fun onError() {}
    fun onRewardFinish(i: Int, s: String?) {}
}
