/*
 * Describes one purchasable variant of a product as read from JSON by Moshi. @Json maps the
 * snake_case keys, and each property has a default.
 */
package com.example.data.remote

import com.squareup.moshi.Json

data class ApiVariant(
    val id: Int = 0,
    val label: String = "",
    val sku: String? = null,
    val price: Double? = null,
    @Json(name = "price_formatted") val priceFormatted: String? = null,
    @Json(name = "compare_at_price") val compareAtPrice: Double? = null,
    @Json(name = "stock_label") val stockLabel: String? = null,
    val available: Int = 0,
    @Json(name = "in_stock") val inStock: Boolean = true,
    @Json(name = "is_default") val isDefault: Boolean = false,
    val attributes: List<ApiVariantAttribute> = emptyList(),
)
