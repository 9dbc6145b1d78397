package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.StorefrontContent
import com.example.ui.theme.WhatsAppGreen
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary
import com.example.ui.theme.notoSansBengaliFontFamily

/**
 * The home page's footer: brand, the store's pages, contact, social links and copyright. Every
 * part is left out when its data is blank. Taps only go to the callbacks.
 */
@Composable
fun BrandFooterSection(
    content: StorefrontContent,
    onOpenPage: (String, String) -> Unit,
    onLaunchWhatsApp: () -> Unit,
    onOpenExternalUrl: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Computed once from the phone. The same value goes to the social-link check and to
    // SocialLinksRow, so the two cannot disagree.
    val whatsApp = whatsAppLink(content.phone)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(brandTextDark)
            .padding(horizontal = 20.dp, vertical = 28.dp)
            .testTag("brand_footer")
    ) {
        if (content.brandName.isNotBlank()) {
            Text(
                text = content.brandName,
                color = brandWhite,
                fontFamily = notoSansBengaliFontFamily,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The spacer sits inside the check, so a blank tagline leaves no gap under the brand name.
        if (content.tagline.isNotBlank()) {
            Spacer(modifier = Modifier.height(6.dp))
            FooterText(content.tagline)
        }
        if (content.footerContent.isNotBlank()) {
            Spacer(modifier = Modifier.height(10.dp))
            FooterText(content.footerContent)
        }

        // ─── Store pages ───
        if (content.pages.isNotEmpty()) {
            // FooterHeading adds its own 22dp gap above and 8dp below, so this block needs no
            // spacers.
            FooterHeading("তথ্য ও নীতিমালা")
            // Each page passes both its title and its slug to onOpenPage. The slug also builds the
            // test tag, so two pages with the same slug share a tag.
            content.pages.forEach { page ->
                Text(
                    text = page.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenPage(page.title, page.slug) }
                        .padding(vertical = 6.dp)
                        .testTag("footer_page_${page.slug}"),
                    color = brandWhite,
                    fontFamily = notoSansBengaliFontFamily,
                    fontSize = 13.sp
                )
            }
        }

        // ─── Contact ───
        if (content.phone.isNotBlank() || content.email.isNotBlank() || content.address.isNotBlank()) {
            // The block appears if any one of the three fields is filled, and each line then
            // checks its own field. For example, an email alone gives the heading plus one line.
            FooterHeading("যোগাযোগ")
            if (content.phone.isNotBlank()) FooterText("ফোন: ${content.phone}")
            if (content.email.isNotBlank()) FooterText("ইমেইল: ${content.email}")
            if (content.address.isNotBlank()) FooterText("ঠিকানা: ${content.address}")
            // The WhatsApp button depends on the phone alone. onLaunchWhatsApp takes no argument,
            // so the number is not passed through it.
            if (content.phone.isNotBlank()) {
                Spacer(modifier = Modifier.height(10.dp))
                // Background and clickable come before the padding, so both the green fill and the
                // touch area cover the 14dp by 8dp padding around the text.
                Text(
                    text = "WhatsApp-এ মেসেজ করুন",
                    modifier = Modifier
                        .background(WhatsAppGreen, RoundedCornerShape(4.dp))
                        .clickable { onLaunchWhatsApp() }
                        .padding(horizontal = 14.dp, vertical = 8.dp)
                        .testTag("footer_whatsapp"),
                    color = brandWhite,
                    fontFamily = notoSansBengaliFontFamily,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

        // ─── Social links ───
        if (hasSocialLinks(content.facebook, content.instagram, content.youtube, whatsApp)) {
            // The row receives the same three profile fields and WhatsApp link that passed the
            // check, and opens them through onOpenExternalUrl.
            FooterHeading("আমাদের সাথে থাকুন")
            SocialLinksRow(
                facebook = content.facebook,
                instagram = content.instagram,
                youtube = content.youtube,
                onOpenUrl = onOpenExternalUrl,
                modifier = Modifier.padding(vertical = 4.dp),
                whatsappLink = whatsApp
            )
        }

        if (content.copyright.isNotBlank()) {
            Spacer(modifier = Modifier.height(22.dp))
            HorizontalDivider(thickness = 0.8.dp, color = brandWhite.copy(alpha = 0.2f))
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = content.copyright,
                color = brandWhite.copy(alpha = 0.6f),
                fontFamily = notoSansBengaliFontFamily,
                fontSize = 11.sp
            )
        }
    }
}

/**
 * Section heading with its spacing built in: 22dp above and 8dp below, in gold.
 */
@Composable
private fun FooterHeading(text: String) {
    Spacer(modifier = Modifier.height(22.dp))
    Text(
        text = text,
        color = goldPrimary,
        fontFamily = notoSansBengaliFontFamily,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(modifier = Modifier.height(8.dp))
}

/**
 * Footer body text at 80% white. The fixed 19sp line height spaces wrapped address or footer
 * paragraphs evenly.
 */
@Composable
private fun FooterText(text: String) {
    Text(
        text = text,
        color = brandWhite.copy(alpha = 0.8f),
        fontFamily = notoSansBengaliFontFamily,
        fontSize = 12.5.sp,
        lineHeight = 19.sp
    )
}
