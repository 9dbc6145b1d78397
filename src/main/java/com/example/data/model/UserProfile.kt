/*
 * Holds a user's contact and address details; built with no arguments, it reports isLoggedIn as
 * false.
 */
package com.example.data.model

data class UserProfile(
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    val address: String = "",
    val district: String = "",
    val area: String = "",
    val isLoggedIn: Boolean = false
)
