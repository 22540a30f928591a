/*
 * Shows a static reward page driven by a view model. The entry composable collects the UI state,
 * triggers initialization once and keeps an SDUI session active through the view model's
 * coordinator. It then renders a loading, error or success layout. On success, the header and body
 * component lists of the same page pass through the shared renderer in one scrolling column. The
 * body also gets an inset drop shadow, drawn behind it by a private modifier extension.
 */
package com.brarilio.calsadex.features.staticreward.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.foundation.elevation.BoxShadow
import com.brarilio.android.prism.compose.loading.LoadingIndicator
import com.brarilio.android.prism.compose.loading.LoadingIndicatorSize
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.features.staticreward.model.StaticRewardUiState
import com.brarilio.calsadex.sdui.SduiActiveSessionEffect
import com.brarilio.calsadex.sdui.compose.SduiContentSection
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator

/**
 * Renders a single static reward page.
 */
@Composable
fun StaticRewardContent(viewModel: StaticRewardViewModel = hiltViewModel()) {
  // Collection pauses while the lifecycle is below STARTED, so state emitted in the background is
  // picked up on return.
  val uiState by viewModel.uiState.collectAsStateWithLifecycle()

  // A Unit key runs this once per entry into composition, not on every recomposition.
  LaunchedEffect(Unit) { viewModel.onInitialize() }
  SduiActiveSessionEffect(coordinator = viewModel.coordinator)

  // Binding to a local lets the branches smart-cast, which the delegated property alone does not
  // allow.
  when (val state = uiState) {
    is StaticRewardUiState.Loading -> FullSizeLoadingIndicator()
    is StaticRewardUiState.Error -> StaticRewardErrorState()
    is StaticRewardUiState.Success -> StaticRewardScreen(state, viewModel.sduiRenderer)
  }
}

@Composable
private fun StaticRewardScreen(
  success: StaticRewardUiState.Success,
  renderer: MosaicComposeRenderer
) {
  // Both sections scroll together under the status bar inset.
  Column(
    modifier = Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    SduiContentSection(
      page = success.page,
      components = success.headerComponents,
      renderer = renderer,
      modifier = Modifier.fillMaxWidth()
    )
    // The shadow modifier only draws behind the section, so the body keeps its full-width layout
    // bounds.
    SduiContentSection(
      page = success.page,
      components = success.bodyComponents,
      renderer = renderer,
      modifier =
        Modifier.fillMaxWidth().insetBoxShadow(
          boxShadow = PrismTheme.boxShadows.usageElevation6,
          shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium),
          horizontalInset = PrismTheme.dimens.usageSpaceMedium,
          verticalInset = PrismTheme.dimens.usageSpaceLarge
        )
    )
  }
}

@Composable
private fun StaticRewardErrorState() {
  // The error case reuses the loading indicator in its Error state, filling the screen like the
  // loading branch.
  LoadingIndicator(
    modifier = Modifier.fillMaxSize(),
    state = LoadingIndicatorState.Error,
    size = LoadingIndicatorSize.Large
  )
}

/**
 * Shows the same full-size indicator as the Loading branch, inside PreviewWrapper.
 */
@Composable
private fun StaticRewardContentLoadingPreview() {
  PreviewWrapper {
    FullSizeLoadingIndicator()
  }
}

/** Draws the shadow of [shape] behind the content, shrunk by the given insets on each side. */
private fun Modifier.insetBoxShadow(
  boxShadow: BoxShadow,
  shape: Shape,
  horizontalInset: Dp,
  verticalInset: Dp
): Modifier = drawBehind {
  val horizontalInsetPx = horizontalInset.toPx()
  val verticalInsetPx = verticalInset.toPx()
  // Spread is added to the blur radius rather than growing the shape, and the sum is clamped to
  // zero. For example, blur 8dp and spread -2dp at density 2 give 16 - 4 = 12px.
  val spreadPx = boxShadow.spread.toPx()
  val canvas = drawContext.canvas
  // The fill color matches the shadow color, so the outline itself is painted in it beneath the
  // content.
  val paint = Paint().apply { this.color = boxShadow.color }
  paint
    .asFrameworkPaint()
    .setShadowLayer(
      (boxShadow.blur.toPx() + spreadPx).coerceAtLeast(0f),
      boxShadow.xOffset.toPx(),
      boxShadow.yOffset.toPx(),
      boxShadow.color.toArgb()
    )
  // The insets are removed from both sides. For example, 360×200px with insets of 16 and 24px
  // gives a 328×152px outline.
  val outline =
    shape.createOutline(
      size = Size(size.width - 2 * horizontalInsetPx, size.height - 2 * verticalInsetPx),
      layoutDirection = layoutDirection,
      density = this
    )
  // Save and restore keep the translation from leaking into the content drawn afterwards;
  // translating by the insets centres the shrunk outline.
  canvas.save()
  canvas.translate(horizontalInsetPx, verticalInsetPx)
  canvas.drawOutline(outline = outline, paint = paint)
  canvas.restore()
}
