/*
 * Runs the repository's carQuality request with the given token and body and returns its result.
 */
package com.camera.viewmodel

class CarQualityCall(
    private val viewModel: CameraViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) {
    suspend operator fun invoke() = viewModel.cameraRepository.carQuality(accessToken, body)
}
