// Stand-in for the store's server, for tests and the local start: the catalog of
// stubs.store.StoreServer, read from the seed (/store/seed.json on the class path). The seed holds
// only plain facts; product counts, ratings, discounts, stock labels and the storefront's product
// lists are computed here.
package stubs.store

import kotlin.math.roundToInt

internal class StoreCatalog(seed: JsonObject) {
    val settings: JsonObject = seed.obj("settings").orEmpty()
    private val deliveryCharges: JsonObject = seed.obj("delivery_charges").orEmpty()
    private val brand: JsonObject? = seed.obj("brand")
    private val hero: List<JsonObject> = seed.objList("hero")
    private val story: JsonObject = seed.obj("story").orEmpty()
    private val benefits: List<JsonObject> = seed.objList("benefits")
    private val featuredSlugs: List<String> = seed.strList("featured")
    val categories: List<JsonObject> = seed.objList("categories")
    val products: List<JsonObject> = seed.objList("products")
    val pages: List<JsonObject> = seed.objList("pages")

    val currencySymbol: String get() = settings.str("currency_symbol") ?: "৳"
    val freeShippingThreshold: Int get() = settings.int("free_shipping_threshold") ?: 0
    val insideDhakaCharge: Int get() = deliveryCharges.int("inside_dhaka") ?: 60
    val outsideDhakaCharge: Int get() = deliveryCharges.int("outside_dhaka") ?: 120

    fun productBySlug(slug: String): JsonObject? = products.firstOrNull { it.str("slug") == slug }
    fun productById(id: Int): JsonObject? = products.firstOrNull { it.int("id") == id }
    fun pageBySlug(slug: String): JsonObject? = pages.firstOrNull { it.str("slug") == slug }
    private fun categoryBySlug(slug: String?): JsonObject? = categories.firstOrNull { it.str("slug") == slug }

    fun variantsOf(product: JsonObject): List<JsonObject> = product.objList("variants")

    /** A product with variants has the sum of their stock; one without has its own. */
    fun stockOf(product: JsonObject): Int {
        val variants = variantsOf(product)
        return if (variants.isEmpty()) product.int("stock") ?: 0 else variants.sumOf { it.int("stock") ?: 0 }
    }

    /** A variant's own price, else its product's price. */
    fun unitPrice(product: JsonObject, variant: JsonObject?): Int =
        variant?.int("price") ?: product.int("price") ?: 0

    /**
     * The product as the API shows it. The list form (full = false) carries the short description
     * as its description; the single-product form carries the full one.
     */
    fun productJson(p: JsonObject, full: Boolean): JsonObject {
        val price = p.int("price") ?: 0
        val compareAt = p.int("compare_at_price")
        val discount = if (compareAt != null && compareAt > price) ((compareAt - price) * 100.0 / compareAt).roundToInt() else null
        val images = p.strList("images")
        val variants = variantsOf(p)
        val stock = stockOf(p)
        val reviews = p.objList("reviews")
        val rating = if (reviews.isEmpty()) 0.0 else (reviews.map { it.int("rating") ?: 0 }.average() * 10).roundToInt() / 10.0
        val slug = p.str("slug").orEmpty()
        return linkedMapOf(
            "id" to (p.int("id") ?: 0),
            "name" to p.str("name").orEmpty(),
            "slug" to slug,
            "sku" to p.str("sku"),
            "product_type" to if (variants.isEmpty()) "simple" else "variable",
            "price" to price,
            "compare_at_price" to compareAt,
            "discount_percent" to discount,
            "price_formatted" to money(price),
            "compare_at_price_formatted" to compareAt?.let { money(it) },
            "currency_symbol" to currencySymbol,
            "primary_image" to images.firstOrNull(),
            "images" to images,
            "category" to categoryBySlug(p.str("category"))?.let { c ->
                linkedMapOf("id" to c.int("id"), "name" to c.str("name"), "slug" to c.str("slug"))
            },
            "brand" to brand,
            "stock_status" to stockStatus(stock),
            "stock_label" to stockLabel(stock),
            "in_stock" to (stock > 0),
            "rating" to rating,
            "reviews_count" to reviews.size,
            "badges" to p.strList("badges"),
            "url" to "/products/$slug",
            "description" to if (full) p.str("description") else p.str("short_description"),
            "short_description" to p.str("short_description"),
            "tags" to p.objList("tags"),
            "variants" to variants.map { variantJson(p, it) },
        )
    }

