/*
 * Renders one pizza-topping option row with its image, name and price, plus either a checkbox or
 * radio button or an inline row of half/whole placement icons. ItemOption picks one of two layouts
 * depending on whether the option has an extra hinted CIRCULAR_SECTOR. Both layouts build the row
 * with OptionItemRow and OptionContent, and both can show a NestedExtraToggle row underneath. No
 * selection state is held here: every control reads the caller's selectedOptions set of option ids
 * and reports taps by id through onOptionSelected. The caller decides whether a tap adds, removes
 * or replaces a selection. Private preview composables feed ItemOption sample data built with the
 * domain factory helpers.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.components.buttontoggle.ButtonToggle
import com.brarilio.android.prism.compose.components.buttontoggle.ButtonToggleSize
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.RadioOnCircle24
import com.brarilio.android.prism.compose.foundation.icons.regular.HalfCircleLeft24
import com.brarilio.android.prism.compose.foundation.icons.regular.HalfCircleRight24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.domain.model.menu.OptionImageDisplayType
import com.calsadex.domain.model.menu.SelectionDisplayMode
import com.calsadex.domain.model.util.createExtraDomain
import com.calsadex.domain.model.util.createOptionDomain
import com.calsadex.domain.model.util.createPriceDomain
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * Chooses between two layouts. If any extra of the option is hinted CIRCULAR_SECTOR, the row
 * itself is not clickable and only the inline icons report ids, which are the sector options' ids.
 * Otherwise the whole row toggles the option's own id, drawn as a checkbox when isMultiSelect is
 * true and as a radio button when it is false.
 */
