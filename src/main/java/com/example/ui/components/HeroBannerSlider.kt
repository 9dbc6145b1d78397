/*
 * Shows hero slides in a 16:9 HorizontalPager on a cream backdrop, with arrows and a dot row drawn
 * above it in the same Box. The pager, the arrows and the dots all share one pager state. The
 * arrows and dots move it through coroutines launched in a remembered scope, and the dots read
 * currentPage to mark the active slide. previousHeroSlide, nextHeroSlide and scrollToPage do the
 * actual scrolling.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import kotlinx.coroutines.launch

import com.example.data.model.HeroSlide
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary

/**
 * Swipeable hero slides. Tapping a slide calls onShopNowClick. With more than one slide, arrows
 * step through them (wrapping at both ends) and a dot per slide jumps to it. heroSlides must not be
 * empty.
 */
@Composable
fun HeroBannerSlider(
    heroSlides: List<HeroSlide>,
    onShopNowClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The page count comes from the list size, and each page index is later used directly as an
    // index into heroSlides.
    val pagerState = rememberPagerState(pageCount = { heroSlides.size })
    // Scrolling the pager suspends, so the click handlers launch it in this scope, which lasts as
    // long as the slider stays in composition.
    val scope = rememberCoroutineScope()

    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .background(brandCream)
            .testTag("hero_banner_slider")
    ) {
        // Each page is a single cropped image, and the whole slide is the tap target. The test tag
        // uses the zero-based page (hero_slide_0), while the description counts from 1.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            AsyncImage(
                model = heroSlides[page].imageUrl,
                contentDescription = "হিরো ব্যানার ${page + 1}",
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onShopNowClick() }
                    .testTag("hero_slide_$page"),
                contentScale = ContentScale.Crop
            )
        }

        // These controls come after the pager in the Box, so they are drawn on top of the slides.
        if (heroSlides.size > 1) {
            IconButton(
                onClick = { scope.launch { previousHeroSlide(pagerState, heroSlides) } },
                modifier = Modifier.align(Alignment.CenterStart)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = "আগের স্লাইড",
                    modifier = Modifier
                        .background(brandWhite.copy(alpha = 0.7f), CircleShape)
                        .padding(2.dp),
                    tint = brandTextDark
                )
            }
            IconButton(
                onClick = { scope.launch { nextHeroSlide(pagerState, heroSlides) } },
                modifier = Modifier.align(Alignment.CenterEnd)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = "পরের স্লাইড",
                    modifier = Modifier
                        .background(brandWhite.copy(alpha = 0.7f), CircleShape)
                        .padding(2.dp),
                    tint = brandTextDark
                )
            }
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One dot per index: the current dot is 9dp and gold, the others 7dp and 70%
                // white. For example, three slides on page 1 give small, large, small.
                heroSlides.indices.forEach { index ->
                    val isCurrent = pagerState.currentPage == index
                    // clip comes before background and clickable, so both the fill and the press
                    // indication stay inside the circle. Tapping a dot scrolls to that dot's
                    // index.
                    Box(
                        modifier = Modifier
                            .size(if (isCurrent) 9.dp else 7.dp)
                            .clip(CircleShape)
                            .background(if (isCurrent) goldPrimary else brandWhite.copy(alpha = 0.7f))
                            .clickable { scope.launch { scrollToPage(pagerState, index) } }
                            .semantics { contentDescription = "স্লাইড ${index + 1}" }
                    )
                }
            }
        }
    }
}
