/*
 * One customer's review, naming the author and the product bought, with text and rating.
 */
package com.example.data.model

data class CustomerReview(
    val id: String,
    val author: String,
    val productBought: String,
    val reviewText: String,
    val rating: Int
)
