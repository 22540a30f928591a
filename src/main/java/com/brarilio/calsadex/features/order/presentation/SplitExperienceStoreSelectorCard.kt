package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor

/**
 *
 * A circular card on the brand's secondary background that hosts the store selector content.
 *
 */
@Composable
fun SplitExperienceStoreSelectorCard() {
    // CircleShape rounds corners by half the smaller side, so a wider card renders as a pill; the
    // fill follows the brand theme.
    Card(
        shape = CircleShape,
        colors =
            CardDefaults.cardColors(
                containerColor = PrismTheme.brandColor.backgroundSecondary,
            ),
        content = { },
    )
}
