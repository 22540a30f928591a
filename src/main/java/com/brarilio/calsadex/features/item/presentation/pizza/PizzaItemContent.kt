/*
 * Draws the pizza item screen from the view model's single UI state and sends every tap back to
 * the view model, keeping only the list's scroll position itself. A scroll request takes one path:
 * the view model puts an event in the state, the effect here scrolls past the leading rows and
 * then tells the view model the event was handled. While loading or on an error, a centred box
 * replaces both the list and the footer. The add button's start text comes from whether the item
 * is new and how many required extras are still short.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.item.presentation.ItemQuantityStepper
import com.brarilio.calsadex.features.item.presentation.ItemSelectButton
import com.brarilio.calsadex.features.item.presentation.PresetsSection
import com.calsadex.domain.model.menu.SelectionDisplayMode
import com.calsadex.lib.ui.brandColor
import kotlinx.collections.immutable.toImmutableSet

/**
 * The pizza item screen: the header with the close button, the presets, one section per extra
 * (a horizontal row of cards for extras hinted so, a foldable list for the rest, whose toppings
 * carry their placement) and the quantity and add-to-cart button. A tap on add with a required
 * section open unfolds that section and scrolls to it, which the view model asks for.
 */
@Composable
fun PizzaItemContent(viewModel: PizzaItemViewModel) {
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()

    // System back closes through the same view model call as the header's close action.
    BackHandler { viewModel.onClose() }

    // The header and presets take the list's first two rows, so section i is row i + 2.
    LaunchedEffect(uiState.scrollToSectionEvent) {
        // The effect restarts only when the key changes, so a repeated request for the same index
        // needs a different key in between; a null key does nothing.
        uiState.scrollToSectionEvent?.let { event ->
            listState.animateScrollToItem(event.index + LEADING_ROWS)
            // Reported only after the animation ends; if a newer event cancels this effect first,
            // the older one is never reported.
            viewModel.onScrollToSectionConsumed()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .statusBarsPadding(),
    ) {
        // Read before the loading check, so while loading this is the default item, which nothing
        // draws.
        val item = uiState.data.item
        if (uiState.isLoading || uiState.errorMessage != null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                uiState.errorMessage?.let { Text(text = it, modifier = Modifier.testTag("PizzaItemError")) }
            }
            // Leaves the Column early, so no list, stepper or add button is shown until the item
            // has loaded without an error.
            return@Column
        }
        // The weight gives the list all height the footer leaves, keeping the footer at the
        // bottom.
        LazyColumn(state = listState, modifier = Modifier.weight(1f).testTag("PizzaSections")) {
            item(key = "header") {
                ItemHeader(
                    title = item.name,
                    imageUrl = item.originalImageUrl,
                    rankingText = item.calloutDisplay.ifBlank { null },
                    ratingText = item.ratingDisplay.ifBlank { null },
                    subtitle = item.caloriesDisplay.ifBlank { null },
                    description = item.description.ifBlank { null },
                    onAddClick = viewModel::onClose,
                )
            }
            item(key = "presets") {
                Column {
                    PresetsSection(
                        presets = uiState.presets,
                        selectedPreset = uiState.selectedPreset,
                        onItemClick = viewModel::onPresetClick,
                        onSectionScrolled = viewModel::onPresetSectionScrolled,
                    )
                }
            }
            // Keying by sectionKey keeps each row's state attached to its section when the list
            // changes.
            items(uiState.data.sections, key = { it.sectionKey }) { section ->
                if (section.extra.displayModeHint == SelectionDisplayMode.HORIZONTAL_SELECTOR) {
                    ItemExtraCardSelector(
                        extra = section.extra,
                        selectedOptions = uiState.selectedOptions.toImmutableSet(),
                        onOptionSelected = viewModel::onOptionSelected,
                    )
                } else {
                    // A section is open unless its key is in collapsedSections, so sections start
                    // unfolded.
                    ItemExtraSection(
                        extra = section.extra,
                        expanded = section.sectionKey !in uiState.collapsedSections,
                        selectedOptions = uiState.selectedOptions,
                        onExpandedChange = { viewModel.onSectionExpandedChanged(section.sectionKey, it) },
                        onOptionSelected = viewModel::onOptionSelected,
                    )
                }
            }
        }
        Column(modifier = Modifier.navigationBarsPadding().fillMaxWidth().padding(PrismTheme.dimens.usageSpaceMedium)) {
            uiState.addToCartErrorMessage?.let {
                Text(text = it, color = PrismTheme.brandColor.brandPrimary, modifier = Modifier.testTag("AddToCartError"))
            }
            ItemQuantityStepper(currentQuantity = uiState.quantity, onClickItemQuantity = viewModel::onClickItemQuantity)
            // Disabled while adding to cart, so repeat taps do nothing until the add finishes; the
            // tap itself is not gated on validity.
            ItemSelectButton(
                onClick = viewModel::onAddToCart,
                buttonStartText = addButtonText(uiState),
                buttonEndText = viewModel.calculateTotalPriceDisplay(),
                enabled = !uiState.addingToCart,
            )
        }
    }
}

@Composable
private fun addButtonText(uiState: PizzaItemUiState): String {
    val missing = uiState.missingRequiredSelections.size
    // An item being edited always shows the update text, however many selections are missing.
    return when {
        !uiState.isNewItem -> stringResource(R.string.update_item)
        missing == 0 -> stringResource(R.string.add_to_cart)
        // With two extras short, say ["crust", "size"], missing is 2 and the next branch fills 2
        // into the plural text.
        missing == 1 -> stringResource(R.string.make_required_selection)
        else -> stringResource(R.string.make_required_selections, missing)
    }
}

private const val LEADING_ROWS = 2
