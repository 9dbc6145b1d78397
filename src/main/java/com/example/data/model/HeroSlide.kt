/*
 * Pairs a slide image URL with a link that defaults to empty.
 */
package com.example.data.model

data class HeroSlide(
    val imageUrl: String,
    val link: String = "",
)
