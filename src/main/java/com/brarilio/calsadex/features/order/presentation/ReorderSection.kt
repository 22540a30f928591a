/*
 * Draws a reorder section from a ReorderSectionModel: a header row, a horizontally scrolling row
 * of reorder items and a bottom spacer. The model's state supplies the items and whether the
 * view-all button appears. Its callbacks receive the button click and the scroll signal. One
 * remembered list state is shared by the scroll-watching effect and the LazyRow, so both see the
 * same scroll position.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.order.model.ReorderSectionModel
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.component.brand.BrandHeaderText
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import com.calsadex.lib.i18n.R as I18nR

@Composable
fun ReorderSection(reorderModel: ReorderSectionModel) {
    Column(
        modifier = Modifier
            .fsUnmask(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // The weight of 1f lets the title take all width the button leaves, so a long title
            // wraps instead of pushing the button out of the row.
            BrandHeaderText(
                text = stringResource(R.string.reorder_section_title),
                modifier = Modifier.weight(1f),
                style = PrismTheme.typography.usageTypeDisplayMedium.copy(fontWeight = FontWeight.ExtraBold)
            )

            // Only show "View All" link if reorder section with redirect to reorder tab is enabled
            if (reorderModel.state.isReorderTabEnabled) {
                // The model's callback is passed unchanged as the click handler, so the model
                // decides what "view all" does.
                BrandButton(
                    text = stringResource(I18nR.string.reorder_view_all),
                    onClick = reorderModel.callbacks.onViewAllClick,
                    style = ButtonStyle.Tertiary,
                    size = ButtonSize.Small,
                )
            }
        }
        // The state is remembered so the scroll position survives recomposition; the LazyRow and
        // the effect below both read it.
        val state = rememberLazyListState()
        // Notifies once when the row is first scrolled away from its start
        LaunchedEffect(state) {
            // The effect fires on each change from index 0 to a later index. For example,
            // scrolling to index 2 gives true and fires the callback; scrolling back to 0 gives
            // false, which is filtered out; scrolling to 1 then fires again. A list that starts at
            // 0 does not fire until it is scrolled.
            snapshotFlow {
                state.firstVisibleItemIndex
            }
                .map { it > 0 }
                .distinctUntilChanged()
                .filter { it }
                .collect {
                    reorderModel.callbacks.onReorderListScroll()
                }
        }
        // No bottom padding is set here; the Spacer after the row supplies the bottom gap.
        LazyRow(state = state, contentPadding = PaddingValues(start = PrismTheme.dimens.usageSpaceMedium, top = PrismTheme.dimens.usageSpaceSmall, end = PrismTheme.dimens.usageSpaceMedium)) {
            val reorderItems = reorderModel.state.reorderItems
            // Each item gets the whole model, not only its own data.
            items(reorderItems) { item ->
                ReorderSectionItem(item = item, reorderModel = reorderModel)
            }
        }
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))
    }
}

/**
 * Previews render the section with two different mock models.
 */
@Preview
@Composable
private fun ReorderSectionPreview() {
    ComponentPreviewWrapper {
        ReorderSection(
            reorderModel = mockReorderSectionModel
        )
    }
}

@Preview
@Composable
private fun ReorderSectionWithViewAllPreview() {
    ComponentPreviewWrapper {
        ReorderSection(
            reorderModel = mockReorderSectionModelWithViewAll
        )
    }
}
