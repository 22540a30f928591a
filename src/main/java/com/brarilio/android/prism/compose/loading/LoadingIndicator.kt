package com.brarilio.android.prism.compose.loading

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import com.brarilio.android.prism.compose.theme.PrismTheme

/** What a loading area shows: the spinner, the loaded content, or the failure. */
enum class LoadingIndicatorState {
    Loading,
    Success,
    Error,
}

/** The Prism spinner sizes. */
enum class LoadingIndicatorSize {
    Small,
    Large,
}

/**
 * A spinner centred in [modifier]'s bounds while [state] is `Loading`, an error mark when it is
 * `Error`, and nothing once it is `Success` (the content takes its place).
 */
@Composable
fun LoadingIndicator(
    modifier: Modifier = Modifier,
    state: LoadingIndicatorState = LoadingIndicatorState.Loading,
    color: Color = PrismTheme.colors.usageColorBrandPrimary,
    size: LoadingIndicatorSize = LoadingIndicatorSize.Large,
) {
    val indicatorSize = when (size) {
        LoadingIndicatorSize.Small -> PrismTheme.dimens.usageSizeSmall
        LoadingIndicatorSize.Large -> PrismTheme.dimens.usageSizeXxLarge
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        when (state) {
            LoadingIndicatorState.Loading -> CircularProgressIndicator(
                modifier = Modifier.size(indicatorSize).testTag("LoadingIndicator"),
                color = color,
            )
            LoadingIndicatorState.Error -> Text(
                text = "!",
                modifier = Modifier.testTag("LoadingIndicatorError"),
                color = PrismTheme.colors.usageColorNegativeDefault,
                style = PrismTheme.typography.usageTypeDisplayMedium,
            )
            LoadingIndicatorState.Success -> Unit
        }
    }
}
