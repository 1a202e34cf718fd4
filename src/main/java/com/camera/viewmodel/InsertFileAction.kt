package com.camera.viewmodel

import com.database.entity.DocumentItem

class InsertFileAction(
    private val keyEvent: String,
    private val viewModel: CameraViewModel,
    private val photoDaoBean: DocumentItem
) {
    /**
     * Both branches insert the row exactly once. Only the second branch publishes keyEvent, so id
     * observers never receive a status.
     */
    suspend operator fun invoke() {
        // These events need the id of the inserted row; the others only report the key event.
        if (keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent == "save_tensile_insert") {
            viewModel.id.value = viewModel.cameraRepository.insertFile(photoDaoBean)
        } else {
            viewModel.cameraRepository.insertFile(photoDaoBean)
            viewModel.status.value = keyEvent
        }
    }
}
