/*
 * Binds one nested option of an item to the screen: NestedItemContent collects the view model's
 * item state and nested-item state with lifecycle awareness and passes their values, plus
 * callbacks into the view model, to the stateless NestedItemScreen. NestedItemScreen wraps
 * ItemScreenContent in a Scaffold with a snackbar host. It also supplies the NestedOption
 * callbacks that scroll the shared list state and show messages on a coroutine scope owned by this
 * composition. Button texts and validity are passed as lambdas, so they are worked out when read,
 * not when the screen is built.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.lib.ui.ComponentPreviewWrapper
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.launch

@Composable
fun NestedItemContent(
    viewModel: ItemViewModel,
    parentOptionId: String,
    cursor: String,
) {
    val itemUiState = viewModel.uiState.collectAsStateWithLifecycle()
    val nestedItemUiState = viewModel.nestedItemUiState.collectAsStateWithLifecycle()

    // Keyed only on parentOptionId, so a new cursor with the same parent does not refresh again.
    LaunchedEffect(parentOptionId) {
        viewModel.refreshNestedOptionItem(parentOptionId, cursor)
    }

    // Sends the system back press to the same view-model handler as the on-screen back action
    // while this content is composed.
    BackHandler { viewModel.onNestedItemClickBack() }

    NestedItemScreen(
        optionName = nestedItemUiState.value.currentOption.name,
        extras = nestedItemUiState.value.currentOption.extras,
        selections = itemUiState.value.selectedItem,
        onClickOptionSuccess = viewModel.onClickOptionSuccess(parentOptionId),
        isOptionValid = remember(viewModel, parentOptionId) {
            {
                viewModel.isOptionValid(parentOptionId)
            }
        },
        saveOptionStartButtonText = remember(viewModel, parentOptionId, nestedItemUiState) {
            {
                // The remember key is the State holder returned by collectAsStateWithLifecycle,
                // which stays the same across recompositions. The lambda therefore reads the
                // latest validations each time it is called instead of a captured snapshot.
                viewModel.saveOptionsButtonStartText(
                    parentOptionId, nestedItemUiState.value.validations
                )
            }
        },
        saveOptionsButtonEndText = remember(viewModel, parentOptionId, itemUiState) {
            {
                viewModel.saveOptionsButtonEndText(
                    parentOptionId, itemUiState.value.selectedItem
                )
            }
        },
        getIndexOfFirstVisibleInvalidExtra = remember(viewModel) {
            // Remembering the method reference keeps one function instance for each view model, so
            // the parameter stays equal across recompositions.
            viewModel::getIndexOfFirstVisibleInvalidExtra
        },
        onClickBack = remember(viewModel) {
            { viewModel.onNestedItemClickBack() }
        },
        menuItemImageEnabled = itemUiState.value.menuItemImageEnabled,
        showOptionImagesMap = nestedItemUiState.value.showOptionImages
    )
}

@Composable
fun NestedItemScreen(
    optionName: String,
    extras: PersistentList<ExtraDomain>,
    selections: ItemSelections,
    onClickOptionSuccess: (
        selectedItemId: String,
        quantity: String,
        onClickEvent: Array<OnClickOptionEvent>
    ) -> Unit,
    isOptionValid: () -> Boolean,
    saveOptionStartButtonText: () -> String,
    saveOptionsButtonEndText: () -> String,
    getIndexOfFirstVisibleInvalidExtra: (List<String>) -> Int,
    onClickBack: () -> Unit,
    menuItemImageEnabled: Boolean = false,
    showOptionImagesMap: Map<String, Boolean> = emptyMap()
) {
    // One list state is shared by ItemScreenContent and focusExtra, so programmatic scrolling
    // moves the list the user sees.
    val scrollState = rememberLazyListState()
    // Jobs launched here are cancelled when the screen leaves composition, which stops pending
    // scrolls and snackbars.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    Scaffold(snackbarHost = {
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.padding(
                start = PrismTheme.dimens.usageSizeSmall,
                end = PrismTheme.dimens.usageSizeSmall,
                bottom = PrismTheme.dimens.usageSizeSmall
            )
        ) { snackbarData ->
            Snackbar(snackbarData = snackbarData)
        }
    },
        content = {
            ItemScreenContent(
                scrollState = scrollState,
                nestedOption = NestedOption(
                    optionName = optionName,
                    extras = extras,
                    onBackClick = onClickBack,
                    isOptionValid = isOptionValid,
                    menuItemImageEnabled = menuItemImageEnabled,
                    showOptionImages = showOptionImagesMap,
                    focusExtra = { extraCategoryId ->
                        // The list position of the first unresolved extra, or of the given one when
                        // all are resolved; nothing scrolls for an extra not in the list.
                        val extraIds = extras.map { it.extraId }
                        val index = getIndexOfFirstVisibleInvalidExtra(extraIds).takeIf { it >= 0 }
                            ?: extraIds.indexOf(extraCategoryId)
                        if (index >= 0) {
                            // With extra ids [a, b, c], a first invalid index of 1 scrolls to 1.
                            // If it returns -1, focusing "c" scrolls to 2, and focusing "z" gives
                            // -1, so nothing launches.
                            scope.launch {
                                scrollState.animateScrollToItem(index)
                            }
                        }
                    },
                    showSnackbar = { errorText ->
                        scope.launch {
                            // showSnackbar suspends until its message is dismissed, and further
                            // calls wait their turn. Dismissing the current one first lets the
                            // newest error replace it instead of queuing behind it.
                            snackbarHostState.currentSnackbarData?.dismiss()
                            snackbarHostState.showSnackbar(message = errorText)
                        }
                    },
                    selections = selections,
                    onClickOptionSuccess = onClickOptionSuccess,
                    saveOptionStartButtonText = saveOptionStartButtonText,
                    saveOptionsButtonEndText = saveOptionsButtonEndText
                )
            )
        })
}

@Preview
@Composable
fun PreviewNestedItemScreen() {
    // The preview renders only the wrapper with empty content, so no part of this screen appears
    // in it.
    ComponentPreviewWrapper {}
}
