/*
 * Holds the brief category reference nested inside a remote product record.
 */
package com.example.data.remote

data class ApiProductCategory(
    val id: Int = 0,
    val name: String = "",
    val slug: String = ""
)
