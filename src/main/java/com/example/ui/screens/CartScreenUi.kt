/*
 * Shows the shopping cart from viewModel.cartItems. An empty cart gets a centred message and a
 * button that calls onContinueShopping. Otherwise the screen shows a scrolling list of lines above
 * a fixed footer with the piece count, the subtotal and the checkout button. CartScreen does not
 * draw the lines itself: CartItemContent builds a per-index item composable, which the LazyColumn
 * calls for each row. CartItemRow draws a single line and keeps no state; its buttons only call
 * the callbacks it is given, so the screen changes only when cartItems emits a new list.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.CartItem
import com.example.data.model.Product
import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary
import com.example.ui.viewmodel.RaikaViewModel

/** Cart lines with quantity controls, the subtotal and checkout; an empty cart offers to shop. */
@Composable
fun CartScreen(
    viewModel: RaikaViewModel,
    onCheckoutClick: () -> Unit,
    onContinueShopping: () -> Unit,
    onProductClick: (Product) -> Unit,
    modifier: Modifier = Modifier
) {
    // Collecting the flow as state makes the whole screen recompose each time the cart list
    // changes, so the count, subtotal and rows never lag behind the view model.
    val cartItems by viewModel.cartItems.collectAsState()

    // The empty case is handled first so the code below can assume at least one line; sumOf over
    // an empty list would give zero, but the footer and list would be pointless.
    if (cartItems.isEmpty()) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(brandCream)
                .padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The icon is decorative, so contentDescription is null and the Bengali heading below
            // carries the meaning for accessibility services.
            Icon(Icons.Default.ShoppingBag, contentDescription = null, modifier = Modifier.size(56.dp), tint = goldPrimary)
            Spacer(modifier = Modifier.height(14.dp))
            Text(text = "আপনার কার্ট খালি", color = brandTextDark, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "পছন্দের পণ্য কার্টে যুক্ত করে অর্ডার করুন।",
                color = brandTextSecondary,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The label is the shared startShoppingText content rather than an inline lambda; the
            // test tag lets UI tests find the button on the empty screen.
            Button(
                onClick = onContinueShopping,
                modifier = Modifier.testTag("cart_start_shopping"),
                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
                shape = RoundedCornerShape(6.dp),
                content = ComposableSingletons.CartScreenKt.startShoppingText
            )
        }
        // Ends this call for the empty case; without it the empty message and the full cart layout
        // would both be composed into the same parent.
        return
    }

    // Adds each line's totalPrice, not unit price times quantity, so the footer agrees with the
    // line totals shown on the rows; e.g. lines of 500 and 1200 give 1700.
    val subtotal = cartItems.sumOf { it.totalPrice }
    // Keyed on cartItems, viewModel and onProductClick, so the item builder is made again when any
    // of them changes and reused otherwise; a caller that passes a new lambda each time causes a
    // rebuild on every recomposition.
    val itemContent = remember(cartItems, viewModel, onProductClick) {
        CartItemContent(cartItems, viewModel, onProductClick)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(brandCream)
    ) {
        // weight(1f) gives the list all the height the footer leaves free, so the footer stays on
        // screen and the list scrolls behind it instead of pushing it off.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .testTag("cart_lazy_column")
        ) {
            // A leading spacer item gives the first card a top gap that scrolls away with the
            // list.
            item { Spacer(modifier = Modifier.height(14.dp)) }
            // Rows are keyed by each line's id so a row's state follows its line when others are
            // removed; ids must be unique within the cart, because LazyColumn rejects duplicate
            // keys.
            items(count = cartItems.size, key = { cartItems[it].id }) { index ->
                itemContent(this, index)
            }
        }

        // Subtotal and checkout stay below the list
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(brandWhite)
                .border(1.dp, brandBorder)
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Counts pieces, not lines: lines with quantities 2 and 3 show 5, formatted with
                // Bengali digits by Product.formatBengaliNumber.
                Text(
                    text = "সাবটোটাল (${Product.formatBengaliNumber(cartItems.sumOf { it.quantity })}টি পণ্য)",
                    color = brandTextSecondary,
                    fontSize = 14.sp
                )
                // Tagged cart_subtotal so tests can read the formatted amount computed above.
                Text(
                    text = Product.formatBengaliPrice(subtotal),
                    color = goldPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.testTag("cart_subtotal")
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Checkout only calls onCheckoutClick; nothing here checks the cart again before
            // leaving.
            Button(
                onClick = onCheckoutClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .testTag("cart_checkout_button"),
                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
                shape = RoundedCornerShape(6.dp)
            ) {
                Text("চেকআউট করুন", color = brandWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** One cart line: image, name, chosen size and colour, unit price, quantity, line total, remove. */
@Composable
internal fun CartItemRow(
    item: CartItem,
    onIncrease: () -> Unit,
    onDecrease: () -> Unit,
    onRemove: () -> Unit,
    onProductClick: () -> Unit
) {
    // The card's tag carries the line id, so tests can find one line among many; the nested tags
    // below use the same id.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("cart_item_${item.id}"),
        shape = RoundedCornerShape(6.dp),
        colors = CardDefaults.cardColors(containerColor = brandWhite),
        border = BorderStroke(1.dp, brandBorder)
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.Top) {
            // firstOrNull gives null rather than throwing when the product has no images; the
            // cream background behind it fills the 80dp square while loading.
            AsyncImage(
                model = item.product.images.firstOrNull(),
                contentDescription = item.product.name,
                modifier = Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brandCream)
                    .clickable(onClick = onProductClick),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) lets the text column take the width left after the 80dp image and 10dp
            // gap.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.Top) {
                    // The name takes the row's free width and is cut to two lines, so a long name
                    // cannot push the 28dp remove button out of the card.
                    Text(
                        text = item.product.name,
                        color = brandTextDark,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .weight(1f)
                            .clickable(onClick = onProductClick)
                    )
                    IconButton(
                        onClick = onRemove,
                        modifier = Modifier
                            .size(28.dp)
                            .testTag("cart_remove_${item.id}"),
                        content = ComposableSingletons.CartScreenKt.removeItemIcon
                    )
                }
                // Size and colour are shown as stored on the cart line, which lets two lines of
                // the same product with different choices be told apart.
                Text(text = "সাইজ: ${item.selectedSize}", color = brandTextSecondary, fontSize = 12.sp)
                Text(text = "রঙ: ${item.selectedColor}", color = brandTextSecondary, fontSize = 12.sp)
                // Shows the product's numericPrice for one piece; the amount at the right of the
                // quantity row is the line's own totalPrice.
                Text(
                    text = "একক মূল্য: ${Product.formatBengaliPrice(item.product.numericPrice)}",
                    color = brandTextSecondary,
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.height(6.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier.border(1.dp, brandBorder, RoundedCornerShape(6.dp)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The row does not check the quantity; what a tap does at quantity one is
                        // decided by onDecrease.
                        IconButton(
                            onClick = onDecrease,
                            modifier = Modifier
                                .size(32.dp)
                                .testTag("cart_decrease_${item.id}"),
                            content = decreaseQuantityIcon
                        )
                        // The quantity is shown with Bengali digits and tagged by line id so tests
                        // can assert it after increase or decrease.
                        Text(
                            text = Product.formatBengaliNumber(item.quantity),
                            color = brandTextDark,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .padding(horizontal = 8.dp)
                                .testTag("cart_quantity_${item.id}")
                        )
                        IconButton(
                            onClick = onIncrease,
                            modifier = Modifier
                                .size(32.dp)
                                .testTag("cart_increase_${item.id}"),
                            content = increaseQuantityIcon
                        )
                    }
                    // totalPrice is the same value the screen's subtotal adds up, so the rows and
                    // the footer stay consistent.
                    Text(
                        text = Product.formatBengaliPrice(item.totalPrice),
                        color = goldPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.testTag("cart_line_total_${item.id}")
                    )
                }
            }
        }
    }
}
