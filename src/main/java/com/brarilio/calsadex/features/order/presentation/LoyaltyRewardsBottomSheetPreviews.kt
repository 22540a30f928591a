/*
 * Builds the preview inputs for the loyalty rewards sheet. A data class mirrors the arguments of
 * LoyaltyRewardsBottomSheetContent, and a provider yields three looks derived from one base state.
 * Small composables each feed one look into the sheet with a no-op primary action.
 * formatExpirationTimestamp turns an optional epoch-millisecond expiry into the localized expiry
 * line.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.brarilio.calsadex.R
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/** "Expires Dec 17, 2026" in the device's zone; empty when the reward has no expiry. */
@Composable
internal fun formatExpirationTimestamp(expiresAtMillis: Long?): String {
    // Null means no expiry, and the function returns before any resource lookup.
    if (expiresAtMillis == null) return ""
    // Uses the device's default zone, so the same instant can fall on different calendar days on
    // devices set to different zones.
    val date = Instant.ofEpochMilli(expiresAtMillis).atZone(ZoneId.systemDefault())
    // The resource prefix, one space, then the date as a month abbreviation, an unpadded day and a
    // four-digit year in the default locale. For 0L, with a UTC zone and an English locale, this
    // gives the prefix followed by Jan 1, 1970.
    return stringResource(R.string.reward_card_expires_prefix) + " " +
        DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.getDefault()).format(date)
}

/** One look of the loyalty rewards sheet's content, for the previews. */
internal data class ContentPreviewState(
    val title: String,
    val subtitle: String,
    val body: String,
    val rewards: ImmutableList<String> = persistentListOf(),
    val footer: String? = null,
    val hasHeaderImage: Boolean = false,
    val buttonText: String = "Got it",
    val showSecondaryButton: Boolean = false,
    val secondaryButtonText: String = "",
    val showExpirationText: Boolean = false,
    val expiresAtMillis: Long? = null,
)

internal class ContentPreviewProvider : PreviewParameterProvider<ContentPreviewState> {
    /**
     * Order matters: the named previews below pick the second and third looks by position with
     * elementAt, so inserting or reordering entries changes what they show.
     */
    override val values = sequenceOf(
        singleState,
        singleState.copy(showSecondaryButton = true, secondaryButtonText = "Learn more"),
        singleState.copy(showExpirationText = true, expiresAtMillis = PREVIEW_EXPIRY_MILLIS),
    )
}

private val singleState = ContentPreviewState(
    title = "You have a reward",
    subtitle = "Use it on your next order",
    body = "Rewards are applied at checkout.",
    rewards = persistentListOf("Free fries"),
)

// 17 December 2026, so the expiry line has a fixed date.
private const val PREVIEW_EXPIRY_MILLIS = 1_797_465_600_000L

@Composable
internal fun LoyaltyRewardsBottomSheetSinglePreviewContent() = PreviewContent(singleState)

@Composable
internal fun LoyaltyRewardsBottomSheetWithSecondaryButtonPreviewContent() =
    PreviewContent(ContentPreviewProvider().values.elementAt(1))

@Composable
internal fun LoyaltyRewardsBottomSheetWithExpirationPreviewContent() =
    PreviewContent(ContentPreviewProvider().values.elementAt(2))

@Composable
private fun PreviewContent(state: ContentPreviewState) {
    // Maps each state field one to one onto the sheet's parameters. The primary button is given a
    // no-op.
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
        showExpirationText = state.showExpirationText,
        expiresAtMillis = state.expiresAtMillis,
    )
}
