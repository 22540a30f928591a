/*
 * Renders one menu extra as a card of checkbox rows, one per option, and turns each tap into
 * either a selection event or a limit-reached failure sent to the caller's callbacks. The public
 * composable reads the selected option ids from the keys of currentSelections and works out
 * whether another option may still be picked. It passes that and per-row flags to the private row
 * composable. Each row builds a remembered checked-change handler, an image painter and a subtitle
 * from description and price, then hands them to CheckboxListCell. No selection state is held
 * here, so a checkbox only changes once the caller updates currentSelections after a callback.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.listcell.CheckboxListCell
import com.brarilio.android.prism.compose.listcell.ListCellArtworkSize
import com.brarilio.android.prism.compose.listcell.ListCellSeparator
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.brarilio.calsadex.features.item.model.OnClickOptionFailure
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

/**
 * Single-choice optional extra (max 1, min 0) with nothing selected, so every row is enabled for a
 * first pick.
 */
@Preview(
    name = "ItemExtraCheckboxesWithImages - Default",
    device = Devices.NEXUS_5,
    showBackground = true,
)
@Composable
private fun ItemExtraCheckboxesWithImagesPreview() {
    PreviewWrapper {
        // The preview callbacks are empty, so taps here change nothing and the checkboxes stay as
        // currentSelections sets them.
        ItemExtraCheckboxesWithImages(
            extra =
                ExtraDomain(
                    extraId = "Steak-or-shrimp-id",
                    maxNumOptions = 1,
                    minNumOptions = 0,
                    name = "Steak or shrimp",
                    options =
                        persistentListOf(
                            OptionDomain(
                                optionId = "Steak",
                                price = Price(0, "USD"),
                                name = "Steak",
                                description = "£0.00",
                                cursor = null,
                                extras = persistentListOf(),
                                originalImageUrl = "https://storefront.example",
                            ),
                            OptionDomain(
                                optionId = "Shrimp",
                                price = Price(0, "USD"),
                                name = "Shrimp",
                                description = "from 44% chicken",
                                cursor = null,
                                extras = persistentListOf(),
                                originalImageUrl = "https://storefront.example",
                            ),
                        ),
                ),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _, ->
            },
            onClickOptionFailure = {},
        )
    }
}

/**
 * Multi-choice extra with a limit of 10, so with nothing selected canSelect stays true for every
 * row; only an option whose price value is above zero gets a "+" price line under its description.
 */
@Preview(
    name = "ItemExtraCheckboxesWithImages - Optional",
    device = Devices.NEXUS_5,
    showBackground = true,
)
@Composable
private fun ItemExtraCheckboxesWithImagesOptionalPreview() {
    PreviewWrapper {
        ItemExtraCheckboxesWithImages(
            extra =
                ExtraDomain(
                    extraId = "Steak-or-shrimp-id",
                    maxNumOptions = 10,
                    minNumOptions = 0,
                    name = "Toppings",
                    options =
                        persistentListOf(
                            OptionDomain(
                                optionId = "avocado",
                                price = Price(399, "USD"),
                                name = "Avocado",
                                description = "£1.00",
                                cursor = null,
                                extras = persistentListOf(),
                                originalImageUrl =
                                    "https://cdn.storefront.example/media/option-1.png",
                            ),
                            OptionDomain(
                                optionId = "tomato",
                                price = Price(0, "USD"),
                                name = "Tomato",
                                description = "+ £0.09",
                                cursor = null,
                                extras = persistentListOf(),
                                originalImageUrl =
                                    "https://cdn.storefront.example/media/option-2.png",
                            ),
                            OptionDomain(
                                optionId = "grilled chicken",
                                price = Price(0, "USD"),
                                name = "Grilled Chicken",
                                description = "+ £0.19",
                                cursor = null,
                                extras = persistentListOf(),
                                originalImageUrl =
                                    "https://cdn.storefront.example/media/option-3.png",
                            ),
                        ),
                ),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _, ->
            },
            onClickOptionFailure = {},
        )
    }
}

/**
 * Steak is preselected under a limit of 1. Its row renders checked because the map key matches its
 * optionId. For Shrimp, canSelect is 1 < 1, which is false, so a tap there reaches the failure
 * branch with selectedCount 1 equal to maxNumOptions 1.
 */
@Preview(
    name = "ItemExtraCheckboxesWithImages - Selected",
    device = Devices.NEXUS_5,
    showBackground = true,
)
@Composable
private fun ItemExtraCheckboxesWithImagesSelectedPreview() {
    PreviewWrapper {
        ItemExtraCheckboxesWithImages(
            extra =
                ExtraDomain(
                    extraId = "Steak-or-shrimp-id",
                    maxNumOptions = 1,
                    minNumOptions = 1,
                    name = "Steak or shrimp",
                    options =
                        persistentListOf(
                            OptionDomain(
                                optionId = "Steak",
                                price = Price(0, "USD"),
                                name = "Steak",
                                description = "+ £0.00",
                                cursor = null,
                                extras = persistentListOf(),
                                originalImageUrl = "https://storefront.example",
                            ),
                            OptionDomain(
                                optionId = "Shrimp",
                                price = Price(0, "USD"),
                                name = "Shrimp",
                                description = "+ £2.99",
                                cursor = null,
                                extras = persistentListOf(),
                                originalImageUrl = "https://storefront.example",
                            ),
                        ),
                ),
            currentSelections =
                persistentMapOf(
                    Pair(
                        "Steak",
                        SelectedOptionDomain(
                            optionId = "Steak",
                            extraId = "Steak-or-shrimp-id",
                            quantity = 1,
                        ),
                    ),
                ),
            onClickOptionSuccess = { _, _, _, ->
            },
            onClickOptionFailure = {},
        )
    }
}

