/*
 * Shows a loyalty-rewards message in a modal bottom sheet with an image header, a scrolling list
 * of texts and one or two buttons. LoyaltyRewardsBottomSheet owns the sheet state: it turns the
 * caller's isVisible flag into expand or hide animations and composes the sheet only while that
 * state reports it visible. It passes every text and callback unchanged to
 * LoyaltyRewardsBottomSheetContent. That function builds the rows in a fixed top-to-bottom order
 * and drops optional rows based on their flags or values. The private previews render the sheet
 * and its content inside ComponentPreviewWrapper.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.button.properties.ButtonCustomizations
import com.brarilio.android.prism.compose.text.PrismTextStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.BottomSheetWithImageHeader
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.component.brand.BrandText
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
fun LoyaltyRewardsBottomSheet(
    isVisible: Boolean,
    headerImageUrl: String,
    title: String,
    body: String,
    subtitle: String,
    rewards: ImmutableList<String> = persistentListOf(),
    footer: String? = null,
    onDismiss: () -> Unit = {},
    buttonText: String = "",
    showSecondaryButton: Boolean = false,
    secondaryButtonText: String = "",
    onSecondaryButtonClick: () -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {},
    showExpirationText: Boolean = false,
    expiresAtMillis: Long? = null
) {
    // Skipping the partially expanded state means the sheet only moves between fully expanded and
    // hidden, so expand() below never stops halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on isVisible, the effect restarts whenever the flag flips, and the running expand or
    // hide animation is cancelled in favour of the new one. The sheet is therefore driven by state
    // changes, not by calls from the caller.
    LaunchedEffect(isVisible) {
        if (isVisible) sheetState.expand() else sheetState.hide()
    }

    // Nothing is composed while the sheet state reports hidden, so once hide() completes the sheet
    // leaves composition.
    if (!sheetState.isVisible) return

    // onDismiss is handed to the sheet container, so a dismiss by the user reaches the caller, who
    // is expected to set isVisible to false.
    BottomSheetWithImageHeader(
        onDismiss = onDismiss,
        sheetState = sheetState,
        headerImageUrl = headerImageUrl,
        content = {
            LoyaltyRewardsBottomSheetContent(
                title = title,
                subtitle = subtitle,
                body = body,
                rewards = rewards,
                footer = footer,
                hasHeaderImage = headerImageUrl.isNotBlank(),
                onPrimaryButtonClick = onPrimaryButtonClick,
                buttonText = buttonText,
                showSecondaryButton = showSecondaryButton,
                secondaryButtonText = secondaryButtonText,
                onSecondaryButtonClick = onSecondaryButtonClick,
                showExpirationText = showExpirationText,
                expiresAtMillis = expiresAtMillis,
            )
        },
    )
}

/**
 * Lays out the sheet body as one LazyColumn in this order: title, expiration text, subtitle, body,
 * reward lines, footer, secondary button, primary button. It has no sheet state of its own, so it
 * can be previewed or embedded directly.
 */
