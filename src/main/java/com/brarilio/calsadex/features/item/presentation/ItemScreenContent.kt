package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.arrowLeft24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.calsadex.domain.model.item.ItemSelectionNode
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.lib.ui.brandColor
import kotlinx.collections.immutable.PersistentList

/**
 * What the nested option screen needs: the option's name and extras, the whole item's selections
 * and the actions. [showOptionImages] tells per extra id whether its options are drawn with images.
 */
class NestedOption(
    val optionName: String,
    val extras: PersistentList<ExtraDomain>,
    val onBackClick: () -> Unit,
    val isOptionValid: () -> Boolean,
    val menuItemImageEnabled: Boolean,
    val showOptionImages: Map<String, Boolean>,
    val focusExtra: (String) -> Unit,
    val showSnackbar: (String) -> Unit,
    val selections: ItemSelections,
    val onClickOptionSuccess: (String, String, Array<OnClickOptionEvent>) -> Unit,
    val saveOptionStartButtonText: () -> String,
    val saveOptionsButtonEndText: () -> String,
)

/**
 * The nested option screen: a bar with back and the option's name, the option's extras and the
 * save button. Saving a complete option goes back with it kept; with a required choice open it
 * scrolls to the first open extra and says what is missing instead.
 */
@Composable
fun ItemScreenContent(
    scrollState: LazyListState,
    nestedOption: NestedOption,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .statusBarsPadding(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = nestedOption.onBackClick, modifier = Modifier.testTag("back-button")) {
                Icon(imageVector = Icons.Line.arrowLeft24, contentDescription = null)
            }
            Text(
                text = nestedOption.optionName,
                style = PrismTheme.typography.usageTypeTitleLarge,
                color = PrismTheme.brandColor.textDefault,
            )
        }
        NestedExtras(scrollState, nestedOption, Modifier.weight(1f))
        val startText = nestedOption.saveOptionStartButtonText()
        Column(modifier = Modifier.navigationBarsPadding().fillMaxWidth().padding(PrismTheme.dimens.usageSpaceMedium)) {
            ItemSelectButton(
                onClick = {
                    if (nestedOption.isOptionValid()) {
                        nestedOption.onBackClick()
                    } else {
                        nestedOption.extras.firstOrNull()?.let { nestedOption.focusExtra(it.extraId) }
                        nestedOption.showSnackbar(startText)
                    }
                },
                buttonStartText = startText,
                buttonEndText = nestedOption.saveOptionsButtonEndText(),
            )
        }
    }
}

@Composable
private fun NestedExtras(scrollState: LazyListState, nestedOption: NestedOption, modifier: Modifier) {
    ItemExtras(
        state = scrollState,
        extras = nestedOption.extras,
        selections = nestedOption.selections,
        onClickOptionSuccess = nestedOption.onClickOptionSuccess,
        enableItemImage = nestedOption.menuItemImageEnabled,
        showOptionImagesMap = nestedOption.showOptionImages,
        modifier = modifier,
        // An id no option has stands for "nothing chosen yet", so the item's own choices of an
        // extra with the same id are not shown here.
        parentOptionId = nestedOption.selections.parentOf(nestedOption.extras)?.optionId.orEmpty(),
    )
}

/**
 * The chosen option that holds choices of these extras. The nested screen knows the option only by
 * its extras: the first chosen option below the item with a choice in one of them is it; before any
 * choice there is nothing chosen to show either way.
 */
private fun ItemSelections.parentOf(extras: List<ExtraDomain>): ItemSelectionNode? {
    val extraIds = extras.map { it.extraId }.toSet()
    fun search(nodes: List<ItemSelectionNode>): ItemSelectionNode? {
        for (node in nodes) {
            if (node.children.any { it.extraId in extraIds }) return node
            search(node.children)?.let { return it }
        }
        return null
    }
    return search(root.children)
}
