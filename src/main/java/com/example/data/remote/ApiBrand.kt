package com.example.data.remote

/**
 * Every field has a default, so a partial brand object still decodes.
 */
data class ApiBrand(
    val id: Int = 0,
    val name: String = "",
    val slug: String = ""
)
