/*
 * Sends a multipart request through the repository's getTranslation, passing the access token, the
 * named request-body parts and the image part, and returns its result.
 */
package com.camera.viewmodel

import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslationCall(
    private val viewModel: CameraViewModel,
    private val accessToken: String,
    private val requestBodies: HashMap<String, RequestBody>,
    private val requestImgPart: MultipartBody.Part
) {
    suspend operator fun invoke() = viewModel.cameraRepository.getTranslation(accessToken, requestBodies, requestImgPart)
}
