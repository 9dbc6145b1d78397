/*
 * Holds an auth reply's message, user and token; every field is nullable and defaults to null.
 */
package com.example.data.remote

data class ApiAuthResponse(
    val message: String? = null,
    val data: ApiAuthUser? = null,
    val token: String? = null
)
