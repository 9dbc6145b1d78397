package com.example.data.remote

/**
 * The API's usual envelope: the payload sits under "data".
 */
data class ApiDataResponse<T>(
    val data: T
)
