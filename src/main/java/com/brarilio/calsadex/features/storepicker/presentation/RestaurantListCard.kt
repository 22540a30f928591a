/*
 * Renders one store row for a store picker list. The left column holds the name, address, an
 * optional ETA and hours line, optional store properties and an order button. The right column
 * holds an optional favourite toggle and a distance tag. All content comes from the Store argument
 * and the flags passed in, and every tap is sent back through a callback, so the caller owns
 * favourite state and navigation. The private isOpenOrClosed check decides which parts of the
 * hours line appear, and HiFiTimeDisplay chooses that line's text and colour.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.components.tag.Tag
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.favorite24
import com.brarilio.android.prism.compose.foundation.icons.line.favorite24
import com.brarilio.android.prism.compose.foundation.icons.regular.statusDotOpenMonocolor24
import com.brarilio.android.prism.compose.tag.TagSize
import com.brarilio.android.prism.compose.tag.TagStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.storedetails.presentation.getStorefrontStatusDisplay
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.HiFiTime
import com.calsadex.domain.model.TimeStyleType
import com.calsadex.domain.model.storedetails.Status
import com.calsadex.domain.model.storedetails.StoreDetailsDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.model.storepicker.Store
import com.calsadex.lib.i18n.R as I18nR
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * Holds no state of its own: isFavourite and favouritesEnabled come from the caller, so tapping
 * the heart only calls onClickFavourite, and the icon changes only when the caller passes a new
 * isFavourite.
 */
@Composable
fun RestaurantListCard(
    store: Store,
    onClickName: () -> Unit,
    onClickOrderHere: () -> Unit,
    isFavourite: Boolean,
    onClickFavourite: () -> Unit,
    showFavouriteButton: Boolean,
    favouritesEnabled: Boolean,
    modifier: Modifier = Modifier,
    showStoreProperties: Boolean
) {
    // The left column is weighted 1f, so it takes whatever width the right column leaves after
    // that column is measured at its natural size.
    Row(
        modifier = modifier.fillMaxWidth().fsUnmask(),
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSizeXSmall),
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.weight(1f).fsUnmask(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The display name wins over the plain name. If both are null, no name text is drawn
            // and onClickName has nothing to be tapped from.
            val restaurantName = store.displayName ?: store.name
            restaurantName?.let { name ->
                Text(
                    modifier = Modifier
                        .clickable { onClickName() }
                        .fillMaxWidth()
                        .padding(bottom = PrismTheme.dimens.usageSizeXxSmall),
                    text = name,
                    style = PrismTheme.typography.usageTypeBodyLargeStrong.copy(
                        textDecoration = TextDecoration.Underline
                    ),
                    color = PrismTheme.brandColor.textDefault
                )
            }

            // Uses the same fallback as the name: displayAddress first, then address, and nothing
            // is drawn if both are null.
            val address = store.displayAddress ?: store.address
            address?.let { addr ->
                Text(
                    text = addr,
                    color = PrismTheme.brandColor.textSubdued,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault
                )
            }
            // The whole time row is skipped unless both details and hiFiTime are present. The
            // hiFiTime!! passed to HiFiTimeDisplay below relies on this check.
            if (store.storeDetailsDomain != null && store.hiFiTime != null) {
                Row(
                    modifier = Modifier.fsUnmask(),
                    horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXxSmall),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The ETA needs a non-null averageEta, an OPEN or CLOSED storefront, and the
                    // hiFiTime flag. The == true comparisons turn a null anywhere in the chain
                    // into false. For example, averageEta 53 is formatted into ready_in_min.
                    if (store.averageEta != null
                        && store.storeDetailsDomain?.status?.storefront?.isOpenOrClosed() == true
                        && store.hiFiTime?.shouldShowEtaOnStorePicker == true) {
                        Text(
                            modifier = Modifier
                                .padding(top = PrismTheme.dimens.usageSpaceXSmall)
                                .testTag("EtaText"),
                            text = stringResource(
                                R.string.ready_in_min,
                                store.averageEta!!
                            ),
                            color = PrismTheme.brandColor.textSubdued,
                            style = PrismTheme.typography.usageTypeBodyMediumStrong
                        )
                    }
                    // Uses the ETA conditions plus a non-empty time string. That string also makes
                    // HiFiTimeDisplay appear, so the dot shows only when there is an ETA on one
                    // side and time text on the other.
                    if (store.averageEta != null
                        && store.hiFiTime?.storePickerTimeString?.isNotEmpty() == true
                        && store.storeDetailsDomain?.status?.storefront?.isOpenOrClosed() == true
                        && store.hiFiTime?.shouldShowEtaOnStorePicker == true) {
                        Icon(
                            imageVector = Icons.Regular.statusDotOpenMonocolor24,
                            contentDescription = "",
                            modifier = Modifier.size(PrismTheme.dimens.usageSpaceXSmall),
                            tint = PrismTheme.brandColor.textSubdued
                        )
                    }

                    // Shown when there is a time string, or when the store is neither open nor closed
                    if (store.hiFiTime?.storePickerTimeString?.isNotEmpty() == true ||
                        store.storeDetailsDomain?.status?.storefront?.isOpenOrClosed() == false) {
                        HiFiTimeDisplay(
                            status = store.storeDetailsDomain?.status?.storefront
                                ?: StorefrontStatus.OPEN,
                            time = store.hiFiTime!!,
                            modifier = Modifier
                                .padding(top = PrismTheme.dimens.usageSpaceXSmall)
                                .fsUnmask()
                        )
                    }
                }
            }

            // Properties are shown only when the caller asks for them and the details carry a
            // non-null properties value.
            val properties = store.storeDetailsDomain?.storeProperties
            if (showStoreProperties && properties != null) {
                StorePropertiesSection(properties)
            }

            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceSmall))
            BrandButton(
                onClick = { onClickOrderHere() },
                text = stringResource(I18nR.string.order_here),
                modifier = Modifier.testTag("StorePickerOrderButton"),
                style = ButtonStyle.Primary,
                size = ButtonSize.Medium
            )
            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceLarge))
        }

        // The right column is end-aligned, so the heart and the distance tag line up on the
        // trailing edge even when only one of them is shown.
        Column(
            horizontalAlignment = Alignment.End
        ) {
            if (showFavouriteButton) {
                // The icon is filled when the store is a favourite and outlined when it is not.
                // Its content description names the action a tap will take: remove when it is a
                // favourite, add when it is not.
                IconButton(
                    modifier = Modifier.testTag("StorePickerFavouriteButton"),
                    onClick = onClickFavourite,
                    enabled = favouritesEnabled,
                    content = {
                        Icon(
                            imageVector = if (isFavourite) Icons.Fill.favorite24 else Icons.Line.favorite24,
                            contentDescription = stringResource(
                                if (isFavourite) I18nR.string.store_picker_favourite_remove
                                else I18nR.string.store_picker_favourite_add
                            ),
                            modifier = Modifier.size(PrismTheme.dimens.usageSizeMedium),
                            tint = if (favouritesEnabled) {
                                PrismTheme.brandColor.brandPrimary
                            } else {
                                PrismTheme.brandColor.textSubdued
                            }
                        )
                    }
                )
            }
            // The Float distance is passed unrounded to distance_miles_text (for example 6.24068f
            // in the preview), so any rounding comes from that resource's format.
            if (store.distance != null) {
                Tag(
                    size = TagSize.Medium,
                    style = TagStyle.Informational,
                    text = stringResource(
                        R.string.distance_miles_text,
                        store.distance!!
                    )
                )
            }
        }
    }
}

