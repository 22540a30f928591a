/*
 * Renders one menu extra as a card of single-choice radio rows, each with optional artwork, a
 * description and an added price. The public composable takes the first key of the selections map
 * as the chosen option id, draws a header with the selection count, then one keyed row per option
 * in list order. When a row is clicked it builds one event for every option in the extra, with
 * quantity 1 for the clicked option and 0 for the rest. It passes those events, plus the clicked
 * option's id and cursor, to the caller's callback. Four previews render sample extras:
 * unselected, selected, with long text, and with images turned off.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark

import com.brarilio.android.prism.compose.listcell.ListCellArtworkSize
import com.brarilio.android.prism.compose.listcell.ListCellSeparator
import com.brarilio.android.prism.compose.listcell.RadioListCell
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.lib.ui.getBrandColor
import com.calsadex.lib.ui.PreviewWrapper


import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

/**
 * Holds no selection state of its own: it draws whatever currentSelections says and reports clicks
 * through onClickOptionSuccess, so the radio state changes only when the caller passes a new map.
 */
@Composable
fun ItemExtraRadioButtonsWithImages(
    extra: ExtraDomain,
    currentSelections: ImmutableMap<String, SelectedOptionDomain>,
    onClickOptionSuccess: (optionId: String, trackingCursor: String, onClickOptionEvents: Array<OnClickOptionEvent>) -> Unit,
    showOptionImages: Boolean = true
) {
    // Only the first key counts, so with several entries just one row shows as selected, and which
    // one depends on the map's iteration order. An empty map yields null, so no row matches. Keys
    // are compared with optionId, so the map must be keyed by option id.
    val selectedOptionId = currentSelections.keys.firstOrNull()

    Card(
        modifier = Modifier
            .padding(
                PrismTheme.dimens.usageSpaceNone
            )
            .testTag("ItemExtraRadioButtonsWithImages")
            .fsUnmask(),
        colors = CardDefaults.cardColors(
            containerColor = PrismTheme.getBrandColor().backgroundPrimary
        )
    ) {
        Column(
            modifier = Modifier.padding(
                vertical = PrismTheme.dimens.usageSpaceMedium
            )
        ) {
            // The count is the map's size, whether or not its keys belong to this extra's options.
            ItemExtraHeader(
                extra = extra,
                selectionCount = currentSelections.size
            )

            // The index sets each row's test tag and decides whether the row is last.
            // key(optionId) ties each row's remembered lambda and painter to its option rather
            // than to its position.
            extra.options.forEachIndexed {
                    index,
                    option,
                ->
                key(option.optionId) {
                    // The full option list is passed so a click in one row can emit events that
                    // clear every sibling option.
                    ItemExtraRadioButtonWithImageRow(
                        option = option,
                        index = index,
                        isSelected = selectedOptionId == option.optionId,
                        isLastItem = index == extra.options.lastIndex,
                        extraId = extra.extraId,
                        options = extra.options,
                        onClickOptionSuccess = onClickOptionSuccess,
                        showOptionImages = showOptionImages
                    )
                }
            }
        }
    }
}

/**
 * Draws a single option as a radio list cell; the parent decides whether it is selected and
 * whether it is the last row.
 */
@Composable
private fun ItemExtraRadioButtonWithImageRow(
    option: OptionDomain,
    index: Int,
    isSelected: Boolean,
    isLastItem: Boolean,
    extraId: String,
    options: ImmutableList<OptionDomain>,
    onClickOptionSuccess: (optionId: String, trackingCursor: String, onClickOptionEvents: Array<OnClickOptionEvent>) -> Unit,
    showOptionImages: Boolean = true
) {
    // Rebuilt whenever the options, extra id, option or callback change, so a click never reports
    // stale data. The Boolean from RadioListCell is ignored, so clicking an already selected row
    // reports it again. Example from the selected preview: clicking "medium" sends ("medium",
    // "cursor2", [size/small/0, size/medium/1]).
    val onSelected = remember(options, extraId, option, onClickOptionSuccess) {
        { _: Boolean ->
            val onClickOptionEvents = options.map { o ->
                OnClickOptionEvent(
                    extraId = extraId,
                    optionId = o.optionId,
                    quantity = if (o.optionId == option.optionId) 1 else 0
                )
            }.toTypedArray()
            // A null cursor is sent as an empty string, so the callback always receives a non-null
            // cursor.
            onClickOptionSuccess(option.optionId, option.cursor ?: "", onClickOptionEvents)
        }
    }

    // The image URL may be null, as in every preview; showOptionImages is passed as the enabled
    // flag.
    val optionImagePainter = rememberOptionImagePainter(
        imageUrl = option.originalImageUrl,
        enabled = showOptionImages,
    )

    // The price line appears only for a value above zero, so a free option (Price(0, "USD")) shows
    // no price. Price(200, "USD") shows "+" followed by whatever displayPrice() returns.
    val optionPrice = if (option.price.value > 0) {
        "+" + option.price.displayPrice()
    } else {
        null
    }

    // A blank description is dropped, and the parts that remain are joined with a newline. "Great
    // for sharing" plus a price gives two lines; a blank description with a zero price gives "".
    val listCellDescription = listOfNotNull(
        option.description.takeIf { it.isNotBlank() },
        optionPrice,
    ).joinToString(separator = "\n")

    // The test tag numbers rows from 1, so the first option is "RadioButton1".
    RadioListCell(
        isSelected = isSelected,
        onSelected = onSelected,
        separatorStyle = if (isLastItem) {
            // The last row has no separator, so no line is drawn below the final option.
            ListCellSeparator.None
        } else {
            ListCellSeparator.Inset
        },
        modifier = Modifier
            .testTag("RadioButton${index + 1}")
            .padding(
                PrismTheme.dimens.usageSpaceMedium,
                PrismTheme.dimens.usageSpaceSmall
            )
            .fsUnmask(),
        primaryText = option.name,
        primaryTextColor = PrismTheme.getBrandColor().textDefault,
        primaryTextStyle = PrismTheme.typography.usageTypeBodyLargeDefault,
        artwork = optionImagePainter,
        artworkSize = if (showOptionImages) ListCellArtworkSize.XLarge else ListCellArtworkSize.Medium,
        secondaryText = listCellDescription.takeIf {
            // An empty description string becomes null, so a row with neither a description nor a
            // price gets no secondary text.
            it.isNotEmpty()
        },
        secondaryTextColor = PrismTheme.colors.usageColorTextSubduedDefault,
        secondaryTextStyle = PrismTheme.typography.usageTypeBodyMediumDefault,
        maxPrimaryTextLines = 2,
        maxSecondaryTextLines = 2,
    )
}