/**
 * The image URLs are empty while showOptionImages keeps its default of true. The artwork size
 * therefore stays XLarge, and what is drawn depends on rememberOptionImagePainter.
 */
@Preview(
    name = "ItemExtraCheckboxesWithImages - No Images",
    device = Devices.NEXUS_5,
    showBackground = true,
)
@Composable
private fun ItemExtraCheckboxesNoImagesPreview() {
    PreviewWrapper {
        ItemExtraCheckboxesWithImages(
            extra =
                ExtraDomain(
                    extraId = "Steak-or-shrimp-id",
                    maxNumOptions = 1,
                    minNumOptions = 0,
                    name = "Steak or shrimp",
                    options =
                        persistentListOf(
                            OptionDomain(
                                optionId = "Steak",
                                price = Price(0, "USD"),
                                name = "Steak",
                                description = "+ £0.00",
                                cursor = null,
                                extras = persistentListOf(),
                                originalImageUrl = "",
                            ),
                            OptionDomain(
                                optionId = "Shrimp",
                                price = Price(0, "USD"),
                                name = "Shrimp",
                                description = "+ £2.99",
                                cursor = null,
                                extras = persistentListOf(),
                                originalImageUrl = "",
                            ),
                        ),
                ),
            currentSelections = persistentMapOf(),
            onClickOptionSuccess = { _, _, _, ->
            },
            onClickOptionFailure = {},
        )
    }
}

/**
 * Callers own the selection state: currentSelections must be keyed by option id, and its size is
 * taken as the number of options picked. showOptionImages switches both image loading and the
 * artwork size for every row.
 */
@Composable
fun ItemExtraCheckboxesWithImages(
    extra: ExtraDomain,
    currentSelections: ImmutableMap<String, SelectedOptionDomain>,
    onClickOptionSuccess: (
        optionId: String,
        cursor: String,
        optionEvents: Array<OnClickOptionEvent>,
    ) -> Unit,
    onClickOptionFailure: (OnClickOptionFailure) -> Unit,
    showOptionImages: Boolean = true,
) {
    // Only the keys are used, so a row is checked exactly when its optionId is a key. The count is
    // the number of distinct options, whatever quantity each SelectedOptionDomain holds.
    val selectedOptionIds = currentSelections.keys
    Card(
        modifier =
            Modifier
                .padding(PrismTheme.dimens.usageSpaceNone)
                .testTag("ItemExtraCheckboxesWithImages")
                .fsUnmask(),
        colors =
            CardDefaults.cardColors(
                containerColor = PrismTheme.brandColor.backgroundPrimary,
            ),
    ) {
        val paddingModifier =
            Modifier.padding(
                vertical = PrismTheme.dimens.usageSpaceMedium,
            )
        // Add a column to group all the content together
        Column(
            modifier = paddingModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header receives the same selected count that drives the per-row limit checks.
            ItemExtraHeader(extra, selectedOptionIds.count())
            // Keying each row by optionId ties its remembered handler and painter to the option
            // rather than to its position, so reordering the options does not hand one row another
            // row's state.
            extra.options.forEachIndexed { index, optionDomain ->
                key(optionDomain.optionId) {
                    // canSelect is true while fewer options are selected than maxNumOptions, and
                    // always when maxNumOptions is 0, which is treated as no limit. For example,
                    // max 10 with 3 selected gives true, while max 1 with 1 selected gives false.
                    // index feeds the 1-based test tag, and isLast decides the separator.
                    ItemExtraCheckboxWithImageRow(
                        domain = optionDomain,
                        index = index,
                        isSelected = selectedOptionIds.contains(optionDomain.optionId),
                        canSelect =
                            selectedOptionIds.count() < extra.maxNumOptions ||
                                extra.maxNumOptions == 0,
                        isLast = index == extra.options.lastIndex,
                        extraId = extra.extraId,
                        maxNumOptions = extra.maxNumOptions,
                        selectedCount = selectedOptionIds.count(),
                        onClickOptionSuccess = onClickOptionSuccess,
                        onClickOptionFailure = onClickOptionFailure,
                        showImage = showOptionImages,
                    )
                }
            }
        }
    }
}

/**
 * Decides per tap whether to emit a quantity event or a failure, using only the flags computed by
 * the parent. The Boolean the checkbox passes to the handler is ignored.
 */
