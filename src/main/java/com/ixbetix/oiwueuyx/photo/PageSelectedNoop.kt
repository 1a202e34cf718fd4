/*
 * A callable whose invocation does nothing.
 */
package com.ixbetix.oiwueuyx.photo

internal object PageSelectedNoop : () -> Unit {

    override fun invoke() {
    }
}
