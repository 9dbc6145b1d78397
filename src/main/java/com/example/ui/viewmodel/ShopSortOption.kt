/*
 * Lists the shop's sort choices, each paired with a Bengali display label in titleBn.
 */
package com.example.ui.viewmodel

enum class ShopSortOption(val titleBn: String) {
    NEWEST("নতুন প্রথমে"),
    PRICE_LOW_HIGH("দাম কম থেকে বেশি"),
    PRICE_HIGH_LOW("দাম বেশি থেকে কম"),
    POPULAR("জনপ্রিয়"),
    BEST_SELLING("সর্বাধিক বিক্রিত")
}
