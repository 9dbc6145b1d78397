package com.example.data.remote

/**
 * A content page; content is its HTML body and may be absent or null.
 */
data class ApiPage(
    val slug: String = "",
    val title: String = "",
    val content: String? = null
)
