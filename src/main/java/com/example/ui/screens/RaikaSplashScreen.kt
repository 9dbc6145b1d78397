/*
 * Shows a full-screen splash with three parts: a logo loaded from an optional URL, a tagline that
 * fades in once over 850 ms, and a row of three pulsing dots. The logo shows a bundled drawable
 * while it loads, when loading fails and when no URL is given. RaikaSplashScreen owns the one-shot
 * reveal animation and feeds its current value into the tagline's graphics layer, while
 * LoadingDots runs its own endless transition. Two faint gold radial glows are painted behind
 * everything in opposite corners, both sized from the screen's shorter side.
 */
package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.R
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary
import com.example.ui.theme.notoSansBengaliFontFamily

@Composable
fun RaikaSplashScreen(
    logoUrl: String = "",
    tagline: String = "",
    modifier: Modifier = Modifier,
) {
    // Remembered so recomposition keeps the running value instead of resetting to 0; only the
    // tagline's alpha reads it.
    val reveal = remember { Animatable(0f) }

    // The Unit key launches the animation once on entering composition, and later recompositions
    // do not restart it.
    LaunchedEffect(Unit) {
        reveal.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 850, easing = FastOutSlowInEasing),
        )
    }

    // Reading the value during composition makes this function recompose on each frame while the
    // reveal runs, and the graphicsLayer block below uses this captured number.
    val revealValue = reveal.value
    // One painter serves as placeholder, error and fallback.
    val bundledLogo = painterResource(R.drawable.raika_brand_logo)

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(brandWhite)
            .testTag("splash_screen")
            .drawBehind {
                // For example, a 400 by 800 px canvas gives 0.9 × 400 = 360 px, so each glow
                // reaches well across the screen's width.
                val gradientRadius = size.minDimension * 0.9f
                // Top-right glow: the brush and circle share a center and radius, so the gradient
                // fades to transparent exactly at the circle's edge.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(goldPrimary.copy(alpha = 0.15f), Color.Transparent),
                        center = Offset(size.width * 0.94f, size.height * 0.08f),
                        radius = gradientRadius,
                    ),
                    radius = gradientRadius,
                    center = Offset(size.width * 0.94f, size.height * 0.08f),
                )
                // Bottom-left glow, slightly weaker at alpha 0.11.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(goldPrimary.copy(alpha = 0.11f), Color.Transparent),
                        center = Offset(size.width * 0.04f, size.height * 0.94f),
                        radius = gradientRadius,
                    ),
                    radius = gradientRadius,
                    center = Offset(size.width * 0.04f, size.height * 0.94f),
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // ifBlank turns an empty or whitespace-only URL into a null model, which Coil handles
            // through the fallback painter without making a request.
            AsyncImage(
                model = logoUrl.ifBlank { null },
                contentDescription = "Raika Fashion",
                modifier = Modifier
                    .fillMaxWidth(0.84f)
                    .height(132.dp),
                placeholder = bundledLogo,
                error = bundledLogo,
                fallback = bundledLogo,
                contentScale = ContentScale.Fit,
            )

            Spacer(modifier = Modifier.height(26.dp))

            // Trimming first means a whitespace-only tagline also gets the default text.
            Text(
                text = tagline.trim().ifEmpty { DEFAULT_SPLASH_TAGLINE },
                modifier = Modifier.graphicsLayer {
                    // The alpha is capped below full opacity: a reveal of 0.5 gives 0.47, and the
                    // end value of 1 gives 0.94.
                    alpha = revealValue * 0.94f
                },
                color = brandTextSecondary,
                fontFamily = notoSansBengaliFontFamily,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(38.dp))

            LoadingDots()
        }
    }
}

@Composable
private fun LoadingDots() {
    // One infinite transition drives all three dots, so their timing stays in step.
    val transition = rememberInfiniteTransition(label = "splashDots")
    Row(
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each dot takes 620 ms to rise from 0.2 to 1 and, with Reverse, another 620 ms to fall
        // back. Start offsets of 0, 170 and 340 ms make the pulse travel from left to right.
        repeat(3) { index ->
            val alpha by transition.animateFloat(
                initialValue = 0.2f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 620, easing = LinearEasing),
                    repeatMode = RepeatMode.Reverse,
                    initialStartOffset = StartOffset(offsetMillis = index * 170),
                ),
                label = "splashDot$index",
            )
            // A 7 dp circle whose gold colour takes this dot's animated alpha.
            Box(
                modifier = Modifier
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(goldPrimary.copy(alpha = alpha)),
            )
        }
    }
}

/**
 * Shown whenever the tagline parameter is blank after trimming.
 */
private const val DEFAULT_SPLASH_TAGLINE = "প্রতিটি রুচির জন্য সেরা কালেকশন"
