/*
 * Shows the app-rating prompt as a modal bottom sheet: an icon, a title and a description, then a
 * primary button for the positive answer and a flat secondary button for the negative one. The
 * sheet does not decide when it appears or leaves. The caller composes it while its rating flag
 * holds and removes it through the three callbacks. Each button only forwards its click, so
 * closing the sheet after an answer is the caller's job.
 */
package com.brarilio.calsadex.main.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.feature.ratings.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * Asks whether the user enjoys the app. The caller composes it while the rating flag is set; a
 * swipe down counts as closing without an answer.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppRatingBottomSheet(
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // With skipPartiallyExpanded the sheet opens fully at once, with no half-height stop. A swipe
    // down or a tap outside calls onDismissRequest, which here is onDismiss and not the negative
    // answer.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = PrismTheme.brandColor.backgroundPrimary,
        modifier = Modifier.testTag("AppRatingBottomSheet"),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The image is decorative: a null contentDescription leaves screen readers to announce
            // the title and description that follow.
            Image(
                painter = painterResource(R.drawable.ic_rating),
                contentDescription = null,
                modifier = Modifier.size(72.dp),
            )
            Text(
                text = stringResource(R.string.rating_title),
                color = PrismTheme.brandColor.textDisplay,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.rating_description),
                color = PrismTheme.brandColor.textSubdued,
                textAlign = TextAlign.Center,
            )
            BrandButton(
                onClick = onPositiveClick,
                text = stringResource(R.string.rating_positive_button_text),
                modifier = Modifier.fillMaxWidth(),
            )
            // The FlatSecondary style sets the negative answer visually below the positive one,
            // while both stay full width.
            BrandButton(
                onClick = onNegativeClick,
                text = stringResource(R.string.rating_negative_button_text),
                modifier = Modifier.fillMaxWidth(),
                style = ButtonStyle.FlatSecondary,
            )
        }
    }
}
