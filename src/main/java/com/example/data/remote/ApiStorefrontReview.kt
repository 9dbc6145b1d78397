/*
 * Models one storefront review; numbers default to 0, text to null.
 */
package com.example.data.remote

data class ApiStorefrontReview(
    val id: Int = 0,
    val author: String? = null,
    val product: String? = null,
    val comment: String? = null,
    val rating: Int = 0
)