    private fun variantJson(p: JsonObject, v: JsonObject): JsonObject {
        val stock = v.int("stock") ?: 0
        val price = unitPrice(p, v)
        return linkedMapOf(
            "id" to (v.int("id") ?: 0),
            "label" to v.str("label").orEmpty(),
            "sku" to v.str("sku"),
            "price" to price,
            "price_formatted" to money(price),
            "compare_at_price" to (v.int("compare_at_price") ?: p.int("compare_at_price")),
            "stock_label" to stockLabel(stock),
            "available" to stock,
            "in_stock" to (stock > 0),
            "is_default" to v.bool("is_default"),
            "attributes" to v.objList("attributes"),
        )
    }

    fun categoryJson(c: JsonObject): JsonObject = linkedMapOf(
        "id" to (c.int("id") ?: 0),
        "name" to c.str("name").orEmpty(),
        "slug" to c.str("slug").orEmpty(),
        "image" to c.str("image"),
        "product_count" to products.count { it.str("category") == c.str("slug") },
        "description" to c.str("description"),
    )

    fun pageJson(page: JsonObject): JsonObject = linkedMapOf(
        "slug" to page.str("slug").orEmpty(),
        "title" to page.str("title").orEmpty(),
        "content" to page.str("content"),
    )

    private fun pageSummaryJson(page: JsonObject): JsonObject = linkedMapOf(
        "slug" to page.str("slug").orEmpty(),
        "title" to page.str("title").orEmpty(),
    )

    /**
     * New arrivals and best sellers are the products carrying the "new" / "best_seller" badge;
     * featured ones are those the seed names; reviews are the newest good (4+) product reviews.
     */
    fun storefrontJson(): JsonObject {
        val goodReviews = products.flatMap { p -> p.objList("reviews").map { p to it } }
            .filter { (_, r) -> (r.int("rating") ?: 0) >= 4 && !r.str("comment").isNullOrBlank() }
            .sortedByDescending { (_, r) -> r.str("created_at").orEmpty() }
            .take(6)
        return linkedMapOf(
            "settings" to settings,
            "hero" to hero,
            "story" to story,
            "benefits" to benefits,
            "reviews" to goodReviews.map { (p, r) ->
                linkedMapOf(
                    "id" to (r.int("id") ?: 0),
                    "author" to r.str("user_name"),
                    "product" to p.str("name"),
                    "comment" to r.str("comment"),
                    "rating" to (r.int("rating") ?: 0),
                )
            },
            "categories" to categories.map { categoryJson(it) },
            "new_arrivals" to products.filter { "new" in it.strList("badges") }.map { productJson(it, full = false) },
            "best_sellers" to products.filter { "best_seller" in it.strList("badges") }.map { productJson(it, full = false) },
            "featured" to featuredSlugs.mapNotNull { productBySlug(it) }.map { productJson(it, full = false) },
            "pages" to pages.map { pageSummaryJson(it) },
        )
    }

    companion object {
        const val LOW_STOCK = 5

        fun load(): StoreCatalog {
            val stream = StoreCatalog::class.java.getResourceAsStream("/store/seed.json")
                ?: error("/store/seed.json is not on the class path (stubs/store-data is a test resource root)")
            val text = stream.use { it.readBytes().toString(Charsets.UTF_8) }
            @Suppress("UNCHECKED_CAST")
            return StoreCatalog(StoreJson.parse(text) as Map<String, Any?>)
        }

        fun stockStatus(stock: Int): String = when {
            stock <= 0 -> "out_of_stock"
            stock <= LOW_STOCK -> "low_stock"
            else -> "in_stock"
        }

        fun stockLabel(stock: Int): String = when {
            stock <= 0 -> "স্টক শেষ"
            stock <= LOW_STOCK -> "মাত্র ${bengaliNumber(stock)}টি বাকি"
            else -> "স্টকে আছে"
        }

        /** "৳" and the amount in Bengali digits grouped by three, e.g. ৳১,৪৫০. */
        fun money(amount: Int): String = "৳" + bengaliNumber(amount)

        fun bengaliNumber(n: Int): String {
            val digits = "০১২৩৪৫৬৭৮৯"
            val s = n.toString().trimStart('-')
            val sb = StringBuilder(if (n < 0) "-" else "")
            s.forEachIndexed { i, ch ->
                sb.append(digits[ch - '0'])
                val rest = s.length - 1 - i
                if (rest > 0 && rest % 3 == 0) sb.append(',')
            }
            return sb.toString()
        }
    }
}
