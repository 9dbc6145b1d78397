package com.example.data.remote

import com.squareup.moshi.Json

/**
 * Every field has a default; image and description may be absent or null.
 */
data class ApiCategory(
    val id: Int = 0,
    val name: String = "",
    val slug: String = "",
    val image: String? = null,
    @Json(name = "product_count") val productCount: Int = 0,
    val description: String? = null
)
