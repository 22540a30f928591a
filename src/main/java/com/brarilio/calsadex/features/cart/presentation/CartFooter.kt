package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.cart.model.CartLoyaltyBannerState
import com.brarilio.calsadex.sdui.compose.SduiContentSection
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.DealBanner
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * Footer shown at the bottom of the cart screen.
 *
 * Renders the item total, the loyalty banner (SDUI or fallback text), and a full-width checkout button.
 *
 * @param itemTotal formatted item subtotal string shown in large type
 * @param dealBannerText fallback text shown when [loyaltyBannerState] is [CartLoyaltyBannerState.Fallback]
 * @param highlighted passed to the fallback deal banner; defaults to false
 * @param loyaltyBannerState indicates which loyalty banner to show; see
 * [CartLoyaltyBannerState] for allowed values
 * @param sduiRenderer the [MosaicComposeRenderer] used to render SDUI component trees; defaults to null
 * @param onClickCheckout callback invoked when the user taps the checkout button
 */
@Composable
fun BoxScope.CartFooter(
    itemTotal: String,
    dealBannerText: String? = null,
    highlighted: Boolean = false,
    loyaltyBannerState: CartLoyaltyBannerState = CartLoyaltyBannerState.Fallback,
    sduiRenderer: MosaicComposeRenderer? = null,
    onClickCheckout: () -> Unit
) {
    // Absorbs clicks on the footer background without visual feedback
    Row(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).background(PrismTheme.brandColor.backgroundPrimary).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {}).fsUnmask(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, content = {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, content = {
            Divider(variant = FullDividerVariant())
            Text(text = stringResource(id = R.string.order_cart_subtotal_price, itemTotal), modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium, vertical = PrismTheme.dimens.usageSpaceMedium).fillMaxWidth(), color = PrismTheme.brandColor.textDefault, style = PrismTheme.typography.usageTypeLabelLargeStrong.copy(fontSize = 20.sp))
            AnimatedVisibility(visible = loyaltyBannerState is CartLoyaltyBannerState.SduiContent, enter = fadeIn() + expandVertically()) {
                (loyaltyBannerState as? CartLoyaltyBannerState.SduiContent)?.let {
                    // The safe cast is needed because AnimatedVisibility keeps this content
                    // composed while the exit animation runs, after the state has stopped being
                    // SduiContent. In that case the cast yields null and the section renders empty
                    // rather than throwing. animateContentSize smooths height changes when the
                    // components change while the banner stays visible.
                    SduiContentSection(page = it.page, components = it.components, renderer = sduiRenderer, modifier = Modifier.animateContentSize())
                }
            }
            if (loyaltyBannerState is CartLoyaltyBannerState.Fallback) {
                // In the Fallback state, a null dealBannerText shows no banner, and nothing takes
                // its place between the subtotal and the second divider.
                dealBannerText?.let {
                    // dealBannerText is a function parameter, so it is smart-cast to non-null
                    // inside the let.
                    DealBanner(text = dealBannerText, highlighted = highlighted)
                }
            }
            Divider(variant = FullDividerVariant(), modifier = Modifier.fillMaxWidth())
            BrandButton(text = stringResource(id = R.string.order_cart_checkout_button), style = ButtonStyle.Primary, size = ButtonSize.Large, modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium, vertical = PrismTheme.dimens.usageSpaceMedium).fillMaxWidth().testTag(tag = "CheckoutButton"), onClick = onClickCheckout)
        })
    })
}

@Composable
fun FooterPreview() {
    ComponentPreviewWrapper {
        Box {
            // CartFooter extends BoxScope, so it needs an enclosing Box; its BottomCenter
            // alignment is relative to this Box. With the default Fallback state and a non-null
            // dealBannerText, this shows the deal banner. "12.34" is inserted into the subtotal
            // string resource as given, with no currency formatting applied here.
            CartFooter(itemTotal = "12.34", dealBannerText = "Sample deal", onClickCheckout = {})
        }
    }
}
