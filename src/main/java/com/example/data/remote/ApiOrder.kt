package com.example.data.remote

import com.squareup.moshi.Json

/**
 * An order as the API returns it. Amounts are decimals; absent ones read as 0.
 */
data class ApiOrder(
    @Json(name = "order_number") val orderNumber: String = "",
    val status: String = "pending",
    val subtotal: Double = 0.0,
    @Json(name = "delivery_charge") val deliveryCharge: Double = 0.0,
    val discount: Double = 0.0,
    val total: Double = 0.0,
    @Json(name = "created_at") val createdAt: String? = null
)
