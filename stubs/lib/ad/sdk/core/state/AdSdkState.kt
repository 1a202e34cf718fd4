// Stand-in for the ad SDK glue (ad.sdk.core.state): AdSdkState, whether the ad SDK has started.
package ad.sdk.core.state

object AdSdkState {
    @JvmStatic
    var ready: Boolean = false
}
