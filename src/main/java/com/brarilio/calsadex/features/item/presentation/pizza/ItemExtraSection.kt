/*
 * Renders one pizza extra as a rounded, bordered card whose header row shows the extra's selection
 * count and a chevron, and whose option rows are revealed by an animated expand and collapse. The
 * caller owns all state: `expanded` and `selectedOptions` come in as parameters, and header taps
 * and option taps are only reported back through `onExpandedChange` and `onOptionSelected`. The
 * private helpers build sample extras and options, which the previews below use to show collapsed,
 * expanded and interactive states.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.divider.InsetDividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.chevronUp24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.presentation.ItemExtraHeader
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.domain.model.util.createExtraDomain
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor

import kotlinx.collections.immutable.persistentListOf

/**
 * Shared by the vertical expand/shrink and the chevron rotation, so the chevron turns in step with
 * the options area opening or closing.
 */
private const val EXPAND_COLLAPSE_DURATION_MS = 300
/**
 * Shorter than the size animation, so the options fade in or out in 200 ms while the height change
 * runs for 300 ms.
 */
private const val FADE_DURATION_MS = 200

/**
 * Custom pizza extra item section.
 *
 * Displays an extra with [ItemExtraHeader]-styled header (collapsed/expanded),
 * and when expanded shows its options as selectable rows aligned with header.
 */
