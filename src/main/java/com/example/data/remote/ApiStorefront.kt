/*
 * Models the storefront response for Moshi, grouping nested settings and story objects with list
 * sections. Every field has a default, so ApiStorefront() yields empty lists and default nested
 * objects; @Json binds the snake_case product-list keys.
 */
package com.example.data.remote

import com.squareup.moshi.Json

data class ApiStorefront(
    val settings: ApiStoreSettings = ApiStoreSettings(),
    val hero: List<ApiHero> = emptyList(),
    val story: ApiStory = ApiStory(),
    val benefits: List<ApiBenefit> = emptyList(),
    val reviews: List<ApiStorefrontReview> = emptyList(),
    val categories: List<ApiCategory> = emptyList(),
    @Json(name = "new_arrivals") val newArrivals: List<ApiProduct> = emptyList(),
    @Json(name = "best_sellers") val bestSellers: List<ApiProduct> = emptyList(),
    val featured: List<ApiProduct> = emptyList(),
    val pages: List<ApiPageSummary> = emptyList()
)
