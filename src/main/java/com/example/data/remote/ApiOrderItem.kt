package com.example.data.remote

import com.squareup.moshi.Json

/**
 * One line of an app order; Moshi omits the null values.
 */
data class ApiOrderItem(
    @Json(name = "product_id") val productId: Int,
    @Json(name = "variant_id") val variantId: Int? = null,
    val quantity: Int,
    val size: String? = null,
    val color: String? = null
)
