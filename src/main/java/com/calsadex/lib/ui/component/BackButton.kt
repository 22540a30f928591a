/*
 * Draws the top bar's back control: a material icon button holding an arrow vector built once in
 * this file, tinted with the brand's default text colour and labelled from a string resource for
 * accessibility.
 */
package com.calsadex.lib.ui.component

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.R
import com.calsadex.lib.ui.brandColor

/** The back arrow of a screen's top bar. */
@Composable
fun BackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The test tag is chained after the caller's modifier, so UI tests find the button by this tag
    // whatever the caller passes.
    IconButton(onClick = onClick, modifier = modifier.testTag("BackButtonIcon")) {
        Icon(
            imageVector = BackArrow,
            contentDescription = stringResource(R.string.back_button_description),
            tint = PrismTheme.brandColor.textDefault,
        )
    }
}

// The design system has no back arrow icon, so the arrow is drawn here: a shaft and a head.
private val BackArrow: ImageVector by lazy {
    // Built lazily on first use and then reused; the black stroke only shapes the path, since the
    // Icon tint above recolours it.
    ImageVector.Builder(
        name = "BackArrow24",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).path(
        stroke = SolidColor(Color.Black),
        strokeLineWidth = 2f,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round,
    ) {
        // On the 24-unit grid the shaft runs from (20,12) to the tip at (4,12), and the head is a
        // second stroke from (10,6) to the tip and on to (10,18).
        moveTo(20f, 12f)
        lineTo(4f, 12f)
        moveTo(10f, 6f)
        lineTo(4f, 12f)
        lineTo(10f, 18f)
    }.build()
}
