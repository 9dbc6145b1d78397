/*
 * Suspends while the pager animates to the given page; call it from a coroutine.
 */
package com.example.ui.components

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
