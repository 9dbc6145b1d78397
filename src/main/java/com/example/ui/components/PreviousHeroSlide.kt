/*
 * Animates a pager back one slide, wrapping from the first slide to the last.
 */
package com.example.ui.components

import androidx.compose.foundation.pager.PagerState
import com.example.data.model.HeroSlide

internal suspend fun previousHeroSlide(pagerState: PagerState, slides: List<HeroSlide>) {
    // Example: on page 0 of 4 slides, prev becomes 3.
    val prev = (pagerState.currentPage - 1).let { if (it >= 0) it else slides.size - 1 }
    pagerState.animateScrollToPage(prev)
}
