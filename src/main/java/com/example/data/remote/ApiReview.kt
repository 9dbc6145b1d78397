/*
 * Models one review from the remote API; Moshi annotations map the snake_case keys, and every
 * field has a default of null, zero or false.
 */
package com.example.data.remote

import com.squareup.moshi.Json

data class ApiReview(
    val id: Int = 0,
    @Json(name = "user_name") val userName: String? = null,
    val rating: Int = 0,
    val title: String? = null,
    val comment: String? = null,
    @Json(name = "is_verified_purchase") val isVerifiedPurchase: Boolean = false,
    @Json(name = "created_at") val createdAt: String? = null,
)
