/*
 * Shows the signup header image in one of three ways, chosen from SignupUiState in a fixed order:
 * a blank space while loading, a remote image from headerImageUrl when that string is non-empty,
 * or else the local drawable headerImageRes. Two variants share this order. One is a centered,
 * rounded 247dp square placed inside a Column. The other spans the full width and sets a fixed
 * height only on short screens.
 */
package com.brarilio.calsadex.features.signup.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.forwardingPainter

/**
 * Loading is checked first, so a URL is ignored until loading ends. The 247dp spacer takes the
 * same space as the image, so content below stays in place when the image appears.
 */
@Composable
fun ColumnScope.LoginHeaderImage(
    uiState: SignupUiState,
) {

    if(uiState.loading) {
        Spacer(modifier = Modifier.size(247.dp))
    }
    else if (uiState.headerImageUrl.isNotEmpty()) {
        // If the URL fails to load, the placeholder drawable is shown instead, tinted with the
        // brand primary color.
        AsyncImage(
            model = uiState.headerImageUrl,
            contentScale = ContentScale.Crop,
            contentDescription = null,
            error = painterResource(id = R.drawable.ic_placeholder).forwardingPainter(
                colorFilter = ColorFilter.tint(color = PrismTheme.colors.usageColorBrandPrimary)
            ),
            modifier =
            Modifier
                .testTag("signup_header")
                .align(CenterHorizontally)
                .clip(RoundedCornerShape(8.dp))
                .size(247.dp)
                .fsUnmask()
        )
    }else{
        // This branch runs when headerImageUrl is empty, so headerImageRes must then hold a valid
        // drawable id or painterResource fails.
        Image(
            painter = painterResource(id = uiState.headerImageRes),
            contentDescription = "",
            modifier =
            Modifier
                .testTag("signup_header")
                .align(CenterHorizontally)
                .clip(RoundedCornerShape(8.dp))
                .size(247.dp)
        )
    }

}

@Composable
fun LoginHeaderImageFullWidth(
    uiState: SignupUiState,
) {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp
    // For example, a height of 700dp counts as short and gets a fixed 371dp height. At 800dp the
    // height modifier is skipped, so the image height follows its own aspect ratio at full width.
    val shortScreen = screenHeight <= 732
    if (uiState.loading) {
        // This spacer has no height, unlike the 247dp one in LoginHeaderImage, so content below
        // shifts once the image arrives.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
        )
    } else if (uiState.headerImageUrl.isNotEmpty()) {
        AsyncImage(
            model = uiState.headerImageUrl,
            contentScale = ContentScale.FillWidth,
            contentDescription = null,
            error = painterResource(id = R.drawable.ic_placeholder).forwardingPainter(
                colorFilter = ColorFilter.tint(color = PrismTheme.colors.usageColorBrandPrimary)
            ),
            modifier =
            Modifier
                .testTag("signup_header")
                .fillMaxWidth()
                .then(if (shortScreen) Modifier.height(371.dp) else Modifier)
        )
    } else {
        // This is the same local-drawable fallback, sized by the same short-screen rule as the
        // remote image.
        Image(
            painter = painterResource(id = uiState.headerImageRes),
            contentDescription = "",
            modifier =
            Modifier
                .testTag("signup_header")
                .fillMaxWidth()
                .then(if (shortScreen) Modifier.height(371.dp) else Modifier)
        )
    }
}


@PreviewDark
@Composable
private fun LoginHeaderImageResPreview() {
    ComponentPreviewWrapper {
        Column {
            // Only headerImageRes is set, so which branch this preview shows depends on the
            // SignupUiState defaults for loading and headerImageUrl.
            LoginHeaderImage(
                uiState= SignupUiState( headerImageRes = R.drawable.ic_placeholder)
            )
        }
    }
}


@PreviewDark
@Composable
private fun LoginHeaderImageFullWidthResPreview() {
    ComponentPreviewWrapper {
        Column {
            LoginHeaderImageFullWidth(
                uiState= SignupUiState( headerImageRes = R.drawable.ic_placeholder)
            )
        }
    }
}