@Composable
internal fun ItemOption(
    option: OptionDomain,
    isMultiSelect: Boolean,
    selectedOptions: Set<String>,
    onOptionSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the first CIRCULAR_SECTOR extra is used; any later ones are ignored. Keying remember on
    // option.extras reruns the search only when the extras list changes.
    val inlineSelectorExtra = remember(option.extras) {
        option.extras.firstOrNull { it.displayModeHint == SelectionDisplayMode.CIRCULAR_SECTOR }
    }
    if (inlineSelectorExtra != null) {
        // If several sector options are selected, list order decides which one counts. For
        // example, with "placement-whole" selected, this yields the Whole option.
        val selectedOptionDomain = remember(inlineSelectorExtra, selectedOptions) {
            inlineSelectorExtra.options.firstOrNull { it.optionId in selectedOptions }
        }
        // The nested extra comes from the selected sector option, not from the parent option. An
        // extra with no options is skipped so that an empty toggle row never appears. When no
        // sector option is selected, this is null.
        val nestedExtra = remember(selectedOptionDomain) {
            selectedOptionDomain?.extras?.firstOrNull {
                it.displayModeHint == SelectionDisplayMode.HORIZONTAL_SELECTOR && it.options.isNotEmpty()
            }
        }
        // animateContentSize lets the nested toggle row grow in and shrink out over
        // NESTED_TOGGLE_ANIM_MS instead of jumping.
        Column(
            modifier = modifier.animateContentSize(animationSpec = tween(NESTED_TOGGLE_ANIM_MS)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // No modifier is passed, so the row takes no clicks. In this branch the parent
            // option's own id is never sent; taps arrive only through InlineSelector.
            OptionItemRow(
                domain = option,
                selectedOptions = selectedOptions,
            ) {
                InlineSelector(
                    domain = inlineSelectorExtra,
                    selectedOptions = selectedOptions,
                    onOptionSelected = onOptionSelected,
                )
            }
            // For example, with "placement-whole" and "intensity-normal" selected, Whole has the
            // horizontal Intensity extra, so its three toggles appear with Normal checked.
            if (nestedExtra != null) {
                NestedExtraToggle(
                    domain = nestedExtra,
                    selectedOptions = selectedOptions,
                    onOptionSelected = onOptionSelected,
                )
            }
        }
    } else {
        // This is recomputed on every recomposition because it is cheap and must follow
        // selectedOptions exactly.
        val isSelected = option.optionId in selectedOptions
        // Unlike the inline branch, the nested extra here is taken from the option's own extras.
        val nestedHorizontal = remember(option.extras) {
            option.extras.firstOrNull { it.displayModeHint == SelectionDisplayMode.HORIZONTAL_SELECTOR && it.options.isNotEmpty() }
        }

        // Both modifiers send the same id, so toggling versus exclusive selection is decided by
        // the caller. Only the accessibility role differs.
        val clickable = if (isMultiSelect) {
            Modifier.toggleable(
                value = isSelected,
                role = Role.Checkbox,
                onValueChange = { onOptionSelected(option.optionId) },
            )
        } else {
            Modifier.selectable(
                selected = isSelected,
                role = Role.RadioButton,
                onClick = { onOptionSelected(option.optionId) },
            )
        }

        Column(
            modifier = modifier.animateContentSize(animationSpec = tween(NESTED_TOGGLE_ANIM_MS)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The clickable modifier covers the full row, so tapping the image or the name also
            // selects the option.
            OptionItemRow(
                domain = option,
                selectedOptions = selectedOptions,
                modifier = clickable,
            ) {
                if (isMultiSelect) {
                    // onCheckedChange is null, which makes the checkbox display-only. The row's
                    // toggleable handles the tap, so a single tap cannot fire onOptionSelected
                    // twice.
                    Checkbox(
                        checked = isSelected,
                        onCheckedChange = null,
                        colors = CheckboxDefaults.colors(
                            checkedColor = PrismTheme.brandColor.textDefault,
                            uncheckedColor = PrismTheme.colors.usageColorIconSubduedDefault,
                            checkmarkColor = PrismTheme.brandColor.backgroundPrimary,
                        ),
                    )
                } else {
                    // onClick is null here for the same reason as the checkbox: only the row's
                    // selectable reports the tap.
                    RadioButton(
                        selected = isSelected,
                        onClick = null,
                        colors = RadioButtonDefaults.colors(
                            selectedColor = PrismTheme.brandColor.textDefault,
                            unselectedColor = PrismTheme.colors.usageColorIconSubduedDefault,
                        ),
                    )
                }
            }
            // The nested toggles appear only while this option is selected, so deselecting it
            // hides them with the Column's size animation.
            nestedHorizontal
                ?.takeIf { isSelected }
                ?.let { nested ->
                    NestedExtraToggle(
                        domain = nested,
                        selectedOptions = selectedOptions,
                        onOptionSelected = onOptionSelected,
                    )
                }
        }
    }
}
/**
 * Lays the option content and the trailing control side by side. Giving OptionContent weight 1f
 * lets it take all the leftover width, so the trailing control keeps its size and long names are
 * ellipsized instead of pushing it off screen.
 */
@Composable
private fun OptionItemRow(
    domain: OptionDomain,
    selectedOptions: Set<String>,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = PrismTheme.dimens.usageSpaceSmall,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OptionContent(
            domain = domain,
            selectedOptions = selectedOptions,
            modifier = Modifier.weight(1f),
        )
        content()
    }
}

/**
 * Shows the image beside a column with the name and the effective price. The price line is shown
 * only when the price is not zero.
 */
@Composable
private fun OptionContent(
    domain: OptionDomain,
    selectedOptions: Set<String>,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The option's name is passed as fallbackName, and the image is fixed at
        // OPTION_IMAGE_SIZE_DP square with medium rounded corners.
        PizzaOptionImageWithFallback(
            option = domain,
            fallbackName = domain.name,
            shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium),
            modifier = Modifier.size(OPTION_IMAGE_SIZE_DP.dp),
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXxSmall),
        ) {
            Text(
                text = domain.name,
                style = PrismTheme.typography.usageTypeLabelLargeDefault,
                color = PrismTheme.brandColor.textDefault,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // The price is keyed on selectedOptions as well as domain because selecting a nested
            // choice changes the total even when the option itself is unchanged.
            val effectivePrice = remember(domain, selectedOptions) {
                domain.effectivePrice(selectedOptions)
            }
            // Hiding a zero total keeps free options to a single line. For example, Mushrooms at
            // 100 with Whole at 0 gives 100, so the price line is shown.
            if (effectivePrice.value != 0) {
                Text(
                    text = effectivePrice.displayPriceWithSign(),
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    color = PrismTheme.brandColor.textSubdued,
                )
            }
        }
    }
}

