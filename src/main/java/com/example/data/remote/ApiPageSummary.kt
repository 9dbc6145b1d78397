package com.example.data.remote

/**
 * A missing slug or title parses as an empty string.
 */
data class ApiPageSummary(
    val slug: String = "",
    val title: String = ""
)