@Composable
fun ItemExtraSection(
    extra: ExtraDomain,
    expanded: Boolean,
    selectedOptions: Set<String>,
    onExpandedChange: (Boolean) -> Unit,
    onOptionSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val options = extra.options

    // Counts only this extra's options whose id is in the set, so ids from other extras in a
    // shared set are ignored; e.g. {"ham", "mushrooms"} against the meats extra gives 1.
    val selectedCount = options.count { it.optionId in selectedOptions }

    // One shape is used for clip, border and background so all three share the same rounded
    // corners.
    val shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium)
    // Modifier order matters: the padding comes before the clip and border, so the horizontal gap
    // sits outside the card, and the clip keeps the header's click ripple inside the rounded
    // corners.
    Column(
        modifier = modifier.fillMaxWidth()
            .padding(horizontal = PrismTheme.dimens.usageSpaceMedium)
            .clip(shape = shape)
            .border(
                width = PrismTheme.dimens.usageBorderWidthStrong,
                color = PrismTheme.brandColor.border,
                shape = shape,
            )
            .background(
                color = PrismTheme.brandColor.backgroundPrimary,
                shape = shape,
            )
    ) {
        // The whole row is the tap target and asks for the opposite of the current `expanded`; the
        // visible state changes only if the caller feeds the new value back in. Start padding is
        // zero so the header's own layout sets the left edge, while the end padding keeps the
        // chevron off the border.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onExpandedChange(!expanded) }
                .padding(
                    start = 0.dp,
                    top = PrismTheme.dimens.usageSpaceSmall,
                    end = PrismTheme.dimens.usageSpaceMedium,
                    bottom = PrismTheme.dimens.usageSpaceSmall,
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the header take all width left after the fixed-size chevron box.
            ItemExtraHeader(
                extra = extra,
                selectionCount = selectedCount,
                modifier = Modifier.weight(1f)
            )
            // The icon is an up chevron, so 0° (expanded) points it up and 180° (collapsed) points
            // it down; the animation runs whenever `expanded` flips.
            val rotation by animateFloatAsState(
                targetValue = if (expanded) 0f else 180f,
                animationSpec = tween(
                    durationMillis = EXPAND_COLLAPSE_DURATION_MS
                ),
                label = "chevron_rotation",
            )
            // Rotation is applied in the graphics layer, so the chevron turns without changing its
            // measured size or the row's layout.
            Box(
                modifier = Modifier
                    .size(PrismTheme.dimens.usageSizeMedium)
                    .graphicsLayer { rotationZ = rotation }
            ) {
                // The null content description leaves the chevron out of accessibility; the
                // clickable row carries the action.
                Icon(
                    imageVector = Icons.Regular.chevronUp24,
                    contentDescription = null,
                    tint = PrismTheme.brandColor.textDefault
                )
            }
        }

        // Expandable options area
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(
                animationSpec = tween(durationMillis = EXPAND_COLLAPSE_DURATION_MS),
                expandFrom = Alignment.Top
            ) + fadeIn(
                animationSpec = tween(durationMillis = FADE_DURATION_MS)
            ),
            exit = shrinkVertically(
                animationSpec = tween(durationMillis = EXPAND_COLLAPSE_DURATION_MS),
                shrinkTowards = Alignment.Top
            ) + fadeOut(
                animationSpec = tween(durationMillis = FADE_DURATION_MS)
            )
        ) {
            // Exists only while the area is visible or animating, so no option rows are composed
            // while collapsed.
            Column(modifier = Modifier.fillMaxWidth()) {
                // Full-width divider that separates the header from the first option, shown only
                // when expanded.
                Divider(variant = FullDividerVariant(), thickness = PrismTheme.dimens.usageBorderWidthStrong)
                // Each row gets the whole selection set and callback; `isMultiSelect` is true when
                // more than one option may be chosen, e.g. meats (8) and veggies (2) give true,
                // while a maximum of 1 would give false.
                options.forEachIndexed { index, option ->
                    ItemOption(
                        option = option,
                        isMultiSelect = extra.maxNumOptions > 1,
                        selectedOptions = selectedOptions,
                        onOptionSelected = onOptionSelected
                    )
                    // Inset dividers go only between rows: the eight meats get seven, and one
                    // option or an empty list gets none.
                    if (index < options.lastIndex) {
                        Divider(
                            variant = InsetDividerVariant(
                                startIndent = PrismTheme.dimens.usageSpaceSmall,
                                endIndent = PrismTheme.dimens.usageSpaceSmall,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Prices are whole cents with a default of 0, e.g. 350 for 3.50 USD; the description is left
 * empty.
 */
private fun createPreviewOption(id: String, name: String, priceInCents: Int = 0) =
    OptionDomain(
    optionId = id,
    name = name,
    description = "",
    price = Price(value = priceInCents, currency = "USD"),
)

/**
 * maxNumOptions equals the eight options, so every option can be chosen. Because it is above 1,
 * rows render as multi-select.
 */
private fun sampleMeatsExtra() = createExtraDomain(
    extraId = "meats",
    name = "Meats",
    options = persistentListOf(
        createPreviewOption("pepperoni", "Pepperoni", 88),
        createPreviewOption("classic-cupped-pepperoni", "Classic cupped pepperoni", 350),
        createPreviewOption("steak", "Steak", 350),
        createPreviewOption("grilled-chicken", "Grilled chicken", 350),
        createPreviewOption("ham", "Ham", 350),
        createPreviewOption("beef", "Beef", 175),
        createPreviewOption("sausage", "Sausage", 175),
        createPreviewOption("bacon", "Bacon", 175),
    ),
    minNumOptions = 0,
    maxNumOptions = 8,
)

/**
 * Two options and a maximum of 2, so both can be chosen, rows render as multi-select and one inset
 * divider appears between them.
 */
private fun sampleVeggiesExtra() = createExtraDomain(
    extraId = "veggies",
    name = "Veggies",
    options = persistentListOf(
        createPreviewOption("mushrooms", "Mushrooms", 50),
        createPreviewOption("extra-cheese", "Extra Cheese", 150),
    ),
    minNumOptions = 0,
    maxNumOptions = 2,
)

/**
 * With `expanded` false, only the header and a downward chevron show, and the selection count is
 * 0.
 */
@Preview(showBackground = true)
@Composable
private fun ItemExtraSectionCollapsedPreview() {
    ComponentPreviewWrapper {
        ItemExtraSection(
            extra = sampleMeatsExtra(),
            expanded = false,
            selectedOptions = emptySet(),
            onExpandedChange = {},
            onOptionSelected = {},
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ItemExtraSectionExpandedPreview() {
    ComponentPreviewWrapper {
        ItemExtraSection(
            extra = sampleMeatsExtra(),
            expanded = true,
            selectedOptions = emptySet(),
            onExpandedChange = {},
            onOptionSelected = {},
        )
    }
}

/**
 * Shows the short veggies list expanded, with nothing selected.
 */
@Preview(showBackground = true)
@Composable
private fun ItemExtraSectionVeggiesNoSelectionPreview() {
    ComponentPreviewWrapper {
        ItemExtraSection(
            extra = sampleVeggiesExtra(),
            expanded = true,
            selectedOptions = emptySet(),
            onExpandedChange = {},
            onOptionSelected = {},
        )
    }
}

/**
 * Keeps its own state so option taps in interactive preview mode change what is shown; expansion
 * is fixed to true and header taps are ignored.
 */
@Preview(showBackground = true)
@Composable
private fun ItemExtraSectionInteractivePreview() {
    ComponentPreviewWrapper {
        // Holds at most one id, so this preview acts as single-select even though the meats extra
        // allows eight.
        val selected = remember { mutableStateOf<String?>(null) }
        // Tapping the selected id clears it and tapping another id replaces it; the nullable id is
        // turned into an empty or one-element set for the section.
        ItemExtraSection(
            extra = sampleMeatsExtra(),
            expanded = true,
            selectedOptions = selected.value?.let { setOf(it) } ?: emptySet(),
            onExpandedChange = {},
            onOptionSelected = { id ->
                selected.value = if (selected.value == id) null else id
            },
        )
    }
}
