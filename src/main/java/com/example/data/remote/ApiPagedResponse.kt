package com.example.data.remote

import com.squareup.moshi.Json

/**
 * One page of a list: the items under "data" and the paging meta beside them. Absent meta reads as
 * a single page.
 */
data class ApiPagedResponse<T>(
    val data: List<T> = emptyList(),
    @Json(name = "current_page") val currentPage: Int = 1,
    @Json(name = "last_page") val lastPage: Int = 1,
    @Json(name = "per_page") val perPage: Int = 0,
    val total: Int = 0
)
