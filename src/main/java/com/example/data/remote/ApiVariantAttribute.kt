/*
 * One attribute of an ApiVariant, holding name and value, their slugs and an optional colour hex,
 * all nullable.
 */
package com.example.data.remote

import com.squareup.moshi.Json

data class ApiVariantAttribute(
    val name: String? = null,
    val slug: String? = null,
    val value: String? = null,
    @Json(name = "value_slug") val valueSlug: String? = null,
    @Json(name = "color_hex") val colorHex: String? = null,
)
