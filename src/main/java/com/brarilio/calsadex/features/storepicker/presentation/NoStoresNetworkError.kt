/*
 * Shows a full-screen error state for when stores cannot be loaded: an outer column centers a
 * fixed-height block holding an empty-folder image, a title and a body text, all drawn from theme
 * tokens and string resources, with no parameters or callbacks.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.PreviewWrapper

@Composable
fun NoStoresNetworkError() {
  // Fills the screen with large padding and centers the content block vertically; Start alignment
  // has no visible effect because the inner column fills the width.
  Column(
    modifier =
    Modifier
      .fillMaxSize()
      .padding(PrismTheme.dimens.usageSpaceLarge)
      .fsUnmask(),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.Start
  ) {
    // requiredHeight keeps the block at exactly 282dp even when the parent offers less or more
    // height, so on short screens it overflows rather than shrinking.
    Column(
      modifier =
      Modifier
        .requiredHeight(282.dp)
        .fillMaxWidth()
        .fsUnmask(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The bottom padding spaces the image from the title.
      Image(
        painter = painterResource(R.drawable.empty_folder),
        modifier =
        Modifier
          .padding(bottom = PrismTheme.dimens.usageSpaceMedium),
        contentDescription = ""
      )
      // Title uses the strong label style with default text color; the body below uses the subdued
      // color.
      Text(
        text = stringResource(R.string.no_stores_network_error_title),
        style = PrismTheme.typography.usageTypeLabelLargeStrong,
        color = PrismTheme.brandColor.textDefault
      )
      Text(
        text = stringResource(R.string.no_stores_network_error_text),
        style = PrismTheme.typography.usageTypeBodyMediumDefault,
        color = PrismTheme.brandColor.textSubdued
      )
    }
  }
}

@Preview
@Composable
private fun NoStoreNetworkErrorPreview() {
  // The preview renders the screen inside the shared wrapper with a minimum intrinsic height
  // modifier.
  PreviewWrapper(modifier = Modifier.height(IntrinsicSize.Min)) { NoStoresNetworkError() }
}
