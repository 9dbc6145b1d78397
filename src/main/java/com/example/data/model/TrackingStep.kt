/*
 * Holds one tracking timeline step: title, description, completion flag and timestamp text.
 */
package com.example.data.model

data class TrackingStep(
    val title: String,
    val description: String,
    val isCompleted: Boolean,
    val timestamp: String
)
