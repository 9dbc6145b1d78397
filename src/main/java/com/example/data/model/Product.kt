/*
 * Holds one product's display data, with prices kept as text. The numeric getters parse that text
 * into integers for calculations, and the companion formats integers back into Bengali-digit text,
 * which parses back to the same non-negative number.
 */
package com.example.data.model

data class Product(
    val id: Int,
    val slug: String,
    val name: String,
    val categorySlug: String,
    val categoryName: String,
    val price: String,
    val originalPrice: String = "",
    val discount: String = "",
    val rating: Double = 0.0,
    val reviewsCount: String = "",
    val images: List<String> = emptyList(),
    val inStock: Boolean = true,
    val stockLabel: String = "",
    val shortDescription: String = "",
    val description: String = "",
    val sku: String = "",
    val tags: List<String> = emptyList(),
    val variants: List<ProductVariant> = emptyList(),
    val isNew: Boolean = false,
    val isBestSeller: Boolean = false,
) {
    /** Numeric price (e.g. 1200) for calculations */
    val numericPrice: Int
        get() = parseBengaliOrEnglishNumber(price)

    /** Numeric original price for calculations */
    val numericOriginalPrice: Int
        get() = if (originalPrice.isNotBlank()) parseBengaliOrEnglishNumber(originalPrice) else numericPrice

    companion object {
        /**
         * Keeps every ASCII or Bengali digit and drops all other characters, so "৳১,২০০" yields
         * "1200" and then 1200.
         */
        fun parseBengaliOrEnglishNumber(str: String): Int {
            // Extract all numeric digits including Bengali digits
            val cleaned = buildString {
                for (ch in str) {
                    when {
                        ch in '0'..'9' -> append(ch)
                        // Bengali digits U+09E6 to U+09EF
                        else -> {
                            val bengaliDigits = "০১২৩৪৫৬৭৮৯"
                            val idx = bengaliDigits.indexOf(ch)
                            // A Bengali digit's index in this string equals its value, so it is
                            // appended as the matching ASCII digit.
                            if (idx != -1) append(idx.toString())
                        }
                    }
                }
            }
            // Text with no digits, or with too many digits to fit an Int, yields 0 instead of
            // throwing.
            return cleaned.toIntOrNull() ?: 0
        }

        fun formatBengaliPrice(amount: Int): String {
            return "৳" + formatBengaliNumber(amount)
        }

        /** Converts the number to Bengali digits, grouping every three digits with a comma. */
        fun formatBengaliNumber(amount: Int): String {
            val bengaliDigits = "০১২৩৪৫৬৭৮৯"
            val s = amount.toString()
            val sb = StringBuilder()
            val len = s.length
            for (i in s.indices) {
                // Subtracting '0' turns each ASCII digit into an index into the Bengali digit
                // string.
                sb.append(bengaliDigits[s[i] - '0'])
                val remaining = len - 1 - i
                // A comma follows a digit when a positive multiple of three digits remains, so
                // 1234567 becomes ১,২৩৪,৫৬৭ and 999 gets none.
                if (remaining > 0 && remaining % 3 == 0) sb.append(',')
            }
            return sb.toString()
        }
    }
}