/**
 * Three options priced 0, 500 and 1000 with no selection; the first row shows no price line and no
 * row is selected.
 */
@Composable
@PreviewLightDark
private fun ItemExtraRadioButtonsWithImagesPreview() {
    PreviewWrapper {
        ItemExtraRadioButtonsWithImages(
            extra = ExtraDomain(
                extraId = "extra1",
                name = "Cini mini donuts gift box",
                minNumOptions = 0,
                maxNumOptions = 1,
                options = persistentListOf(
                    OptionDomain(
                        optionId = "option1",
                        name = "Small",
                        description = "",
                        price = Price(0, "USD"),
                        originalImageUrl = null,
                        cursor = "cursor1"
                    ),
                    OptionDomain(
                        optionId = "option2",
                        name = "Medium",
                        description = "",
                        price = Price(500, "USD"),
                        originalImageUrl = null,
                        cursor = "cursor2"
                    ),
                    OptionDomain(
                        optionId = "option3",
                        name = "Large",
                        description = "",
                        price = Price(1000, "USD"),
                        originalImageUrl = null,
                        cursor = "cursor3"
                    )
                ),
            ),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> }
        )
    }
}

/**
 * Covers the selected state together with a free first option and a priced second option.
 */
@Composable
@PreviewLightDark
private fun ItemExtraRadioButtonsWithImagesSelectedPreview() {
    PreviewWrapper {
        // Only the map key "small" is read to mark the selection.
        ItemExtraRadioButtonsWithImages(
            extra = ExtraDomain(
                extraId = "size",
                name = "Choose Size",
                minNumOptions = 1,
                maxNumOptions = 1,
                options = persistentListOf(
                    OptionDomain(
                        optionId = "small",
                        name = "Small",
                        description = "Perfect for a quick meal",
                        price = Price(0, "USD"),
                        originalImageUrl = null,
                        cursor = "cursor1"
                    ),
                    OptionDomain(
                        optionId = "medium",
                        name = "Medium",
                        description = "Great for sharing",
                        price = Price(200, "USD"),
                        originalImageUrl = null,
                        cursor = "cursor2"
                    )
                ),
            ),
            currentSelections = persistentMapOf("small" to SelectedOptionDomain(optionId = "small", extraId = "size", quantity = 1)),
            onClickOptionSuccess = { _, _, _ -> }
        )
    }
}

/**
 * Long descriptions plus a price line exercise the two-line limit on secondary text.
 */
@Composable
@PreviewLightDark
private fun ItemExtraRadioButtonsWithImagesLongTextPreview() {
    PreviewWrapper {
        ItemExtraRadioButtonsWithImages(
            extra = ExtraDomain(
                extraId = "flavor",
                name = "Choose Flavor",
                minNumOptions = 1,
                maxNumOptions = 1,
                options = persistentListOf(
                    OptionDomain(
                        optionId = "vanilla",
                        name = "Vanilla",
                        description = "Classic vanilla with premium Madagascar vanilla beans",
                        price = Price(0, "USD"),
                        originalImageUrl = null,
                        cursor = "cursor1"
                    ),
                    OptionDomain(
                        optionId = "chocolate",
                        name = "Chocolate",
                        description = "Rich and creamy chocolate with chunks of dark chocolate",
                        price = Price(75, "USD"),
                        originalImageUrl = null,
                        cursor = "cursor2"
                    )
                ),
            ),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> }
        )
    }
}

/**
 * A plain preview rather than light and dark, with showOptionImages false, so rows use the Medium
 * artwork size.
 */
@Preview(
    name = "Without Images - Text Only",
    showBackground = true
)
@Composable
private fun ItemExtraRadioButtonsNoImagesPreview() {
    PreviewWrapper {
        ItemExtraRadioButtonsWithImages(
            extra = ExtraDomain(
                extraId = "size",
                name = "Choose Size",
                minNumOptions = 1,
                maxNumOptions = 1,
                options = persistentListOf(
                    OptionDomain(
                        optionId = "small",
                        name = "Small",
                        description = "16 oz",
                        price = Price(0, "USD"),
                        originalImageUrl = null,
                        cursor = "cursor1"
                    ),
                    OptionDomain(
                        optionId = "large",
                        name = "Large",
                        description = "24 oz",
                        price = Price(150, "USD"),
                        originalImageUrl = null,
                        cursor = "cursor2"
                    )
                ),
            ),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _ -> },
            showOptionImages = false
        )
    }
}
