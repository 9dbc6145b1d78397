/*
 * Draws the order screens: a confirmation after placing an order, the list of saved orders, and an
 * order lookup with its tracking steps. The list and the lookup both read viewModel.orders as
 * state, so each redraws when that list changes. The lookup searches that in-memory list and
 * reuses OrderCardContent for the summary of a found order, then adds the steps drawn by
 * TrackingStepRow. The private helpers OrderAmountRow, OrderStatusBadge and TrackingStepRow hold
 * no state and only lay out the values they are passed.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.CustomerOrder
import com.example.data.model.Product
import com.example.data.model.TrackingStep
import com.example.ui.theme.WhatsAppGreen
import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldLight
import com.example.ui.theme.goldPrimary
import com.example.ui.theme.successGreen
import com.example.ui.viewmodel.RaikaViewModel

/**
 * Shown after an order is placed: the order's number, its items and amounts, and buttons to track
 * it or to go on shopping.
 */
@Composable
fun OrderSuccessScreen(
    order: CustomerOrder,
    onTrackOrder: (String) -> Unit,
    onReturnHome: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Horizontal padding comes after background, so the cream fills the screen's edges while the
    // content is inset by 16dp.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(brandCream)
            .padding(horizontal = 16.dp)
            .testTag("order_success_lazy_column"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The success header is a shared, parameter-free item content, so it does not depend on
        // the order.
        item(content = ComposableSingletonsOrderScreens.orderSuccessHeader)

        item {
            // The whole receipt is one lazy item, so the card scrolls as a single block together
            // with the spacer below it.
            Card(
                colors = CardDefaults.cardColors(containerColor = brandWhite),
                shape = RoundedCornerShape(6.dp),
                border = BorderStroke(1.dp, brandBorder),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "অর্ডার নম্বর: #${order.orderId}",
                        color = brandTextDark,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.testTag("order_success_number")
                    )
                    // The date line and its spacer are both skipped when orderDate is blank, so no
                    // empty gap is left under the number.
                    if (order.orderDate.isNotBlank()) {
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(text = order.orderDate, color = brandTextSecondary, fontSize = 12.sp)
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    HorizontalDivider(thickness = 1.dp, color = brandBorder)
                    Spacer(modifier = Modifier.height(10.dp))

                    // Every line of the order is composed inside this one item, all at once; a
                    // very long order is not composed lazily line by line.
                    order.items.forEach { item ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The name and quantity take the row's free width and may wrap, while
                            // the amount on the right keeps its natural width.
                            Text(
                                text = "${item.product.name} × ${Product.formatBengaliNumber(item.quantity)}",
                                color = brandTextDark,
                                fontSize = 13.sp,
                                modifier = Modifier.weight(1f)
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = Product.formatBengaliPrice(item.totalPrice),
                                color = brandTextDark,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(10.dp))
                    HorizontalDivider(thickness = 1.dp, color = brandBorder)
                    Spacer(modifier = Modifier.height(10.dp))

                    // The amounts come from the order as stored and are not recomputed here, so
                    // they show exactly what was saved when the order was placed.
                    OrderAmountRow("পণ্যের মূল্য", Product.formatBengaliPrice(order.subtotal))
                    OrderAmountRow("ডেলিভারি চার্জ", Product.formatBengaliPrice(order.deliveryCharge))
                    // The discount row appears only for a positive discount and puts a minus sign
                    // before the formatted amount; a discount of 100 shows as a minus followed by
                    // the formatted 100.
                    if (order.discount > 0) {
                        OrderAmountRow("ছাড়", "-" + Product.formatBengaliPrice(order.discount))
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = "মোট প্রদেয় টাকা", color = brandTextDark, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        // Shows the order's stored totalAmount and tags it, so tests can compare
                        // it with the amounts listed above.
                        Text(
                            text = Product.formatBengaliPrice(order.totalAmount),
                            color = goldPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.testTag("order_success_total")
                        )
                    }
                    // The payment line appears only when a method was recorded.
                    if (order.paymentMethod.isNotBlank()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = "পেমেন্ট: ${order.paymentMethod}",
                            color = brandTextSecondary,
                            fontSize = 12.sp
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
        }

        item {
            // Passes this order's id on, so the tracking screen can open with it already filled
            // in.
            Button(
                onClick = { onTrackOrder(order.orderId) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .testTag("track_order_button"),
                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
                shape = RoundedCornerShape(6.dp),
                content = ComposableSingletonsOrderScreens.trackOrderButtonContent
            )
            Spacer(modifier = Modifier.height(10.dp))
            OutlinedButton(
                onClick = onReturnHome,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .testTag("continue_shopping_button"),
                border = BorderStroke(1.dp, goldPrimary),
                shape = RoundedCornerShape(6.dp),
                content = ComposableSingletonsOrderScreens.continueShoppingButtonContent
            )
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}

/**
 * One label and value pair, label on the left and value on the right; the caller formats the
 * value, and the negative sign for the discount is added by the caller.
 */
@Composable
private fun OrderAmountRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = label, color = brandTextSecondary, fontSize = 13.sp)
        Text(text = value, color = brandTextDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * The saved orders, one card each (MyOrdersItemContent); a tap opens that order's tracking.
 */
@Composable
fun MyOrdersScreen(
    viewModel: RaikaViewModel,
    onTrackOrder: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Collecting orders as state makes the list redraw when orders are added or changed.
    val orders by viewModel.orders.collectAsState()
    // The item builder is made again only when orders or onTrackOrder changes; the lambda turns a
    // tapped order into its id for onTrackOrder.
    val itemContent = remember(orders, onTrackOrder) {
        MyOrdersItemContent(orders) { order -> onTrackOrder(order.orderId) }
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(brandCream)
            .padding(horizontal = 16.dp)
            .testTag("my_orders_lazy_column")
    ) {
        // The top spacer is a separate item so it scrolls away with the list.
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }
        // An empty list gets the single noOrdersItem; otherwise there is one item per order, keyed
        // only by position because no key is given.
        if (orders.isEmpty()) {
            item(content = ComposableSingletonsOrderScreens.noOrdersItem)
        } else {
            items(orders.size) { index -> itemContent(this, index) }
        }
    }
}

/**
 * One order in the My Orders list: its number, date, status, item count and total.
 */
@Composable
internal fun OrderCardContent(order: CustomerOrder) {
    // Tracking reuses this card for a found order, so any layout change here shows on both
    // screens.
    Column(modifier = Modifier.fillMaxWidth().padding(14.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "অর্ডার #${order.orderId}",
                color = brandTextDark,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            Spacer(modifier = Modifier.width(8.dp))
            OrderStatusBadge(order.status)
        }
        if (order.orderDate.isNotBlank()) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(text = order.orderDate, color = brandTextSecondary, fontSize = 12.sp)
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Counts pieces across all lines, e.g. lines of 1 and 2 show 3, in Bengali digits.
            Text(
                text = "${Product.formatBengaliNumber(order.items.sumOf { it.quantity })}টি পণ্য",
                color = brandTextSecondary,
                fontSize = 12.5.sp
            )
            Text(
                text = "মোট: ${Product.formatBengaliPrice(order.totalAmount)}",
                color = goldPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Shows the status text exactly as stored on the order, inside a small light-gold pill; the colour
 * does not change with the status.
 */
@Composable
private fun OrderStatusBadge(status: String) {
    Box(
        modifier = Modifier
            .background(goldLight, RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp)
    ) {
        Text(text = status, color = goldPrimary, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Looks up an order in viewModel.orders by its id (pre-filled from initialOrderId) and shows its
 * status and tracking steps, or a message when no order has that id. Help is offered over WhatsApp.
 */
@Composable
fun OrderTrackingScreen(
    initialOrderId: String,
    viewModel: RaikaViewModel,
    modifier: Modifier = Modifier
) {
    // Reading orders as state means a search result appears as soon as a matching order arrives,
    // without searching again.
    val orders by viewModel.orders.collectAsState()
    // Keyed on initialOrderId, so a new id from navigation resets the text field and the search;
    // otherwise both survive recomposition.
    var orderIdInput by remember(initialOrderId) { mutableStateOf(initialOrderId) }
    // The id last searched for; a pre-filled id is searched at once.
    var searchedId by remember(initialOrderId) { mutableStateOf(initialOrderId.trim()) }
    // Recomputed on every recomposition. The lookup drops one leading '#' from both sides and
    // ignores case, so a search for '#ab12' finds order 'AB12'; find returns the first match.
    val trackedOrder = if (searchedId.isBlank()) null else {
        orders.find { it.orderId.removePrefix("#").equals(searchedId.removePrefix("#"), ignoreCase = true) }
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(brandCream)
            .padding(horizontal = 16.dp)
            .testTag("order_tracking_lazy_column")
    ) {
        item {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "আপনার অর্ডার ট্র্যাক করুন",
                color = brandTextDark,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "অর্ডার আইডি দিয়ে অর্ডারের বর্তমান অবস্থা দেখুন",
                color = brandTextSecondary,
                fontSize = 12.5.sp,
                modifier = Modifier.padding(top = 2.dp)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Typing only updates the field; the result does not change until the button
                // copies the text into searchedId.
                OutlinedTextField(
                    value = orderIdInput,
                    onValueChange = { orderIdInput = it },
                    placeholder = ComposableSingletonsOrderScreens.orderIdPlaceholder,
                    singleLine = true,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("tracking_order_id_input"),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = goldPrimary,
                        unfocusedBorderColor = brandBorder
                    )
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The trimmed input becomes the search, and trackedOrder is worked out again on
                // the next recomposition.
                Button(
                    onClick = { searchedId = orderIdInput.trim() },
                    modifier = Modifier
                        .height(52.dp)
                        .testTag("tracking_search_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
                    shape = RoundedCornerShape(6.dp)
                ) {
                    Icon(Icons.Default.Search, contentDescription = null, modifier = Modifier.size(18.dp), tint = brandWhite)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("ট্র্যাক করুন", color = brandWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Three outcomes: an order was found, a non-blank search found nothing, or nothing has
        // been searched yet and neither block appears.
        if (trackedOrder != null) {
            item {
                Card(
                    colors = CardDefaults.cardColors(containerColor = brandWhite),
                    shape = RoundedCornerShape(6.dp),
                    border = BorderStroke(1.dp, brandBorder),
                    modifier = Modifier.fillMaxWidth().testTag("tracking_result")
                ) {
                    // The summary card already has 14dp padding all round, so the step column
                    // below adds no top padding and lines up with its sides.
                    OrderCardContent(order = trackedOrder)
                    Column(modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp)) {
                        HorizontalDivider(thickness = 1.dp, color = brandBorder)
                        Spacer(modifier = Modifier.height(12.dp))
                        // Only the last step is marked isLast, which drops its connector line; an
                        // order with no steps shows only the divider.
                        trackedOrder.trackingSteps.forEachIndexed { index, step ->
                            TrackingStepRow(step, isLast = index == trackedOrder.trackingSteps.lastIndex)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
        } else if (searchedId.isNotBlank()) {
            item {
                // The message repeats the searched id, trimmed, so the user can see exactly what
                // was looked up.
                Text(
                    text = "“$searchedId” আইডির কোনো অর্ডার পাওয়া যায়নি।",
                    color = brandTextSecondary,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp)
                        .testTag("tracking_not_found")
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
        }

        item {
            Card(
                colors = CardDefaults.cardColors(containerColor = brandWhite),
                shape = RoundedCornerShape(6.dp),
                border = BorderStroke(1.dp, brandBorder),
                modifier = Modifier.fillMaxWidth()
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "অর্ডার নিয়ে কোনো প্রশ্ন?",
                            color = brandTextDark,
                            fontSize = 13.5.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            text = "WhatsApp-এ আমাদের সাথে যোগাযোগ করুন",
                            color = brandTextSecondary,
                            fontSize = 11.5.sp
                        )
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // The message uses the found order's id, or else the searched text; with
                    // neither, launchWhatsApp gets null instead of a message. A search for 'ab12'
                    // with no match still sends a message about #ab12.
                    Button(
                        onClick = {
                            val id = trackedOrder?.orderId ?: searchedId
                            viewModel.launchWhatsApp(
                                if (id.isBlank()) null else "হ্যালো! আমার অর্ডার #$id সম্পর্কে সাহায্য চাই।"
                            )
                        },
                        modifier = Modifier.testTag("tracking_help_button"),
                        colors = ButtonDefaults.buttonColors(containerColor = WhatsAppGreen),
                        shape = RoundedCornerShape(6.dp),
                        content = ComposableSingletonsOrderScreens.getHelpButtonContent
                    )
                }
            }
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}

/**
 * Draws one step as a timeline entry: green tick and green connector when the step is completed, a
 * grey hollow circle and grey connector when it is not.
 */
@Composable
private fun TrackingStepRow(step: TrackingStep, isLast: Boolean) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                imageVector = if (step.isCompleted) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (step.isCompleted) successGreen else brandBorder
            )
            // The 34dp connector is drawn only below steps that have a next one; its colour
            // follows this step, not the next.
            if (!isLast) {
                Box(
                    modifier = Modifier
                        .width(2.dp)
                        .height(34.dp)
                        .background(if (step.isCompleted) successGreen else brandBorder)
                )
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        // The 8dp bottom padding lines the text up with the connector's height; the last step
        // needs none.
        Column(modifier = Modifier.weight(1f).padding(bottom = if (isLast) 0.dp else 8.dp)) {
            Text(
                text = step.title,
                color = if (step.isCompleted) brandTextDark else brandTextSecondary,
                fontSize = 13.5.sp,
                fontWeight = if (step.isCompleted) FontWeight.Bold else FontWeight.Medium
            )
            // Description and timestamp are each skipped when blank, so a step may show only its
            // title.
            if (step.description.isNotBlank()) {
                Text(text = step.description, color = brandTextSecondary, fontSize = 12.sp)
            }
            if (step.timestamp.isNotBlank()) {
                Text(text = step.timestamp, color = brandTextSecondary, fontSize = 11.sp)
            }
        }
    }
}
