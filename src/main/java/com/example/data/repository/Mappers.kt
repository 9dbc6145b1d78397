/*
 * Converts remote API payloads into the app's display models, turning nullable fields into empty
 * strings and resolving image paths into full URLs. imageUrl and stripHtml are shared helpers used
 * by the three mapping functions. toStorefront calls toProduct for its product lists, so product
 * mapping rules also apply to the storefront. The object holds no mutable state; its only field is
 * the base URL, read from ApiClient when the object is first used.
 */
package com.example.data.repository

import com.example.data.model.CategoryItem
import com.example.data.model.CustomerReview
import com.example.data.model.HeroSlide
import com.example.data.model.PolicyPageSummary
import com.example.data.model.Product
import com.example.data.model.ProductVariant
import com.example.data.model.StoreBenefit
import com.example.data.model.StorefrontContent
import com.example.data.remote.ApiCategory
import com.example.data.remote.ApiClient
import com.example.data.remote.ApiProduct
import com.example.data.remote.ApiStorefront
import kotlin.math.roundToInt

/** Maps API payloads into the app's [Product]/[CategoryItem]/[StorefrontContent]. */
object Mappers {

    /**
     * Trailing slashes are trimmed so that joining with a path starting with "/" does not produce
     * a double slash.
     */
    private val baseUrl: String = ApiClient.baseUrl.trimEnd('/')

    /** Resolves a storage path (or absolute URL) into a full image URL. */
    fun imageUrl(path: String?): String {
        // A null path becomes empty after trimming, so null, empty and whitespace-only inputs all
        // return "".
        val p = path?.trim().orEmpty()
        if (p.isEmpty()) return ""
        // Absolute http or https URLs are returned unchanged; other values are treated as paths on
        // the API host.
        if (p.startsWith("http://") || p.startsWith("https://")) return p
        if (p.startsWith("/")) return "$baseUrl$p"
        // A relative path is placed under /storage. For example, "a.png" becomes base +
        // "/storage/a.png", while "/img/a.png" becomes base + "/img/a.png".
        return "$baseUrl/storage/$p"
    }

    /** Strips HTML tags, turns line and paragraph breaks into newlines and decodes a few common entities. */
    fun stripHtml(html: String?): String {
        // Null or blank input returns "" before any regex work runs.
        if (html.isNullOrBlank()) return ""
        // Line and paragraph breaks are converted before the generic tag removal, because that
        // removal would otherwise delete them. The final collapse turns runs of three or more
        // newlines into two. For example, "</p><br>" gives three newlines, which end up as two.
        return html
            .replace(Regex("(?i)<br\\s*/?>"), "\n")
            .replace(Regex("(?i)</p>"), "\n\n")
            .replace(Regex("<[^>]+>"), "")
            .replace("&nbsp;", " ")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace(Regex("\\n{3,}"), "\n\n")
            .trim()
    }

    fun toProduct(api: ApiProduct): Product {
        // The primary image goes first, then the remaining images. Entries that resolve to "" are
        // dropped, and distinct keeps the first occurrence, so a primary image repeated in the
        // list appears only once.
        val gallery = buildList {
            api.primaryImage?.let { add(imageUrl(it)) }
            api.images.forEach { add(imageUrl(it)) }
        }.filter { it.isNotBlank() }.distinct()
        // Fallback color for variants that have no color attribute of their own
        val firstColorHex = api.variants.flatMap { it.attributes }.firstOrNull { it.slug == "color" && !it.colorHex.isNullOrBlank() }?.colorHex
        // Prices are rounded before formatting, so 499.6 shows as 500. The original price is set
        // only when the compare-at price is above the current price. The discount is set only for
        // a positive percent, with a fixed suffix appended. A review count of zero gives "". A
        // variant without its own color attribute takes the first non-blank color found across all
        // variants.
        return Product(
            id = api.id,
            slug = api.slug,
            name = api.name,
            categorySlug = api.category?.slug.orEmpty(),
            categoryName = api.category?.name.orEmpty(),
            price = Product.formatBengaliPrice(api.price.roundToInt()),
            originalPrice = api.compareAtPrice?.takeIf { it > api.price }?.let { Product.formatBengaliPrice(it.roundToInt()) }.orEmpty(),
            discount = api.discountPercent?.takeIf { it > 0 }?.let { "${Product.formatBengaliNumber(it)}% \u099b\u09be\u09a1\u09bc" }.orEmpty(),
            rating = api.rating,
            reviewsCount = if (api.reviewsCount > 0) Product.formatBengaliNumber(api.reviewsCount) else "",
            images = gallery,
            inStock = api.inStock,
            stockLabel = api.stockLabel.orEmpty(),
            shortDescription = stripHtml(api.shortDescription),
            description = stripHtml(api.description),
            sku = api.sku.orEmpty(),
            tags = api.tags.map { it.name },
            variants = api.variants.map { v ->
                ProductVariant(
                    id = v.id,
                    label = v.label,
                    priceFormatted = v.priceFormatted.orEmpty(),
                    inStock = v.inStock,
                    isDefault = v.isDefault,
                    colorHex = v.attributes.firstOrNull { it.slug == "color" }?.colorHex ?: firstColorHex,
                )
            },
            isNew = "new" in api.badges,
            isBestSeller = "best_seller" in api.badges,
        )
    }

    /**
     * A missing category image maps to "" through imageUrl.
     */
    fun toCategory(api: ApiCategory): CategoryItem = CategoryItem(
        slug = api.slug,
        name = api.name,
        imageUrl = imageUrl(api.image),
        productCount = api.productCount,
        description = api.description.orEmpty(),
    )

    /**
     * Hero slides are dropped when their image resolves to "", and benefits are dropped when the
     * title is blank. Reviews and pages are mapped one for one, and review ids are converted to
     * strings.
     */
    fun toStorefront(api: ApiStorefront): StorefrontContent = StorefrontContent(
        brandName = api.settings.brandName.orEmpty(),
        logoUrl = imageUrl(api.settings.logo),
        tagline = api.settings.tagline.orEmpty(),
        phone = api.settings.phone.orEmpty(),
        email = api.settings.email.orEmpty(),
        address = api.settings.address.orEmpty(),
        facebook = api.settings.facebook.orEmpty(),
        instagram = api.settings.instagram.orEmpty(),
        youtube = api.settings.youtube.orEmpty(),
        announcement = api.settings.announcement.orEmpty(),
        freeShippingThreshold = api.settings.freeShippingThreshold,
        footerContent = api.settings.footerContent.orEmpty(),
        copyright = api.settings.copyright.orEmpty(),
        hero = api.hero.mapNotNull { h -> imageUrl(h.image).takeIf { it.isNotBlank() }?.let { HeroSlide(it, h.link.orEmpty()) } },
        storyEyebrow = api.story.eyebrow.orEmpty(),
        storyTitle = api.story.title.orEmpty(),
        storyParagraph = api.story.paragraph.orEmpty(),
        storyImage = imageUrl(api.story.image),
        storyCtaText = api.story.ctaText.orEmpty(),
        benefits = api.benefits.mapNotNull { b -> b.title.orEmpty().takeIf { it.isNotBlank() }?.let { StoreBenefit(it, b.text.orEmpty(), b.icon.orEmpty()) } },
        reviews = api.reviews.map { CustomerReview(it.id.toString(), it.author.orEmpty(), it.product.orEmpty(), it.comment.orEmpty(), it.rating) },
        pages = api.pages.map { PolicyPageSummary(it.slug, it.title) },
        newArrivals = api.newArrivals.map { toProduct(it) },
        bestSellers = api.bestSellers.map { toProduct(it) },
    )
}
