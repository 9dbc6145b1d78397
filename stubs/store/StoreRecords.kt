// Stand-in for the store's server, for tests and the local start: what stubs.store.StoreServer
// received (orders, users, device tokens), as tests read it in-process.
package stubs.store

/** One line of a received order, priced by the server from its own catalog. */
data class OrderItemRecord(
    val productId: Int,
    val variantId: Int?,
    val productName: String,
    val variantLabel: String?,
    val quantity: Int,
    val size: String?,
    val color: String?,
    val unitPrice: Int,
    val lineTotal: Int,
)

/**
 * An order the server accepted. shippingArea is the text the client sent; shippingZone is how the
 * server read it ([StoreServer.INSIDE_DHAKA] or [StoreServer.OUTSIDE_DHAKA]).
 */
data class OrderRecord(
    val id: Int,
    val orderNumber: String,
    val idempotencyKey: String?,
    val status: String,
    val name: String,
    val phone: String,
    val email: String?,
    val address: String,
    val city: String?,
    val area: String?,
    val shippingArea: String?,
    val shippingZone: String,
    val country: String?,
    val note: String?,
    val paymentMethod: String,
    val fcmToken: String?,
    val platform: String?,
    val userId: Int?,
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

/** A registered device token; userId is set when a valid bearer token came with it. */
data class DeviceTokenRecord(
    val token: String,
    val platform: String,
    val userId: Int?,
)
