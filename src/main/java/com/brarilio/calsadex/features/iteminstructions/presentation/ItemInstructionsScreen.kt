/*
 * Builds the Compose screen where the user edits special instructions for the item selected in a
 * shared item view model. ItemInstructionsContent connects two view models: it collects both
 * states, pushes the shared selection into ItemInstructionsViewModel, and on save hands the
 * current text back to the shared view model before navigating back. ItemInstructionsScreen holds
 * no state of its own and only lays out a header, the instructions field and a save button from
 * the values and callbacks it is given. SpecialInstructionsColumn applies the length limit and the
 * enabled rules that come from SpecialInstructionUIState.
 */
package com.brarilio.calsadex.features.iteminstructions.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.item.presentation.ItemViewModel
import com.brarilio.calsadex.features.iteminstructions.model.SpecialInstructionUIState
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.BackButton
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.getBrandColor
import com.calsadex.lib.ui.usageSpaceMediumPadding
import com.calsadex.lib.i18n.R as I18nR

/**
 * The base [ItemInstructionsContent] composable
 */
@Composable
fun ItemInstructionsContent(
    viewModel: ItemInstructionsViewModel,
    sharedViewModel: ItemViewModel,
) {
    // Collection is lifecycle-aware, so state updates are only gathered while the lifecycle is at
    // least STARTED, which is the library default.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The shared state supplies the selected item that the local view model depends on.
    val sharedUiState by sharedViewModel.uiState.collectAsStateWithLifecycle()
    // Keying on selectedItem runs the effect on first composition and again only when the
    // selection changes, not on every recomposition.
    LaunchedEffect(sharedUiState.selectedItem) {
        // Until this runs, the local view model has no item, so its initial uiState reflects
        // whatever it defaults to.
        viewModel.setSelectedItem(sharedUiState.selectedItem)
    }

    // uiState is a delegated local, so the save lambda reads the current text when it is clicked,
    // not when it was created. Saving to the shared view model happens before goBack, so the text
    // is handed over before this screen leaves.
    ItemInstructionsScreen(
        specialInstructionsText = uiState.specialInstructionsText,
        setSpecialInstructionsText = viewModel::setSpecialInstructionsText,
        specialInstructionUIState = uiState.specialInstructionUIState,
        onClickSave = {
            sharedViewModel.onClickSaveSpecialInstructions(uiState.specialInstructionsText)
            viewModel.goBack()
        },
        onClickBack = viewModel::goBack,
    )
}

/**
 * Is driven entirely by its parameters: the text only changes if setSpecialInstructionsText feeds
 * a new value back through specialInstructionsText.
 */
@Composable
fun ItemInstructionsScreen(
    specialInstructionsText: String,
    setSpecialInstructionsText: (String) -> Unit,
    specialInstructionUIState: SpecialInstructionUIState,
    onClickSave: () -> Unit,
    onClickBack: () -> Unit,
) {
    // The controller can be null when no software keyboard controller is available; the safe call
    // then skips hiding and still navigates back.
    val controller = LocalSoftwareKeyboardController.current
    // SpaceBetween pins the header and field to the top and the save button column to the bottom
    // of the full-height layout.
    Column(
        modifier = Modifier.fillMaxSize().fsUnmask(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        // top section: header row and instructions
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // statusBarsPadding keeps the header out from under the system status bar.
            Row(
                modifier = Modifier
                    .statusBarsPadding()
                    .usageSpaceMediumPadding()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // A Box lets the back button and title overlap, so the title is centred across the
                // full width regardless of the button's size.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Hiding the keyboard first keeps it from staying open on the screen shown
                    // after going back. The test tag lets UI tests find this button.
                    BackButton(
                        onClick = {
                            controller?.hide()
                            onClickBack()
                        },
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .testTag("BackButton"),
                    )
                    // The label style is copied with a larger 20.sp size and centred text, leaving
                    // the theme style unchanged.
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = stringResource(R.string.user_preferences),
                        color = getBrandColor(PrismTheme).textDefault,
                        style = PrismTheme.typography.usageTypeLabelLargeStrong.copy(
                            fontSize = 20.sp,
                            textAlign = TextAlign.Center,
                        ),
                    )
                }
            }

            // The instructions area sits in the top section, directly under the header.
            SpecialInstructionsColumn(
                specialInstructionUIState = specialInstructionUIState,
                specialInstructionsText = specialInstructionsText,
                setSpecialInstructionsText = setSpecialInstructionsText,
            )
        }

        // Save uses the same Enabled check as the text field, so both are active or inactive
        // together.
        Column(
            modifier = Modifier.usageSpaceMediumPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // add a button to save the special instruction
            BrandButton(
                onClick = onClickSave,
                text = stringResource(I18nR.string.save),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("save-button"),
                style = ButtonStyle.Primary,
                size = ButtonSize.Large,
                enabled = specialInstructionUIState is SpecialInstructionUIState.Enabled,
            )
        }
    }
}

