package com.calsadex.lib.ui.util

import androidx.compose.ui.Alignment
import com.calsadex.domain.model.app.TabHeaderImageAlignment

/** Where a column places the merchant logo. */
fun TabHeaderImageAlignment.toHorizontalAlignment(): Alignment.Horizontal = when (this) {
    TabHeaderImageAlignment.LEFT -> Alignment.Start
    TabHeaderImageAlignment.CENTER -> Alignment.CenterHorizontally
    TabHeaderImageAlignment.RIGHT -> Alignment.End
}

/** Where a box places the merchant logo, at the top of the header. */
fun TabHeaderImageAlignment.toBoxAlignment(): Alignment = when (this) {
    TabHeaderImageAlignment.LEFT -> Alignment.TopStart
    TabHeaderImageAlignment.CENTER -> Alignment.TopCenter
    TabHeaderImageAlignment.RIGHT -> Alignment.TopEnd
}
