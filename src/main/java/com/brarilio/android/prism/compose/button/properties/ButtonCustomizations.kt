package com.brarilio.android.prism.compose.button.properties

import androidx.compose.ui.graphics.Color

/**
 * Colours that override a button's style. `Color.Unspecified` keeps the colour the style gives;
 * [foregroundColor] tints the icons and [pressedForegroundColor] is used while the button is pressed.
 */
data class ButtonCustomizations(
    val backgroundColor: Color = Color.Unspecified,
    val textColor: Color = Color.Unspecified,
    val foregroundColor: Color = Color.Unspecified,
    val pressedForegroundColor: Color = Color.Unspecified,
)
