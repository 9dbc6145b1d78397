/*
 * Renders a one-screen checkout form that collects delivery details, a delivery zone and a payment
 * method, shows the computed totals and submits the order through RaikaViewModel. CheckoutScreen
 * reads the cart items, the user profile, the storefront settings and the placing-order flag from
 * the view model as Compose state. Every form value lives in remembered state at the top of the
 * function, and the four LazyColumn sections only read and write that state. Subtotal, shipping
 * charge and final total are recomputed on each recomposition from the items, the free-shipping
 * threshold and the selected zone. The confirm button checks the required fields in a fixed order,
 * then calls placeOrder with trimmed values unless an order is already being placed.
 */
package com.example.ui.screens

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
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.collectAsState
import com.example.data.model.CartItem
import com.example.data.model.Product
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
 * When itemsOverride is non-null, that list is used in place of the cart for every total. It is
 * also forwarded unchanged as customItems, so placeOrder receives null exactly when the cart items
 * were shown.
 */
@Composable
fun CheckoutScreen(
    viewModel: RaikaViewModel,
    itemsOverride: List<CartItem>? = null,
    modifier: Modifier = Modifier
) {
    // collectAsState subscribes to each view-model flow. Any new emission recomposes this function
    // and recomputes every value derived below it.
    val cartItems by viewModel.cartItems.collectAsState()
    val profile by viewModel.userProfile.collectAsState()
    val storefront by viewModel.storefront.collectAsState()
    // A non-null override wins even when it is empty. An empty list gives a subtotal of zero and a
    // count of 0 in the summary row.
    val effectiveItems = itemsOverride ?: cartItems

    // Sums totalPrice over the effective items. Because it is recomputed on every recomposition, a
    // change in cartItems shows up at once when no override is given.
    val subtotal = effectiveItems.sumOf { it.totalPrice }

    // Form fields states pre-filled from profile
    var customerName by remember { mutableStateOf(profile.name) }
    // remember has no keys here, so each initial value is read from profile only once, on first
    // composition. If userProfile emits later, the fields keep their current text and are not
    // refilled. Keeping this state here, outside the LazyColumn items, preserves typed text when a
    // section scrolls off screen and its item is disposed.
    var customerPhone by remember { mutableStateOf(profile.phone) }
    var customerAddress by remember { mutableStateOf(profile.address) }
    var district by remember { mutableStateOf(profile.district) }
    var area by remember { mutableStateOf(profile.area) }
    // Notes start empty rather than coming from the profile. No validation step ever checks them.
    var orderNotes by remember { mutableStateOf("") }

    // Shipping charge: 0 = Inside Dhaka (60 taka), 1 = Outside Dhaka (120 taka)
    var shippingZone by remember { mutableStateOf(0) }
    // Free-shipping threshold from store settings (0 = disabled)
    val freeShippingThreshold = storefront.freeShippingThreshold
    // Both conditions must hold, so a threshold of 0 or below turns the offer off. Example: with a
    // threshold of 1000, a subtotal of 1200 gives true and 950 gives false. A threshold of 0 gives
    // false for any subtotal.
    val freeShippingApplies = freeShippingThreshold > 0 && subtotal >= freeShippingThreshold
    // Free shipping takes priority over the chosen zone, so the charge is 0 in either zone once
    // the threshold is met. Otherwise zone 0 costs 60 and any other zone value costs 120.
    val shippingCharge = when {
        freeShippingApplies -> 0
        shippingZone == 0 -> 60
        else -> 120
    }

    // Example: a subtotal of 950 in zone 1 without free shipping gives 950 + 120 = 1070. A
    // subtotal of 1200 over a 1000 threshold stays at 1200.
    val finalTotal = subtotal + shippingCharge

    // Payment method selection; the display name is sent with the order
    var selectedPaymentIndex by remember { mutableStateOf(0) }
    // The list is rebuilt on each recomposition. selectedPaymentIndex, the icon choice and the row
    // testTag all refer to positions in it, so reordering the entries changes which icon, tag and
    // sent string each row gets.
    val paymentMethodsNames = listOf(
        "ক্যাশ অন ডেলিভারি (Cash on Delivery)",
        "বিকাশ (bKash)",
        "নগদ (Nagad)"
    )

    // This flag drives the button's enabled state and its label. It is checked again inside
    // onClick.
    val isPlacingOrder by viewModel.isPlacingOrder.collectAsState()
    // Holds at most one message at a time; null hides the red error text above the button.
    var validationError by remember { mutableStateOf<String?>(null) }

    // Each section is a single LazyColumn item. Because the items only use the state declared
    // above, changing their order here does not affect the computed totals.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(brandCream)
            .padding(horizontal = 16.dp)
            .testTag("checkout_screen_lazy_column")
    ) {
        // Top spacing
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }

        // 1. Customer Information Section
        item {
            Card(
                colors = CardDefaults.cardColors(containerColor = brandWhite),
                shape = RoundedCornerShape(6.dp),
                border = BorderStroke(1.dp, brandBorder),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "১. গ্রাহকের বিবরণ",
                        color = brandTextDark,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // Each text field writes the raw input straight back to its state. Trimming
                    // happens only when the order is placed.
                    OutlinedTextField(
                        value = customerName,
                        onValueChange = { customerName = it },
                        label = { Text("আপনার সম্পূর্ণ নাম", color = brandTextSecondary) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("input_fullname"),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = goldPrimary,
                            unfocusedBorderColor = brandBorder
                        )
                    )
                    Spacer(modifier = Modifier.height(10.dp))

                    // Input here is unrestricted text of any length. The only length rule is
                    // applied when the button is pressed.
                    OutlinedTextField(
                        value = customerPhone,
                        onValueChange = { customerPhone = it },
                        label = { Text("ফোন নাম্বার (Bkash/Nagad ব্যবহৃত নাম্বার)", color = brandTextSecondary) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("input_phone"),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = goldPrimary,
                            unfocusedBorderColor = brandBorder
                        )
                    )
                    Spacer(modifier = Modifier.height(10.dp))

                    // maxLines = 3 lets a long address wrap over up to three visible lines instead
                    // of scrolling sideways on one line.
                    OutlinedTextField(
                        value = customerAddress,
                        onValueChange = { customerAddress = it },
                        label = { Text("পূর্ণ ডেলিভারি ঠিকানা (বাসার নাম্বর, বিল্ডিং, গ্রাম/এলাকা)", color = brandTextSecondary) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("input_address"),
                        maxLines = 3,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = goldPrimary,
                            unfocusedBorderColor = brandBorder
                        )
                    )
                    Spacer(modifier = Modifier.height(10.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // weight(1f) on both fields splits the row width evenly after the 10.dp
                        // gap.
                        OutlinedTextField(
                            value = district,
                            onValueChange = { district = it },
                            label = { Text("জেলা (State/District)", color = brandTextSecondary) },
                            modifier = Modifier
                                .weight(1f)
                                .testTag("input_district"),
                            singleLine = true,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = goldPrimary,
                                unfocusedBorderColor = brandBorder
                            )
                        )
                        // Area is never validated. It is still trimmed and sent with the order,
                        // possibly as an empty string.
                        OutlinedTextField(
                            value = area,
                            onValueChange = { area = it },
                            label = { Text("থানা/এলাকা (Optional)", color = brandTextSecondary) },
                            modifier = Modifier
                                .weight(1f)
                                .testTag("input_area"),
                            singleLine = true,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = goldPrimary,
                                unfocusedBorderColor = brandBorder
                            )
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))

                    OutlinedTextField(
                        value = orderNotes,
                        onValueChange = { orderNotes = it },
                        label = { Text("অর্ডার নোট (optional)", color = brandTextSecondary) },
                        placeholder = { Text("বিশেষ কোনো নির্দেশনা থাকলে লিখুন", color = brandTextSecondary) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("input_notes"),
                        maxLines = 2,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = goldPrimary,
                            unfocusedBorderColor = brandBorder
                        )
                    )
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
        }

        // 2. Delivery Charge Section
        item {
            Card(
                colors = CardDefaults.cardColors(containerColor = brandWhite),
                shape = RoundedCornerShape(6.dp),
                border = BorderStroke(1.dp, brandBorder),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "২. ডেলিভারি এলাকা",
                        color = brandTextDark,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // Inside Dhaka option
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (shippingZone == 0) goldLight else brandWhite)
                            .border(1.dp, if (shippingZone == 0) goldPrimary else brandBorder, RoundedCornerShape(6.dp))
                            .clickable { shippingZone = 0 }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The row's clickable and the radio's onClick set the same zone, so a tap
                        // anywhere in the row selects it. In the row modifier, clip comes before
                        // background so the highlight is rounded. clickable comes before padding,
                        // so the padded area is tappable too.
                        RadioButton(
                            selected = (shippingZone == 0),
                            onClick = { shippingZone = 0 },
                            colors = RadioButtonDefaults.colors(selectedColor = goldPrimary)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "ঢাকার ভেতরে (২৪–৪৮ ঘণ্টা)",
                                color = brandTextDark,
                                fontSize = 13.5.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // When freeShippingApplies is true, this text replaces the 60 charge
                            // whatever zone is currently selected.
                            Text(
                                text = if (freeShippingApplies) "🎉 ফ্রি ডেলিভারি প্রযোজ্য!" else "ডেলিভারি চার্জ: ৳৬০",
                                color = if (freeShippingApplies) successGreen else brandTextSecondary,
                                fontSize = 12.sp,
                                fontWeight = if (freeShippingApplies) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(10.dp))

                    // Outside Dhaka option
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (shippingZone == 1) goldLight else brandWhite)
                            .border(1.dp, if (shippingZone == 1) goldPrimary else brandBorder, RoundedCornerShape(6.dp))
                            .clickable { shippingZone = 1 }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Follows the same selection pattern as the inside option, using zone
                        // value 1.
                        RadioButton(
                            selected = (shippingZone == 1),
                            onClick = { shippingZone = 1 },
                            colors = RadioButtonDefaults.colors(selectedColor = goldPrimary)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "ঢাকার বাইরে (২–৩ দিন)",
                                color = brandTextDark,
                                fontSize = 13.5.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // Shows the same free-delivery text as the inside option once the
                            // threshold is met, so both zones read as free together.
                            Text(
                                text = if (freeShippingApplies) "🎉 ফ্রি ডেলিভারি প্রযোজ্য!" else "ডেলিভারি চার্জ: ৳১২০ (সারা দেশে হোম ডেলিভারি)",
                                color = if (freeShippingApplies) successGreen else brandTextSecondary,
                                fontSize = 12.sp,
                                fontWeight = if (freeShippingApplies) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
        }

        // 3. Payment Method Section
        item {
            Card(
                colors = CardDefaults.cardColors(containerColor = brandWhite),
                shape = RoundedCornerShape(6.dp),
                border = BorderStroke(1.dp, brandBorder),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "৩. পেমেন্ট পদ্ধতি",
                        color = brandTextDark,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // Draws one selectable row per entry. The row and its radio both set the
                    // index, and the testTag suffix 0, 1 or 2 comes from the entry's position.
                    paymentMethodsNames.forEachIndexed { index, name ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(6.dp))
                                .background(if (selectedPaymentIndex == index) goldLight else brandWhite)
                                .border(1.dp, if (selectedPaymentIndex == index) goldPrimary else brandBorder, RoundedCornerShape(6.dp))
                                .clickable { selectedPaymentIndex = index }
                                .padding(10.dp)
                                .testTag("payment_method_$index"),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = (selectedPaymentIndex == index),
                                onClick = { selectedPaymentIndex = index },
                                colors = RadioButtonDefaults.colors(selectedColor = goldPrimary)
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            
                            // Indexes 0 and 1 get fixed icons. The else branch covers index 2 and
                            // any entry added later.
                            val icon = when (index) {
                                0 -> Icons.Default.Payments
                                1 -> Icons.Default.PhoneAndroid
                                else -> Icons.Default.CreditCard
                            }
                            // contentDescription is null, so only the radio and the method text
                            // describe the row to accessibility services.
                            Icon(
                                imageVector = icon,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = goldPrimary
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = name,
                                color = brandTextDark,
                                fontSize = 13.sp,
                                fontWeight = if (selectedPaymentIndex == index) FontWeight.Bold else FontWeight.Medium
                            )
                        }
                        // Adds a gap only between rows, never after the last row.
                        if (index < paymentMethodsNames.size - 1) {
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
        }

        // 4. Order Summary & Submit Section
        item {
            Card(
                colors = CardDefaults.cardColors(containerColor = brandWhite),
                shape = RoundedCornerShape(6.dp),
                border = BorderStroke(1.dp, brandBorder),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "৪. চূড়ান্ত হিসাব",
                        color = brandTextDark,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(10.dp))

                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        // The count is the number of entries in effectiveItems.
                        Text(text = "পণ্যের মূল্য (${effectiveItems.size}টি)", color = brandTextSecondary, fontSize = 13.sp)
                        // Product.formatBengaliPrice formats all three amounts in this card and
                        // the one on the button.
                        Text(text = Product.formatBengaliPrice(subtotal), color = brandTextDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(modifier = Modifier.height(6.dp))

                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text(text = "ডেলিভারি চার্জ", color = brandTextSecondary, fontSize = 13.sp)
                        // Testing the charge instead of freeShippingApplies gives the same branch
                        // here, because the charge is 0 only when free shipping applies.
                        if (shippingCharge == 0) {
                            Text(text = "ফ্রি (৳০)", color = successGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        } else {
                            Text(text = Product.formatBengaliPrice(shippingCharge), color = brandTextDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    HorizontalDivider(thickness = 1.dp, color = brandBorder)
                    Spacer(modifier = Modifier.height(10.dp))

                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = "মোট প্রদেয় টাকা", color = brandTextDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        // The button label below repeats this same finalTotal.
                        Text(text = Product.formatBengaliPrice(finalTotal), color = goldPrimary, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // Placed in the same item as the summary card, so the message appears just above the
            // button and scrolls with it.
            validationError?.let { errorMsg ->
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = errorMsg,
                    color = Color.Red,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            Spacer(modifier = Modifier.height(18.dp))

            Button(
                onClick = {
                    // Input validation
                    if (customerName.isBlank()) {
                        // The checks run in this order: name, phone, address, district. The first
                        // failure sets its message, and return@Button ends the click, so only one
                        // error shows and placeOrder is not reached.
                        validationError = "অনুগ্রহ করে আপনার নাম লিখুন।"
                        return@Button
                    }
                    if (customerPhone.isBlank() || customerPhone.length < 11) {
                        // Passes when the text is non-blank and at least 11 characters long,
                        // counted on the untrimmed text. For example, "12345678901" passes and the
                        // 10-character "1234567890" fails. Longer input is not rejected.
                        validationError = "অনুগ্রহ করে ১১ ডিজিটের সঠিক মোবাইল নম্বর লিখুন।"
                        return@Button
                    }
                    if (customerAddress.isBlank()) {
                        // Blank means empty or whitespace only, so an address made of spaces fails
                        // here.
                        validationError = "অনুগ্রহ করে পূর্ণ ডেলিভারি ঠিকানা লিখুন।"
                        return@Button
                    }
                    if (district.isBlank()) {
                        // District is required, while area next to it is not.
                        validationError = "অনুগ্রহ করে আপনার জেলা লিখুন।"
                        return@Button
                    }

                    if (!isPlacingOrder) {
                        // The error is cleared only at this point. Editing a field alone leaves an
                        // old message on screen until a later tap passes every check. The
                        // enclosing isPlacingOrder test repeats the button's enabled flag, so a
                        // click handled while an order is in progress does nothing.
                        validationError = null
                        // Sends trimmed text. The payment method goes as its full display string,
                        // and the zone is mapped to inside_dhaka for 0 and outside_dhaka
                        // otherwise.
                        viewModel.placeOrder(
                            customerName = customerName.trim(),
                            phone = customerPhone.trim(),
                            address = customerAddress.trim(),
                            district = district.trim(),
                            area = area.trim(),
                            notes = orderNotes.trim(),
                            paymentMethod = paymentMethodsNames[selectedPaymentIndex],
                            shippingArea = if (shippingZone == 0) "inside_dhaka" else "outside_dhaka",
                            customItems = itemsOverride
                        )
                    }
                },
                enabled = !isPlacingOrder,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("confirm_order_button"),
                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
                shape = RoundedCornerShape(6.dp)
            ) {
                // While an order is being placed, the label switches to progress text and drops
                // the total.
                val btnText = if (isPlacingOrder) {
                    "অর্ডার প্রস্তুত হচ্ছে..."
                } else {
                    "অর্ডার নিশ্চিত করুন  •  ${Product.formatBengaliPrice(finalTotal)}"
                }
                Text(
                    text = btnText,
                    color = brandWhite,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // Bottom spacing keeps the button clear of the screen edge when the list is scrolled
            // to its end.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}
