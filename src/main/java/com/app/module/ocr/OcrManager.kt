package com.app.module.ocr

import android.content.Context
import android.os.SystemClock
import com.network.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Gets the access token of the recognition services and keeps it until it expires. The listeners
 * are called once, on the main thread.
 */
object OcrManager {

    interface InitListener {
        /** true when a token is ready. */
        fun onResult(result: Boolean?)
    }

    interface TokenListener {
        /** The token, or null when none could be had. */
        fun onResult(accessToke: String?)
    }

    /**
     * Main dispatcher, so listeners run on the main thread. SupervisorJob keeps one failed launch
     * from cancelling others.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @Volatile
    var accessToken: String? = null
        private set
    /**
     * Milliseconds of elapsedRealtime; 0 means no token. This clock is not changed by setting the
     * wall clock.
     */
    private var expiresAt = 0L

    fun initOcr(ctx: Context, initListener: InitListener?, tokenListener: TokenListener? = null) {
        // The client id is the package name.
        val clientId = ctx.applicationContext.packageName
        scope.launch {
            // A cached token is reused while unexpired. Any failure, or a reply without a token,
            // yields null and stores nothing.
            val token = accessToken?.takeIf { SystemClock.elapsedRealtime() < expiresAt } ?: try {
                val reply = ApiClient(2).service.ocrToken("client_credentials", clientId)
                reply.access_token?.also {
                    accessToken = it
                    // `expires_in` is in seconds; for example, 3600 s expires 3,600,000 ms from
                    // now.
                    expiresAt = SystemClock.elapsedRealtime() + reply.expires_in * 1000
                }
            } catch (e: Exception) {
                null
            }
            initListener?.onResult(token != null)
            tokenListener?.onResult(token)
        }
    }
}
