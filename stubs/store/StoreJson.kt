// Stand-in for the store's server, for tests and the local start: JSON reading and writing of
// stubs.store.StoreServer (Moshi's generic Map/List form, no model classes).
package stubs.store

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlin.math.abs

internal typealias JsonObject = Map<String, Any?>

internal object StoreJson {
    private val adapter: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java)

    /** Parses JSON text; whole numbers come back as Int (or Long), other numbers as Double. */
    fun parse(text: String): Any? = normalize(adapter.fromJson(text))

    /** Writes maps, lists, strings, numbers and booleans; null map values are left out. */
    fun write(value: Any?): String = adapter.toJson(value)

    private fun normalize(value: Any?): Any? = when (value) {
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { out ->
            value.forEach { (k, v) -> out[k.toString()] = normalize(v) }
        }
        is List<*> -> value.map { normalize(it) }
        is Double -> when {
            value % 1.0 != 0.0 || abs(value) > 9.0e15 -> value
            value >= Int.MIN_VALUE && value <= Int.MAX_VALUE -> value.toInt()
            else -> value.toLong()
        }
        else -> value
    }
}

internal fun JsonObject.str(key: String): String? = when (val v = this[key]) {
    null -> null
    is String -> v
    is Number, is Boolean -> v.toString()
    else -> null
}

/** A non-blank trimmed string, or null. */
internal fun JsonObject.text(key: String): String? = str(key)?.trim()?.takeIf { it.isNotEmpty() }

/** An integer given as a whole number or as a numeric string; null otherwise. */
internal fun JsonObject.int(key: String): Int? = when (val v = this[key]) {
    is Int -> v
    is Long -> v.takeIf { it >= Int.MIN_VALUE && it <= Int.MAX_VALUE }?.toInt()
    is Double -> v.takeIf { it % 1.0 == 0.0 && it >= Int.MIN_VALUE && it <= Int.MAX_VALUE }?.toInt()
    is String -> v.trim().toIntOrNull()
    else -> null
}

internal fun JsonObject.bool(key: String): Boolean = this[key] == true

@Suppress("UNCHECKED_CAST")
internal fun JsonObject.obj(key: String): JsonObject? = this[key] as? Map<String, Any?>

@Suppress("UNCHECKED_CAST")
internal fun JsonObject.objList(key: String): List<JsonObject> =
    (this[key] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { it as Map<String, Any?> }

internal fun JsonObject.strList(key: String): List<String> =
    (this[key] as? List<*>).orEmpty().filterIsInstance<String>()
