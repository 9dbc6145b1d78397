/*
 * Draws one selectable filter chip per lazy-list slot, taking its value and label from a list of
 * pairs and comparing that value to a shared selection state. Because selectedFilter.value is read
 * inside the composable, the chip recomposes when the selection changes, switching its background,
 * border, text colour and weight between selected and unselected styles. A click runs an action
 * built from the view model and the chip's value.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary
import com.example.ui.viewmodel.RaikaViewModel

/**
 * Item content of a lazy list: each call draws the chip for items[index], so index
 * must be within items' bounds or the lookup throws.
 */
class FilterChipItem(
    private val items: List<Pair<String, String>>,
    private val viewModel: RaikaViewModel,
    private val selectedFilter: State<String>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val (value, label) = items[index]
        // This is plain string equality, so if two pairs share a value, both chips show as
        // selected at the same time.
        val isSelected = selectedFilter.value == value
        // The action is keyed on viewModel and value, so the same object is reused across
        // recompositions and is rebuilt only when one of those two changes.
        val onClick = remember(viewModel, value) { SetCategoryFilterAction(viewModel, value) }

        // Clip comes before background so the fill follows the 20dp corners, and clickable comes
        // before padding so the padded area also takes clicks. The tag embeds the value, so a
        // value of "all" gives filter_chip_all.
        val chipModifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (isSelected) goldPrimary else brandWhite)
            .border(1.dp, if (isSelected) goldPrimary else brandBorder, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 7.dp)
            .testTag("filter_chip_$value")

        Box(
            modifier = chipModifier,
            contentAlignment = Alignment.Center
        ) {
            // Text colour flips along with the background, white on gold when selected and dark on
            // white otherwise, so the label stays readable in both states.
            Text(
                text = label,
                color = if (isSelected) brandWhite else brandTextDark,
                fontSize = 13.sp,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
            )
        }
    }

}
