/*
 * Ignores the index and always returns null as the key.
 */
package com.example.ui.screens

object NullItemKeyOne : (Any) -> Any? {
    override fun invoke(index: Any): Any? = null
}
