package com.example.data.remote

/**
 * Request body of the login endpoint.
 */
data class ApiLoginRequest(
    val email: String,
    val password: String
)
