// Stand-in for the store's server, for tests and the local start: a small working replacement of
// the store's REST API (the endpoints of com.example.data.remote.RaikaApi that the app calls) on
// 127.0.0.1, serving the seed in /store/seed.json and the placeholder images in /store/images/ from
// the class path.
package stubs.store

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs in-process: `val store = StoreServer().start()`, point the app at [baseUrl], read what it
 * received from [orders], [users] and [deviceTokens], and [stop] it. It can be stopped and started
 * again on the same port; what it received stays until [reset].
 *
 * Errors are JSON `{"message": ...}` (422 ones also carry `errors`): 404 for an unknown route,
 * product or page, 405 for a known route with another method, 401 without a valid bearer token,
 * 422 for invalid input, 400 for a body that is not JSON.
 */
class StoreServer {
    private val catalog = StoreCatalog.load()
    private val lock = Any()
    private val random = SecureRandom()

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    private val orderList = mutableListOf<OrderRecord>()
    private val ordersByKey = mutableMapOf<String, OrderRecord>()
    private val userList = mutableListOf<StoredUser>()
    private val bearerTokens = LinkedHashSet<String>()
    private val deviceTokenSet = LinkedHashSet<String>()
    private val requestLog = mutableListOf<String>()
    private var nextOrderId = 1
    private var nextUserId = 1
    private var nextTokenId = 1

    /** The port it listens (or last listened) on; 0 before the first start. */
    @Volatile
    var port: Int = 0
        private set

    /** "http://127.0.0.1:PORT/", the form RaikaApi's relative paths need. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    val isRunning: Boolean get() = synchronized(lock) { server != null }

    /** Orders accepted, oldest first (a replay of an idempotency key adds none). */
    val orders: List<OrderRecord> get() = synchronized(lock) { orderList.toList() }

    /** Registered users, oldest first. */
    val users: List<UserRecord> get() = synchronized(lock) { userList.map { it.record } }

    /** Bearer tokens that are currently valid (issued by login/register, not yet logged out). */
    val authTokens: Set<String> get() = synchronized(lock) { bearerTokens.toSet() }

    /** Device tokens currently registered. */
    val deviceTokens: Set<String> get() = synchronized(lock) { deviceTokenSet.toSet() }

    /** Every request received, as "METHOD /path?query", oldest first. */
    val requests: List<String> get() = synchronized(lock) { requestLog.toList() }

    /** Listens on 127.0.0.1:[port] (0 = a free port) and returns this server. */
    fun start(port: Int = 0): StoreServer {
        synchronized(lock) {
            check(server == null) { "StoreServer is already running on port ${this.port}" }
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            http.createContext("/") { handle(it) }
            val pool = Executors.newFixedThreadPool(8) { r -> Thread(r, "store-server").apply { isDaemon = true } }
            http.executor = pool
            http.start()
            server = http
            executor = pool
            this.port = http.address.port
        }
        return this
    }

    /** Stops listening at once; the received data and the port number are kept. */
    fun stop() {
        val http: HttpServer?
        val pool: ExecutorService?
        synchronized(lock) {
            http = server
            pool = executor
            server = null
            executor = null
        }
        http?.stop(0)
        pool?.shutdownNow()
    }

    /** Back to the seed: forgets orders, users, bearer and device tokens and the request log. */
    fun reset() {
        synchronized(lock) {
            orderList.clear()
            ordersByKey.clear()
            userList.clear()
            bearerTokens.clear()
            deviceTokenSet.clear()
            requestLog.clear()
            nextOrderId = 1
            nextUserId = 1
            nextTokenId = 1
        }
    }

    // ---- HTTP plumbing ----

    private class StoredUser(val record: UserRecord, val salt: ByteArray, val hash: ByteArray)

    private class ApiError(val status: Int, override val message: String, val field: String? = null) : RuntimeException(message)

    private class Reply(
        val status: Int,
        val body: ByteArray,
        val contentType: String,
        val headers: Map<String, String> = emptyMap(),
    )

