/*
 * Deletes the item through the repository, then publishes keyEvent to status; if the delete
 * throws, status stays unchanged.
 */
package com.camera.viewmodel

import com.database.entity.DocumentItem

class DeleteFileAction(
    private val viewModel: CameraViewModel, val photoDaoBean: DocumentItem, val keyEvent: String
) {
    suspend operator fun invoke() {
        viewModel.cameraRepository.deleteFile(photoDaoBean)
        viewModel.status.value = keyEvent
    }
}
