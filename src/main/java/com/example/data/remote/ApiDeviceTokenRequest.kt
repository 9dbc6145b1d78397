package com.example.data.remote

/**
 * Request body of the device-tokens endpoints.
 */
data class ApiDeviceTokenRequest(
    val token: String,
    val platform: String = "android"
)
