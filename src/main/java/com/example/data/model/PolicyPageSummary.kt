/*
 * Identifies a policy page by its slug and holds its title.
 */
package com.example.data.model

data class PolicyPageSummary(
    val slug: String,
    val title: String,
)