/**
 * Recursively calculates the effective price of an option, including the price
 * of any selected options nested in its extras.
 *
 * @param selectedOptions The set of IDs for currently selected options.
 */
private fun OptionDomain.effectivePrice(
    selectedOptions: Set<String>,
): Price {
    // Start with this option's own base price.
    var totalPrice = this.price

    // For each nested extra, check which choices were selected and add their prices.
    this.extras.forEach { sector ->
        sector.options.forEach { choice ->
            // Check if this choice is currently selected by the user.
            if (selectedOptions.contains(choice.optionId)) {
                // If it is, add its price to the total.
                val choicePrice = choice.effectivePrice(selectedOptions)
                // Recursion enters only selected choices. For example, Jalapeno is 100,
                // placement-whole adds 0 and intensity-normal adds 0, giving 100; the unselected
                // Left and Right options contribute nothing. Depth is bounded only by how deeply
                // the data nests.
                totalPrice += choicePrice
            }
        }
    }

    return totalPrice
}

/**
 * Toggle shown when a parent option selects another extra (e.g., Jalapenos → intensity scale).
 */
@Composable
private fun NestedExtraToggle(
    domain: ExtraDomain,
    selectedOptions: Set<String>,
    onOptionSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Indenting start and end by the medium space aligns the toggles with the parent row's content
    // padding.
    Row(
        modifier = modifier.padding(
            start = PrismTheme.dimens.usageSpaceMedium,
            top = PrismTheme.dimens.usageSpaceXSmall,
            end = PrismTheme.dimens.usageSpaceMedium,
            bottom = PrismTheme.dimens.usageSpaceMedium,
        ),
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall),
        verticalAlignment = Alignment.Top,
    ) {
        // Each option gets one small ButtonToggle whose checked state comes from selectedOptions.
        // Nothing here enforces a single choice, so whether checking one unchecks the others
        // depends on the caller's handler.
        domain.options.forEach { option ->
            ButtonToggle(
                title = option.name,
                checked = option.optionId in selectedOptions,
                onCheckedChange = { onOptionSelected(option.optionId) },
                size = ButtonToggleSize.Small,
            )
        }
    }
}

/**
 * This is the size of each inline placement icon button and matches the 24-sized icon assets.
 */
private const val ICON_SIZE_DP = 24
/**
 * This is the horizontal gap between adjacent inline placement icons.
 */
private const val ICON_SPACING_DP = 20
/**
 * Both ItemOption layouts use this value as the duration of their size animation.
 */
private const val NESTED_TOGGLE_ANIM_MS = 150
/**
 * This is the side length of the square option image.
 */
private const val OPTION_IMAGE_SIZE_DP = 48

/**
 * Draws one icon button per sector option, sorted by name keyword. selectableGroup together with
 * the radio role on each button presents the icons to accessibility services as a single radio
 * group. Selection is shown only through the tint.
 */
