/*
 * Shows one order from a fixed list as a full-width bordered card in a lazy list, where the list
 * and click callback come from the constructor and each invoke call picks its order by index and
 * reports taps with that order.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.example.data.model.CustomerOrder
import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandWhite

// Item content for the My Orders list: one clickable card per order.
internal class MyOrdersItemContent(
    private val items: List<CustomerOrder>,
    private val onOrderClick: (CustomerOrder) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws IndexOutOfBoundsException.
        val order = items[index]
        // Padding comes before clickable, so the 12dp bottom gap is outside the tap area, and the
        // tag for order 42 reads "order_card_42".
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp)
                .clickable { onOrderClick(order) }
                .testTag("order_card_${order.orderId}"),
            shape = RoundedCornerShape(6.dp),
            colors = CardDefaults.cardColors(containerColor = brandWhite),
            border = BorderStroke(1.dp, brandBorder)
        ) {
            OrderCardContent(order = order)
        }
    }
}
