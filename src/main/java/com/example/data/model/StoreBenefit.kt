/*
 * Holds one storefront benefit: title, text and an icon, blank by default.
 */
package com.example.data.model

data class StoreBenefit(
    val title: String,
    val text: String,
    val icon: String = ""
)