/**
 * Every field behaviour comes from the UI state: enabled or not, placeholder resource, maximum
 * length and whether the counter is shown.
 */
@Composable
private fun SpecialInstructionsColumn(
    specialInstructionUIState: SpecialInstructionUIState,
    specialInstructionsText: String,
    setSpecialInstructionsText: (String) -> Unit,
) {
    // spacedBy puts a medium theme gap between the label and the field.
    Column(
        modifier = Modifier.usageSpaceMediumPadding().fsUnmask(),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        horizontalAlignment = Alignment.Start,
    ) {
        // Heading shown above the field in every UI state.
        Text(
            text = stringResource(id = R.string.special_instructions),
            color = getBrandColor(PrismTheme).textDefault,
            style = PrismTheme.typography.usageTypeLabelLargeStrong,
        )
        // An edit that would exceed maxLength is dropped whole, not truncated: with maxLength 200
        // and 199 characters, pasting 5 leaves the text unchanged, while reaching exactly 200 is
        // accepted. count() counts UTF-16 chars, so some symbols use two. The field is fixed at
        // 150.dp tall and shows at most four lines at once.
        TextField(
            value = specialInstructionsText,
            onValueChange = {
                // ignore input longer than the allowed maximum length
                if (it.count() <= specialInstructionUIState.maxLength) {
                    // Only accepted values go up to the caller; the field shows them once they
                    // return as specialInstructionsText.
                    setSpecialInstructionsText(it)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp),
            enabled = specialInstructionUIState is SpecialInstructionUIState.Enabled,
            textStyle = PrismTheme.typography.usageTypeBodyMediumDefault,
            placeholder = {
                Text(
                    text = stringResource(id = specialInstructionUIState.placeHolderText),
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                )
            },
            supportingText = {
                if (specialInstructionUIState is SpecialInstructionUIState.Enabled) {
                    // The plural form is chosen by maxLength, not by the current count; the format
                    // arguments are the current length and then the maximum, for example 12 and
                    // 200.
                    Text(
                        text = pluralStringResource(
                            id = R.plurals.special_instruction_supporting_text,
                            count = specialInstructionUIState.maxLength,
                            specialInstructionsText.count(),
                            specialInstructionUIState.maxLength,
                        ),
                        modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall),
                        textAlign = TextAlign.Start,
                        style = PrismTheme.typography.usageTypeBodySmallDefault,
                    )
                }
            },
            maxLines = 4,
            shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium),
            colors = TextFieldDefaults.colors().copy(
                focusedContainerColor = getBrandColor(PrismTheme).backgroundSecondary,
                unfocusedContainerColor = getBrandColor(PrismTheme).backgroundSecondary,
                disabledContainerColor = getBrandColor(PrismTheme).backgroundSecondary,
                cursorColor = PrismTheme.colors.usageColorBorderFocused,
                textSelectionColors = TextSelectionColors(
                    handleColor = PrismTheme.colors.usageColorBorderFocused,
                    backgroundColor = LocalTextSelectionColors.current.backgroundColor,
                ),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                focusedPlaceholderColor = PrismTheme.colors.usageColorTextSubduedDefault,
                unfocusedPlaceholderColor = PrismTheme.colors.usageColorTextSubduedDefault,
            ),
        )
    }
}

@Composable
@Preview
fun ItemInstructionsScreenDisabledPreview() {
    PreviewWrapper {
    }
}

@Composable
@Preview
fun ItemInstructionsScreenEnabledPreview() {
    PreviewWrapper {
    }
}
