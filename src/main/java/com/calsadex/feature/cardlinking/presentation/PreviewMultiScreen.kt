package com.calsadex.feature.cardlinking.presentation

import androidx.compose.ui.tooling.preview.Preview

/** Previews a screen on a small phone and on a large one. */
@Preview(name = "Small phone", device = "spec:width=360dp,height=640dp")
@Preview(name = "Large phone", device = "spec:width=412dp,height=915dp")
annotation class PreviewMultiScreen
