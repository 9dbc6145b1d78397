/*
 * Models the storefront story section; every field is nullable and defaults to null, and @Json
 * maps cta_text to ctaText.
 */
package com.example.data.remote

import com.squareup.moshi.Json

data class ApiStory(
    val eyebrow: String? = null,
    val title: String? = null,
    val paragraph: String? = null,
    val image: String? = null,
    @Json(name = "cta_text") val ctaText: String? = null
)
