/*
 * Runs the repository's carIdenty request with the given token and body, returning its result.
 */
package com.camera.viewmodel

class CarIdentyCall(
    private val viewModel: CameraViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) {
    suspend operator fun invoke() = viewModel.cameraRepository.carIdenty(accessToken, body)
}
