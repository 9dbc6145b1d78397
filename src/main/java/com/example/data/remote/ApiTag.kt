/*
 * Models one tag; id defaults to 0, name and slug to empty strings.
 */
package com.example.data.remote

data class ApiTag(
    val id: Int = 0,
    val name: String = "",
    val slug: String = ""
)
