// Stand-in for the store's server, for tests and the local start: what stubs.store.StoreServer
// received (orders, users), as tests read it in-process.
package stubs.store

/** One line of a received order, priced by the server from its own catalog. */
data class OrderItemRecord(
    val variantId: Int?,
    val quantity: Int,
    val lineTotal: Int,
)

/** An order the server accepted; shippingArea is [StoreServer.INSIDE_DHAKA] or [StoreServer.OUTSIDE_DHAKA]. */
data class OrderRecord(
    val orderNumber: String,
    val status: String,
    val shippingArea: String,
    val paymentMethod: String,
    val items: List<OrderItemRecord>,
    val subtotal: Int,
    val deliveryCharge: Int,
    val discount: Int,
    val total: Int,
    val createdAt: String,
)

/** A registered user (the password is kept only as a salted hash, inside the server). */
data class UserRecord(
    val id: Int,
    val name: String,
    val email: String,
    val phone: String?,
)
