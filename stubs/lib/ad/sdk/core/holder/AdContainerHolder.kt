// Stand-in for the ad SDK glue (ad.sdk.core.holder): AdContainerHolder, the owner of ad containers (used as a type only).
package ad.sdk.core.holder

open class AdContainerHolder
