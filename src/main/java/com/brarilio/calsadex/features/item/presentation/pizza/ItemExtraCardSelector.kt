/*
 * Shows an extra's header and then a horizontally scrolling row of fixed-size option cards.
 * Selection is owned by the caller: it is read from selectedOptions and reported back only as
 * option ids through onOptionSelected. ItemExtraCardSelector counts the selected options for the
 * header and scrolls once per extra to the first selected option. It then gives each option to
 * ItemOptionCard. Each card picks radio-button or checkbox semantics, and shows an image or
 * placeholder, the name, and a price line when the price is nonzero.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.presentation.ItemExtraHeader
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.lib.ui.ComponentPreview
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor

import kotlinx.collections.immutable.ImmutableSet
import kotlinx.coroutines.flow.first

/**
 * A header followed by a horizontally scrollable row of option cards for an item extra.
 *
 * Selection is driven by [Modifier.selectable] (single select, inside a `selectableGroup`) or
 * [Modifier.toggleable] (multi select), which provide the radio button / checkbox roles
 * for TalkBack.
 *
 * The selected card is also marked by a different border color.
 */
@Composable
fun ItemExtraCardSelector(
    extra: ExtraDomain,
    selectedOptions: ImmutableSet<String>,
    onOptionSelected: (optionId: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // This one flag sets both the group semantics on the row and the role of every card.
    val isSingleSelect = extra.isSingleSelect()
    // Only ids belonging to this extra are counted. For example, options a, b, c with a selected
    // set of {b, x} gives 1.
    val numSelected = extra.options.count { selectedOptions.contains(it.optionId) }
    val options = extra.options

    Column(modifier = modifier) {
        ItemExtraHeader(extra = extra, selectionCount = numSelected)

        val listState = rememberLazyListState()
        // Only performs the auto-jump once per extra, so a user who has scrolled
        // away from the first selected option isn't yanked back when selection changes.
        var hasJumpedToSelection by remember(extra.extraId) { mutableStateOf(false) }
        // The effect restarts whenever the extra or the selection changes, and the flag stops
        // further scrolling after the first jump. If nothing is selected yet, the flag stays
        // false, so a later selection can still trigger the jump.
        LaunchedEffect(extra.extraId, selectedOptions) {
            if (hasJumpedToSelection) return@LaunchedEffect
            // This takes the earliest selected option in list order, not the most recent pick.
            // With list a, b, c and selection {c, a}, the index is 0.
            val targetIndex = options.indexOfFirst { it.optionId in selectedOptions }
            if (targetIndex < 0) return@LaunchedEffect
            // Wait for layout so `state.layoutInfo` already reflects the real viewport.
            snapshotFlow { listState.layoutInfo.visibleItemsInfo }.first { it.isNotEmpty() }
            listState.animateScrollToItem(index = targetIndex, scrollOffset = 0)
            // The flag is set only after the animation finishes. If a key change cancels the
            // effect mid-scroll, the flag stays false and the restarted effect tries again.
            hasJumpedToSelection = true
        }

        // Only single-select rows are grouped, which lets accessibility services treat the
        // radio-role cards as one set. Multi-select rows get no group.
        val rowModifier = Modifier
            .fillMaxWidth()
            .then(if (isSingleSelect) Modifier.selectableGroup() else Modifier)

        LazyRow(
            modifier = rowModifier,
            state = listState,
            contentPadding = PaddingValues(horizontal = PrismTheme.dimens.usageSpaceMedium),
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall)
        ) {
            // Items are keyed by optionId, so option ids must be unique within the extra because
            // LazyRow rejects duplicate keys.
            items(
                items = options,
                key = { option -> option.optionId }
            ) { option ->
                val isSelected = selectedOptions.contains(option.optionId)
                // Only the id is forwarded. Whether a tap selects, deselects or replaces another
                // option is decided by the caller.
                ItemOptionCard(
                    option = option,
                    selected = isSelected,
                    isSingleSelect = isSingleSelect,
                    onClick = { onOptionSelected(option.optionId) }
                )
            }
        }
    }
}

/**
 * Draws one option as a fixed 108 by 116 dp card. The card is clickable through its selection
 * modifier, and only the border color marks selection.
 */
@Composable
@Suppress("LongParameterList")
internal fun ItemOptionCard(
    option: OptionDomain,
    selected: Boolean,
    isSingleSelect: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both branches call onClick on every tap, including a tap on an already selected card. In the
    // toggleable branch, the new value it supplies is ignored.
    val baseSelectionModifier = if (isSingleSelect) {
        Modifier.selectable(
            selected = selected,
            onClick = onClick,
            role = Role.RadioButton
        )
    } else {
        Modifier.toggleable(
            value = selected,
            onValueChange = { onClick() },
            role = Role.Checkbox
        )
    }

    // The caller's modifier comes first, and the selection modifier sits on the card itself, so
    // the whole card surface is the tap target.
    Card(
        modifier = modifier
            .then(baseSelectionModifier)
            .size(width = CARD_WIDTH, height = CARD_HEIGHT),
        shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        ),
        border = BorderStroke(
            width = PrismTheme.dimens.usageBorderWidthStrong,
            color = if (selected) {
                // The border width is the same in both states, so selection changes only the
                // color.
                PrismTheme.brandColor.textDefault
            } else {
                PrismTheme.brandColor.border
            }
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(PrismTheme.dimens.usageSpaceXSmall),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXxSmall)
        ) {
            // A null or empty URL shows a plain circle of the same size, which keeps the names
            // aligned across cards.
            if (!option.originalImageUrl.isNullOrEmpty()) {
                // The image has no content description. The name Text below is the card's readable
                // label.
                AsyncImage(
                    model = option.originalImageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(ICON_SIZE)
                        .clip(CIRCLE_SHAPE),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(ICON_SIZE)
                        .clip(CIRCLE_SHAPE)
                        .background(PrismTheme.colors.usageColorBackgroundSubduedDefault)
                )
            }

            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The name is capped at two lines with an ellipsis, which keeps long names inside
                // the fixed card height.
                Text(
                    text = option.name,
                    color = PrismTheme.brandColor.textDefault,
                    style = PrismTheme.typography.usageTypeLabelMediumDefault,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                // A zero price hides the price line entirely. Any other value, negative included,
                // is shown.
                if (option.price.value != 0) {
                    Text(
                        text = option.price.displayPriceWithSign(),
                        color = PrismTheme.colors.usageColorTextSubduedDefault,
                        style = PrismTheme.typography.usageTypeLabelXSmallDefault,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

private val CARD_WIDTH: Dp = 108.dp
private val CARD_HEIGHT: Dp = 116.dp
private val ICON_SIZE: Dp = 60.dp
/**
 * A 50 percent corner radius on the square ICON_SIZE box gives a full circle.
 */
private val CIRCLE_SHAPE = RoundedCornerShape(percent = CIRCLE_SHAPE_PERCENT)
/**
 * This is a const val, so it is inlined at compile time and is already usable by CIRCLE_SHAPE
 * above, even though it is declared later.
 */
private const val CIRCLE_SHAPE_PERCENT = 50

// region PREVIEW
@Composable
@ComponentPreview
private fun ItemExtraCardSelectorSingleSelectPreview() = ComponentPreviewWrapper {
}

@Composable
@ComponentPreview
private fun ItemExtraCardSelectorMultiSelectPreview() = ComponentPreviewWrapper {
}

@Composable
@ComponentPreview
private fun ItemOptionCardSelectedPreview() = ComponentPreviewWrapper {
}
// endregion
