package com.example.data.remote

/**
 * Both fields may be absent or null.
 */
data class ApiHero(
    val image: String? = null,
    val link: String? = null
)
