/*
 * A function object that returns null for any item it is given.
 */
package com.example.ui.screens

private object WishlistNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
