package com.camera.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.ui.viewmodel.BaseViewModel
import com.camera.bean.CarBean
import com.camera.bean.LandmarkBean
import com.camera.bean.LicenseBean
import com.camera.bean.RedWineBean
import com.camera.bean.SealBean
import com.camera.bean.StretchRestoreBean
import com.camera.repository.CameraRepository
import com.common.model.net.Result
import com.database.entity.DocumentItem

/**
 * Saved documents and cloud recognitions of the camera screens. A recognition that fails posts
 * null to its LiveData, so the screen can close its loading dialog and say there is no result.
 */
class CameraViewModel(val cameraRepository: CameraRepository) : BaseViewModel() {
    /**
     * Receives the caller's keyEvent once an action finishes, so the screen knows which one it
     * was.
     */
    val status = MutableLiveData<String>()
    val id = MutableLiveData<Long>()
    val functions = MutableLiveData<ArrayList<String>>()
    val files = MutableLiveData<MutableList<DocumentItem>>()

    val redWineData = MutableLiveData<RedWineBean?>()
    val businessLicenseData = MutableLiveData<LicenseBean?>()
    val carQualityData = MutableLiveData<LicenseBean?>()
    val locationIdentyData = MutableLiveData<LandmarkBean?>()
    val carIdentyData = MutableLiveData<CarBean?>()
    val sealIdentyData = MutableLiveData<SealBean?>()
    /**
     * Kept private so only this view model posts to it; screens read it through
     * getGXStretchRestoreData.
     */
    private val stretchRestoreData = MutableLiveData<StretchRestoreBean?>()

    fun getGXStretchRestoreData(): LiveData<StretchRestoreBean?> = stretchRestoreData

    fun insertFile(item: DocumentItem, keyEvent: String) = launchUI { InsertFileAction(keyEvent, this@CameraViewModel, item)() }

    fun updateFile(item: DocumentItem, keyEvent: String) = launchUI {
        cameraRepository.updateFile(item)
        // Posted only after the update returns.
        status.value = keyEvent
    }

    fun deleteFile(item: DocumentItem, keyEvent: String) = launchUI { DeleteFileAction(this@CameraViewModel, item, keyEvent)() }

    /** Loads every saved document (folders and files of the top level) into [files]. */
    fun queryFiles() = launchUI { files.value = cameraRepository.queryAll() }

    /** Fills [functions] with the camera screen's function tabs. */
    fun getFunctions(isagin: Int, contentType: Int) = launchUI { FunctionListLoader(isagin, contentType, this@CameraViewModel)() }

    fun redWine(accessToken: String, body: HashMap<String, String>) = launchUI {
        // Any Error posts null, leaving the reason unreported.
        redWineData.value = cameraRepository.redWine(accessToken, body).orNull()
    }

    fun businessLicense(accessToken: String, body: HashMap<String, String>) = launchUI {
        businessLicenseData.value = BusinessLicenseCall(this@CameraViewModel, accessToken, body)().orNull()
    }

    fun locationIdenty(accessToken: String, body: HashMap<String, String>) = launchUI {
        locationIdentyData.value = LocationIdentyCall(this@CameraViewModel, accessToken, body)().orNull()
    }

    fun carIdenty(accessToken: String, body: HashMap<String, String>) = launchUI {
        carIdentyData.value = CarIdentyCall(this@CameraViewModel, accessToken, body)().orNull()
    }

    fun sealIdenty(accessToken: String, body: HashMap<String, String>) = launchUI {
        sealIdentyData.value = cameraRepository.sealIdenty(accessToken, body).orNull()
    }

    fun stretchRestore(accessToken: String, body: HashMap<String, String>) = launchUI {
        stretchRestoreData.value = cameraRepository.stretchRestore(accessToken, body).orNull()
    }

    /**
     * Success gives its data; every other Result gives null.
     */
    private fun <T : Any> Result<T>.orNull(): T? = (this as? Result.Success)?.data
}
