/*
 * Shows a reward's expiry as a single line of styled text, or nothing when there is no expiry. A
 * remembered clock value and the expiry feed ExpirationState.from, which picks a state. A
 * coroutine rewrites the clock once per TIMER_DELAY while the state is not NoExpiration or
 * Expired, and each write recomposes the text. The chosen state then maps to a text and a color.
 */
package com.brarilio.calsadex.features.reward.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.reward.model.ExpirationState
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import kotlinx.coroutines.delay

/**
 * Milliseconds between clock writes, so 1_000L refreshes the countdown once a second.
 */
const val TIMER_DELAY = 1_000L

@Composable
fun ExpirationText(
    rewardListExpires: Long?,
    modifier: Modifier = Modifier,
    style: TextStyle = PrismTheme.typography.usageTypeBodySmallDefault,
) {
    val expiresPrefix = stringResource(R.string.reward_card_expires_prefix)
    val expiringSoon = stringResource(R.string.reward_card_expiring_soon)

    // Current time, refreshed every second while an expiry is pending
    val timeTick =
        remember(rewardListExpires) {
            // Seeded when first composed or when the expiry changes; the ticker loop keeps it current.
            mutableLongStateOf(System.currentTimeMillis())
        }
    // Reading the value during composition makes every write by the ticker recompose this function
    // and feed the new time into the state below.
    val currentTick = timeTick.longValue

    // Derive state from inputs + tick
    val expirationState = remember(rewardListExpires, currentTick) { ExpirationState.from(rewardListExpires, currentTick) }

    // Side effect: start ticker while an expiry is pending
    LaunchedEffect(expirationState, timeTick) {
        // Keyed on the state, so a state change restarts the loop; NoExpiration and Expired
        // return here and ticking stops.
        if (expirationState is ExpirationState.NoExpiration || expirationState is ExpirationState.Expired) {
            return@LaunchedEffect
        }
        // Runs until the effect is cancelled, either by a key change or by leaving composition;
        // delay is where cancellation takes effect.
        while (true) {
            delay(TIMER_DELAY)
            timeTick.longValue = System.currentTimeMillis()
        }
    }

    // Only Normal uses the subdued brand color; Urgent, LiveCountdown and Expired share the
    // negative color.
    val (text, color) =
        when (expirationState) {
            is ExpirationState.NoExpiration -> "" to Color.Unspecified
            is ExpirationState.Normal ->
                ExpirationState.formatExpirationDate(expirationState.expirationTimeMillis, expiresPrefix) to
                    PrismTheme.brandColor.textSubdued
            is ExpirationState.Urgent ->
                ExpirationState.formatExpirationDate(expirationState.expirationTimeMillis, expiresPrefix) to
                    PrismTheme.colors.usageColorNegativeDefault
            is ExpirationState.LiveCountdown -> {
                val currentTimeMs = timeTick.longValue
                // Remaining milliseconds: an expiry 90_000 ms after the current tick gives diff
                // 90_000 to formatCountdown.
                val diff = expirationState.expirationTimeMillis - currentTimeMs
                ExpirationState.formatCountdown(diff, expiresPrefix) to PrismTheme.colors.usageColorNegativeDefault
            }
            is ExpirationState.Expired -> expiringSoon to PrismTheme.colors.usageColorNegativeDefault
        }

    // NoExpiration yields an empty text, so no Text is emitted and the modifier is not applied.
    if (text.isNotEmpty()) {
        Text(
            text = text,
            modifier = modifier,
            color = color,
            style = style,
        )
    }
}

@Preview
@Composable
private fun PreviewExpirationText() {
    ComponentPreviewWrapper {
        Column {
            ExpirationText(rewardListExpires = null)
            // Each call adds an offset in milliseconds to the current time: one week ahead is
            // 604_800_000, one hour ahead is 3_600_000, and the last call is one second in the
            // past.
            ExpirationText(rewardListExpires = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1_000L)
            ExpirationText(rewardListExpires = System.currentTimeMillis() + 60 * 60 * 1_000L)
            ExpirationText(rewardListExpires = System.currentTimeMillis() - 1_000L)
        }
    }
}
