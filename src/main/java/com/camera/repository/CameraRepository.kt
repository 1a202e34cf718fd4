package com.camera.repository

import com.camera.bean.BaiduReply
import com.camera.bean.CarBean
import com.camera.bean.LandmarkBean
import com.camera.bean.LicenseBean
import com.camera.bean.RedWineBean
import com.camera.bean.SealBean
import com.camera.bean.StretchRestoreBean
import com.camera.bean.TranslationBean
import com.common.model.net.Result
import com.database.DocumentDao
import com.database.entity.DocumentItem
import com.network.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The recognition services (access token + form body image=<base64>) and the saved documents.
 * Every call is main-safe.
 */
class CameraRepository(private val documentDao: DocumentDao) {

    /**
     * A getter, so every request builds a new ApiClient(2).
     */
    private val service get() = ApiClient(2).service

    suspend fun redWine(accessToken: String, body: HashMap<String, String>): Result<RedWineBean> =
        recognise { service.redWine(accessToken, body) }

    suspend fun businessLicense(accessToken: String, body: HashMap<String, String>): Result<LicenseBean> =
        recognise { service.businessLicense(accessToken, body) }

    suspend fun carQuality(accessToken: String, body: HashMap<String, String>): Result<LicenseBean> =
        recognise { service.carQuality(accessToken, body) }

    suspend fun locationIdenty(accessToken: String, body: HashMap<String, String>): Result<LandmarkBean> =
        recognise { service.landmark(accessToken, body) }

    suspend fun carIdenty(accessToken: String, body: HashMap<String, String>): Result<CarBean> =
        recognise { service.car(accessToken, body) }

    suspend fun sealIdenty(accessToken: String, body: HashMap<String, String>): Result<SealBean> =
        recognise { service.seal(accessToken, body) }

    suspend fun stretchRestore(accessToken: String, body: HashMap<String, String>): Result<StretchRestoreBean> =
        recognise { service.stretchRestore(accessToken, body) }

    /**
     * Unlike the others, translation sends multipart fields and an image part instead of a form
     * body.
     */
    suspend fun getTranslation(
        accessToken: String,
        requestBodies: HashMap<String, RequestBody>,
        requestImgPart: MultipartBody.Part
    ): Result<TranslationBean> = recognise { service.translation(accessToken, requestBodies, requestImgPart) }

    // Writes finish even when the screen that asked for them closes (and its view model's scope is cancelled).
    suspend fun insertFile(item: DocumentItem): Long = withContext(Dispatchers.IO + NonCancellable) { documentDao.insert(item) }

    suspend fun updateFile(item: DocumentItem) = withContext(Dispatchers.IO + NonCancellable) { documentDao.update(item) }

    suspend fun deleteFile(item: DocumentItem) = withContext(Dispatchers.IO + NonCancellable) { documentDao.delete(item) }

    /**
     * Reads are cancellable, unlike writes, so a query can be dropped when its screen's scope is
     * cancelled.
     */
    suspend fun queryAll(): MutableList<DocumentItem> = withContext(Dispatchers.IO) { documentDao.queryAll() }

    /**
     * A non-zero error_code becomes an Error with the reply's message, or "error <code>" without
     * one. Thrown exceptions become Error too.
     */
    private suspend fun <T : BaiduReply> recognise(request: suspend () -> T): Result<T> = try {
        val reply = request()
        if (reply.error_code == 0) Result.Success(reply)
        else Result.Error(Exception(reply.error_msg ?: "error ${reply.error_code}"))
    } catch (e: Exception) {
        Result.Error(e)
    }
}
