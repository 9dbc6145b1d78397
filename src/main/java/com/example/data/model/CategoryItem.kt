/*
 * One product category: slug, display name, image, product count and optional description.
 */
package com.example.data.model

data class CategoryItem(
    val slug: String,
    val name: String,
    val imageUrl: String,
    val productCount: Int,
    val description: String = ""
)