@Composable
private fun InlineSelector(
    domain: ExtraDomain,
    selectedOptions: Set<String>,
    onOptionSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // sortedBy is stable, so options with an equal index, including all unmatched names, keep
    // their original order.
    val orderedOptions = remember(domain.options) {
        domain.options.sortedBy { option -> option.inlineSelectorIndex() }
    }
    Row(
        modifier = modifier.selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(ICON_SPACING_DP.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        orderedOptions.forEach { option ->
            val isSelected = option.optionId in selectedOptions
            IconButton(
                onClick = { onOptionSelected(option.optionId) },
                modifier = Modifier
                    .size(ICON_SIZE_DP.dp)
                    .semantics(mergeDescendants = false) {
                        selected = isSelected
                        role = Role.RadioButton
                    },
            ) {
                // The option name doubles as the content description because the icon carries no
                // text.
                Icon(
                    modifier = Modifier.padding(1.dp),
                    imageVector = option.name.toSectorIcon(),
                    contentDescription = option.name,
                    tint = if (isSelected) {
                        PrismTheme.brandColor.textDefault
                    } else {
                        PrismTheme.colors.usageColorIconDisabled
                    },
                )
            }
        }
    }
}

/**
 * This list sets the display order of the inline icons; each entry's position is its sort key.
 */
private val INLINE_SELECTOR_ORDER = listOf("left", "whole", "right")

/**
 * The first keyword contained in the name wins, ignoring case. For example, "Left Half" gives 0,
 * "Whole" gives 1 and "Right Half" gives 2. A name with no keyword gives 3, the list size, so it
 * sorts after all matched names.
 */
private fun OptionDomain.inlineSelectorIndex(): Int {
    val normalized = name
    val index = INLINE_SELECTOR_ORDER.indexOfFirst { normalized.contains(it, ignoreCase = true) }
    return if (index >= 0) index else INLINE_SELECTOR_ORDER.size
}

/**
 * "left" is tested before "right", so a name containing both gets the left icon. Any other name,
 * such as "Whole", gets the filled circle icon.
 */
private fun String.toSectorIcon(): ImageVector = when {
    contains("left", ignoreCase = true) -> Icons.Regular.HalfCircleLeft24
    contains("right", ignoreCase = true) -> Icons.Regular.HalfCircleRight24
    else -> Icons.Fill.RadioOnCircle24
}

/**
 * Shows the checkbox layout with nothing selected and no price hidden, since the option costs 150.
 */
@Composable
private fun ItemOptionSimpleUnselectedPreview() {
    ComponentPreviewWrapper {
        ItemOption(
            option = previewSimpleOption(),
            isMultiSelect = true,
            selectedOptions = emptySet(),
            onOptionSelected = {},
        )
    }
}

/**
 * Shows the same option checked by passing its own id in selectedOptions.
 */
@Composable
private fun ItemOptionSimpleSelectedPreview() {
    val selected = previewSimpleOption()
    ComponentPreviewWrapper {
        ItemOption(
            option = selected,
            isMultiSelect = true,
            selectedOptions = setOf(selected.optionId),
            onOptionSelected = {},
        )
    }
}

/**
 * With isMultiSelect set to false, the same option renders with a radio button instead of a
 * checkbox.
 */
@Composable
private fun ItemOptionSingleSelectPreview() {
    val selected = previewSimpleOption()
    ComponentPreviewWrapper {
        ItemOption(
            option = selected,
            isMultiSelect = false,
            selectedOptions = setOf(selected.optionId),
            onOptionSelected = {},
        )
    }
}

/**
 * Whole is selected, but the placement options have no nested extras, so no toggle row appears
 * below.
 */
@Composable
private fun ItemOptionInlineSelectorPreview() {
    val inlineOption = previewInlineOption()
    ComponentPreviewWrapper {
        ItemOption(
            option = inlineOption,
            isMultiSelect = true,
            selectedOptions = setOf("placement-whole"),
            onOptionSelected = {},
        )
    }
}

/**
 * Whole is selected and carries the Intensity extra, so the toggle row appears with Normal
 * checked.
 */
@Composable
private fun ItemOptionInlineSelectorWithNestedExtraPreview() {
    val inlineOption = previewInlineOptionWithNestedExtra()
    ComponentPreviewWrapper {
        ItemOption(
            option = inlineOption,
            isMultiSelect = true,
            selectedOptions = setOf("placement-whole", "intensity-normal"),
            onOptionSelected = {},
        )
    }
}

/**
 * The option has no extras, so it always takes the checkbox/radio branch. Its long name exercises
 * the two-line ellipsis.
 */
private fun previewSimpleOption(): OptionDomain = createOptionDomain(
    optionId = "pepperoni",
    name = "Pepperoni Extra Long Name For Ellipsis Preview",
    price = createPriceDomain(150),
    imageUrl = "",
    imageDisplayType = null,
)

/**
 * The HORIZONTAL_SELECTOR hint is set through copy after the factory call. All three choices cost
 * 0, so choosing one never changes the displayed price.
 */
private fun previewIntensityExtra(): ExtraDomain = createExtraDomain(
    extraId = "intensity",
    name = "Intensity",
    options = persistentListOf(
        createOptionDomain(
            optionId = "intensity-normal",
            name = "Normal",
            price = createPriceDomain(0),
            imageUrl = "",
        ),
        createOptionDomain(
            optionId = "intensity-light",
            name = "Light",
            price = createPriceDomain(0),
            imageUrl = "",
        ),
        createOptionDomain(
            optionId = "intensity-extra",
            name = "Extra",
            price = createPriceDomain(0),
            imageUrl = "",
        ),
    ),
    minNumOptions = 1,
    maxNumOptions = 1,
    minAggregateOptionsQuantity = 0,
).copy(
    displayModeHint = SelectionDisplayMode.HORIZONTAL_SELECTOR,
)

/**
 * The same nestedExtras list is attached to all three placements, so the Intensity toggles appear
 * whichever placement is selected. The CIRCULAR_SECTOR hint is what routes a parent option into
 * the inline layout.
 */
private fun previewPlacementOptions(withNestedExtra: Boolean = false): ExtraDomain {
    val nestedExtras: PersistentList<ExtraDomain> = if (withNestedExtra) {
        persistentListOf(previewIntensityExtra())
    } else {
        persistentListOf()
    }
    return createExtraDomain(
        extraId = "placement",
        name = "Placement",
        options = persistentListOf(
            createOptionDomain(
                optionId = "placement-left",
                name = "Left Half",
                price = createPriceDomain(0),
                isDefault = false,
                imageUrl = "",
                extras = nestedExtras,
                imageDisplayType = OptionImageDisplayType.LEFT_HALF_CIRCLE,
            ),
            createOptionDomain(
                optionId = "placement-whole",
                name = "Whole",
                price = createPriceDomain(0),
                isDefault = true,
                imageUrl = "",
                extras = nestedExtras,
                imageDisplayType = OptionImageDisplayType.WHOLE_CIRCLE,
            ),
            createOptionDomain(
                optionId = "placement-right",
                name = "Right Half",
                price = createPriceDomain(0),
                isDefault = false,
                imageUrl = "",
                extras = nestedExtras,
                imageDisplayType = OptionImageDisplayType.RIGHT_HALF_CIRCLE,
            ),
        ),
        minNumOptions = 1,
        maxNumOptions = 1,
        minAggregateOptionsQuantity = 0,
    ).copy(
        displayModeHint = SelectionDisplayMode.CIRCULAR_SECTOR,
    )
}

/**
 * The single placement extra without nested extras makes ItemOption take the inline branch.
 */
private fun previewInlineOption(): OptionDomain = createOptionDomain(
    optionId = "mushrooms",
    name = "Mushrooms",
    price = createPriceDomain(100),
    imageUrl = "",
    imageDisplayType = null,
    extras = persistentListOf(
        previewPlacementOptions(),
    ),
)

/**
 * This builds the same shape as previewInlineOption but adds the Intensity extra under each
 * placement.
 */
private fun previewInlineOptionWithNestedExtra(): OptionDomain = createOptionDomain(
    optionId = "jalapeno",
    name = "Jalapeno",
    price = createPriceDomain(100),
    imageUrl = "",
    imageDisplayType = null,
    extras = persistentListOf(
        previewPlacementOptions(withNestedExtra = true),
    ),
)
