/*
 * Holds sign-up fields for Moshi serialization; the confirmation field maps to a snake_case key,
 * and phone is optional.
 */
package com.example.data.remote

import com.squareup.moshi.Json

data class ApiRegisterRequest(
    val name: String,
    val email: String,
    val password: String,
    @Json(name = "password_confirmation") val passwordConfirmation: String,
    val phone: String? = null,
)
