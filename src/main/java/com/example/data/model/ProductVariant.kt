/*
 * One product variant: label, formatted price, stock and default flags, and optional color.
 */
package com.example.data.model

data class ProductVariant(
    val id: Int,
    val label: String,
    val priceFormatted: String = "",
    val inStock: Boolean = true,
    val isDefault: Boolean = false,
    val colorHex: String? = null
)
