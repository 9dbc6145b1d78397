/*
 * Declares the Retrofit endpoints for the storefront catalog, auth, app orders and device tokens
 * as suspend functions. Each returns a response wrapper decoded from JSON. Authenticated calls
 * take the Authorization header value from the caller instead of adding it themselves.
 */
package com.example.data.remote

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RaikaApi {
    // Storefront + catalog
    @GET("api/v1/storefront")
    suspend fun storefront(): ApiDataResponse<ApiStorefront>

    /**
     * The caller drives paging by sending per_page and page as query parameters on each call.
     */
    @GET("api/v1/products")
    suspend fun products(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
    ): ApiPagedResponse<ApiProduct>

    @GET("api/v1/products/{slug}")
    suspend fun product(@Path("slug") slug: String): ApiDataResponse<ApiProduct>

    @GET("api/v1/products/{slug}/reviews")
    suspend fun reviews(@Path("slug") slug: String): ApiPagedResponse<ApiReview>

    @GET("api/v1/categories")
    suspend fun categories(): ApiDataResponse<List<ApiCategory>>

    @GET("api/v1/pages/{slug}")
    suspend fun page(@Path("slug") slug: String): ApiDataResponse<ApiPage>

    // Auth + app-specific
    @POST("api/v1/auth/login")
    suspend fun login(@Body body: ApiLoginRequest): ApiAuthResponse

    @POST("api/v1/auth/register")
    suspend fun register(@Body body: ApiRegisterRequest): ApiAuthResponse

    /**
     * The header value is sent exactly as passed, so it must already include any scheme prefix the
     * server expects.
     */
    @GET("api/v1/auth/me")
    suspend fun me(@Header("Authorization") bearer: String): ApiAuthResponse

    @POST("api/v1/auth/logout")
    suspend fun logout(@Header("Authorization") bearer: String): ApiMessageResponse

    @POST("api/v1/app-orders")
    suspend fun placeAppOrder(
        @Header("X-Idempotency-Key") idempotencyKey: String,
        @Body body: ApiAppOrderRequest,
    ): ApiDataResponse<ApiOrder>

    @POST("api/v1/device-tokens")
    suspend fun registerDeviceToken(
        @Body body: ApiDeviceTokenRequest,
        // Optional explicit bearer token; a null value leaves the header out.
        @Header("Authorization") bearer: String? = null,
    ): ApiMessageResponse

    @HTTP(method = "DELETE", path = "api/v1/device-tokens", hasBody = true)
    suspend fun unregisterDeviceToken(@Body body: ApiDeviceTokenRequest): ApiMessageResponse
}