/**
 * Any StorefrontStatus other than OPEN or CLOSED returns false. This check gates the ETA and the
 * dot, and it picks which branch HiFiTimeDisplay takes.
 */
private fun StorefrontStatus.isOpenOrClosed() =
    this == StorefrontStatus.OPEN || this == StorefrontStatus.CLOSED

/**
 * For an open or closed store it shows the time's own string and style. For any other status it
 * shows that status's label from getStorefrontStatusDisplay and forces NEGATIVE colouring. The
 * when below has no else, so it must cover every TimeStyleType to compile, and each style maps to
 * one theme colour.
 */
@Composable
private fun HiFiTimeDisplay(
    status: StorefrontStatus,
    time: HiFiTime,
    modifier: Modifier = Modifier
) {

    // Both vals are assigned exactly once in each branch of the if below, so neither can be read
    // unset.
    val text: String
    val style: com.calsadex.domain.model.TimeStyleType
    if (status.isOpenOrClosed()) {
        text = time.storePickerTimeString
        style = time.storePickerType
    } else {
        text = stringResource(getStorefrontStatusDisplay(status))
        style = TimeStyleType.NEGATIVE
    }

    Text(
        modifier = modifier.testTag("HiFiTime"),
        text = text,
        style = PrismTheme.typography.usageTypeBodyMediumStrong,
        color = when (style) {
            TimeStyleType.DEFAULT -> PrismTheme.brandColor.textSubdued
            TimeStyleType.WARNING -> PrismTheme.colors.usageColorWarningDefault
            TimeStyleType.POSITIVE -> PrismTheme.colors.usageColorPositiveDefault
            TimeStyleType.NEGATIVE -> PrismTheme.colors.usageColorNegativeDefault
        },
    )
}

/**
 * The sample uses an OPEN storefront, averageEta 53 and distance 6.24068f, and passes no
 * displayName or hiFiTime. The name line falls back to "Sample Diner", and the time row appears
 * only if Store's defaults give a non-null hiFiTime.
 */
@AppCheckersAndRallys
@Composable
fun RestaurantListCardPreview() {
    ComponentPreviewWrapper {
        RestaurantListCard(
            store = Store(
                name = "Sample Diner",
                address = "100 Example Ave\nSpringfield, US",
                averageEta = 53,
                storeDetailsDomain = StoreDetailsDomain(
                    status = Status(
                        storefront = StorefrontStatus.OPEN
                    )
                ),
                distance = 6.24068f,
            ),
            onClickName = {},
            onClickOrderHere = {},
            onClickFavourite = {},
            isFavourite = false,
            showFavouriteButton = true,
            favouritesEnabled = true,
            showStoreProperties = true
        )
    }
}
