/*
 * Draws a fixed-height reward card from a RewardCardUiState: a cropped banner image on a
 * brand-colored strip, then a centered title, an expiration line, and a small "learn more" button
 * pinned to the bottom. Taps go only through the onButtonClick callback. The four preview
 * composables feed the card sample states whose expiration time is offset from the current clock.
 * COUNT_DOWN_DELAY is a top-level constant exposed for other code in the package.
 */
package com.brarilio.calsadex.features.reward.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.reward.model.RewardCardUiState
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.component.brand.BrandMenuText
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Stateless: all content comes from uiState, and the caller decides what a button tap does.
 */
@Composable
fun RewardCard(
    uiState: RewardCardUiState,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The 222dp height is fixed regardless of content. The 88dp image strip leaves about 134dp for
    // the text-and-button column.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(222.dp),
        shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium),
        colors = CardDefaults.cardColors(
            containerColor = PrismTheme.brandColor.backgroundPrimary
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        ),
        border = BorderStroke(1.dp, PrismTheme.colors.usageColorBorderDefault)
    ) {
        // Clipping to the card's own corner radius keeps the image's square top corners inside the
        // rounded outline.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium))
        ) {
            // The brandPrimary background stays visible while the image loads, or if it fails or
            // does not cover the 88dp strip.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(88.dp)
                    .background(PrismTheme.brandColor.brandPrimary),
            ) {
                // A null contentDescription makes the image decorative to accessibility services.
                // Crop scales it to cover the whole strip and trims whatever overflows.
                AsyncImage(
                    model = uiState.imageUrl,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop
                )
            }
            // Bottom padding is smaller than the side padding, so the button sits close to the
            // card's lower edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = PrismTheme.dimens.usageSpaceMedium,
                        top = PrismTheme.dimens.usageSpaceSmall,
                        end = PrismTheme.dimens.usageSpaceMedium,
                        bottom = PrismTheme.dimens.usageSpaceXxSmall,
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Two lines with an ellipsis stop a long title from pushing the button out of the
                // fixed-height card.
                BrandMenuText(
                    text = uiState.title,
                    color = PrismTheme.colors.usageColorTextDefault,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = PrismTheme.typography.usageTypeLabelSmallStrong
                )
                Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
                // The raw epoch-millisecond value is passed through unchanged; interpreting it is
                // left to ExpirationText.
                ExpirationText(uiState.expirationTimeMillis)
                // The weighted spacer takes all leftover height in the bounded column. This pushes
                // the button to the bottom however short the title is.
                Spacer(Modifier.weight(1f))
                BrandButton(
                    onClick = onButtonClick,
                    text = stringResource(R.string.reward_card_button_learn_more),
                    modifier = Modifier
                        .padding(bottom = PrismTheme.dimens.usageSpaceXxSmall, ),
                    style = ButtonStyle.Primary,
                    size = ButtonSize.Small
                )
            }
        }
    }
}

/**
 * Expiration is now plus 2 days, 10 hours, 12 minutes and 24 seconds, which is 209,544 seconds or
 * 209,544,000 ms ahead. The clock is read during composition, so every recomposition recomputes
 * it.
 */
@Composable
fun RewardCardLiveCountdownPreview() {
    ComponentPreviewWrapper {
        RewardCard(
            uiState = RewardCardUiState(
                id = "1",
                title = "Choose from select menu items",
                imageUrl = "https://example.com/image.jpg",
                expirationTimeMillis = (Clock.System.now() + (24.seconds + 12.minutes + 10.hours + 2.days)).toEpochMilliseconds(),
            ),
            onButtonClick = {},
        )
    }
}


/**
 * Five minutes ahead puts the expiration inside the last hour.
 */
@Composable
fun RewardCardUrgentExpirationPreview() {
    ComponentPreviewWrapper {
        RewardCard(
            uiState = RewardCardUiState(
                id = "1",
                title = "Choose from select menu items",
                imageUrl = "https://example.com/image.jpg",
                // Expiring in less than an hour
                expirationTimeMillis = (Clock.System.now() + 5.minutes).toEpochMilliseconds(),
            ),
            onButtonClick = {},
        )
    }
}

/**
 * Seven days ahead gives a far-off expiration.
 */
@Composable
fun RewardCardNormalExpirationPreview() {
    ComponentPreviewWrapper {
        RewardCard(
            uiState = RewardCardUiState(
                id = "1",
                title = "Choose from select menu items",
                imageUrl = "https://example.com/image.jpg",
                expirationTimeMillis = (Clock.System.now() + 7.days).toEpochMilliseconds(),
            ),
            onButtonClick = {},
        )
    }
}

/**
 * expirationTimeMillis is omitted, so the card gets RewardCardUiState's default for that field.
 */
@Composable
fun RewardCardNoExpirationPreview() {
    ComponentPreviewWrapper {
        RewardCard(
            uiState = RewardCardUiState(
                id = "1",
                title = "Choose from select menu items",
                imageUrl = "https://example.com/image.jpg",
            ),
            onButtonClick = {},
        )
    }
}

/**
 * Being const, the value is inlined at compile time wherever it is referenced.
 */
const val COUNT_DOWN_DELAY = 1_000L
