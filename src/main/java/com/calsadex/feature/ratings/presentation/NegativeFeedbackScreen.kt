/*
 * Renders the negative-feedback form: a back button and title, a row of category chips, a
 * free-text field, an optional send error and a submit button. NegativeFeedbackContent collects
 * the view model's state and passes its handlers down, so NegativeFeedbackScreen holds no state of
 * its own and can be driven by any NegativeFeedbackUiState in previews or tests. Every user action
 * goes up through a callback, and the view model answers with a new state, which recomposes the
 * screen.
 */
package com.calsadex.feature.ratings.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.feature.ratings.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.BackButton
import com.calsadex.lib.ui.component.brand.BrandButton

@Composable
fun NegativeFeedbackContent(viewModel: NegativeFeedbackViewModel) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so a
    // backgrounded screen does no work for state changes.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    NegativeFeedbackScreen(
        uiState = uiState,
        onCategorySelected = viewModel::onCategorySelected,
        onTextChanged = viewModel::onTextChanged,
        onClickSubmit = viewModel::onClickSubmit,
        onClickBack = viewModel::onClickBack,
    )
}

/**
 * FlowRow is still an experimental layout API, hence the opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun NegativeFeedbackScreen(
    uiState: NegativeFeedbackUiState,
    onCategorySelected: (FeedbackCategory) -> Unit,
    onTextChanged: (String) -> Unit,
    onClickSubmit: () -> Unit,
    onClickBack: () -> Unit,
) {
    // verticalScroll lets the whole form scroll when it is taller than the screen, for example on
    // small devices or with large font sizes.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .verticalScroll(rememberScrollState())
            .testTag("NegativeFeedbackScreen"),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BackButton(onClick = onClickBack)
            Text(
                text = stringResource(R.string.negative_feedback_screen_title),
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeTitleLarge,
            )
        }
        Column(modifier = Modifier.padding(PrismTheme.dimens.usageSpaceMedium)) {
            Text(
                text = stringResource(R.string.title_negative_feedback),
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeBodyLargeStrong,
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall),
                modifier = Modifier.padding(vertical = PrismTheme.dimens.usageSpaceSmall),
            ) {
                // entries follows the enum's declaration order, so the chips appear in that order.
                // Since selected compares each chip against the single selectedCategory, at most
                // one chip is marked, and a null category leaves all of them unmarked.
                FeedbackCategory.entries.forEach { category ->
                    FilterChip(
                        selected = category == uiState.selectedCategory,
                        onClick = { onCategorySelected(category) },
                        label = { Text(stringResource(category.label)) },
                    )
                }
            }
            // A controlled field: it shows uiState.text, so a keystroke appears only after
            // onTextChanged has written it into the state.
            OutlinedTextField(
                value = uiState.text,
                onValueChange = onTextChanged,
                placeholder = { Text(stringResource(R.string.negative_feedback_screen_placeholder)) },
                isError = uiState.showMinCharactersError,
                supportingText = if (uiState.showMinCharactersError) {
                    { Text(stringResource(R.string.negative_feedback_min_characters)) }
                } else {
                    // A null supportingText removes the slot entirely instead of leaving an empty
                    // line under the field.
                    null
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 120.dp)
                    .testTag("NegativeFeedbackText"),
            )
            // Set after a failed send; the view model clears it as soon as a new submit starts.
            if (uiState.showSubmitError) {
                Text(
                    text = stringResource(R.string.negative_feedback_error_message),
                    color = PrismTheme.brandColor.textError,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall),
                )
            }
            // Disabled only while a send is in flight. A short text does not disable it, because
            // pressing submit is what raises the length error.
            BrandButton(
                onClick = onClickSubmit,
                text = stringResource(R.string.negative_feedback_screen_submit_button_text),
                enabled = !uiState.isSubmitting,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = PrismTheme.dimens.usageSpaceLarge),
            )
        }
    }
}
