package com.example.data.remote

/**
 * A reply that carries only a message; also the shape of the API's error bodies.
 */
data class ApiMessageResponse(
    val message: String? = null
)
