/*
 * Retrofit declarations of the app's remote calls, each a suspend POST. The calls under app/ and
 * ai/ return a BaseResponse wrapper, which LoginRemoteDataSource counts as success only when code
 * is 200 and data is present. The oauth/2.0/token call returns an OcrTokenBean. The rest/ and
 * file/ calls take an access token as a query parameter and return their result bean directly, or
 * the raw body for generalBasic. Header, field and part maps let callers supply keys the interface
 * does not name.
 */
package com.network.api

import com.app.module.ocr.OcrTokenBean
import com.brivara.app.core.EffectRequest
import com.camera.bean.CarBean
import com.camera.bean.LandmarkBean
import com.camera.bean.LicenseBean
import com.camera.bean.RedWineBean
import com.camera.bean.SealBean
import com.camera.bean.StretchRestoreBean
import com.camera.bean.TranslationBean
import com.common.model.TokenBean
import com.common.model.UserBean
import com.common.model.net.BaseResponse
import com.model.bean.ConfigData
import com.model.bean.ConfigRequest
import com.net.bean.FeedbackRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/** Every remote call of the app; paths are relative to [ApiClient.getBaseUrl]. */
interface ApiService {

    @FormUrlEncoded
    @POST("app/sms")
    suspend fun getSMS(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Field("phone") phone: String,
        @Field("from") from: String
    ): BaseResponse<Any>

    /**
     * The headers map is sent as request headers, and only phone and code go as form fields.
     */
    @FormUrlEncoded
    @POST("app/login")
    suspend fun login(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): BaseResponse<UserBean>

    /**
     * Every map entry becomes a form field, while deviceId travels as a header.
     */
    @FormUrlEncoded
    @POST("app/token")
    suspend fun getToken(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>,
        @Header("deviceId") deviceId: String
    ): BaseResponse<TokenBean>

    @POST("app/feedback")
    suspend fun feedback(@Body request: FeedbackRequest): BaseResponse<Any>

    @POST("app/config")
    suspend fun getUpdate(@Body request: ConfigRequest): BaseResponse<ConfigData>

    @FormUrlEncoded
    @POST("oauth/2.0/token")
    suspend fun ocrToken(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String
    ): OcrTokenBean

    /**
     * Returns the unparsed body, so the caller reads and closes it.
     */
    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/general_basic")
    suspend fun generalBasic(@Query("access_token") accessToken: String, @FieldMap body: Map<String, String>): ResponseBody

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/business_license")
    suspend fun businessLicense(@Query("access_token") accessToken: String, @FieldMap body: Map<String, String>): LicenseBean

    /**
     * Parsed into the same LicenseBean as businessLicense.
     */
    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/vehicle_certificate")
    suspend fun carQuality(@Query("access_token") accessToken: String, @FieldMap body: Map<String, String>): LicenseBean

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/seal")
    suspend fun seal(@Query("access_token") accessToken: String, @FieldMap body: Map<String, String>): SealBean

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/redwine")
    suspend fun redWine(@Query("access_token") accessToken: String, @FieldMap body: Map<String, String>): RedWineBean

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/landmark")
    suspend fun landmark(@Query("access_token") accessToken: String, @FieldMap body: Map<String, String>): LandmarkBean

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/car")
    suspend fun car(@Query("access_token") accessToken: String, @FieldMap body: Map<String, String>): CarBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/stretch_restore")
    suspend fun stretchRestore(@Query("access_token") accessToken: String, @FieldMap body: Map<String, String>): StretchRestoreBean

    /**
     * Multipart: each PartMap entry becomes a part named by its key, followed by the image part.
     */
    @Multipart
    @POST("file/2.0/mt/pictrans/v1")
    suspend fun translation(
        @Query("access_token") accessToken: String,
        @PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part image: MultipartBody.Part
    ): TranslationBean

    /**
     * Sent as the request body, with the reply's data typed as String.
     */
    @POST("ai/effect")
    suspend fun effect(@Body request: EffectRequest): BaseResponse<String>
}
