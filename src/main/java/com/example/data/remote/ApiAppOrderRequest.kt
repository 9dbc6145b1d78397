/*
 * Carries an order's items, buyer contact and delivery details as a request body serialized with
 * Moshi.
 */
package com.example.data.remote

import com.squareup.moshi.Json

data class ApiAppOrderRequest(
    val items: List<ApiOrderItem>,
    val name: String,
    val phone: String,
    val email: String? = null,
    val address: String,
    val city: String,
    val area: String? = null,
    @Json(name = "shipping_area") val shippingArea: String? = null,
    val country: String = "Bangladesh",
    val note: String? = null,
    @Json(name = "payment_method") val paymentMethod: String = "cod",
    @Json(name = "fcm_token") val fcmToken: String? = null,
    val platform: String = "android"
)
