package com.brarilio.calsadex.features.item.presentation

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.brarilio.calsadex.features.item.model.OnClickOptionFailure
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.lib.ui.brandColor
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentMap

/**
 * The scrolling list of an item's extras, one control each. Each extra gets the options chosen in
 * it under [parentOptionId] (the item itself when null). Options are drawn with images only when
 * the menu item image flag is on and [showOptionImagesMap] says so for that extra. A tap refused by
 * an extra's limit tells the user with a toast unless [onClickOptionFailure] handles it.
 */
@Composable
fun ItemExtras(
    state: LazyListState,
    extras: PersistentList<ExtraDomain>,
    selections: ItemSelections,
    onClickOptionSuccess: (String, String, Array<OnClickOptionEvent>) -> Unit,
    enableItemImage: Boolean,
    showOptionImagesMap: Map<String, Boolean>,
    modifier: Modifier = Modifier,
    parentOptionId: String? = null,
    onClickOptionFailure: ((OnClickOptionFailure) -> Unit)? = null,
) {
    val context = LocalContext.current
    val overLimitText = stringResource(R.string.add_option_over_quantity_toast)
    val onFailure = onClickOptionFailure ?: { Toast.makeText(context, overLimitText, Toast.LENGTH_SHORT).show() }
    LazyColumn(state = state, modifier = modifier.testTag("ItemExtras")) {
        items(extras, key = { it.extraId }) { extra ->
            Column {
                ItemExtra(
                    extra = extra,
                    currentSelections = selections.selectionsOf(extra.extraId, parentOptionId),
                    onClickOptionSuccess = onClickOptionSuccess,
                    onClickOptionFailure = onFailure,
                    withImages = enableItemImage && showOptionImagesMap[extra.extraId] == true,
                )
                ItemExtraDivider()
            }
        }
    }
}

/** The options chosen in [extraId] under [parentOptionId], keyed by option id. */
internal fun ItemSelections.selectionsOf(extraId: String, parentOptionId: String?): ImmutableMap<String, SelectedOptionDomain> {
    val parent = if (parentOptionId == null) root else getOption(parentOptionId)
    return parent?.children.orEmpty()
        .filter { it.extraId == extraId }
        .associate { it.optionId to it.toSelectedOptionDomain() }
        .toPersistentMap()
}

/** The gap between two sections of the item screen. */
@Composable
fun ItemExtraDivider() {
    Divider(variant = FullDividerVariant(), thickness = PrismTheme.dimens.usageSpaceXSmall)
}

/**
 * The title of an extra with how many may be chosen and whether a choice is required. A quantity
 * extra counts units against its total; [selectionCount] is what is chosen now, so "Required"
 * turns to the count once the minimum is met.
 */
@Composable
fun ItemExtraHeader(
    extra: ExtraDomain,
    selectionCount: Int,
    modifier: Modifier = Modifier,
) {
    val min = if (extra.isAggregateQuantity()) extra.minAggregateOptionsQuantity ?: 0 else extra.minNumOptions
    val max = if (extra.isAggregateQuantity()) extra.maxAggregateOptionsQuantity ?: 0 else extra.maxNumOptions
    val rule = when {
        max == 1 -> stringResource(R.string.select)
        max > 1 -> stringResource(R.string.select_up_to, max)
        else -> ""
    }
    val need = when {
        min > 0 && selectionCount < min -> stringResource(R.string.required)
        min == 0 -> stringResource(R.string.optional)
        else -> ""
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = PrismTheme.dimens.usageSpaceMedium, vertical = PrismTheme.dimens.usageSpaceXSmall),
    ) {
        Text(
            text = extra.name,
            style = PrismTheme.typography.usageTypeTitleLarge,
            color = PrismTheme.brandColor.textDefault,
        )
        Row {
            Text(
                text = listOf(need, rule).filter { it.isNotEmpty() }.joinToString(" · "),
                style = PrismTheme.typography.usageTypeBodySmallDefault,
                color = PrismTheme.colors.usageColorTextSubduedDefault,
            )
        }
    }
}
