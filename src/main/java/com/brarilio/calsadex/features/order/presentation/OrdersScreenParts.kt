/*
 * Collects small composables the menu header, bottom sheets and reorder carousel are drawn from.
 * They cover header-card icons, server-driven carousel and sheet-slot rendering, the three pieces
 * of the promotion sheet, and the reorder card with its preview models. The server-driven helpers
 * draw nothing when their component list is empty, so callers can place them unconditionally.
 * Colours and spacing come from PrismTheme and its brandColor extension.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicGroup
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.merchant24
import com.brarilio.android.prism.compose.foundation.icons.regular.ChevronDown24
import com.brarilio.android.prism.compose.text.PrismTextStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.features.order.model.ReorderItemUiModel
import com.brarilio.calsadex.features.order.model.ReorderSectionModel
import com.brarilio.calsadex.features.order.model.ReorderSectionUiState
import com.brarilio.calsadex.features.order.model.SduiCarouselUiState
import com.brarilio.calsadex.sdui.compose.SduiContentSection
import com.calsadex.lib.i18n.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.StorefrontImage
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.component.brand.BrandMenuText
import com.calsadex.lib.ui.component.brand.BrandText

/*
 * Small pieces the menu's header, sheets and carousels are built from.
 */

/** The store icon of a header card when the caller gives none. */
@Composable
internal fun defaultStartIcon() {
    // contentDescription is null, so accessibility services treat the icon as decoration. It is
    // tinted with the default text colour.
    Icon(imageVector = Icons.Line.merchant24, contentDescription = null, tint = PrismTheme.brandColor.textDefault)
}

/** The round "change" control of a header card. */
@Composable
internal fun changeIcon() {
    // A circular card on the secondary background wraps the chevron and its extra-extra-small
    // padding, so the control's size follows the icon plus that padding.
    Card(
        shape = CircleShape,
        colors = CardDefaults.cardColors(containerColor = PrismTheme.brandColor.backgroundSecondary),
    ) {
        Icon(
            imageVector = Icons.Regular.ChevronDown24,
            contentDescription = null,
            modifier = Modifier.padding(PrismTheme.dimens.usageSpaceXxSmall),
            tint = PrismTheme.brandColor.textDefault,
        )
    }
}

/** The server-driven carousel under the header; nothing until its page has components. */
@Composable
internal fun CarouselSduiSection(
    carouselState: SduiCarouselUiState,
    sduiRenderer: MosaicComposeRenderer?,
    modifier: Modifier = Modifier,
) {
    // Returns before emitting anything, so the section takes no space while empty and the page and
    // renderer are not used.
    if (carouselState.components.isEmpty()) return
    SduiContentSection(
        page = carouselState.page,
        components = carouselState.components,
        renderer = sduiRenderer,
        modifier = modifier,
    )
}

/** One slot ("top", "main" or "bottom") of a bottom-modal group, at the sheet's width. */
@Composable
internal fun RenderSlot(layout: MosaicGroup?, slot: String, maxWidth: Dp, renderer: MosaicComposeRenderer) {
    // Looks the slot up first. When the group has no slot map, or no entry for this slot, the main
    // slot falls back to the group's flat component list and every other slot gets nothing. For
    // example, a group with only a top slot and three flat components draws those three as main.
    val components = layout?.slots?.get(slot) ?: if (slot == "main") layout?.components.orEmpty() else emptyList()
    // Nothing is rendered for an empty slot, so a missing top or bottom slot adds no height.
    if (components.isEmpty()) return
    renderer.Render(components, Modifier.width(maxWidth))
}

/** Caps the sheet's height; a group without slots scrolls inside the cap. */
internal fun Modifier.sheetHeightModifier(maxSheetHeight: Dp, layout: MosaicGroup?): Modifier =
    heightIn(max = maxSheetHeight).then(if (layout == null) Modifier else Modifier.fillMaxWidth())

@Composable
internal fun PromotionBottomSheetItem1(title: String) {
    BrandBottomSheetTitleText(
        text = title,
        modifier = Modifier.fillMaxWidth().padding(top = PrismTheme.dimens.usageSpaceLarge),
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun PromotionBottomSheetItem2(subtitle: String) {
    BrandText(
        text = subtitle,
        modifier = Modifier.fillMaxWidth().padding(top = PrismTheme.dimens.usageSpaceMedium),
        textAlign = TextAlign.Center,
        typography = PrismTextStyle.Paragraph2,
    )
}

/**
 * Calls onDismiss; the close label comes from the i18n library's string resources, not the app's
 * own.
 */
@Composable
internal fun PromotionBottomSheetItem3(onDismiss: () -> Unit) {
    BrandButton(
        onClick = onDismiss,
        text = stringResource(R.string.close),
        modifier = Modifier.fillMaxWidth().padding(vertical = PrismTheme.dimens.usageSpaceLarge),
        style = ButtonStyle.Primary,
        size = ButtonSize.Large,
    )
}

/** A card of the "order again" carousel; a tap opens the item. */
@Composable
internal fun ReorderSectionItem(item: ReorderItemUiModel, reorderModel: ReorderSectionModel) {
    // Modifier order matters here. The end padding comes before clip and clickable, so the gap
    // between cards is neither clipped nor tappable, and clip comes before clickable so the press
    // ripple keeps the rounded corners. The test tag carries the item id, so tests can find each
    // card by item.
    Column(
        modifier = Modifier
            .width(REORDER_CARD_WIDTH)
            .padding(end = PrismTheme.dimens.usageSpaceSmall)
            .clip(RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall))
            .clickable { reorderModel.callbacks.onReorderItemClick(item) }
            .testTag("reorder-item-${item.itemId}"),
        horizontalAlignment = Alignment.Start,
    ) {
        // A square image at the card width, described by the item name for accessibility.
        StorefrontImage(
            imageUrl = item.imageUrl,
            contentDescription = item.name,
            modifier = Modifier.size(REORDER_CARD_WIDTH),
        )
        // The name is capped at two lines, with the price and last-order text stacked below it.
        BrandMenuText(text = item.name, maxLines = 2, color = PrismTheme.brandColor.textDefault)
        BrandText(text = item.displayPrice, typography = PrismTextStyle.Paragraph2)
        BrandText(text = item.lastOrderDisplay, color = PrismTheme.brandColor.textSubdued)
    }
}

/**
 * Shared by the card width and the image size.
 */
private val REORDER_CARD_WIDTH = 128.dp

/**
 * One sample item with an empty image URL, shared by both mock models below.
 */
private val previewReorderItems = listOf(
    ReorderItemUiModel(
        name = "Classic burger",
        displayPrice = "$5.99",
        lastOrderDisplay = "Ordered yesterday",
        imageUrl = "",
        categoryId = "entrees",
        itemId = "burger",
    ),
)

/**
 * The carousel with isReorderTabEnabled left false; OrdersSectionModelProvider.reorderSection
 * returns this model.
 */
internal val mockReorderSectionModel = ReorderSectionModel {
    state = ReorderSectionUiState(reorderItems = previewReorderItems)
}

/**
 * The same items with isReorderTabEnabled set to true.
 */
internal val mockReorderSectionModelWithViewAll = ReorderSectionModel {
    state = ReorderSectionUiState(reorderItems = previewReorderItems, isReorderTabEnabled = true)
}
