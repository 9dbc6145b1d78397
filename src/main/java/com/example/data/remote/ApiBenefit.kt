/*
 * Holds a benefit's optional title, text and icon value, each defaulting to null.
 */
package com.example.data.remote

data class ApiBenefit(
    val title: String? = null,
    val text: String? = null,
    val icon: String? = null
)
