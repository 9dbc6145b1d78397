/*
 * Animates a pager forward one slide, wrapping at the end.
 */
package com.example.ui.components

import androidx.compose.foundation.pager.PagerState
import com.example.data.model.HeroSlide

internal suspend fun nextHeroSlide(pagerState: PagerState, slides: List<HeroSlide>) {
    // Modulo wraps the last page to 0; slides must be non-empty.
    val next = (pagerState.currentPage + 1) % slides.size
    pagerState.animateScrollToPage(next)
}