@Composable
private fun ItemExtraCheckboxWithImageRow(
    domain: OptionDomain,
    index: Int,
    isSelected: Boolean,
    canSelect: Boolean,
    isLast: Boolean,
    extraId: String,
    maxNumOptions: Int,
    selectedCount: Int,
    onClickOptionSuccess: (
        optionId: String,
        cursor: String,
        optionEvents: Array<OnClickOptionEvent>,
    ) -> Unit,
    onClickOptionFailure: (OnClickOptionFailure) -> Unit,
    showImage: Boolean = true,
) {
    // An option with nested extras or a non-blank cursor gets different handling when its checkbox
    // is tapped while it is already selected.
    val hasExtraOrCursor = domain.extras.isNotEmpty() || !domain.cursor.isNullOrBlank()
    // Every value the lambda captures is a remember key, so the handler is rebuilt whenever any of
    // them changes. Dropping one would leave a stale handler; for example, a stale isSelected
    // would send quantity 1 for a row that was just selected.
    val onCheckedChange =
        remember(
            isSelected,
            hasExtraOrCursor,
            onClickOptionSuccess,
            domain,
            extraId,
            canSelect,
            selectedCount,
            maxNumOptions,
            onClickOptionFailure,
        ) {
            { _: Boolean ->
                when {
                    // This branch is checked first, so tapping a selected row never reaches the
                    // limit branches, even when the extra is at its maximum.
                    isSelected -> {
                        // For an option with nested extras or a cursor, a tap on the selected row
                        // sends quantity 1 again instead of clearing it, so the option is not
                        // removed by this tap.
                        if (hasExtraOrCursor) {
                            // A null cursor is sent as an empty string, since the callback takes a
                            // non-null cursor.
                            onClickOptionSuccess(
                                domain.optionId,
                                domain.cursor ?: "",
                                arrayOf(
                                    OnClickOptionEvent(
                                        extraId,
                                        optionId = domain.optionId,
                                        quantity = 1,
                                    ),
                                ),
                            )
                        } else {
                            // A plain selected option is tapped off by sending quantity 0 for it.
                            onClickOptionSuccess(
                                domain.optionId,
                                domain.cursor ?: "",
                                arrayOf(
                                    OnClickOptionEvent(
                                        extraId,
                                        optionId = domain.optionId,
                                        quantity = 0,
                                    ),
                                ),
                            )
                        }
                    }
                    // Reached only for an unselected row while the limit allows another pick, and
                    // it requests quantity 1.
                    canSelect -> {
                        onClickOptionSuccess(
                            domain.optionId,
                            domain.cursor ?: "",
                            arrayOf(
                                OnClickOptionEvent(
                                    extraId,
                                    optionId = domain.optionId,
                                    quantity = 1,
                                ),
                            ),
                        )
                    }
                    // Reached only for an unselected row with canSelect false, meaning the count
                    // is at least the nonzero maximum. The failure fires only on exact equality.
                    // If the count exceeds the maximum (for example 3 selected with max 2), no
                    // branch matches and the tap does nothing.
                    selectedCount == maxNumOptions -> {
                        onClickOptionFailure(
                            OnClickOptionFailure(
                                extraId = extraId,
                                optionId = domain.optionId,
                                maxNumOptions = maxNumOptions,
                            ),
                        )
                    }
                }
            }
        }

    // Convert option domain image url into a painter
    val painter = rememberOptionImagePainter(imageUrl = domain.originalImageUrl, enabled = showImage)

    // Calculations for the prices
    val priceString = if (domain.price.value > 0) "+" + domain.price.displayPrice() else null

    // Skip a blank description so the subtitle has no leading empty line
    val subtitle =
        listOfNotNull(
            if (domain.description.isBlank()) null else domain.description,
            priceString,
        ).joinToString("\n").ifEmpty { null }

    // The checked state comes straight from isSelected, so the box only flips after the caller
    // updates currentSelections. Tags are 1-based, so the first row is "Checkbox1". Artwork is
    // XLarge with images and Medium without. Rows get an inset separator except the last.
    CheckboxListCell(
        modifier = Modifier
            .testTag("Checkbox${index + 1}")
            .padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = PrismTheme.dimens.usageSpaceSmall,
            ).fsUnmask(),
        title = domain.name,
        titleStyle = PrismTheme.typography.usageTypeBodyLargeDefault,
        titleColor = PrismTheme.brandColor.textDefault,
        titleMaxLines = 2,
        subtitle = subtitle,
        subtitleMaxLines = 2,
        subtitleStyle = PrismTheme.typography.usageTypeBodyMediumDefault,
        subtitleColor = PrismTheme.colors.usageColorTextSubduedDefault,
        onCheckedChange = onCheckedChange,
        checked = isSelected,
        artworkSize = if (showImage) ListCellArtworkSize.XLarge else ListCellArtworkSize.Medium,
        artwork = painter,
        separator =
            if (!isLast) ListCellSeparator.Inset else ListCellSeparator.None,
    )
}