@Composable
fun LoyaltyRewardsBottomSheetContent(
    title: String,
    subtitle: String,
    body: String,
    rewards: ImmutableList<String> = persistentListOf(),
    footer: String? = null,
    hasHeaderImage: Boolean,
    onPrimaryButtonClick: () -> Unit,
    buttonText: String = "",
    showSecondaryButton: Boolean = false,
    secondaryButtonText: String = "",
    onSecondaryButtonClick: () -> Unit = {},
    showExpirationText: Boolean = false,
    expiresAtMillis: Long? = null,
) {
    LazyColumn(
        modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceLarge),
    ) {
        item {
            // A header image already sits above the title, so the title's top padding is removed.
            // Without an image it gets the large spacing. A blank URL such as "  " counts as no
            // image, because the caller derives the flag with isNotBlank.
            val headerPadding = if (hasHeaderImage) {
                PrismTheme.dimens.usageSpaceNone
            } else {
                PrismTheme.dimens.usageSpaceLarge
            }
            BrandText(
                text = title,
                modifier = Modifier.padding(top = headerPadding),
                textAlign = TextAlign.Center,
                typography = PrismTextStyle.Header3,
                color = PrismTheme.brandColor.textDefault,
                textStyle = PrismTheme.typographyV2.control.bold,
            )
        }

        // Expiration text
        if (showExpirationText) {
            // The row depends only on showExpirationText, so it appears even when expiresAtMillis
            // is null. The null value is then passed straight to formatExpirationTimestamp.
            item {
                BrandText(
                    text = formatExpirationTimestamp(expiresAtMillis),
                    modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceLarge),
                    textAlign = TextAlign.Center,
                    typography = PrismTextStyle.Paragraph2,
                    color = PrismTheme.brandColor.textError,
                )
            }
        }

        // Subtitle
        if (subtitle.isNotEmpty()) {
            // isNotEmpty drops only "", so a whitespace-only subtitle still takes a row and its
            // large top padding.
            item {
                BrandText(
                    text = subtitle,
                    modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceLarge),
                    textAlign = TextAlign.Center,
                    typography = PrismTextStyle.Paragraph2,
                    color = PrismTheme.brandColor.textDefault,
                    textStyle = PrismTheme.typographyV2.content.regular,
                )
            }
        }

        // Body
        if (body.isNotEmpty()) {
            item {
                // The body uses small top spacing instead of large, which keeps it visually
                // grouped with the subtitle above it.
                BrandText(
                    text = body,
                    modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceSmall),
                    textAlign = TextAlign.Center,
                    typography = PrismTextStyle.Paragraph2,
                    color = PrismTheme.brandColor.textDefault,
                    textStyle = PrismTheme.typographyV2.content.regular,
                )
            }
        }

        // Reward items
        itemsIndexed(rewards) { _, reward ->
            BrandText(
                text = reward,
                modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceLarge),
                textAlign = TextAlign.Center,
                typography = PrismTextStyle.Paragraph2,
                color = PrismTheme.brandColor.textDefault,
                textStyle = PrismTheme.typographyV2.content.regular,
            )
        }

        // Footer
        if (footer != null) {
            // The footer is dropped only when it is null. An empty string still adds a padded,
            // blank row, unlike the subtitle and body checks.
            item {
                BrandText(
                    text = footer,
                    modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceLarge),
                    textAlign = TextAlign.Center,
                    typography = PrismTextStyle.Paragraph2,
                    color = PrismTheme.brandColor.textDefault,
                    textStyle = PrismTheme.typographyV2.content.regular,
                )
            }
        }

        // Secondary button
        if (showSecondaryButton) {
            item {
                // Tertiary style with the backgroundSecondary/textDefault customization matches
                // the primary button's look when both are shown, so the pair is styled the same
                // way.
                BrandButton(
                    onClick = onSecondaryButtonClick,
                    text = secondaryButtonText,
                    style = ButtonStyle.Tertiary,
                    size = ButtonSize.Large,
                    customizations = ButtonCustomizations(
                        backgroundColor = PrismTheme.brandColor.backgroundSecondary,
                        textColor = PrismTheme.brandColor.textDefault,
                    ),
                )
            }
        }

        // Primary button (always shown)
        item {
            // This row is added on every path. For example, with showSecondaryButton = true and
            // buttonText = "", the text falls back to R.string.close, the style is Tertiary and
            // the vertical padding is XSmall. With only one button it uses Primary style, Large
            // padding and default customizations.
            BrandButton(
                onClick = onPrimaryButtonClick,
                text = buttonText.ifEmpty {
                    // The default buttonText is "", so callers that omit it get the close label
                    // from resources.
                    stringResource(R.string.close)
                },
                style = if (showSecondaryButton) {
                    ButtonStyle.Tertiary
                } else {
                    ButtonStyle.Primary
                },
                size = ButtonSize.Large,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        vertical = if (showSecondaryButton) {
                            // The smaller vertical padding keeps the two stacked buttons close
                            // together. Large padding is used only when this button stands alone
                            // at the bottom.
                            PrismTheme.dimens.usageSpaceXSmall
                        } else {
                            PrismTheme.dimens.usageSpaceLarge
                        },
                    ),
                customizations = if (showSecondaryButton) {
                    ButtonCustomizations(
                        backgroundColor = PrismTheme.brandColor.backgroundSecondary,
                        textColor = PrismTheme.brandColor.textDefault,
                    )
                } else {
                    // An empty ButtonCustomizations leaves the Primary style's own colours in
                    // place.
                    ButtonCustomizations()
                },
            )
        }
    }
}

@Preview
@Composable
private fun LoyaltyRewardsBottomSheetSinglePreview() {
    // The wrapper supplies the surroundings the brand components read from PrismTheme, so the
    // preview renders with theme values.
    ComponentPreviewWrapper {
        LoyaltyRewardsBottomSheetSinglePreviewContent()
    }
}

@Preview
@Composable
private fun LoyaltyRewardsBottomSheetWithSecondaryButtonPreview() {
    ComponentPreviewWrapper {
        LoyaltyRewardsBottomSheetWithSecondaryButtonPreviewContent()
    }
}

@Preview
@Composable
private fun LoyaltyRewardsBottomSheetWithExpirationPreview() {
    ComponentPreviewWrapper {
        LoyaltyRewardsBottomSheetWithExpirationPreviewContent()
    }
}

// Internal Composable for individual component previews
@Preview("Content All")
@Composable
private fun LoyaltyRewardsContent_Preview(
    @PreviewParameter(ContentPreviewProvider::class) state: ContentPreviewState
) {
    // Each ContentPreviewState from ContentPreviewProvider produces one rendering of the content
    // alone. This lets every combination of flags be checked without sheet animation. The click
    // callbacks are no-ops.
    ComponentPreviewWrapper {
        LoyaltyRewardsBottomSheetContent(
            title = state.title,
            subtitle = state.subtitle,
            body = state.body,
            rewards = state.rewards,
            footer = state.footer,
            hasHeaderImage = state.hasHeaderImage,
            onPrimaryButtonClick = {},
            buttonText = state.buttonText,
            showSecondaryButton = state.showSecondaryButton,
            secondaryButtonText = state.secondaryButtonText,
            onSecondaryButtonClick = {},
            showExpirationText = state.showExpirationText,
            expiresAtMillis = state.expiresAtMillis,
        )
    }
}
