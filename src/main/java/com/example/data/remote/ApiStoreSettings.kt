/*
 * Models store-wide settings from the remote API: branding, contact and social links, announcement
 * and footer text, and values for showing prices.
 */
package com.example.data.remote

import com.squareup.moshi.Json

/**
 * Only currencySymbol and freeShippingThreshold are non-null, with defaults of a fixed symbol and
 * zero; every other field defaults to null.
 */
data class ApiStoreSettings(
    @Json(name = "brand_name") val brandName: String? = null,
    val logo: String? = null,
    val tagline: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val address: String? = null,
    val facebook: String? = null,
    val instagram: String? = null,
    val youtube: String? = null,
    @Json(name = "currency_symbol") val currencySymbol: String = "৳",
    val announcement: String? = null,
    @Json(name = "free_shipping_threshold") val freeShippingThreshold: Int = 0,
    val title: String? = null,
    val description: String? = null,
    @Json(name = "footer_content") val footerContent: String? = null,
    val copyright: String? = null,
)
