/*
 * Holds one product as read from the remote API, with Moshi's @Json annotations binding snake_case
 * JSON keys to camelCase properties and nested category, brand, tag and variant data carried as
 * their own types.
 */
package com.example.data.remote

import com.squareup.moshi.Json

/**
 * Every property has a default, so partial data still builds an instance; an omitted inStock reads
 * as true and an omitted price as 0.0, and neither is derived from stockStatus or priceFormatted.
 */
data class ApiProduct(
    val id: Int = 0,
    val name: String = "",
    val slug: String = "",
    val sku: String? = null,
    @Json(name = "product_type") val productType: String? = null,
    val price: Double = 0.0,
    @Json(name = "compare_at_price") val compareAtPrice: Double? = null,
    @Json(name = "discount_percent") val discountPercent: Int? = null,
    @Json(name = "price_formatted") val priceFormatted: String? = null,
    @Json(name = "compare_at_price_formatted") val compareAtPriceFormatted: String? = null,
    @Json(name = "currency_symbol") val currencySymbol: String = "৳",
    @Json(name = "primary_image") val primaryImage: String? = null,
    val images: List<String> = emptyList(),
    val category: ApiProductCategory? = null,
    val brand: ApiBrand? = null,
    @Json(name = "stock_status") val stockStatus: String? = null,
    @Json(name = "stock_label") val stockLabel: String? = null,
    @Json(name = "in_stock") val inStock: Boolean = true,
    val rating: Double = 0.0,
    @Json(name = "reviews_count") val reviewsCount: Int = 0,
    val badges: List<String> = emptyList(),
    val url: String? = null,
    val description: String? = null,
    @Json(name = "short_description") val shortDescription: String? = null,
    val tags: List<ApiTag> = emptyList(),
    val variants: List<ApiVariant> = emptyList()
)