    private class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Headers,
        val body: ByteArray,
    ) {
        fun header(name: String): String? = headers.getFirst(name)

        /** The body as a JSON object; an empty body reads as {}. */
        fun jsonBody(): JsonObject {
            val text = body.toString(Charsets.UTF_8)
            if (text.isBlank()) return emptyMap()
            val parsed = try {
                StoreJson.parse(text)
            } catch (e: Exception) {
                throw ApiError(400, "The request body is not valid JSON.")
            }
            @Suppress("UNCHECKED_CAST")
            return parsed as? Map<String, Any?> ?: throw ApiError(400, "The request body must be a JSON object.")
        }

        /** A query parameter as an integer, null when absent, 422 when not an integer. */
        fun intParam(name: String): Int? = query[name]?.let {
            it.trim().toIntOrNull() ?: throw invalid(name, "The ${name.replace('_', ' ')} field must be an integer.")
        }
    }

    private class Route(val method: String, path: String, val action: (Request, List<String>) -> Reply) {
        val pattern = Regex(path)
    }

    private val routes = listOf(
        Route("GET", "/api/v1/storefront") { _, _ -> data(catalog.storefrontJson()) },
        Route("GET", "/api/v1/products") { r, _ -> products(r) },
        Route("GET", "/api/v1/products/([^/]+)") { _, g -> data(catalog.productJson(productOr404(g[0]), full = true)) },
        Route("GET", "/api/v1/categories") { _, _ -> data(catalog.categories.map { catalog.categoryJson(it) }) },
        Route("GET", "/api/v1/pages/([^/]+)") { _, g ->
            data(catalog.pageJson(catalog.pageBySlug(g[0]) ?: throw ApiError(404, "Page not found.")))
        },
        Route("POST", "/api/v1/auth/login") { r, _ -> login(r) },
        Route("POST", "/api/v1/auth/register") { r, _ -> register(r) },
        Route("POST", "/api/v1/auth/logout") { r, _ -> logout(r) },
        Route("POST", "/api/v1/app-orders") { r, _ -> placeOrder(r) },
        Route("POST", "/api/v1/device-tokens") { r, _ -> registerDeviceToken(r) },
        Route("GET", "/(?:storage/)?images/([A-Za-z0-9_-]+\\.png)") { _, g -> image(g[0]) },
    )

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val request = readRequest(exchange)
            synchronized(lock) {
                requestLog += request.method + " " + (exchange.requestURI.rawPath ?: "") +
                    (exchange.requestURI.rawQuery?.let { "?$it" } ?: "")
            }
            dispatch(request)
        } catch (e: ApiError) {
            errorReply(e)
        } catch (e: Exception) {
            json(500, mapOf("message" to "Server error: ${e.javaClass.simpleName}: ${e.message}"))
        }
        try {
            exchange.responseHeaders.set("Content-Type", reply.contentType)
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
            exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
            exchange.responseBody.use { it.write(reply.body) }
        } finally {
            exchange.close()
        }
    }

    private fun readRequest(exchange: HttpExchange): Request {
        val uri = exchange.requestURI
        val path = (uri.path ?: "/").let { if (it.length > 1) it.trimEnd('/') else it }
        val query = try {
            uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { part ->
                val i = part.indexOf('=')
                val key = if (i < 0) part else part.substring(0, i)
                val value = if (i < 0) "" else part.substring(i + 1)
                URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
            }
        } catch (e: IllegalArgumentException) {
            throw ApiError(400, "The query string is malformed.")
        }
        val body = exchange.requestBody.use { it.readBytes() }
        return Request(exchange.requestMethod.uppercase(), path, query, exchange.requestHeaders, body)
    }

    private fun dispatch(r: Request): Reply {
        val matching = routes.mapNotNull { route -> route.pattern.matchEntire(r.path)?.let { route to it } }
        if (matching.isEmpty()) throw ApiError(404, "The route ${r.path.removePrefix("/")} could not be found.")
        val (route, match) = matching.firstOrNull { it.first.method == r.method } ?: run {
            val allowed = matching.map { it.first.method }.distinct().joinToString(", ")
            return json(
                405,
                mapOf("message" to "The ${r.method} method is not supported for route ${r.path.removePrefix("/")}. Supported methods: $allowed."),
                mapOf("Allow" to allowed),
            )
        }
        return route.action(r, match.groupValues.drop(1))
    }

    // ---- catalog ----

    private fun productOr404(slug: String): JsonObject =
        catalog.productBySlug(slug) ?: throw ApiError(404, "Product not found.")

    /** One page of the products, with "last_page" beside "data" as Laravel's paginator gives it. */
    private fun products(r: Request): Reply {
        val items = catalog.products.map { catalog.productJson(it, full = false) }
        val perPage = r.intParam("per_page") ?: 15
        val page = r.intParam("page") ?: 1
        if (perPage < 1 || perPage > 100) throw invalid("per_page", "The per page field must be between 1 and 100.")
        if (page < 1) throw invalid("page", "The page field must be at least 1.")
        val total = items.size
        val lastPage = maxOf(1, (total + perPage - 1) / perPage)
        val offset = (page - 1).toLong() * perPage
        val slice = if (offset >= total) emptyList() else items.subList(offset.toInt(), minOf(total, offset.toInt() + perPage))
        // Laravel's length-aware paginator also sends current_page, per_page, total, from, to and
        // the page links beside data and last_page; this stub sends only data and last_page.
        return json(200, linkedMapOf("data" to slice, "last_page" to lastPage))
    }

    private fun image(name: String): Reply {
        val bytes = StoreServer::class.java.getResourceAsStream("/store/images/$name")?.use { it.readBytes() }
            ?: throw ApiError(404, "Image not found.")
        return Reply(200, bytes, "image/png", mapOf("Cache-Control" to "public, max-age=3600"))
    }

    // ---- auth ----

    private fun register(r: Request): Reply {
        val b = r.jsonBody()
        val name = b.text("name") ?: throw invalid("name", "The name field is required.")
        val email = b.text("email")?.lowercase() ?: throw invalid("email", "The email field is required.")
        if (!EMAIL.matches(email)) throw invalid("email", "The email field must be a valid email address.")
        val password = b.str("password").orEmpty()
        if (password.isEmpty()) throw invalid("password", "The password field is required.")
        if (password.length < 8) throw invalid("password", "The password field must be at least 8 characters.")
        if (b.str("password_confirmation") != password) throw invalid("password", "The password field confirmation does not match.")
        val phone = b.text("phone")
        synchronized(lock) {
            if (userList.any { it.record.email == email }) throw invalid("email", "The email has already been taken.")
            val salt = ByteArray(16).also { random.nextBytes(it) }
            val user = StoredUser(UserRecord(nextUserId++, name, email, phone), salt, hash(salt, password))
            userList += user
            val token = issueToken()
            return json(201, linkedMapOf("message" to "Registration successful.", "data" to userJson(user.record), "token" to token))
        }
    }

    private fun login(r: Request): Reply {
        val b = r.jsonBody()
        val email = b.text("email")?.lowercase() ?: throw invalid("email", "The email field is required.")
        val password = b.str("password").orEmpty()
        if (password.isEmpty()) throw invalid("password", "The password field is required.")
        synchronized(lock) {
            val user = userList.firstOrNull { it.record.email == email }
            if (user == null || !MessageDigest.isEqual(user.hash, hash(user.salt, password))) {
                throw ApiError(401, "These credentials do not match our records.")
            }
            val token = issueToken()
            return json(200, linkedMapOf("message" to "Login successful.", "data" to userJson(user.record), "token" to token))
        }
    }

    private fun logout(r: Request): Reply {
        val token = bearer(r) ?: throw unauthenticated()
        synchronized(lock) {
            if (!bearerTokens.remove(token)) throw unauthenticated()
        }
        return json(200, mapOf("message" to "Logged out successfully."))
    }

    /** The token of an "Authorization: Bearer X" header, or null. */
    private fun bearer(r: Request): String? =
        r.header("Authorization")?.let { BEARER.matchEntire(it.trim())?.groupValues?.get(1) }

    /** Called with the lock held. */
    private fun issueToken(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val token = "${nextTokenId++}|" + (1..40).map { chars[random.nextInt(chars.length)] }.joinToString("")
        bearerTokens += token
        return token
    }

    private fun userJson(u: UserRecord): JsonObject =
        linkedMapOf("id" to u.id, "name" to u.name, "email" to u.email, "phone" to u.phone)

    // ---- orders ----

    private fun placeOrder(r: Request): Reply {
        val key = r.header("X-Idempotency-Key")?.trim()?.takeIf { it.isNotEmpty() }
        if (key != null) {
            synchronized(lock) { ordersByKey[key] }?.let { return data(orderJson(it)) }
        }
        val b = r.jsonBody()
        val rawItems = b["items"] as? List<*>
        if (rawItems.isNullOrEmpty()) throw invalid("items", "The order must contain at least one item.")
        b.text("name") ?: throw invalid("name", "The name field is required.")
        b.text("phone") ?: throw invalid("phone", "The phone field is required.")
        b.text("address") ?: throw invalid("address", "The address field is required.")
        val items = rawItems.mapIndexed { i, raw -> orderItem(i, raw) }
        val zone = b.text("shipping_area")?.takeIf { it == INSIDE_DHAKA || it == OUTSIDE_DHAKA }
            ?: throw invalid("shipping_area", "The selected shipping area is invalid (use $INSIDE_DHAKA or $OUTSIDE_DHAKA).")
        val subtotal = items.sumOf { it.lineTotal }
        val threshold = catalog.freeShippingThreshold
        val deliveryCharge = when {
            threshold > 0 && subtotal >= threshold -> 0
            zone == INSIDE_DHAKA -> catalog.insideDhakaCharge
            else -> catalog.outsideDhakaCharge
        }
        val discount = 0
        synchronized(lock) {
            // A request with the same key may have been accepted meanwhile.
            if (key != null) ordersByKey[key]?.let { return data(orderJson(it)) }
            val id = nextOrderId++
            val order = OrderRecord(
                orderNumber = "RK-${1000 + id}",
                status = "pending",
                shippingArea = zone,
                paymentMethod = b.text("payment_method") ?: "cod",
                items = items,
                subtotal = subtotal,
                deliveryCharge = deliveryCharge,
                discount = discount,
                total = subtotal + deliveryCharge - discount,
                createdAt = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
            )
            orderList += order
            if (key != null) ordersByKey[key] = order
            return json(201, mapOf("data" to orderJson(order)))
        }
    }

    private fun orderItem(index: Int, raw: Any?): OrderItemRecord {
        val field = "items.$index"
        @Suppress("UNCHECKED_CAST")
        val item = raw as? Map<String, Any?> ?: throw invalid(field, "The $field field must be an object.")
        val productId = item.int("product_id") ?: throw invalid("$field.product_id", "The $field.product_id field is required.")
        val product = catalog.productById(productId) ?: throw invalid("$field.product_id", "The selected $field.product_id is invalid.")
        val quantity = item.int("quantity") ?: throw invalid("$field.quantity", "The $field.quantity field is required.")
        if (quantity < 1) throw invalid("$field.quantity", "The $field.quantity field must be at least 1.")
        if (item["variant_id"] != null && item.int("variant_id") == null) {
            throw invalid("$field.variant_id", "The $field.variant_id field must be an integer.")
        }
        val variantId = item.int("variant_id")
        val variant = variantId?.let { id ->
            catalog.variantsOf(product).firstOrNull { it.int("id") == id }
                ?: throw invalid("$field.variant_id", "The selected $field.variant_id is invalid.")
        }
        val productName = product.str("name").orEmpty()
        val available = variant?.int("stock") ?: catalog.stockOf(product)
        if (available <= 0) throw invalid("$field.quantity", "$productName is out of stock.")
        if (quantity > available) throw invalid("$field.quantity", "Only $available of $productName left in stock.")
        return OrderItemRecord(variantId = variantId, quantity = quantity, lineTotal = catalog.unitPrice(product, variant) * quantity)
    }

    private fun orderJson(o: OrderRecord): JsonObject = linkedMapOf(
        "order_number" to o.orderNumber,
        "status" to o.status,
        "subtotal" to o.subtotal,
        "delivery_charge" to o.deliveryCharge,
        "discount" to o.discount,
        "total" to o.total,
        "created_at" to o.createdAt,
    )

    // ---- device tokens ----

    private fun registerDeviceToken(r: Request): Reply {
        val b = r.jsonBody()
        val token = b.text("token") ?: throw invalid("token", "The token field is required.")
        synchronized(lock) { deviceTokenSet += token }
        return json(200, mapOf("message" to "Device token registered."))
    }

    companion object {
        /** The shipping_area values this server takes. */
        const val INSIDE_DHAKA = "inside_dhaka"
        const val OUTSIDE_DHAKA = "outside_dhaka"

        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val BEARER = Regex("(?i)Bearer\\s+(\\S+)")

        private fun invalid(field: String, message: String): ApiError = ApiError(422, message, field)

        private fun unauthenticated(): ApiError = ApiError(401, "Unauthenticated.")

        private fun hash(salt: ByteArray, password: String): ByteArray =
            MessageDigest.getInstance("SHA-256").run {
                update(salt)
                digest(password.toByteArray(Charsets.UTF_8))
            }

        private fun json(status: Int, value: Any?, headers: Map<String, String> = emptyMap()): Reply =
            Reply(status, StoreJson.write(value).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8", headers)

        /** 200 with the API's usual envelope {"data": ...}. */
        private fun data(value: Any?): Reply = json(200, mapOf("data" to value))

        private fun errorReply(e: ApiError): Reply {
            val body = linkedMapOf<String, Any?>("message" to e.message)
            // Laravel's validator checks every rule and lists each failing field under errors,
            // adding "(and N more errors)" to the message when more than one fails. Here the first
            // failed check throws, so errors always holds exactly one field with exactly one
            // message.
            if (e.field != null) body["errors"] = mapOf(e.field to listOf(e.message))
            return json(e.status, body)
        }
    }
}
