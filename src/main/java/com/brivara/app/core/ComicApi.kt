package com.brivara.app.core

import com.network.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Client of the image-effect service. */
class ComicApi {

    /**
     * Runs effect [type] on the Base64 picture [img] ([img2]: the second picture of a two-picture
     * effect), with the style [cartoonType], the target [age] (-1: none) and the style or hair key
     * [hairType]. The callback gets a Base64 picture, a Base64 video for types 5, 9 and 10, or the
     * JSON scores for type 25; it is called on a background thread.
     */
    fun loadHS(type: Int, img: String, img2: String, cartoonType: String, age: Int, hairType: String, callback: ResultCallback) {
        // The scope is shared by all instances and not tied to any screen. SupervisorJob keeps one
        // failed job from cancelling the rest.
        scope.launch {
            val data = try {
                val reply = ApiClient(2).service.effect(EffectRequest(type, img, img2, cartoonType, age, hairType))
                // A code other than 200, or empty data, counts as an error just like an exception.
                reply.data.takeIf { reply.code == 200 && !it.isNullOrEmpty() }
            } catch (e: Exception) {
                null
            }
            // Runs on an IO thread, so callers must switch to the main thread before touching
            // views.
            if (data != null) callback.finish(data) else callback.error()
        }
    }

    private companion object {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
