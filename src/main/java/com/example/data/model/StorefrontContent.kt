/*
 * Bundles all storefront content into one data class; every field has a blank, zero or empty
 * default, so a partly filled or empty instance is valid.
 */
package com.example.data.model

data class StorefrontContent(
    val brandName: String = "",
    val logoUrl: String = "",
    val tagline: String = "",
    val phone: String = "",
    val email: String = "",
    val address: String = "",
    val facebook: String = "",
    val instagram: String = "",
    val youtube: String = "",
    val announcement: String = "",
    val freeShippingThreshold: Int = 0,
    val footerContent: String = "",
    val copyright: String = "",
    val hero: List<HeroSlide> = emptyList(),
    val storyEyebrow: String = "",
    val storyTitle: String = "",
    val storyParagraph: String = "",
    val storyImage: String = "",
    val storyCtaText: String = "",
    val benefits: List<StoreBenefit> = emptyList(),
    val reviews: List<CustomerReview> = emptyList(),
    val pages: List<PolicyPageSummary> = emptyList(),
    val newArrivals: List<Product> = emptyList(),
    val bestSellers: List<Product> = emptyList()
) {
    /**
     * True if brand name is non-blank or hero, benefits, new arrivals or best sellers has an item;
     * reviews, pages and text fields alone leave it false.
     */
    val hasContent: Boolean
        get() = brandName.isNotBlank() || hero.isNotEmpty() ||
            benefits.isNotEmpty() || newArrivals.isNotEmpty() || bestSellers.isNotEmpty()
}
