/*
 * Holds the user part of ApiAuthResponse: a numeric id plus name, email and phone.
 */
package com.example.data.remote

data class ApiAuthUser(
    val id: Int = 0,
    val name: String = "",
    val email: String = "",
    val phone: String = ""
)
