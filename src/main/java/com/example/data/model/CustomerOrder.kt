/*
 * One placed order: its cart lines, money breakdown, customer delivery details, payment method,
 * status and tracking steps, with totals stored as given rather than computed from items.
 */
package com.example.data.model

data class CustomerOrder(
    val orderId: String,
    val orderDate: String,
    val items: List<CartItem>,
    val subtotal: Int,
    val deliveryCharge: Int,
    val discount: Int,
    val totalAmount: Int,
    val customerName: String,
    val phone: String,
    val address: String,
    val district: String,
    val area: String,
    val notes: String = "",
    val paymentMethod: String,
    val status: String,
    val trackingSteps: List<TrackingStep>
)
