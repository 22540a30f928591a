/*
 * Builds the app's error sheets. Three public variants (retryable, general and auth) each fix
 * their texts, buttons and test tag and pass them to one private sheet. That sheet lays out the
 * title, an optional message, the optional support details and one or two buttons. The secondary
 * button and a swipe down share the dismiss callback, and the support lines appear only when the
 * flag in the error info is on.
 */
package com.calsadex.lib.ui.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.model.AdditionalErrorInfo
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import com.calsadex.lib.i18n.R as I18nR

/**
 * The sheet for a failure the user can retry: "Try again" calls [onClickRetry], and "Close" or a
 * swipe down calls [onClickDone]. Shown while the model says so.
 */
@Composable
fun RetryableErrorBottomSheet(
    onClickRetry: () -> Unit,
    onClickDone: () -> Unit,
    retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel,
) {
    // Nothing is composed while the model is hidden, so the sheet and its remembered state leave
    // composition, and a later show opens it fresh.
    if (!retryableErrorBottomSheetUiModel.isVisible) return
    ErrorBottomSheet(
        title = stringResource(I18nR.string.something_went_wrong),
        message = retryableErrorBottomSheetUiModel.errorMessage,
        additionalErrorInfo = retryableErrorBottomSheetUiModel.additionalErrorInfo,
        primaryButtonText = stringResource(I18nR.string.try_again),
        onPrimaryClick = onClickRetry,
        secondaryButtonText = stringResource(I18nR.string.close),
        onDismissRequest = onClickDone,
        testTag = "RetryableErrorBottomSheet",
    )
}

/**
 * A one-button error sheet. The caller composes it only while the error lasts; the button calls
 * [onRetryClick] and a swipe down calls [onDismissRequest]. [buttonText] defaults to "Try again".
 */
@Composable
fun GeneralErrorBottomSheet(
    errorTitle: String,
    errorMessage: String,
    onRetryClick: () -> Unit,
    onDismissRequest: () -> Unit,
    additionalErrorInfo: AdditionalErrorInfo? = null,
    buttonText: String = stringResource(I18nR.string.try_again),
) {
    // Passing no secondary text means only the primary button is drawn.
    ErrorBottomSheet(
        title = errorTitle,
        message = errorMessage,
        additionalErrorInfo = additionalErrorInfo,
        primaryButtonText = buttonText,
        onPrimaryClick = onRetryClick,
        secondaryButtonText = null,
        onDismissRequest = onDismissRequest,
        testTag = "GeneralErrorBottomSheet",
    )
}

/** The sheet shown when the session was refused: signing in again is the only way on. */
@Composable
fun AuthErrorBottomSheet(
    additionalErrorInfo: AdditionalErrorInfo?,
    onRetryClick: () -> Unit,
) {
    // The dismiss request runs the same callback as the button, so swiping the sheet away also
    // runs the retry action.
    ErrorBottomSheet(
        title = stringResource(R.string.auth_error_bottomsheet_title),
        message = stringResource(R.string.auth_error_bottomsheet_subtitle),
        additionalErrorInfo = additionalErrorInfo,
        primaryButtonText = stringResource(R.string.auth_error_bottomsheet_button_text),
        onPrimaryClick = onRetryClick,
        secondaryButtonText = null,
        onDismissRequest = onRetryClick,
        testTag = "AuthErrorBottomSheet",
    )
}

/**
 * The one layout shared by all three public sheets; the test tag is set on the sheet itself so
 * tests can tell the variants apart.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ErrorBottomSheet(
    title: String,
    message: String,
    additionalErrorInfo: AdditionalErrorInfo?,
    primaryButtonText: String,
    onPrimaryClick: () -> Unit,
    secondaryButtonText: String?,
    onDismissRequest: () -> Unit,
    testTag: String,
) {
    // Skipping the partial state opens the sheet fully expanded and lets a swipe go straight to
    // hidden, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        containerColor = PrismTheme.brandColor.backgroundPrimary,
        modifier = Modifier.testTag(testTag),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PrismTheme.dimens.usageSpaceMedium),
        ) {
            BrandBottomSheetTitleText(
                text = title,
                modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
            )
            // An empty message drops the body text, leaving the title directly above the details
            // or the button.
            if (message.isNotEmpty()) {
                Text(
                    text = message,
                    color = PrismTheme.brandColor.textDefault,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                )
            }
            ErrorDetails(additionalErrorInfo)
            // The primary button is always shown; its top padding separates it from the text
            // above.
            BrandButton(
                onClick = onPrimaryClick,
                text = primaryButtonText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = PrismTheme.dimens.usageSpaceLarge)
                    .testTag("ErrorSheetPrimaryButton"),
            )
            if (secondaryButtonText != null) {
                // This button calls the same dismiss callback as a swipe down, so the two ways of
                // closing behave alike.
                BrandButton(
                    onClick = onDismissRequest,
                    text = secondaryButtonText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = PrismTheme.dimens.usageSpaceXSmall)
                        .testTag("ErrorSheetSecondaryButton"),
                    style = ButtonStyle.FlatSecondary,
                )
            }
        }
    }
}

/** The device id and time lines support staff ask for, when the remote switch allows them. */
@Composable
internal fun ErrorDetails(additionalErrorInfo: AdditionalErrorInfo?) {
    // A null info and a disabled flag both draw nothing, so callers can pass the info unchecked.
    if (additionalErrorInfo == null || !additionalErrorInfo.isDetailedWebviewErrorEnabled) return
    Column(modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceSmall)) {
        // Empty lines are dropped. With a device id "abc123" and an empty timestamp only one line
        // is drawn, and with both empty the column stays empty but keeps its top padding.
        listOf(additionalErrorInfo.deviceId, additionalErrorInfo.timestamp)
            .filter { it.isNotEmpty() }
            .forEach { line ->
                Text(
                    text = line,
                    color = PrismTheme.brandColor.textSubdued,
                    style = PrismTheme.typography.usageTypeBodySmallDefault,
                )
            }
    }
}
