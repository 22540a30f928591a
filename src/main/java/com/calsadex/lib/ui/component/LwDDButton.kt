/*
 * A full-width, floating-style brand button whose label comes from a string resource and whose tap
 * only calls the caller's callback.
 */
package com.calsadex.lib.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.calsadex.lib.ui.R
import com.calsadex.lib.ui.component.brand.BrandButton

/** "Sign in with DoorDash": starts the DoorDash sign-in. */
@Composable
fun LwDDButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Full width is applied on top of the caller's modifier, and the tag lets UI tests find the
    // button.
    BrandButton(
        onClick = onClick,
        text = stringResource(R.string.lwdd_sign_in_with_doordash_button_text),
        modifier = modifier
            .fillMaxWidth()
            .testTag("LwDDButton"),
        style = ButtonStyle.Floating,
    )
}
