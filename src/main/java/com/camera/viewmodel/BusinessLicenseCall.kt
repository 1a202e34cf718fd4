/*
 * Runs the repository's businessLicense request with the given token and body, returning its
 * result.
 */
package com.camera.viewmodel

class BusinessLicenseCall(
    private val viewModel: CameraViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) {
    suspend operator fun invoke() = viewModel.cameraRepository.businessLicense(accessToken, body)
}
