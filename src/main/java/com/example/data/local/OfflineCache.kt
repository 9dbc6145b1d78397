package com.example.data.local

import android.content.Context
import java.io.File

/**
 * Small file-based cache that stores each value as a JSON file under the app's files directory,
 * so previously loaded data can still be read while offline.
 */
class OfflineCache(context: Context) {

    private val directory = File(context.filesDir, "store_cache").apply { mkdirs() }

    fun read(key: String): String? {
        return try {
            val file = File(directory, fileName(key))
            // An empty file counts as a miss, the same as an absent one. Read errors also return
            // null.
            if (file.exists() && file.length() > 0) file.readText() else null
        } catch (e: Exception) {
            null
        }
    }

    fun write(key: String, value: String) {
        try {
            File(directory, fileName(key)).writeText(value)
        } catch (e: Exception) {
            // Best-effort cache — never let a disk error affect the app.
        }
    }

    fun remove(key: String) {
        try {
            File(directory, fileName(key)).delete()
        } catch (e: Exception) {
            // ignore
        }
    }

    /** Wipe every cached file. */
    fun clear() {
        try {
            // listFiles() gives null if the directory is gone or unreadable, and then nothing is
            // deleted.
            directory.listFiles()?.forEach { it.delete() }
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun fileName(key: String): String {
        // Every character outside letters, digits, dot, underscore and dash becomes an underscore,
        // so "a/b" and "a:b" both map to "a_b.json".
        val safe = key.replace(Regex("[^A-Za-z0-9._-]"), "_")
        return "$safe.json"
    }

    companion object {
        const val STOREFRONT = "storefront"
        const val CATEGORIES = "categories"
        const val PRODUCTS = "products"
        const val PRODUCT_PREFIX = "product_"
        const val PAGE_PREFIX = "page_"
    }
}
