/*
 * Defines the closed set of screens the UI can navigate to: screens needing no input are singleton
 * objects, while the rest carry their data as data-class properties, letting a when over this type
 * be exhaustive.
 */
package com.example.ui.viewmodel

import com.example.data.model.CustomerOrder
import com.example.data.model.Product

sealed class ScreenDestination {
    object MainTabs : ScreenDestination()
    object Search : ScreenDestination()
    object Wishlist : ScreenDestination()
    object Login : ScreenDestination()
    object Register : ScreenDestination()
    object EditProfile : ScreenDestination()
    object MyOrders : ScreenDestination()
    object CustomerSupport : ScreenDestination()
    /**
     * Defaults to an empty id, so callers may create this destination without supplying an order
     * id.
     */
    data class OrderTracking(val initialOrderId: String = "") : ScreenDestination()
    data class ProductDetail(val product: Product) : ScreenDestination()
    data class OneClickOrder(val product: Product) : ScreenDestination()
    object Checkout : ScreenDestination()
    data class OrderSuccess(val order: CustomerOrder) : ScreenDestination()
    data class Policy(val title: String, val content: String) : ScreenDestination()
    /**
     * Only title and body are required; the image and action fields default to null.
     */
    data class Promotion(
        val title: String, 
        val body: String, 
        val imageUrl: String? = null,
        val actionType: String? = null,
        val actionValue: String? = null
    ) : ScreenDestination()
}
